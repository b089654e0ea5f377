/*
 * Subclasses InterstitialAdLoadCallback without overriding anything, so it keeps the base
 * behavior.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback2 extends InterstitialAdLoadCallback {
}
