/*
 * Handles a choice from a group's option list: the clicked index chooses between showing the
 * group, deleting it, opening its effects editor, renaming it or saving it to a file. The group id
 * and the adapter come from the owning GroupDeleteListener, and all actions go through the
 * adapter's MainActivity and its music model. Rename builds a second dialog whose confirm button
 * is handled by DialogClickHandler.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class RenameDialogClickListener implements DialogInterface.OnClickListener {
    public final GroupDeleteListener owner;

    public RenameDialogClickListener(GroupDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GroupDeleteListener deleteListener = this.owner;
        int id = deleteListener.groupId;
        GroupListAdapter adapter = deleteListener.adapter;
        // The index is the position of the chosen item. Any value outside 0 to 4 does nothing.
        switch (i) {
            case 0:
                // Switches to page 0 and selects the group, then refreshes the activity's views,
                // the adapter and the group views so the new selection shows everywhere.
                adapter.activity.setPage(0);
                adapter.activity.selectGroup(id, false);
                adapter.activity.refreshViews();
                adapter.notifyDataSetChanged();
                adapter.activity.updateGroupViews();
                return;
            case 1:
                adapter.activity.deleteGroup(id);
                return;
            case 2:
                // The editor's title is the group name followed by " FX", and it is given the
                // group's fxs list.
                adapter.activity.showFxEditor(adapter.activity.music.GroupName(id) + " FX", adapter.activity.music.GroupOf(id).fxs);
                return;
            case 3:
                // The field is filled with the current name. OK hands this listener and the field
                // to DialogClickHandler with tag 1, and Cancel only closes the dialog. The builder
                // uses dialogContext and is shown through MainActivity.showDialog with fixed
                // arguments.
                TextView editText = new EditText(adapter.activity);
                editText.setText(adapter.activity.music.GroupName(id));
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity.dialogContext);
                builder.setView(editText);
                builder.setPositiveButton(adapter.activity.getString(com.garberex.android.resource.R.string.ok), new DialogClickHandler(this, editText, (byte) 1));
                builder.setNegativeButton(adapter.activity.getString(com.garberex.android.resource.R.string.cancel), null);
                MainActivity mainActivity = adapter.activity;
                mainActivity.showDialog(mainActivity.getString(com.garberex.android.resource.R.string.dialog_rename), -44462, builder, 0, false, false, false, 0);
                return;
            case 4:
                MainActivity mainActivity2 = adapter.activity;
                String string = mainActivity2.getString(com.garberex.android.resource.R.string.dialog_save_file);
                MainActivity mainActivity3 = adapter.activity;
                // The save dialog starts in saveFolder with the group name as the suggested file
                // name. The values 5 and -44462 are passed through unchanged, together with the
                // owner's groupId.
                mainActivity2.showSaveDialog(string, mainActivity3.saveFolder, mainActivity3.music.GroupName(id), 5, this.owner.groupId, -44462);
                return;
            default:
        }
    }
}
