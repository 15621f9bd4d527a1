/*
 * Lazily created shared instance whose whole job is to hold the Logger and the FinalDb handed out
 * by FinalDbUtil, exposing that database through getDb.
 */
package com.privavel.dao;

import com.privavel.util.FinalDbUtil;
import com.privavel.util.Logger;

import net.tsz.afinal.FinalDb;

public class AdsDao {

    public Logger logger;
    public FinalDb db = null;
    public static AdsDao adsDao;

    public static synchronized AdsDao getInstance() {
        if (null == adsDao) {
            adsDao = new AdsDao();
        }
        return adsDao;
    }

    public AdsDao() {
        logger = Logger.getInstance();
        db = FinalDbUtil.getInstance().getDb();
    }

    public FinalDb getDb() {
        return db;
    }
}
