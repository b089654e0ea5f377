/*
 * Static Android helpers used from an activity: permission and storage-access requests, a device
 * identifier built through several fallbacks, network and location checks, locale switching,
 * dialogs and messages posted to the UI thread, immersive mode, vibration, opening links and
 * sharing an audio file. Many methods catch and discard exceptions, so a failing platform call
 * yields false, no effect or the next fallback instead of a crash. requestPermission is shared by
 * getDeviceId2 and requestStoragePermission, and buildFingerprint and TextConstants.randomInt
 * supply the identifier's later fallbacks.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import garberex.android.MainActivity;

public abstract class AppUtils {
    /**
     * Returns true only when the permission is already granted. Otherwise it may start a request
     * and returns false, and the outcome reaches the activity's result callback later. A permIndex
     * of 0 means check only; any other value also serves as the request code.
     */
    public static boolean requestPermission(int permIndex, Activity activity, String permission, String rationale) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (permIndex != 0) {
            if (rationale == null || rationale.isEmpty()) {
                activity.requestPermissions(new String[]{permission}, permIndex);
            } else {
                // When a rationale is given, the request is handed to PermissionRequest on the UI
                // thread instead of being made directly here.
                activity.runOnUiThread(new PermissionRequest(permIndex, activity, rationale, permission));
            }
        }
        return false;
    }

    // Falls back to the Android ID, a hardware fingerprint and finally a random value.
    public static String getDeviceId2(Activity activity, boolean dangerousId) {
        // Each later stage runs only when id is still null, empty or starts with "00000". The same
        // test is repeated before every fallback, and the final id is cut to at most 15
        // characters.
        String id = "";

        if (dangerousId) {
            if (Build.VERSION.SDK_INT < 29) {
                // Phone identifiers are tried only below API 29 and only if READ_PHONE_STATE is
                // already granted. If it is not, this call starts a request and returns false, so
                // the current run falls through to the Android ID.
                if (requestPermission(1, activity, "android.permission.READ_PHONE_STATE", "")) {
                    try {
                        id = (Build.VERSION.SDK_INT >= 26) ? ((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE)).getMeid() : ((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE)).getDeviceId();
                    } catch (Exception ignored) {
                    }

                    if (id == null || id.isEmpty() || id.startsWith("00000")) {
                        try {
                            // The serial is doubled, so "unknown" becomes "unknownunknown". That
                            // value is turned into null so the Android ID stage runs.
                            id = (Build.VERSION.SDK_INT >= 26) ? (Build.getSerial() + Build.getSerial()) : (Build.SERIAL + Build.SERIAL);
                            if (id.equals("unknownunknown")) id = null;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        if (id == null || id.isEmpty() || id.startsWith("00000")) {
            try {
                id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }

        if (id == null || id.isEmpty() || id.startsWith("00000")) {
            try {
                id = buildFingerprint();
            } catch (Exception ignored) {
            }
        }

        if (id == null || id.isEmpty() || id.startsWith("00000")) {
            // The fixed 10-digit suffix guarantees at least 15 characters. For example, "RND" +
            // 12345 + 678 + "1234567890" gives "RND123456781234567890", which is truncated below
            // to "RND123456781234".
            id = "RND" + TextConstants.randomInt(1, Integer.MAX_VALUE) + TextConstants.randomInt(1, Integer.MAX_VALUE) + "1234567890";
        }

        if (id.length() > 15) id = id.substring(0, 15);
        return id;
    }

    /**
     * Below API 29, any connected network counts. From API 29 on, the active network must report
     * the internet capability.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }

            if (Build.VERSION.SDK_INT < 29) {
                Network[] networks = manager.getAllNetworks();
                NetworkInfo info;

                for (Network network : networks) {
                    info = manager.getNetworkInfo(network);
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            } else {
                // When there is no active network, getNetworkCapabilities returns null and the
                // check falls through to the older getActiveNetworkInfo test.
                NetworkCapabilities nc = manager.getNetworkCapabilities(manager.getActiveNetwork());
                if (nc != null) {
                    return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }

            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Modifiers are prefixed in the fixed order Shift, Ctrl, Alt, Meta. For example, KEYCODE_A
     * with shift and ctrl set gives "Shift + Ctrl + A".
     */
    public static String getKeyName(int keyCode, boolean shift, boolean control, boolean alt, boolean meta) {
        String keyName;

        if (shift) keyName = "Shift + ";
        else keyName = "";

        if (control) keyName += "Ctrl + ";
        if (alt) keyName += "Alt + ";
        if (meta) keyName += "Meta + ";

        String code = KeyEvent.keyCodeToString(keyCode);
        // Removes the 8-character "KEYCODE_" prefix. An unknown code, which keyCodeToString
        // returns as a plain number, is left as it is.
        if (code.startsWith("KEYCODE_")) code = code.substring(8);
        keyName += code;
        return keyName;
    }

    /**
     * Returns the language code of the first configured locale, such as "en". Before API 24 it
     * reads the single, older locale field instead.
     */
    public static String getLanguage2(Activity activity) {
        if (Build.VERSION.SDK_INT >= 24) {
            return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            return activity.getResources().getConfiguration().locale.getLanguage();
        }
    }

    public static void setLocale(Activity activity, String language) {
        // An empty language reapplies the currently configured language. A null language throws
        // here.
        if (language.isEmpty()) language = getLanguage2(activity);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        // Rewrites the base context's resources in place with the older updateConfiguration call.
        // invalidateOptionsMenu then makes the menu rebuild with strings in the new locale.
        activity.getBaseContext().getResources().updateConfiguration(configuration, activity.getBaseContext().getResources().getDisplayMetrics());
        activity.invalidateOptionsMenu();
    }

    public static void showAlert(Activity activity, String s) {
        // Shows the message with an empty title, message type 0 and selectable text.
        showDialog(activity, "", s, 0, true);
    }

    public static void showDialog(Activity activity, String title, String message, int messageType, boolean selectable) {
        activity.runOnUiThread(new ShowDialogTask(activity, title, message, messageType, selectable));
    }

    /**
     * Returns 0 when storage access is available and 1 when it is not yet granted, in which case a
     * request may have been started with permIndex as its request code. Returns 2 when this route
     * cannot grant access. If targetSdk cannot be read it stays -1, and -1 is treated like a
     * modern target.
     */
    public static int requestStoragePermission(MainActivity activity, int permIndex) {
        int targetSdk = -1;
        try {
            targetSdk = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        } catch (Exception ignored) {
        }

        if (Build.VERSION.SDK_INT >= 30 && (targetSdk >= 30 || targetSdk == -1)) {
            boolean manageFiles = false;
            try {
                String[] requestedPermissions = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions != null) {
                    for (String requestedPermission : requestedPermissions) {
                        if (requestedPermission.equals("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                            manageFiles = true;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // From API 30 with a modern target, all-files access is the only route, and it is
            // usable only if the manifest requests MANAGE_EXTERNAL_STORAGE. Without that
            // permission the result is 2.
            if (!manageFiles) {
                return 2;
            }
            if (!Environment.isExternalStorageManager()) {
                if (permIndex != 0) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
                        activity.startActivityForResult(intent, permIndex);
                    } catch (Exception ex) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        activity.startActivityForResult(intent, permIndex);
                    }
                }
                return 1;
            } else {
                return 0;
            }
        }

        // WRITE_EXTERNAL_STORAGE is requested on every API other than 29, on API 29 when the
        // target is a known value below 29, and whenever legacy storage is in effect. API 29 with
        // a newer or unknown target and no legacy storage returns 2.
        if (Build.VERSION.SDK_INT != 29 || (targetSdk < 29 && targetSdk != -1) || Environment.isExternalStorageLegacy()) {
            if (requestPermission(permIndex, activity, "android.permission.WRITE_EXTERNAL_STORAGE", "")) {
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }

    public static void hideSystemUi(final View rootView) {
        if (rootView != null) {
            try {
                // The sticky immersive flags hide the status and navigation bars while content is
                // laid out behind them. A swipe shows the bars only for a short time.
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Exception ignored) {
            }
        }
    }

    public static void postToUiThread(Activity activity, String s, int messageType) {
        // Hands the text and message type to ShowMessageTask, which runs on the UI thread.
        activity.runOnUiThread(new ShowMessageTask(activity, s, messageType));
    }

    /**
     * Builds a digit string from the lengths of six Build fields, each shifted by a fixed offset
     * (the manufacturer length is taken modulo 10), then prefixes "u" and repeats the string. For
     * example, lengths 5, 6, 7, 8, 9 and 10 give "15"+"56"+"77"+"8"+"39"+"70", and the result is
     * "u1556778397015567783970".
     */
    public static String buildFingerprint() {
        String deviceInfo = "";
        int x = Build.BOARD.length();
        x += 10;
        deviceInfo += x;
        x = Build.BRAND.length();
        x += 50;
        deviceInfo += x;
        x = Build.DEVICE.length();
        x += 70;
        deviceInfo += x;
        x = Build.MANUFACTURER.length();
        x %= 10;
        deviceInfo += x;
        x = Build.MODEL.length();
        x += 30;
        deviceInfo += x;
        x = Build.PRODUCT.length();
        x += 60;
        deviceInfo += x;

        return "u" + deviceInfo + deviceInfo;
    }

    public static void vibrate(final Vibrator v, int millis) {
        // A null vibrator or a non-positive duration does nothing. From API 26 a one-shot effect
        // at default amplitude is used instead of the older call.
        if (v != null && millis > 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(android.os.VibrationEffect.createOneShot(millis, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(millis);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * From API 28 this asks LocationManager directly. Earlier versions read the LOCATION_MODE
     * secure setting, where any value other than LOCATION_MODE_OFF counts as enabled.
     */
    public static Boolean isLocationEnabled2(MainActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            return Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    public static void openUrl(Activity activity, String url) {
        try {
            // Any failure, including having no app that handles the URL, is silently discarded.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void shareAudio(Activity activity, String title, String fileName, String fileProvider) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI produced by FileProvider.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("audio/*");

            if (Build.VERSION.SDK_INT < 24) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
            } else {
                // The authority must match a declared provider whose paths cover fileName.
                // Otherwise the call throws and the share is silently skipped.
                Uri mediaUri = FileProvider.getUriForFile(activity, fileProvider, new File(fileName));
                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            }

            activity.startActivity(Intent.createChooser(shareIntent, title));
        } catch (Exception ignored) {
        }
    }
}
