/*
 * Background thread that runs one of four loading jobs for the main activity, chosen by the kind
 * byte, and dismisses the loading dialog when it is done. The callback field is cast to a
 * different type for each kind, and the input object is a File for kind 0 and a path string for
 * the other kinds. Whoever creates this thread must therefore pair kind, callback type and input
 * correctly. The rhythm-loading kinds lock audio around the load while playback runs, and they
 * pass results to the UI thread through runOnUiThread.
 */
package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

public final class MainActivityTask extends Thread {
    public final FileChooserCallback callback;
    public final LoadingDialog dialog;
    /**
     * Input for the job: a File for kind 0 and a path string for every other kind.
     */
    public final Object artist;
    public final byte kind;

    public MainActivityTask(FileChooserCallback fileChooserCallback, Object obj, LoadingDialog loadingDialog, byte b) {
        this.kind = b;
        this.callback = fileChooserCallback;
        this.artist = obj;
        this.dialog = loadingDialog;
    }

    @Override
    public final void run() {
        int i;
        switch (this.kind) {
            case 0:
                // The kind fixes the callback type, and a different type throws ClassCastException
                // before the dialog is dismissed.
                FileImportListener fileImportListener = (FileImportListener) this.callback;
                MainActivity mainActivity = fileImportListener.activity;
                mainActivity.music.Track(0, mainActivity.trackNames[12]).LoadFromAudioFile(((File) this.artist).getPath());
                this.dialog.dismiss(mainActivity);
                return;
            case 1:
                String str = (String) this.artist;
                MainActivity mainActivity2 = ((DialogCancelTask) this.callback).activity;
                // Bit 0 of audioFlags marks running playback. Rhythm loads happen while paused,
                // and the bit is read again afterwards to decide whether to resume.
                if ((mainActivity2.audioFlags & 1) != 0) {
                    mainActivity2.lockAudio();
                }
                // Paths ending in one of the listed style or rhythm extensions are loaded as
                // rhythm files. Any other path is loaded from audio, with the final flag true only
                // when audioLoadMode is 2.
                if (CommonUtils2.endsWithAnyExtension(str, ".Style;.Rhythm")) {
                    i = mainActivity2.applyLoadedRhythm(mainActivity2.music.RhythmLoadFromFile(str), false);
                } else {
                    i = mainActivity2.applyLoadedRhythm(mainActivity2.music.RhythmLoadFromAudioFile(str, 0, 0, mainActivity2.audioLoadMode == 2), false);
                }
                if ((1 & mainActivity2.audioFlags) != 0) {
                    mainActivity2.unlockAudio();
                }
                // A rhythmListIndex of -1 skips the UI update. Otherwise the index returned by
                // applyLoadedRhythm is handed to the UI thread, because this load ran off that
                // thread.
                if (mainActivity2.rhythmListIndex != -1) {
                    mainActivity2.runOnUiThread(new DeferredUiAction(this, i, (byte) 0));
                }
                this.dialog.dismiss(mainActivity2);
                return;
            case 2:
                FileImportCallback fileImportCallback = (FileImportCallback) this.callback;
                MainActivity mainActivity3 = fileImportCallback.activity;
                if ((1 & mainActivity3.audioFlags) != 0) {
                    mainActivity3.lockAudio();
                }
                // Same steps as kind 1, except the path is always loaded from audio, with no
                // extension test.
                int loadedIndex = mainActivity3.applyLoadedRhythm(mainActivity3.music.RhythmLoadFromAudioFile((String) this.artist, 0, 0, mainActivity3.audioLoadMode == 2), false);
                if ((1 & mainActivity3.audioFlags) != 0) {
                    mainActivity3.unlockAudio();
                }
                if (mainActivity3.rhythmListIndex != -1) {
                    mainActivity3.runOnUiThread(new DeferredUiAction(this, loadedIndex, (byte) 1));
                }
                this.dialog.dismiss(mainActivity3);
                return;
            default:
                RhythmContext rhythmContext = (RhythmContext) this.callback;
                MainActivity mainActivity4 = rhythmContext.activity;
                if ((mainActivity4.audioFlags & 1) != 0) {
                    mainActivity4.lockAudio();
                }
                // Default kind: -1 means the load failed. The file loads as a copy under fresh
                // ids, whose sections go to the temporary group (Integer.MIN_VALUE, parent 0).
                int RhythmLoadFromFile = mainActivity4.music.RhythmLoadFromFile((String) this.artist, true);
                if (RhythmLoadFromFile != -1) {
                    // The loaded ID is a group ID: the temporary group takes its sections.
                    mainActivity4.makeTemporaryRhythm(RhythmLoadFromFile);
                }
                if ((1 & mainActivity4.audioFlags) != 0) {
                    mainActivity4.unlockAudio();
                }
                // Unlike the other rhythm kinds, this UI update is posted even when the load
                // returned -1.
                mainActivity4.runOnUiThread(new DelayedTaskRunnable(this, (byte) 19));
                // In every kind the dialog is dismissed last, after any UI work has been queued.
                this.dialog.dismiss(mainActivity4);
                return;
        }
    }
}
