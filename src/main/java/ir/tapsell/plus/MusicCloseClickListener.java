/*
 * Closes the current piece of music. With no music or unmodified music it starts a new one and
 * dismisses the open dialog. With unsaved changes it asks first: yes goes to SaveConfirmListener,
 * no goes to a DialogClickListener2, and cancel has no listener, so the prompt just closes.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class MusicCloseClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MusicCloseClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Music music = mainActivity.music;
        if (music == null || !music.fModified) {
            // Mode 1 in extended mode, otherwise 0; the first page is shown only when newMusic
            // reports success.
            if (mainActivity.newMusic(MainActivity.extendedMode ? 1 : 0)) {
                mainActivity.showPage(0, false);
            }
            // The dialog is cancelled and cleared whether or not newMusic succeeded.
            if (mainActivity.dialog != null) {
                mainActivity.dialog.cancel();
                mainActivity.dialog = null;
                return;
            }
            return;
        }
        Window window = new AlertDialog.Builder(mainActivity.dialogContext).setMessage(mainActivity.getString(com.garberex.android.resource.R.string.alert_save)).setPositiveButton((CharSequence) mainActivity.getString(com.garberex.android.resource.R.string.yes), new SaveConfirmListener(this)).setNeutralButton((CharSequence) mainActivity.getString(com.garberex.android.resource.R.string.no), new DialogClickListener2(this, (byte) 25)).setNegativeButton(mainActivity.getString(com.garberex.android.resource.R.string.cancel), null).show().getWindow();
        // Skipped when the shown dialog has no window.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setBackgroundDrawableResource(com.garberex.android.tools.R.drawable.dialog_bg);
        }
    }
}
