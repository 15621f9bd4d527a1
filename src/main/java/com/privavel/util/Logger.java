/*
 * Lazily shared logger that writes to Android logcat only when the constant debug flag is true;
 * with debug false every method returns without output. Creating the instance also creates the log
 * directory through MacAddressUtil.makeDirs, so the first getInstance call touches storage. The
 * LOG_ level constants are not read by these methods.
 */
package com.privavel.util;

import android.util.Log;

import com.privavel.util.MacAddressUtil;

public class Logger {
    public static Logger instance;
    public String tag = "acmetv";
    public static final boolean debug = false;
    public static String logPath = "/storage/emulated/0/Logacmetv";//log输出文件路径

    public static final int LOG_I=0;// 信息等级日志
    public static final int LOG_V=1;// 详细等级日志
    public static final int LOG_D=2;// 调试等级日志
    public static final int LOG_E=3;// 错误等级日志
    public static final int LOG_W=4;// 警告等级日志

    public static Logger getInstance() {
        if (instance == null)
            instance = new Logger();
        return instance;
    }

    public Logger() {
        MacAddressUtil.makeDirs(logPath);
    }

    public void verbose(String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void error(String msg) {
        if (debug) {
            // Logs under its own fixed tag rather than the tag field.
            Log.e("XXXX", msg);
        }
    }

    public void info(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public void warn(String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

}
