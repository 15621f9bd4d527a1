/*
 * Persists player settings as string values in the private SharedPreferences file
 * "Aplayer_Shared", with one static setter and one getter per key constant. Setters write through
 * an Editor with apply() and drop any exception. Getters read the same file and fall back to an
 * empty string when the key is absent or the read throws. Every method repeats the file-name
 * literal, so a setter and its getter stay paired only while both spell it the same way. No call
 * order is needed: a getter called before its setter just returns "".
 */
package com.privavel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public String FILENAME;
    public Context mContext;
    /**
     * Key names inside "Aplayer_Shared". Each is written by one setter and read by the matching
     * getter, so changing a value orphans data already saved under the old key.
     */
    public static final String WIFI_OPEN = "wifi_open";
    public static final String FIRST_RUN = "first_run";
    public static final String SAVE_ADULT_PWD = "adult_pwd";
    public static final String SAVE_CHANNEL_CLASSIFYID = "channel_classifyid";
    public static final String SAVE_CHANNEL_INDEX = "channel_index";
    public static final String SAVE_CHANNEL_DECODEPOS = "channel_decodepos";
    public static final String SAVE_LIVE_FAV = "live_fav";

    public static final String JDOMAIN = "jdomain";
    public static final String PRE_CACHED = "pre_cached";
    public static final String CUR_CACHED = "cur_cached";

    /**
     * 设置 频道分类ID
     */
    public static void setChannelClassifyid(Context context, String name) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after sees the new value. Any exception, such as one from a
        // null context, is swallowed with no output.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            editor.putString(SAVE_CHANNEL_CLASSIFYID, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 设置 频道解码位置
     */
    public static void setChannelDecodepos(Context context, String name) {
        // The value is stored verbatim as a string; a caller that needs a number must format it
        // before storing and parse it after reading.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            editor.putString(SAVE_CHANNEL_DECODEPOS, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 设置 频道索引
     */
    public static void setChannelIndex(Context context, String name) {
        // getChannelIndex hands this string back unchanged and returns "" if nothing was saved, so
        // callers must check for "" before parsing.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            editor.putString(SAVE_CHANNEL_INDEX, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 设置 收藏频道
     */
    public static void setLiveFav(Context context, String name) {
        // Replaces the whole stored value with name; nothing is merged with what was saved before.
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            editor.putString(SAVE_LIVE_FAV, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 设置 成人频道PWD
     */
    public static void setAdultPwd(Context context, String name) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            editor.putString(SAVE_ADULT_PWD, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 设置 第一次启动
     */
    public static void setFirstRun(Context context, String name) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            // Any string may be stored here; getFirstRun returns "" until some value has been
            // written.
            editor.putString(FIRST_RUN, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 设置 wifi是否打开
     */
    public static void setWifiOpen(Context context, String name) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "Aplayer_Shared", Context.MODE_PRIVATE)
                    .edit();
            editor.putString(WIFI_OPEN, name);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public static String getAdultPwd(Context context){
        // This default is returned both when the key is missing and when reading throws, so ""
        // cannot tell an unset value from a failure. Unlike the setters, the getters print the
        // failure.
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(SAVE_ADULT_PWD, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getChannelClassifyid(Context context){
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(SAVE_CHANNEL_CLASSIFYID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getChannelDecodepos(Context context){
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(SAVE_CHANNEL_DECODEPOS, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getChannelIndex(Context context){
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(SAVE_CHANNEL_INDEX, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFirstRun(Context context){
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(FIRST_RUN, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getLiveFav(Context context){
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(SAVE_LIVE_FAV, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getWifiOpen(Context context){
        String result = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Aplayer_Shared", Context.MODE_PRIVATE);
            result = sp.getString(WIFI_OPEN, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
