/*
 * Handles taps in a VideoAdDialog: mode 0 is the ad's click target, and any other mode only
 * dismisses the dialog. A counted mode-0 tap records its time, reports the click to the dialog's
 * event listener and to the interstitial's AdListener if one is set, then dismisses the dialog.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.obderio.magnetad.AdListener;
import com.obderio.magnetad.InterstitialAd;

public final class InterstitialClickListener implements View.OnClickListener {
    public final byte mode;
    public final VideoAdDialog owner;

    public InterstitialClickListener(VideoAdDialog owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        VideoAdDialog owner = this.owner;
        switch (this.mode) {
            case 0:
                // A finished dialog ignores mode-0 taps entirely and does not dismiss.
                if (!owner.finished) {
                    long now = SystemClock.elapsedRealtime();
                    // startTime holds the time of the last counted tap, and 0 means none yet. For
                    // taps at 10000 and 10300 ms only the first counts; a tap at 10600 counts
                    // again.
                    long startTime = owner.startTime;
                    // ignore clicks that follow the previous one within 500 ms
                    if (startTime == 0L || now - startTime >= 500L) {
                        owner.startTime = now;
                        owner.eventListener.handleClick((Activity) owner.activityRef.get(), owner.adResponse);
                        AdListener listener = ((InterstitialAd) owner.adContext.primary).listener;
                        if (listener != null) {
                            listener.onAdClicked();
                        }

                        owner.dismiss();
                    }
                }
                return;
            default:
                owner.dismiss();
                return;
        }
    }
}
