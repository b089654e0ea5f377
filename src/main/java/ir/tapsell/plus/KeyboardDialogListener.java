package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class KeyboardDialogListener implements DialogInterface.OnClickListener {
    public final MainActivityActionTask host;

    public KeyboardDialogListener(MainActivityActionTask host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.host.activity;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    activity.engine.STSSet(activity.keyboardSetIndex);
                    activity.logEvent("Keyboard Set " + activity.keyboardSetIndex, activity.engine.STSName(activity.keyboardSetIndex) , "Changed", false);
                    activity.refresh();
                    return;
                }
                return;
            }
            activity.showSaveFileDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file), activity.saveDialogPath, activity.engine.STSName(activity.keyboardSetIndex), 13, activity.keyboardSetIndex, -10837505);
            return;
        }
        // The picker opens only when isAllowed grants access for the current mode.
        if (activity.isAllowed(MainActivity.advancedMode ? 1 : 0))
        {
            activity.filePicker.open(0);
        }
    }
}
