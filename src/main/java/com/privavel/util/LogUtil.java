/*
 * Holds logging defaults as public static values: a log folder path, a day-stamp date format fixed
 * to Locale.US, a shared Date, a tag, numeric level constants and single-letter level codes. It
 * has no methods; other code reads these fields directly.
 */
package com.privavel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {


    public static String logPath = "/storage/emulated/0/Log";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static Date date = new Date();
    public static String TAG = "LogToFile";
    public static int ERROR = 1;
    public static int WARN = 2;
    public static int INFO = 3;
    public static int DEBUG = 4;
    public static int VERBOSE = 5;
    public static int LOG_LEVEL = 6;
    public static final char verbose = 'v';
    public static final char debug = 'd';
    public static final char info = 'i';
    public static final char warn = 'w';
    public static final char error = 'e';

}
