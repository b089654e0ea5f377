package ir.tapsell.plus;

import android.media.MediaPlayer;

import com.obderio.magnetad.AdError;

/**
 * The MagnetAd video cannot be played: before it was shown the ad fails to show, afterwards the
 * dialog closes.
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoAdDialog dialog;
    public final byte kind;

    public ErrorListener(VideoAdDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        VideoAdDialog dialog = this.dialog;
        if (dialog.shown) {
            dialog.dismiss();
            return true;
        }
        if (dialog.dialog != null) {
            dialog.dialog.dismiss();
        }
        dialog.dialog = null;
        dialog.dialogShowing = false;
        dialog.release();
        dialog.adContext.onVideoFailed(new AdError("VIDEO_PLAYBACK_FAILED", "Video playback error " + what + "/" + extra));
        return true;
    }
}
