/*
 * Asks the support library's ContextCompat whether the app holds a given permission and returns
 * the raw result code for the caller to compare.
 */
package lib.common.compat.permission;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check.
 */
public class PermissionCheckUtil {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
