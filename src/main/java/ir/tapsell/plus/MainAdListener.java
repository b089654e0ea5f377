/*
 * Reacts to MagnetAd events for MainActivity according to kind. With kind 0, a dismissal or a
 * failure to show schedules a DelayedAdAction, tagged 0 or 1 respectively, 500 ms later on the
 * main thread. With kind 1, a reward calls the activity's onRewardEarned. Every other kind and
 * event pair does nothing, except onRewarded, which defers to the AdListener base.
 */
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

import com.obderio.magnetad.AdError;
import com.obderio.magnetad.AdListener;
import garberex.android.MainActivity;

public final class MainAdListener extends AdListener {
    public final byte kind;
    public final MainActivity activity;

    public MainAdListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void reloadAd() {

    }

    private void handleAdError(AdError adError) {

    }

    private void finishAd() {

    }

    private void resumeActivity() {

    }

    @Override
    public final void onAdDismissed() {
        switch (kind) {
            case 0:
                // A new Handler on the main looper is made for each event, so the delayed action
                // runs on the UI thread whichever thread delivered the callback.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAdAction(this, (byte) 0), 500L);
                return;
            default: return;
        }
    }

    @Override
    public final void onAdFailedToShow(AdError adError) {
        switch (kind) {
            case 0:
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAdAction(this, (byte) 1), 500L);
                return;
            default: return;
        }
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onRewarded() {
        switch (kind) {
            case 1: activity.onRewardEarned(); return;
            default: super.onRewarded();
        }
    }
}
