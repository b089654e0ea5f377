/*
 * Runnable that shows an already prepared ad using the stored params on whatever thread runs it.
 * Mode 0 calls the interstitial adapter's showInterstitial, and any other mode calls the rewarded
 * adapter's showAd.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class AdShowRunnable implements Runnable {
    public final byte mode;
    public final AdNetworkShowParams params;

    public AdShowRunnable(AdNetworkShowParams adNetworkShowParams, byte b) {
        this.mode = b;
        this.params = adNetworkShowParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ChartboostInterstitialAdapter.showInterstitial(this.params);
                return;
            // Every non-zero mode takes the rewarded path, not only mode 1.
            default:
                ChartboostRewardedAdapter.showAd(this.params);
                return;
        }
    }
}
