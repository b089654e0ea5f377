package ir.tapsell.plus;

import android.media.MediaPlayer;

/**
 * The MagnetAd video played to its end: the completion is reported (and the reward given) and the
 * dialog can be closed.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoAdDialog dialog;
    public final byte kind;

    public CompletionListener(VideoAdDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        VideoAdDialog dialog = this.dialog;
        if (dialog.pollTask != null) {
            dialog.mainHandler.removeCallbacks(dialog.pollTask);
        }
        dialog.pollTask = null;
        dialog.onPlaybackComplete();
        dialog.showSkipButton();
    }
}
