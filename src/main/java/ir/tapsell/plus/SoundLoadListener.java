/*
 * Handles SoundPool load completion: for a known sample id it deletes the matching .wav file and
 * replaces that entry in streams with ".".
 */
package ir.tapsell.plus;

import android.media.SoundPool;

public final class SoundLoadListener implements android.media.SoundPool.OnLoadCompleteListener {
    public final AudioStateHolder owner;

    public SoundLoadListener(AudioStateHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        AudioState audioState = owner.state;
        // sounds and streams are parallel lists, and unknown ids, which give index -1, are
        // ignored.
        int i = audioState.sounds.indexOf(sampleId);
        if (i >= 0) {
            // The entry is the loaded file's path, which already ends in .wav.
            String path = (String) audioState.streams.get(i);
            if (!path.isEmpty())
                CommonUtils2.deleteFile(path.endsWith(".wav") ? path : path + ".wav");
            audioState.streams.set(i, ".");
        }
    }
}
