/*
 * Callbacks for an ad being loaded, clicked, shown, dismissed, or failing with an AdError.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.AdError;

/**
 * Public interface for ad-related callbacks.
 */
public interface AdCallback {
    void onAdLoaded();
    void onAdClicked();
    void onAdShown();
    void onAdDismissed();
    void onAdFailed(AdError error);
}
