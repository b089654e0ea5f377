package ir.tapsell.plus;

import android.media.MediaPlayer;

import garberex.android.MainActivity;

/**
 * End of a file on audio player A (kind 1) or B (kind 2): the player is released and the screen
 * shows it stopped.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;
    public final byte kind;

    public PlaybackCompletionListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        player.release();
        if (this.kind == 1 && this.activity.playerA == player) {
            this.activity.playerA = null;
        } else if (this.kind == 2 && this.activity.playerB == player) {
            this.activity.playerB = null;
        }
        this.activity.refreshViews();
    }
}
