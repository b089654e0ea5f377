/*
 * Handles choices in a list dialog of rhythm groups, reading the names list, adapter and activity
 * from a shared holder. Choice 0 opens a style and choice 1 imports one, each only when
 * checkAccess allows it. Choice 2 adds an empty rhythm group and rebuilds the names. Choice 3 asks
 * for confirmation before removing all groups, and any other choice does nothing.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;

import com.garberex.android.resource.R;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class GroupListDialogListener implements android.content.DialogInterface.OnClickListener {
    public final RhythmListHolder holder;

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        RhythmListHolder obj = this.holder;
        ArrayList arrayList = obj.names;
        MainActivity mainActivity = obj.activity;
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    // When bit 1 of audioFlags is set, audio is locked before the group change and
                    // unlocked after it, with the same test on both sides.
                    if ((mainActivity.audioFlags & 1) != 0) {
                        mainActivity.lockAudio();
                    }
                    // The name is "S" followed by the current time in milliseconds, so groups made
                    // in different milliseconds get different names. The index that addGroup
                    // returns is used below to select the dialog row.
                    int index = mainActivity.addGroup(mainActivity.music.CreateEmptyRhythm("S" + System.currentTimeMillis()), false);
                    arrayList.clear();
                    // Index 0 is skipped and only groups whose Type is 0 are listed, so the names
                    // list is rebuilt from index 1 on.
                    for (int groupIndex = 1; groupIndex < mainActivity.music.GroupCount(); groupIndex++) {
                        if (mainActivity.music.Group(groupIndex).Type == 0) {
                            arrayList.add(mainActivity.music.Group(groupIndex).Name);
                        }
                    }
                    obj.adapter.notifyDataSetChanged();
                    android.app.AlertDialog alertDialog = mainActivity.groupDialog;
                    // The dialog or its list view may be missing, and then the selection step is
                    // skipped.
                    if (alertDialog != null && alertDialog.getListView() != null) {
                        alertDialog.getListView().setSelection(index);
                    }
                    mainActivity.selectGroup(-1);
                    if ((mainActivity.audioFlags & 1) != 0) {
                        mainActivity.unlockAudio();
                    }
                    mainActivity.setModified();
                    mainActivity.refreshViews();
                    return;
                }
                if (which != 3) {
                    return;
                }
                // Ask for confirmation before removing all groups
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext).setTitle(mainActivity.getString(R.string.dialog_remove_all)).setMessage(mainActivity.getString(R.string.alert)).setPositiveButton(mainActivity.getString(R.string.yes), new DialogClickListener2(this, (byte) 3));
                DialogHelper.showWithNegativeButton(mainActivity, R.string.no, builder, null);
                return;
            }
            // The argument is 1 when fullAccess is set and 0 otherwise; when access is refused,
            // nothing happens.
            if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                mainActivity.importStyle();
                return;
            }
            return;
        }
        if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
            mainActivity.openStyle();
        }
    }

    public GroupListDialogListener(RhythmListHolder holder) {
        this.holder = holder;
    }
}
