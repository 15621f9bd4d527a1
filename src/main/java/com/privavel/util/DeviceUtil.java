/*
 * Collects device and app identity values for the rest of the app: Ethernet and Wi-Fi MAC
 * addresses from sysfs, the CPU serial from /proc/cpuinfo, package name and version data from
 * PackageManager, and an HDMI hint from build.prop. Most getters cache their result in a public
 * static field, where an empty string means not loaded yet, so the first call does the lookup and
 * later calls return the field. mContext must be assigned before the getters that use
 * PackageManager or WifiManager run, since they dereference it without a null check. getDeviceCode
 * combines both MAC getters into one identifier.
 */
package com.privavel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DeviceUtil {

    /**
     * Shared application context read by the version, Wi-Fi and package lookups, so it has to be
     * set before any of them run.
     */
    public static Context mContext;
    public static final String DEFAULT_STR = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_TIME = "yyyyMMdd";
    public static final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat(DEFAULT_STR, Locale.getDefault());
    public static final SimpleDateFormat DEFAULT_TIME_SDF = new SimpleDateFormat(DEFAULT_TIME, Locale.getDefault());

    public static String auth_time = "";
    public static String epgServer = "";
    public static String lastEpgServer = "";
    public static List<String> epgServerList;

    public static String packageName = "";
    public static String launcherPkgName = "";
    public static String versionCode = "";
    public static String versionName = "";
    public static String mac = "";
    public static String productCode = "";
    public static String sessionId = "";
    public static String token = "";
    public static String wifimac = "";
    public static String serial = "";
    public static String orderid = "10000196";
    public static int appType = 2;
    public static int videoType = 5;
    public static String channel = "";

    public static int targetSdkVersion = 0;

    // 获取MAC地址
    public static String getMac() {

        // Returns the cached value; an empty field means the sysfs file has not been read or gave
        // nothing, so a blank result is retried on every call.
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }

        // 获取MAC地址
        File f = new File("/sys/class/net/eth0/address");
        if (f.exists()) {
            FileReader fr = null;
            try {
                fr = new FileReader(f);
                BufferedReader buffer = new BufferedReader(fr);
                // Only the first line is kept; readLine returns null for an empty file, which the
                // check below turns into an empty string. Any read error is printed and ignored,
                // leaving the field empty.
                mac = buffer.readLine();
                buffer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }

        return mac;
    }

    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        // Without a context the Configs constant is returned but not cached, so a call made after
        // mContext is set still reads the real package name.
        if (mContext == null) {
            return Configs.PKG_NAME;
        }
        packageName = mContext.getApplicationContext().getPackageName();
        return packageName;
    }

    public static String getSerial() {
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }

        File f = new File("/proc/cpuinfo");
        if (f.exists()) {
            FileReader fr = null;
            try {
                fr = new FileReader(f);
                BufferedReader buffer = new BufferedReader(fr);
                String lines = null;
                // Scans line by line until a line containing Serial or the end of the file; lines
                // is null afterwards only if no such line exists.
                do {
                    lines = buffer.readLine();
                    // stop at end of file or at the "Serial" line
                    if (lines == null || lines.contains("Serial")) {
                        break;
                    }
                } while (true);

                // Keeps the text after the first colon, trimmed, so a line such as "Serial :
                // ABC123" stores "ABC123". A line without a colon keeps the whole line, since
                // indexOf returns -1 and substring then starts at 0.
                if (!(TextUtils.isEmpty(lines) || !lines.contains("Serial"))) {
                    lines = lines.substring(lines.indexOf(":") + 1);
                    serial = lines.trim();
                } else {
                    serial = "";
                }
                buffer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(serial)) {
            serial = "";
        }
        // Only the returned copy is lowercased; the cached field keeps the case read from the
        // file.
        return serial.toLowerCase();
    }

    // 获取未转义的devicecode
    public static String getDeviceCode() {
        // Joins the Wi-Fi and Ethernet MACs with "II" and strips every colon: "aa:bb" and "cc:dd"
        // give "aabbIIccdd". An empty MAC leaves its side blank.
        return (getWifiMac() + "II" + getMac()).replaceAll(":", "");
    }

    public static String getVersionCode() {
        // A stored "0" counts as not loaded, so a failed lookup, which leaves "0" below, is
        // retried on the next call.
        if (!TextUtils.isEmpty(versionCode) && !versionCode.equals("0")) {
            return versionCode;
        }
        PackageManager manager = mContext.getPackageManager();
        versionCode = "0";
        try {
            versionCode = manager.getPackageInfo(mContext.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        // Unlike getVersionCode, only an empty string triggers a new lookup.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        PackageManager manager = mContext.getPackageManager();
        versionName = "";
        try {
            versionName = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getWifiMac() {
        if (!TextUtils.isEmpty(wifimac)) {
            return wifimac;
        }
        if (TextUtils.isEmpty(wifimac)) {
            // 获取MAC地址
            File f = new File("/sys/class/net/wlan0/address");
            if (f.exists()) {
                FileReader fr = null;
                try {
                    fr = new FileReader(f);
                    BufferedReader buffer = new BufferedReader(fr);
                    wifimac = buffer.readLine();
                    buffer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(wifimac)) {
                wifimac = "";
            }
            // Lowercasing applies only to the value read from wlan0; the WifiInfo fallback below
            // is stored as returned.
            wifimac = wifimac.toLowerCase();
        }
        if (TextUtils.isEmpty(wifimac)) {
            // Reached only when wlan0 gave nothing; needs mContext set.
            WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            wifimac = wifiInfo.getMacAddress();
        }

        return wifimac;
    }

    public static boolean hasHdmi() {
        String line = "";
        boolean flag = false;

        File file = new File("/system/build.prop");
        // A missing or non-regular build.prop returns false without reading anything.
        if (file.isFile()) {
            if (file.exists()) {
                BufferedReader mBufferedReader = null;
                try {
                    mBufferedReader = new BufferedReader(new FileReader(file));
                    // Both the keys and each line are uppercased, so matching ignores case; a key
                    // may appear anywhere in the line, so any property whose name contains ro.hdmi
                    // counts.
                    String roHdmi = "ro.hdmi".toUpperCase();
                    String hdmiHpd = "persist.sys.hdmi_hpd".toUpperCase();
                    String rvtHdmiHpd = "persist.sys.hdmi_rvthpd".toUpperCase();

                    String strUpLine;
                    // Stops at the first matching line; an IOException ends the scan and returns
                    // the flag as it stands, false unless a match came first.
                    while ((line = mBufferedReader.readLine()) != null) {
                        if ((strUpLine = line.toUpperCase()) == null) {
                            continue;
                        }
                        if (strUpLine.contains(roHdmi)
                                || strUpLine.contains(hdmiHpd)
                                || strUpLine.contains(rvtHdmiHpd)) {
                            flag = true;
                            break;
                        }
                    }
                } catch (IOException mIOException) {
                } finally {
                    try {
                        if (mBufferedReader != null) {
                            mBufferedReader.close();
                            mBufferedReader = null;
                        }
                    } catch (IOException mIOException) {

                    }
                }

                return flag;
            }
        }

        return flag;
    }

    public static int getPackageVersionCode(String pkgName) {

        // Returns -1 for an empty name or a package that is not installed, otherwise its installed
        // versionCode; needs mContext set.
        if (!TextUtils.isEmpty(pkgName)) {
            PackageManager manager = mContext.getPackageManager(); // 框架类获取包管理者对象
            int versionCode = -1; // 清单文件中标签添加的版本号数据
            try {
                versionCode = manager.getPackageInfo(pkgName, 0).versionCode;
                return versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return -1;
    }

    /**
     * 获取app版本号
     */
    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager(); // 框架类获取包管理者对象
        String versionName = ""; // 清单文件中标签添加的版本名称数据
        try {
            // 获取包的信息
            // 0代表的是标记位
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
        return versionName;
    }

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by screen density and adds 0.5 before truncating, which rounds positive results
        // to nearest: 45 px at density 2.0 gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    public static PackageInfo getApkPackageInfo(Context context, String filePath){
        PackageManager pm = context.getPackageManager();

        PackageInfo info = null;
        try {
            // Parses an APK file without installing it; a file PackageManager cannot parse, or any
            // exception, leaves null for the caller to check.
            info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        } catch (Exception exception) {
        }
        return info;
    }

}
