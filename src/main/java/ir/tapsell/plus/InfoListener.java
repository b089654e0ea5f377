package ir.tapsell.plus;

import android.media.MediaPlayer;

/** The first video frame is drawn: the MagnetAd video counts as shown. */
public final class InfoListener implements MediaPlayer.OnInfoListener {
    public final VideoAdDialog dialog;

    public InfoListener(VideoAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onInfo(MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            this.dialog.onShown();
        }
        return false;
    }
}
