/*
 * On click, asks the user to confirm removing unused items with an alert built from the activity's
 * dialog context and string resources. The yes button gets a DialogClickListener2 holding this
 * listener, through whose public fields the activity, the two lists and the InstrumentListModel
 * stay reachable.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class RemoveUnusedClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ArrayList itemList;
    public final ArrayList checkedList;
    public final InstrumentListModel adapter;

    public RemoveUnusedClickListener(MainActivity mainActivity, ArrayList itemList, ArrayList checkedList, InstrumentListModel adapter) {
        this.activity = mainActivity;
        this.itemList = itemList;
        this.checkedList = checkedList;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext)
                .setTitle(mainActivity.getString(com.garberex.android.resource.R.string.dialog_remove_all))
                .setMessage(mainActivity.getString(com.garberex.android.resource.R.string.alert_remove_unused))
                .setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte) 21));
        // The builder goes to DialogHelper.showWithNegativeButton with the "no" string id and a
        // null argument. Nothing in this method calls show() itself.
        DialogHelper.showWithNegativeButton(mainActivity, com.garberex.android.resource.R.string.no, builder, null);
    }
}
