/*
 * Lazily makes one FinalDbUtil and, on the first getDb, one FinalDb for the file DB_NAME, opened
 * with MyApplication.getInstance(). Later calls return the same objects. Both methods are
 * synchronized, so two threads cannot create two of either.
 */
package com.privavel.util;

import com.privavel.MyApplication;

import net.tsz.afinal.FinalDb;

/**
 * Hands the DAOs the app's one database.
 */
public class FinalDbUtil {

    public static final String DB_NAME = "vontronix.db";

    public static FinalDbUtil instance;

    public FinalDb db;

    public static synchronized FinalDbUtil getInstance() {
        if (instance == null) {
            instance = new FinalDbUtil();
        }
        return instance;
    }

    public synchronized FinalDb getDb() {
        if (db == null) {
            db = FinalDb.create(MyApplication.getInstance(), DB_NAME);
        }
        return db;
    }
}
