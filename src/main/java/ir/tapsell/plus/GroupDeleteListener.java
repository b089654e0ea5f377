package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;

/**
 * The menu button of a style row: select, delete, FX, rename, save (RenameDialogClickListener).
 * key is the row's entry in the adapter's ids, groupId the style's group id.
 */
public final class GroupDeleteListener implements View.OnClickListener {
    public final GroupListAdapter adapter;
    public final int groupId;
    public final Integer key;
    public final TextView titleView;

    public GroupDeleteListener(GroupListAdapter adapter, int group, int groupIndex, TextView titleView) {
        this.adapter = adapter;
        this.groupId = group;
        this.key = groupIndex;
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.adapter.activity;
        String[] items = {"Select", activity.getString(com.garberex.android.resource.R.string.dialog_remove), "FX", activity.getString(com.garberex.android.resource.R.string.dialog_rename), activity.getString(com.garberex.android.resource.R.string.dialog_save_file)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext).setItems(items, new RenameDialogClickListener(this));
        activity.showDialog(this.titleView.getText().toString(), -44462, builder, 0, false, false, false, 0);
    }
}
