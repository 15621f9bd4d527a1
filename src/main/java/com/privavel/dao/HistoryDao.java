/*
 * Stores and queries DramaHistory rows in the shared FinalDb from FinalDbUtil, with a single
 * instance returned by the synchronized getInstance. Every filter is a WHERE string built by
 * concatenation: names and dates pass through escape, and numeric ids are inserted directly. Reads
 * either sort the rows or pick the first match. saveOrUpdateDramaHistory consults
 * getDramaHistoryByDramaId, so an entry saved without an id replaces the existing row for the same
 * drama.
 */
package com.privavel.dao;

import android.text.TextUtils;

import com.privavel.bean.DramaHistory;
import com.privavel.util.FinalDbUtil;
import com.privavel.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class HistoryDao {

    public Logger logger;
    public FinalDb db = null;
    public static HistoryDao historyDao;

    public static synchronized HistoryDao getInstance() {
        if (null == historyDao) {
            historyDao = new HistoryDao();
        }
        return historyDao;
    }

    public HistoryDao() {
        logger = Logger.getInstance();
        db = FinalDbUtil.getInstance().getDb();
    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void deleteAllDramaHistory() {
        db.deleteAll(DramaHistory.class);
    }

    public void deleteDramaHistoryByDate(String date) {
        // Prefix match: the trailing % removes every row whose date string starts with the given
        // value, and a % or _ inside the value still acts as a LIKE wildcard.
        db.deleteByWhere(DramaHistory.class, " date like '" + escape(date) + "%'");
    }

    public void deleteDramaHistoryByDramaId(int dramaid) {
        db.deleteByWhere(DramaHistory.class, " dramaid=" + dramaid);
    }

    public void deleteDramaHistoryByDramaIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // One delete per comma-separated piece; an empty or null ids string returns before any
        // query runs.
        String[] idArray = ids.split(",");
        for (int i = 0; i < idArray.length; i++) {
            db.deleteByWhere(DramaHistory.class, " dramaid=" + idArray[i]);
        }
    }

    public void deleteDramaHistoryById(int id) {
        db.deleteByWhere(DramaHistory.class, " id=" + id);
    }

    public void deleteDramaHistoryByIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // The ids go into a single IN clause unchanged, so "4,9" becomes id in(4,9).
        db.deleteByWhere(DramaHistory.class, " id in(" + ids + ")");
    }

    public void deleteDramaHistoryByName(String dramaname) {
        db.deleteByWhere(DramaHistory.class, " dramaname='" + escape(dramaname) + "'");
    }

    public void deleteDramaHistoryByType(int videotype) {
        db.deleteByWhere(DramaHistory.class, " videotype=" + videotype);
    }

    public List<DramaHistory> getAllDramaHistory() {
        List<DramaHistory> list = db.findAll(DramaHistory.class);
        if (null != list && list.size() > 0) {
            // Descending order of getDate(), largest date value first; when nothing is stored, a
            // fresh empty list is returned instead of null.
            Collections.sort(list, new Comparator<DramaHistory>() {
                @Override
                public int compare(DramaHistory lhs, DramaHistory rhs) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });
            return list;
        }
        return new ArrayList<DramaHistory>();
    }

    public FinalDb getDb() {
        return db;
    }

    public DramaHistory getDramaHistoryByDramaId(int dramaid) {
        List<DramaHistory> list = db.findAllByWhere(DramaHistory.class, " dramaid=" + dramaid);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public DramaHistory getDramaHistoryByName(String dramaname) {
        // Only the first row matching the escaped name is returned, or null if there is none.
        List<DramaHistory> list = db.findAllByWhere(DramaHistory.class, " dramaname='" + escape(dramaname) + "'");
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<DramaHistory> getDramaHistoryByType(int videotype) {
        List<DramaHistory> list = db.findAllByWhere(DramaHistory.class, " videotype=" + videotype);
        // Empty or null results become a new empty list, so callers can iterate without a null
        // check.
        if (null != list && list.size() > 0) {
            return list;
        }
        return new ArrayList<DramaHistory>();
    }

    public void saveOrUpdateDramaHistory(DramaHistory dramaHistory) {
        // An id above zero is treated as an existing row and updated straight away.
        if (dramaHistory.getId() > 0) {
            db.update(dramaHistory);
        } else {
            DramaHistory dbDH = getDramaHistoryByDramaId(dramaHistory.getDramaid());
            if (null == dbDH) {
                db.save(dramaHistory);
            } else {
                // Reuses the stored row's id so that update replaces it, keeping one history row
                // per dramaid for entries saved without an id.
                dramaHistory.setId(dbDH.getId());
                db.update(dramaHistory);
            }
        }
    }
}
