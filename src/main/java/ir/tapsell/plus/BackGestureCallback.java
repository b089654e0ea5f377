/*
 * Receives the stages of a back gesture: start, progress updates, cancellation and completion.
 */
package ir.tapsell.plus;

import androidx.activity.BackEventCompat;

public interface BackGestureCallback {
    void startBackProgress(BackEventCompat backEvent);
    void updateBackProgress(BackEventCompat backEvent);
    void cancelBackProgress();
    void handleBackInvoked();
}
