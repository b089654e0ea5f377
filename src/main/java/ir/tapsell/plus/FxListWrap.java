package ir.tapsell.plus;

import android.content.DialogInterface;

/**
 * The menu of a part's effect chain that TrackMenuClickListener opens: 0 remove all, 1 save to a
 * file, 2 load a file, 3 save the part and close. The chain dialog's cancel listener
 * (CancelDispatchListener) finds the part through panel.
 */
public final class FxListWrap implements DialogInterface.OnClickListener {
    public final TrackMenuClickListener panel;

    public FxListWrap(TrackMenuClickListener panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TrackMenuClickListener panel = this.panel;
        switch (which) {
            case 0:
                // Remove all, once confirmed (DialogClickListener2 17).
                DialogHelper.showWithNegativeButton(panel.activity, com.garberex.android.resource.R.string.no, new android.app.AlertDialog.Builder(panel.activity.dialogContext).setTitle(com.garberex.android.resource.R.string.dialog_remove_all).setMessage(com.garberex.android.resource.R.string.alert).setPositiveButton(com.garberex.android.resource.R.string.yes, new DialogClickListener2(this, (byte) 17)), null);
                break;
            case 1:
                panel.activity.showSaveDialog(panel.title, panel.activity.dataDir, panel.title + " FX", 12, panel.position, -44462);
                break;
            case 2:
                panel.activity.filePicker.open(12);
                break;
            default:
                if (panel.track != null && panel.position >= 0) {
                    panel.track.ModePut();
                }
                panel.activity.listDialog.dismiss();
                panel.activity.onDialogClosed();
                break;
        }
    }
}
