/*
 * Runs one of several cleanup actions when a dialog is cancelled, picked by the kind byte given at
 * construction. Kinds 0 to 7 cast the target to MainActivity and any other kind casts it to
 * FxListWrap, so each kind must be paired with the matching target type or the cast throws
 * ClassCastException.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import garberex.android.MainActivity;
import garberex.music.Track;

public final class CancelDispatchListener implements DialogInterface.OnCancelListener {
    public final byte kind;
    public final Object target;

    public CancelDispatchListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        byte kind = this.kind;
        Object target = this.target;
        MainActivity mainActivity;
        switch (kind) {
            case 7:
                mainActivity = (MainActivity) target;
                mainActivity.finishDialog(true);
                return;
            case 6:
                mainActivity = (MainActivity) target;
                mainActivity.onDialogClosed();
                return;
            case 5:
                mainActivity = (MainActivity) target;
                mainActivity.music.GroupFXTest = false;
                mainActivity.onDialogClosed();
                return;
            case 4:
                mainActivity = (MainActivity) target;
                mainActivity.music.GroupFXTest = false;
                // Like kind 5, but also copies the settings of fFXWave into fFXWaveMic before
                // onDialogClosed runs.
                mainActivity.music.fFXWaveMic.copySettingsFrom(mainActivity.music.fFXWave);
                mainActivity.onDialogClosed();
                return;
            case 3:
                mainActivity = (MainActivity) target;
                // The preview fields are cleared first, so the activity no longer holds the player
                // and its index is -1 while the old player is shut down.
                MediaPlayer mediaPlayer = mainActivity.previewPlayer;
                mainActivity.previewPlayer = null;
                mainActivity.previewIndex = -1;
                mainActivity.previewPosition = 0;
                if (mediaPlayer != null) {
                    // Each listener is detached in its own try block, so a throw from one setter
                    // does not skip the other setters or the release below.
                    try {
                        mediaPlayer.setOnPreparedListener(null);
                    } catch (Throwable ignored) {
                    }
                    try {
                        mediaPlayer.setOnCompletionListener(null);
                    } catch (Throwable ignored) {
                    }
                    try {
                        mediaPlayer.setOnErrorListener(null);
                    } catch (Throwable ignored) {
                    }
                    try {
                        mediaPlayer.setOnBufferingUpdateListener(null);
                    } catch (Throwable ignored) {
                    }
                    // The player is handed to MediaPlayerReleaser kind 3 on the shared
                    // MainActivity.executor instead of being handled on the calling thread.
                    MainActivity.executor.execute(new MediaPlayerReleaser(mediaPlayer, (byte) 3));
                }
                return;
            case 2:
                ((MainActivity) target).openDialog = null;
                return;
            case 1:
                ((MainActivity) target).openDialog = null;
                return;
            case 0:
                mainActivity = (MainActivity) target;
                // Saves the keyboard model to Default.Model under dataDir, the same file
                // PeriodicTickTask parses at startup; the layout is refreshed only when the wide
                // layout is active.
                mainActivity.keyboardModel.writeToFile(mainActivity.dataDir + java.io.File.separator + "Default.Model");
                if (mainActivity.isWideLayout()) {
                    mainActivity.updateLayout();
                    return;
                }
                return;
            default:
                FxListWrap wrap = (FxListWrap) target;
                TrackMenuClickListener listener = wrap.panel;
                Track track = listener.track;
                // ModePut runs only for a non-null track with a non-negative position, but
                // onDialogClosed runs in every case.
                if (track != null && listener.position >= 0) {
                    track.ModePut();
                }
                wrap.panel.activity.onDialogClosed();
        }
    }
}
