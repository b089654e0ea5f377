/*
 * On a click, opens the main activity's save dialog, titled with the dialog_save_set string and
 * pointed at the Set folder under the activity's data directory, with an empty initial name.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class SaveSetClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SaveSetClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        MainActivity mainActivity = this.activity;
        mainActivity.showSaveDialog(mainActivity.getString(com.garberex.android.resource.R.string.dialog_save_set), mainActivity.dataDir + java.io.File.separator + "Set", "", 0, 0, -28381);
    }
}
