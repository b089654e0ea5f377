/*
 * Zero-argument function whose action depends on a type byte. Type 0 destroys an interstitial ad,
 * and any other type shows a video dialog's skip button; both return Unit.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.InterstitialAd;

public final class CleanupTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final byte type;
    /**
     * Cast in invoke by type, so it must be an InterstitialAd for type 0 and a VideoAdDialog
     * otherwise, or a ClassCastException follows.
     */
    public final Object target;


    @Override
    public final Object invoke() {
        byte type = this.type;
        kotlin.Unit unitValue = kotlin.Unit.INSTANCE;
        Object obj = this.target;
        switch (type) {
            case 0:
                ((InterstitialAd) obj).destroy();
                return unitValue;
            default:
                ((VideoAdDialog) obj).showSkipButton();
                return unitValue;
        }
    }

    public CleanupTask(Object obj, byte type) {
        super(0);
        this.type = type;
        this.target = obj;
    }
}
