/*
 * Handles the three-item menu of an effects chain. Before it checks the index, it points the
 * activity's selectedFxChain at the owner's effects. Item 0 asks for confirmation before removing
 * all; Yes goes to a DialogClickListener2 with code 19, and No is added through DialogHelper with
 * no listener. Item 1 opens a save dialog in fxFolder with the default name FX_file. Item 2 lists
 * effect files. Any other index returns after the chain has been set.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class MainMenuDialogListener implements DialogInterface.OnClickListener {
    public final EmptyFxHolder dialogOwner;

    public MainMenuDialogListener(EmptyFxHolder emptyFxHolder) {
        this.dialogOwner = emptyFxHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        MainActivity activity = this.dialogOwner.activity;
        // Save and load work on the chain this menu belongs to.
        activity.selectedFxChain = this.dialogOwner.effects;
        // Removal is never done directly; it always goes through the confirmation dialog first.
        if (i == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.dialogContext)
                    .setTitle(activity.getString(com.garberex.android.resource.R.string.dialog_remove_all))
                    .setMessage(activity.getString(com.garberex.android.resource.R.string.alert))
                    .setPositiveButton(activity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte) 19));
            DialogHelper.showWithNegativeButton(activity, com.garberex.android.resource.R.string.no, builder, null);
        } else if (i != 1) {
            if (i != 2) {
                return;
            }
            activity.showFxFiles();
        } else {
            activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file), activity.fxFolder, "FX_file", 12, 0, -28381);
        }
    }
}
