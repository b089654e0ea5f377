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
    public final void onCancelled() {
        this.activity.showChooser("Skin", false);
    }

    @Override // ir.tapsell.plus.FileChooserCallback
    public final void onFileSelected(File file, int mode) {
        String path = file.getPath();
        MainActivity activity = this.activity;
        // A .skin file picked from the app's own folder is removed instead of loaded
        if (path.startsWith(activity.privateFolder + File.separator) && file.getPath().toLowerCase(Locale.UK).endsWith(".skin")) {
            file.delete();
            Alerts.showMessage(activity, activity.getString(com.garberex.android.resource.R.string.message_skin_outside));
            return;
        }
        if ((activity.playState & 1) != 0) {
            activity.pauseAudio();
        }
        if (PathUtils.fileTitle(file.getPath(), false).equals("default")) {
            activity.applySkin(0, false);
            activity.preferencesEditor.putString("skin_file", "");
            Arrays.fill(activity.skin.extraFiles, "");
            activity.soundIndex = 0;
            MediaPlayer primaryPlayer = activity.primaryPlayer;
            if (primaryPlayer != null) {
                primaryPlayer.release();
                activity.primaryPlayer = null;
            }
            MediaPlayer secondaryPlayer = activity.secondaryPlayer;
            if (secondaryPlayer != null) {
                secondaryPlayer.release();
                activity.secondaryPlayer = null;
            }
            activity.refreshSkin();
        } else {
            String[] unlockInfo = {"", ""};
            int result = activity.skin.load(activity, file.getPath(), false, activity.userKey, unlockInfo, activity.preferences.getString("skin_pincode", ""));
            if (result != 0) {
                if (result != 1) {
                    if (result == 2) {
                        String lockedPath = file.getPath();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext);
                        builder.setMessage(activity.getString(com.garberex.android.resource.R.string.file_locked_users));
                        builder.setView(activity.buildInfoView(null, Alerts.formatUser(activity, activity.userKey), SkinLock.readUsers(lockedPath)));
                        builder.setPositiveButton(activity.getString(com.garberex.android.resource.R.string.ok), null);
                        activity.showAlert("Sorry", -28381, builder, 0, false, false, false, 0);
                    }
                } else {
                    activity.unlockSkin(file.getPath(), unlockInfo[0], unlockInfo[1]);
                }
            } else {
                activity.applySkin(0, false);
                activity.preferencesEditor.putString("skin_file", file.getPath());
            }
        }
        // Store every extra skin file under its indexed key
        int index = 0;
        SharedPreferences.Editor editor;
        while (true) {
            int length = activity.skin.extraFiles.length;
            editor = activity.preferencesEditor;
            if (index >= length) {
                break;
            }
            editor.putString(DialogHelper.keyWithIndex(index, "skin_file"), activity.skin.extraFiles[index]);
            index++;
        }
        editor.apply();
        activity.soundIndex = 0;
        MediaPlayer primaryPlayer = activity.primaryPlayer;
        if (primaryPlayer != null) {
            primaryPlayer.release();
            activity.primaryPlayer = null;
        }
        MediaPlayer secondaryPlayer = activity.secondaryPlayer;
        if (secondaryPlayer != null) {
            secondaryPlayer.release();
            activity.secondaryPlayer = null;
        }
        activity.refreshSkin();
        if ((activity.playState & 1) != 0) {
            activity.resumeAudio();
        }
    }
}
