package ir.tapsell.plus;

import android.media.MediaPlayer;

/**
 * The MagnetAd video is ready: the player gets the dialog's volume and starts, the ad counts as
 * shown, the playback position is polled (DelayedTaskRunnable 27) and the stall watchdog is set.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoAdDialog dialog;
    public final byte kind;

    public PreparedListener(VideoAdDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        VideoAdDialog dialog = this.dialog;
        if (!dialog.dialogShowing) {
            return;
        }
        dialog.mediaPlayer = player;
        player.setVolume(dialog.volume, dialog.volume);
        dialog.started = true;
        if (dialog.videoView != null) {
            dialog.videoView.start();
        }
        dialog.onShown();
        if (dialog.timeoutTask != null) {
            dialog.mainHandler.removeCallbacks(dialog.timeoutTask);
        }
        dialog.timeoutTask = new DelayedTaskRunnable(dialog, (byte) 27);
        dialog.mainHandler.post(dialog.timeoutTask);
        if (dialog.pollTask != null) {
            dialog.mainHandler.removeCallbacks(dialog.pollTask);
        }
        dialog.pollTask = new VideoTimeoutWatchdog(dialog, (byte) 0);
        dialog.mainHandler.postDelayed(dialog.pollTask, dialog.getTimeoutMillis());
    }
}
