/*
 * File-chooser callback that loads a chosen audio file into a section of instrument 0. The chooser
 * index is shifted by 24 to give the section number, and the loop mode is taken from the path.
 * Audio is locked around the load when bit 0 of audioFlags is set. If track 0 has that channel
 * open, events are recorded for it. The instrument list is refreshed either way, and the panel
 * closes only after a successful load.
 */
package ir.tapsell.plus;

import com.garberex.android.resource.R;

import java.io.File;
import java.util.Locale;

import garberex.android.MainActivity;

public final class SoundLoopFileListener implements FileChooserCallback {
    public final MainActivity activity;

    public SoundLoopFileListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.openLibrary("Sound/Loop", false);
    }

    @Override
    public final void onFileChosen(File file, int index) {
        // Index 0 maps to section 24. Index 103 gives 127 and is accepted, while 104 and above
        // reach 128 or more and are ignored.
        int newIndex = index + 24;
        if (newIndex >= 128) {
            return;
        }
        MainActivity activity = this.activity;
        // Starts from the section's current loop value, which is kept when the path names neither
        // loop nor sound.
        byte loopValue = activity.music.InstrumentSectionLoopGet(0, newIndex);
        String path = file.getPath();
        // "loop" is tested first, so a path containing both words, such as Sound/Loop/a.wav, gets
        // 3. Locale.UK makes the lowercasing independent of the device locale.
        if (path.toLowerCase(Locale.UK).contains("loop")) {
            loopValue = 3;
        } else if (file.getPath().toLowerCase(Locale.UK).contains("sound")) {
            loopValue = 0;
        }
        // For example, flags of 3 lock and unlock around the load, while flags of 2 do neither.
        if ((activity.audioFlags & 1) != 0) {
            activity.lockAudio();
        }
        boolean success = activity.music.InstrumentLoadSectionFromAudioFile(0, newIndex, file.getPath(), loopValue);
        if (activity.music.TrackChannelsIDExistsAndOpen(activity.music.Track(0), newIndex)) {
            // The loop value is read back after the load, so the events follow what the load
            // stored. A non-zero value adds a second event of type 2 at 150.
            if (activity.music.InstrumentSectionLoopGet(0, newIndex) == 0) {
                activity.music.RecordTrack(activity.music.Track(0), (short) 1, newIndex, newIndex, 0);
            } else {
                activity.music.RecordTrack(activity.music.Track(0), (short) 1, newIndex, newIndex, 0);
                activity.music.RecordTrack(activity.music.Track(0), (short) 2, newIndex, newIndex, 150);
            }
        }
        if ((activity.audioFlags & 1) != 0) {
            activity.unlockAudio();
        }
        // Runs whether or not the load succeeded.
        activity.refreshInstruments();
        if (success) {
            activity.soundLoopPanel.dismiss();
        } else {
            AppUtils.showDialog(activity, "Sorry", "This file type is not supported.", R.drawable.ic_error, true);
        }
    }
}
