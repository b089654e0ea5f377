package ir.tapsell.plus;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;

import garberex.android.MainActivity;

/**
 * Runs on its own thread. It performs the file action picked by mode, then tears the activity
 * down (not after a failed save). Any other mode skips the file action.
 */
public final class ActivityCleanupThread extends Thread {
    public final MainActivity activity;
    public final LoadingDialog callback;
    public final int mode;

    public ActivityCleanupThread(MainActivity mainActivity, int i, LoadingDialog loadingDialog) {
        this.activity = mainActivity;
        this.mode = i;
        this.callback = loadingDialog;
    }

    @Override
    public final void run() {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        // 1: save the song, 2: delete the file, 3: restore the empty template
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    // The restore and the delete swallow their own failure, so teardown below runs.
                    try {
                        InputStream stream = mainActivity.getAssets().open("empty.Template");
                        CommonUtils2.writeStreamToFile(mainActivity.currentFilePath, stream);
                    } catch (Exception unused) {
                    }
                }
            } else {
                try {
                    File file = new File(mainActivity.currentFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception unused2) {
                }
            }
        } else {
            try {
                mainActivity.music.SaveToFile(mainActivity.currentFilePath);
                mainActivity.rememberFile(mainActivity.currentFilePath);
            } catch (Exception unused3) {
                // A failed save keeps the song and its screen open, and says so.
                mainActivity.closing = false;
                this.callback.dismiss(mainActivity);
                mainActivity.runOnUiThread(() -> mainActivity.showStatus("Save", new File(mainActivity.currentFilePath).getName(), "Not saved", false));
                return;
            }
        }
        // Teardown comes after the file action, so the song is saved before music.free() releases
        // it.
        try {
            mainActivity.midiOutActive = false;
            mainActivity.running = false;
            Timer timer = mainActivity.timer;
            if (timer != null) {
                timer.cancel();
            }
            mainActivity.pendingTask = null;
            mainActivity.releaseResources();
            mainActivity.music.free();
        } catch (Exception unused4) {
        }
        // callback is only used when mode is positive, so it may be null otherwise.
        if (i > 0) {
            this.callback.dismiss(mainActivity);
        }
        mainActivity.finish();
    }
}
