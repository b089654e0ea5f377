package ir.tapsell.plus;

import android.media.AudioTrack;

/**
 * Message posted by Music.setInAudioTrackVolume: sets the input monitor track's volume from the
 * wave chain's volume (percent) and balance (-100..100, positive lowers the left side).
 */
public final class InputVolumeSetter implements Callback2 {
    public int volume;
    public int balance;

    @Override
    public final void process(Object context) {
        AudioTrack track = ((AudioStateHolder) context).state.secondaryTrack;
        if (track == null) return;
        try {
            // Volume 100 with balance 20 gives left 0.8 and right 1.0.
            track.setStereoVolume(this.volume * Math.min(100, 100 - this.balance) / 10000.0f,
                    this.volume * Math.min(100, 100 + this.balance) / 10000.0f);
        } catch (Exception ignored) {
        }
    }
}
