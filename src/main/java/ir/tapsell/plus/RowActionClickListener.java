package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;

/**
 * The third button of a tuning-system row: the system's options, rename (0) and save to a file
 * (1), which RenameDialogClickListener2 runs. linked is set for the selected system, whose copy is
 * system 0: a rename names both.
 */
public final class RowActionClickListener implements View.OnClickListener {
    public final SystemListAdapter adapter;
    public final int systemIndex;
    public final boolean linked;
    public final TextView title;

    public RowActionClickListener(SystemListAdapter adapter, int systemIndex, boolean linked, TextView title) {
        this.adapter = adapter;
        this.systemIndex = systemIndex;
        this.linked = linked;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.adapter.activity;
        String[] items = {activity.getString(com.garberex.android.resource.R.string.dialog_rename), activity.getString(com.garberex.android.resource.R.string.dialog_save_file)};
        activity.showDialog(activity.music.SystemName(this.systemIndex), -8345066, new AlertDialog.Builder(activity.dialogContext).setItems(items, new RenameDialogClickListener2(this)), 0, false, false, false, 0);
    }
}
