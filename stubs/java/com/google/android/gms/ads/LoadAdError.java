// Stand-in for Google Mobile Ads' (AdMob) load error (com.google.android.gms.ads, not served): holds
// its code and message.
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
