/*
 * Keeps one lazily created shared instance that holds the Logger and the FinalDb taken from
 * FinalDbUtil; getDb is its single service, and it runs no queries of its own.
 */
package com.privavel.dao;

import com.privavel.util.FinalDbUtil;
import com.privavel.util.Logger;

import net.tsz.afinal.FinalDb;

public class RecommendDao {

    public Logger logger;
    public FinalDb db = null;
    public static RecommendDao recommendDao;

    public static synchronized RecommendDao getInstance() {
        if (null == recommendDao) {
            recommendDao = new RecommendDao();
        }
        return recommendDao;
    }

    public RecommendDao() {
        logger = Logger.getInstance();
        db = FinalDbUtil.getInstance().getDb();
    }

    public FinalDb getDb() {
        return db;
    }
}
