/*
 * Shuts down and frees a MediaPlayer by calling stop, reset and release in that order. Each call
 * has its own try block, so a failure in one does not skip the rest. stop, for example, throws
 * IllegalStateException on a player in the wrong state. The four switch branches, default
 * included, run the same three steps, so mode does not change the outcome.
 */
package ir.tapsell.plus;

import android.media.MediaPlayer;

public final class MediaPlayerReleaser implements Runnable {
    /**
     * Picks a switch branch in run. Every branch does the same work.
     */
    public final byte mode;
    public final MediaPlayer player;

    public MediaPlayerReleaser(MediaPlayer player, byte mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public final void run() {
        MediaPlayer mp;
        switch (this.mode) {
            case (byte) 0:
                mp = this.player;
                try {
                    // The error is ignored so that reset and release still run.
                    mp.stop();
                } catch (Throwable th) {
                }
                try {
                    mp.reset();
                } catch (Throwable th2) {
                }
                try {
                    // release frees the player's native resources, and the player must not be used
                    // afterwards. Any error here is ignored as well.
                    mp.release();
                } catch (Throwable th3) {
                    return;
                }
                return;
            case (byte) 1:
                mp = this.player;
                try {
                    mp.stop();
                } catch (Throwable th4) {
                }
                try {
                    mp.reset();
                } catch (Throwable th5) {
                }
                try {
                    mp.release();
                } catch (Throwable th6) {
                    return;
                }
                return;
            case (byte) 2:
                mp = this.player;
                try {
                    mp.stop();
                } catch (Throwable th7) {
                }
                try {
                    mp.reset();
                } catch (Throwable th8) {
                }
                try {
                    mp.release();
                } catch (Throwable th9) {
                    return;
                }
                return;
            default:
                mp = this.player;
                try {
                    mp.stop();
                } catch (Throwable th10) {
                }
                try {
                    mp.reset();
                } catch (Throwable th11) {
                }
                try {
                    mp.release();
                } catch (Throwable th12) {
                    return;
                }
                return;
        }
    }
}
