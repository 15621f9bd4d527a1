/*
 * Stores one resume point per drama and type in a SQLite table through SQLiteOpenHelper. open must
 * be called before get or set, since both use mDb and only open sets it; close releases it. set
 * writes a VodPositionStatus with an ep_tag and replaces any earlier row with the same key. get
 * reads the row back, and when given an epTag it returns the row only if the tag matches.
 */
package com.privavel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privavel.bean.VodPositionStatus;

/**
 * Kept play positions of the videos on demand: one row per drama and type (1 = video on demand)
 * with the video last played, its season, episode, ep_tag and the position in ms. The details
 * screens read it to resume, the player writes it.
 */
public class PositionVodDB {
    public static final String DB_NAME = "vod_position.db";
    public static final String TABLE = "vod_position";

    public Context mContext;
    public SQLiteOpenHelper mHelper;
    public SQLiteDatabase mDb;

    public PositionVodDB(Context context) {
        mContext = context;
    }

    public void open() {
        // A new helper is made on each open. With version 1, onCreate runs only when the file does
        // not yet exist.
        mHelper = new SQLiteOpenHelper(mContext, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite primary key allows one row per (dramaid, type), which is what lets
                // set replace a row instead of adding one.
                db.execSQL("CREATE TABLE " + TABLE + " (dramaid INTEGER, type INTEGER, vodid INTEGER, season INTEGER,"
                        + " episode INTEGER, ep_tag TEXT, position INTEGER, PRIMARY KEY (dramaid, type))");
            }

            // Empty, so raising the version passed above would leave the old table unchanged.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opens or creates the file on the calling thread; onCreate may run inside this call.
        mDb = mHelper.getWritableDatabase();
    }

    public void close() {
        // Guards a close before any open; after close, mDb must not be used until open runs again.
        if (mHelper != null) {
            mHelper.close();
        }
    }

    /**
     * The kept position of a drama, or null when none is kept. With an epTag, only a position kept
     * for that episode is returned.
     */
    public VodPositionStatus get(int dramaid, int type, String epTag) {
        String where = "dramaid=? AND type=?";
        String[] args = new String[]{String.valueOf(dramaid), String.valueOf(type)};
        // A null epTag adds no condition, so any kept position of the drama is returned. A row
        // kept with a NULL ep_tag never matches an epTag, since NULL = ? is never true in SQL.
        // Example: after set(12, 1, "s2e3", ...), get(12, 1, "s2e3") and get(12, 1, null) find it,
        // while get(12, 1, "s2e4") returns null.
        if (epTag != null) {
            where += " AND ep_tag=?";
            args = new String[]{String.valueOf(dramaid), String.valueOf(type), epTag};
        }
        // All columns are read; the primary key means at most one row comes back.
        Cursor cursor = mDb.query(TABLE, null, where, args, null, null, null);
        try {
            // With no row the method returns null, and the finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }
            VodPositionStatus vps = new VodPositionStatus();
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the column.
            vps.vodid = cursor.getInt(cursor.getColumnIndexOrThrow("vodid"));
            vps.season = cursor.getInt(cursor.getColumnIndexOrThrow("season"));
            vps.episode = cursor.getInt(cursor.getColumnIndexOrThrow("episode"));
            vps.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
            return vps;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the position of the video now played; it replaces what the drama had.
     */
    public void set(int dramaid, int type, String epTag, VodPositionStatus vps) {
        ContentValues values = new ContentValues();
        values.put("dramaid", dramaid);
        values.put("type", type);
        values.put("vodid", vps.vodid);
        values.put("season", vps.season);
        values.put("episode", vps.episode);
        // A null epTag is stored as NULL, which a later get with an epTag never matches.
        values.put("ep_tag", epTag);
        values.put("position", vps.position);
        // CONFLICT_REPLACE deletes the row with the same (dramaid, type) and inserts this one, so
        // a drama keeps only the last video played.
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
