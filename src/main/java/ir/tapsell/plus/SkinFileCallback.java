/*
 * Handles the skin file chooser for the main activity. onFileChosen pauses playback, then either
 * restores the default skin or loads the chosen file. It then saves the skin's part paths to
 * preferences, releases both media players and redraws; playback resumes if bit 0 of playState is
 * set at the end. A file deleted from the private folder returns before any of this.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import garberex.android.MainActivity;

public final class SkinFileCallback implements FileChooserCallback {
    public final MainActivity activity;

    public SkinFileCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // ir.tapsell.plus.FileChooserCallback
    public final void onAction() {
        this.activity.showChooser("Skin", false);
    }

    @Override // ir.tapsell.plus.FileChooserCallback
    public final void onFileChosen(File file, int mode) {
        String path = file.getPath();
        MainActivity activity = this.activity;
        // A .skin file picked from the app's own folder is removed instead of loaded
        if (path.startsWith(activity.privateFolder + File.separator) && file.getPath().toLowerCase(Locale.UK).endsWith(".skin")) {
            file.delete();
            AppUtils.showDialog(activity, "Sorry", activity.getString(com.garberex.android.resource.R.string.message_skin_outside), com.garberex.android.resource.R.drawable.ic_error, true);
            return;
        }
        if ((activity.playState & 1) != 0) {
            activity.pauseAudio();
        }
        // A file whose name reads "default" resets to the built-in skin: an empty skin path, skin
        // 0, blank part paths and no players.
        if (CommonUtils2.getFileName(file.getPath(), false).equals("default")) {
            activity.skinFile = "";
            activity.applySkin(0, false);
            activity.prefsEditor.putString("skin_file", "");
            Arrays.fill(activity.skin.partPaths, "");
            activity.soundIndex = 0;
            MediaPlayer primaryPlayer = activity.playerA;
            if (primaryPlayer != null) {
                primaryPlayer.release();
                activity.playerA = null;
            }
            MediaPlayer secondaryPlayer = activity.playerB;
            if (secondaryPlayer != null) {
                secondaryPlayer.release();
                activity.playerB = null;
            }
            activity.refreshSkin();
        } else {
            String[] unlockInfo = {"", ""};
            activity.fitSkinSize();
            // Both unlockInfo entries start empty; whatever they hold after itemCount is passed to
            // unlockSkin when the result is 1. Result 2 shows the locked-file dialog with the
            // file's zip comment, and any result other than 0, 1 or 2 changes nothing in this
            // branch.
            int result = activity.skin.itemCount(activity, file.getPath(), false, activity.userKey, unlockInfo, activity.preferences.getString("skin_pincode", ""));
            if (result != 0) {
                if (result != 1) {
                    if (result == 2) {
                        String lockedPath = file.getPath();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
                        builder.setMessage(activity.getString(com.garberex.android.resource.R.string.file_locked_users));
                        builder.setView(activity.createMessageView(null, activity.userText(), SkinRenderer.readZipComment(lockedPath)));
                        builder.setPositiveButton(activity.getString(com.garberex.android.resource.R.string.ok), null);
                        activity.showDialog("Sorry", -28381, builder, 0, false, false, false, 0);
                    }
                } else {
                    activity.unlockSkin(file.getPath(), unlockInfo[0], unlockInfo[1]);
                }
            } else {
                // Loaded: the screen keeps this file as its skin until another is chosen.
                activity.skinFile = file.getPath();
                activity.prefsEditor.putString("skin_file", file.getPath());
            }
        }
        // Store every extra skin file under its indexed key
        int index = 0;
        SharedPreferences.Editor editor;
        while (true) {
            // e.g. three part paths write skin_file0, skin_file1 and skin_file2.
            int length = activity.skin.partPaths.length;
            editor = activity.prefsEditor;
            if (index >= length) {
                break;
            }
            editor.putString("skin_file" + index, activity.skin.partPaths[index]);
            index++;
        }
        // This apply also saves the skin_file value put in either branch above, which putString
        // alone had not persisted.
        editor.apply();
        // The sound index and both players are reset on every path that reaches here, after the
        // default branch may already have done so.
        activity.soundIndex = 0;
        MediaPlayer primaryPlayer = activity.playerA;
        if (primaryPlayer != null) {
            primaryPlayer.release();
            activity.playerA = null;
        }
        MediaPlayer secondaryPlayer = activity.playerB;
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
            activity.playerB = null;
        }
        activity.refreshSkin();
        if ((activity.playState & 1) != 0) {
            activity.resumeAudio();
        }
    }
}
