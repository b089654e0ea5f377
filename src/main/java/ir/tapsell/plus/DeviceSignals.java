/*
 * Immutable value holding device and app facts: identifiers, versions, screen size, locale, time
 * zone, emulator and root flags, battery state and uptime. collect reads what it can from the
 * Android Context and system classes and fills the rest with constants. equals, hashCode and
 * toString cover all fourteen fields.
 */
package ir.tapsell.plus;

public final class DeviceSignals {
    public final int batteryLevel;
    public final String connectionType;
    public final String country;
    public final String deviceId;
    public final boolean isCharging;
    public final boolean isEmulator;
    public final boolean isRooted;
    public final String language;
    public final String osVersion;
    public final String appVersion;
    public final int screenHeight;
    public final int screenWidth;
    public final String timezone;
    /**
     * Whole seconds since boot, as set by collect.
     */
    public final int uptimeSeconds;

    public DeviceSignals(String deviceId, String osVersion, String appVersion, int screenWidth, int screenHeight, String country, String language, String connectionType, String timezone, boolean isEmulator, boolean isRooted, int batteryLevel, boolean isCharging, int uptimeSeconds) {
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.country = country;
        this.language = language;
        this.connectionType = connectionType;
        this.timezone = timezone;
        this.isEmulator = isEmulator;
        this.isRooted = isRooted;
        this.batteryLevel = batteryLevel;
        this.isCharging = isCharging;
        this.uptimeSeconds = uptimeSeconds;
    }

    /** The signals of this device for an ad request (SourceKind.buildDeviceInfo is the fuller form, left out with SourceKind). */
    public static DeviceSignals collect(android.content.Context context) {
        // A null ANDROID_ID becomes an empty string further down, so a deviceId from collect is
        // never null.
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
        String appVersion = "";
        try {
            // Any lookup failure leaves the version empty, and a null versionName is also mapped
            // to "" below.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // Screen size is in raw pixels, taken from the current display metrics.
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        java.util.Locale locale = java.util.Locale.getDefault();
        // connectionType, isRooted, batteryLevel and isCharging are not measured here and are
        // always "", false, -1 and false.
        return new DeviceSignals(id == null ? "" : id, android.os.Build.VERSION.RELEASE, appVersion == null ? "" : appVersion,
                dm.widthPixels, dm.heightPixels, locale.getCountry(), locale.getLanguage(), "", java.util.TimeZone.getDefault().getID(),
                android.os.Build.FINGERPRINT.startsWith("generic"), false, -1, false, (int) (android.os.SystemClock.elapsedRealtime() / 1000L));
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DeviceSignals) {
            DeviceSignals deviceSignals = (DeviceSignals) obj;
            // Only deviceId is compared null-safely; the other strings are compared with this
            // side's equals, which relies on those strings being non-null.
            if (CommonUtils2.equalsNullSafe(this.deviceId, deviceSignals.deviceId) && this.osVersion.equals(deviceSignals.osVersion) && this.appVersion.equals(deviceSignals.appVersion) && this.screenWidth == deviceSignals.screenWidth && this.screenHeight == deviceSignals.screenHeight && this.country.equals(deviceSignals.country) && this.language.equals(deviceSignals.language) && this.connectionType.equals(deviceSignals.connectionType) && this.timezone.equals(deviceSignals.timezone) && this.isEmulator == deviceSignals.isEmulator && this.isRooted == deviceSignals.isRooted && this.batteryLevel == deviceSignals.batteryLevel && this.isCharging == deviceSignals.isCharging && this.uptimeSeconds == deviceSignals.uptimeSeconds) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Each field is folded in with a multiply-by-31 step; strings go through
        // CommonUtils2.combineHash, and a null deviceId counts as 0.
        int hash = CommonUtils2.combineHash(CommonUtils2.combineHash((this.deviceId == null ? 0 : this.deviceId.hashCode()) * 31, this.osVersion), this.appVersion);
        hash = (this.screenWidth + hash) * 31;
        hash = CommonUtils2.combineHash(CommonUtils2.combineHash(CommonUtils2.combineHash(CommonUtils2.combineHash((this.screenHeight + hash) * 31, this.country), this.language), this.connectionType), this.timezone);
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        hash = ((this.isEmulator ? 1231 : 1237) + hash) * 31;
        hash = ((this.isRooted ? 1231 : 1237) + hash) * 31;
        hash = (this.batteryLevel + hash) * 31;
        hash = ((this.isCharging ? 1231 : 1237) + hash) * 31;
        return this.uptimeSeconds + hash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("DeviceSignals(deviceId=");
        sb.append(this.deviceId);
        sb.append(", osVersion=");
        sb.append(this.osVersion);
        sb.append(", appVersion=");
        sb.append(this.appVersion);
        sb.append(", screenWidth=");
        sb.append(this.screenWidth);
        sb.append(", screenHeight=");
        sb.append(this.screenHeight);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", language=");
        sb.append(this.language);
        sb.append(", connectionType=");
        sb.append(this.connectionType);
        sb.append(", timezone=");
        sb.append(this.timezone);
        sb.append(", isEmulator=");
        sb.append(this.isEmulator);
        sb.append(", isRooted=");
        sb.append(this.isRooted);
        sb.append(", batteryLevel=");
        sb.append(this.batteryLevel);
        sb.append(", isCharging=");
        sb.append(this.isCharging);
        sb.append(", uptimeSeconds=");
        sb.append(this.uptimeSeconds);
        sb.append(")");
        return sb.toString();
    }
}
