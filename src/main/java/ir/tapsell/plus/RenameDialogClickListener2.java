/*
 * Handles the action list for one row of the system list, using the row index and adapter of the
 * owning RowActionClickListener. Item 0 opens a rename dialog prefilled with the system's current
 * name. Item 1 opens a save dialog in the system folder with that name as the default.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class RenameDialogClickListener2 implements DialogInterface.OnClickListener {
   public final RowActionClickListener owner;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      RowActionClickListener owner = this.owner;
      int systemIndex = owner.systemIndex;
      SystemListAdapter adapter = owner.adapter;
      switch(which) {
         case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity.dialogContext);
            // The EditText is held as a TextView and handed to DialogClickHandler with byte 8,
            // which receives it when OK is pressed.
            TextView nameField = new EditText(adapter.activity);
            nameField.setText(adapter.activity.music.SystemName(systemIndex));
            builder.setView(nameField);
            builder.setPositiveButton(adapter.activity.getString(com.garberex.android.resource.R.string.ok), new DialogClickHandler(this, nameField, (byte)8));
            builder.setNegativeButton(adapter.activity.getString(com.garberex.android.resource.R.string.cancel), null);
            MainActivity activity = adapter.activity;
            activity.showDialog(activity.getString(com.garberex.android.resource.R.string.dialog_rename), -10837505, builder, 0, false, false, false, 0);
            break;
         case 1:
            MainActivity saveActivity = adapter.activity;
            String title = saveActivity.getString(com.garberex.android.resource.R.string.dialog_save_file);
            MainActivity folderActivity = adapter.activity;
            // The row index is used both to fetch the default name and as a separate argument to
            // showSaveDialog.
            saveActivity.showSaveDialog(title, folderActivity.systemFolder, folderActivity.music.SystemName(systemIndex), 4, owner.systemIndex, -8345066);
      }

   }

   public RenameDialogClickListener2(RowActionClickListener owner) {
      this.owner = owner;
   }
}
