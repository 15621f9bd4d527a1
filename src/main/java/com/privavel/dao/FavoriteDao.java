/*
 * Reads and writes DramaFavorite rows through the shared FinalDb taken from FinalDbUtil, with one
 * instance handed out by the synchronized getInstance. Deletes and lookups build WHERE clauses by
 * string concatenation: numbers go in bare, names pass through escape first, and comma-separated
 * id strings are inserted as given. saveOrUpdateDramaFavorite uses getDramaFavoriteByDramaId, so
 * an unsaved favorite for a drama already stored overwrites that row instead of adding a second
 * one.
 */
package com.privavel.dao;

import android.text.TextUtils;

import com.privavel.bean.DramaFavorite;
import com.privavel.util.FinalDbUtil;
import com.privavel.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class FavoriteDao {

    public Logger logger;
    public FinalDb db = null;
    public static FavoriteDao favoriteDao;

    public static synchronized FavoriteDao getInstance() {
        if (null == favoriteDao) {
            favoriteDao = new FavoriteDao();
        }
        return favoriteDao;
    }

    public FavoriteDao() {
        logger = Logger.getInstance();
        db = FinalDbUtil.getInstance().getDb();
    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void deleteAllDramaFavorite() {
        db.deleteAll(DramaFavorite.class);
    }

    public void deleteDramaFavoriteByDramaId(int dramaid) {
        db.deleteByWhere(DramaFavorite.class, " dramaid=" + dramaid);
    }

    /**
     * Splits on commas and issues one delete per piece, so "3,7" runs dramaid=3 and then
     * dramaid=7; an empty or null string does nothing.
     */
    public void deleteDramaFavoriteByDramaIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] idArray = ids.split(",");
        for (int i = 0; i < idArray.length; i++) {
            db.deleteByWhere(DramaFavorite.class, " dramaid=" + idArray[i]);
        }
    }

    public void deleteDramaFavoriteById(int id) {
        db.deleteByWhere(DramaFavorite.class, " id=" + id);
    }

    /**
     * Unlike the dramaid variant, the whole string goes into a single IN clause, so "3,7" becomes
     * id in(3,7).
     */
    public void deleteDramaFavoriteByIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        db.deleteByWhere(DramaFavorite.class, " id in(" + ids + ")");
    }

    public void deleteDramaFavoriteByName(String dramaname) {
        db.deleteByWhere(DramaFavorite.class, " dramaname='" + escape(dramaname) + "'");
    }

    public void deleteDramaFavoriteByType(int videotype) {
        db.deleteByWhere(DramaFavorite.class, " videotype=" + videotype);
    }

    public List<DramaFavorite> getAllDramaFavorite() {
        List<DramaFavorite> list = db.findAll(DramaFavorite.class);
        if (null != list && list.size() > 0) {
            // Sorts in descending order of getDate(), so the largest date value comes first; an
            // empty or null result is replaced by a new empty list, so this method does not return
            // null.
            Collections.sort(list, new Comparator<DramaFavorite>() {
                @Override
                public int compare(DramaFavorite lhs, DramaFavorite rhs) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });
            return list;
        }
        return new ArrayList<DramaFavorite>();
    }

    public FinalDb getDb() {
        return db;
    }

    public DramaFavorite getDramaFavoriteByDramaId(int dramaid) {
        List<DramaFavorite> list = db.findAllByWhere(DramaFavorite.class, " dramaid=" + dramaid);
        // When several rows share the dramaid, only the first row returned is used; no matching
        // row gives null.
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public DramaFavorite getDramaFavoriteByName(String dramaname) {
        List<DramaFavorite> list = db.findAllByWhere(DramaFavorite.class, " dramaname='" + escape(dramaname) + "'");
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<DramaFavorite> getDramaFavoriteByType(int videotype) {
        List<DramaFavorite> list = db.findAllByWhere(DramaFavorite.class, " videotype=" + videotype);
        if (null != list && list.size() > 0) {
            return list;
        }
        return new ArrayList<DramaFavorite>();
    }

    public void saveOrUpdateDramaFavorite(DramaFavorite dramaFavorite) {
        // A positive id means the object already maps to a row, so it is updated directly without
        // checking dramaid.
        if (dramaFavorite.getId() > 0) {
            db.update(dramaFavorite);
        } else {
            DramaFavorite dbDF = getDramaFavoriteByDramaId(dramaFavorite.getDramaid());
            if (null == dbDF) {
                db.save(dramaFavorite);
            } else {
                // Copies the stored row's id onto the incoming object so that update overwrites
                // that row, keeping one row per dramaid for favorites saved without an id.
                dramaFavorite.setId(dbDF.getId());
                db.update(dramaFavorite);
            }
        }
    }
}
