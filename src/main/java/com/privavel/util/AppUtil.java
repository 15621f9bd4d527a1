/*
 * Lists the packages that answer a home intent as one comma-separated string, and needs
 * DeviceUtil.mContext to be set first.
 */
package com.privavel.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the other apps on the device.
 */
public class AppUtil {

    /** Packages of the installed home screens, comma-separated. */
    public static String getLaunchPackages() {
        // Without a context it returns an empty string, the same result as when no home app is
        // found.
        if (DeviceUtil.mContext == null) {
            return "";
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = DeviceUtil.mContext.getPackageManager();
        List<String> packages = new ArrayList<String>();
        // Example: two home apps give "com.a,com.b"; a package with two home activities appears
        // twice.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return TextUtils.join(",", packages);
    }
}
