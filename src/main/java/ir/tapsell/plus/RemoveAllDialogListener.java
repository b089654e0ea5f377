/*
 * Handles a three-item list dialog for the effects page. Item 0 opens a yes/no confirmation whose
 * positive button goes to DialogClickListener2 with byte 14. Item 1 opens a save dialog in the
 * effects folder with the default name FX_file, and item 2 shows the effects file list. Other
 * indices do nothing.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class RemoveAllDialogListener implements DialogInterface.OnClickListener {
   public final FxPagerHolder host;

   public RemoveAllDialogListener(FxPagerHolder host) {
      this.host = host;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MainActivity activity = this.host.activity;
      if (which != 0) {
         if (which != 1) {
            if (which == 2) {
               activity.showFxFiles();
            }

            return;
         }

         activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file), activity.fxFolder, "FX_file", 12, 0, -28381);
      } else {
         // The confirmation is built on dialogContext rather than on the activity, and its
         // negative button is added by DialogHelper.
         AlertDialog.Builder builder = (new AlertDialog.Builder(activity.dialogContext)).setTitle(activity.getString(com.garberex.android.resource.R.string.dialog_remove_all)).setMessage(activity.getString(com.garberex.android.resource.R.string.alert)).setPositiveButton(activity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte)14));
         DialogHelper.showWithNegativeButton(activity, com.garberex.android.resource.R.string.no, builder, null);
      }

   }
}
