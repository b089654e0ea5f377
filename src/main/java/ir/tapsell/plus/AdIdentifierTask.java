/*
 * A Runnable that fetches one device identifier chosen by mode and stores it through
 * UtilityHolder's preferences. Mode 0 stores the advertising id together with its
 * limit-ad-tracking flag. Any other mode stores the app set id together with its scope.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdIdentifierTask implements Runnable {
    public final byte mode;
    public final Context context;

    public AdIdentifierTask(Context context, byte mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        Context context = this.context;
        switch (b) {
            case 0:
                // Throwable, not just Exception, is caught here, so even an Error from the lookup
                // ends the task quietly with nothing stored.
                try {
                    JsonPrinterEvent info = ThreadChecks.getAdvertisingInfo(context);
                    String id = info.advertisingId;
                    // A null or empty id skips both writes, so the flag is stored only alongside
                    // an id.
                    if (!AudioCodecUtils.isNullOrEmpty(id)) {
                        UtilityHolder.getInstance().putString("advertising-client-id", id);
                        UtilityHolder holder = UtilityHolder.getInstance();
                        boolean isLimitAdTrackingEnabled = info.limitAdTracking;
                        SharedPreferences.Editor editor = holder.getPreferences().edit();
                        editor.putBoolean("limit-ad-tracking-enabled", isLimitAdTrackingEnabled);
                        editor.apply();
                    }
                } catch (Throwable unused) {
                }
                return;
            default:
                // This branch swallows only Exceptions, so an Error from the app set lookup still
                // escapes the run.
                try {
                    ScriptFormatter appSetInfo = Logger2.getAppSetInfo(context);
                    String appSetId = appSetInfo.text;
                    if (!AudioCodecUtils.isNullOrEmpty(appSetId)) {
                        UtilityHolder.getInstance().putString("app-set-id", appSetId);
                        UtilityHolder holder = UtilityHolder.getInstance();
                        int scope = appSetInfo.position;
                        SharedPreferences.Editor editor = holder.getPreferences().edit();
                        editor.putInt("app-set-scope", scope);
                        editor.apply();
                    }
                } catch (Exception unused2) {
                }
                return;
        }
    }
}
