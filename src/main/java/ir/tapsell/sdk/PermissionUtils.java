/*
 * Checks permissions in two steps. The first asks whether the app's manifest requests a
 * permission; each wrapper then also asks whether that permission is currently granted.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PermissionUtils {
    /**
     * Scans the requested-permissions list of the app's own package case-insensitively. It returns
     * false for a null argument, a missing list, an empty list or no match. If the package lookup
     * fails, the stack trace is printed and the result is also false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (permission != null && context != null) {
            PackageManager pm = context.getPackageManager();

            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                        if (permission.equalsIgnoreCase(packageInfo.requestedPermissions[i])) {
                            return true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return false;
        } else {
            return false;
        }
    }

    public static boolean hasWifiStatePermission(Context context) {
        // Both checks must pass. A value of 0 is PackageManager.PERMISSION_GRANTED, so a
        // permission that is declared but not granted at runtime gives false.
        return hasPermission(context, "android.permission.ACCESS_WIFI_STATE") && context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == 0;
    }

    /**
     * Follows the same declared-and-granted rule, applied to the pay permission string.
     */
    public static boolean hasBazaarPayPermission(Context context) {
        return hasPermission(context, "com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR") && context.checkCallingOrSelfPermission("com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR") == 0;
    }

    public static boolean hasChangeWifiStatePermission(Context context) {
        return hasPermission(context, "android.permission.CHANGE_WIFI_STATE") && context.checkCallingOrSelfPermission("android.permission.CHANGE_WIFI_STATE") == 0;
    }

    /**
     * The coarse and fine location checks are separate. Holding only one of them makes only its
     * own method return true.
     */
    public static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    public static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return hasPermission(context, "android.permission.READ_PHONE_STATE") && context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0;
    }

    public static boolean hasWakeLockPermission(Context context) {
        return hasPermission(context, "android.permission.WAKE_LOCK") && context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
    }
}
