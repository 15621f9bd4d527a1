package com.privavel.dao;

import com.privavel.util.FinalDbUtil;
import com.privavel.util.Logger;

import net.tsz.afinal.FinalDb;

public class RecommendDao {

    public Logger logger;
    public FinalDb db = null;
    /**
     * Despite its name, this field holds the RecommendDao singleton.
     */
    public static RecommendDao favoriteDao;

    /**
     * Created lazily on first call. synchronized makes concurrent first calls share one instance.
     * The public constructor can still make others.
     */
    public static synchronized RecommendDao getInstance() {
        if (null == favoriteDao) {
            favoriteDao = new RecommendDao();
        }
        return favoriteDao;
    }

    public RecommendDao() {
        logger = Logger.getInstance();
        db = FinalDbUtil.getInstance().getDb();
    }

    public FinalDb getDb() {
        return db;
    }
}
