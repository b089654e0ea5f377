/*
 * On dialog cancel, copies five EditText fields from the dialog view into the matching Music
 * fields on MainActivity, then refreshes the views if autoRefresh is on.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import garberex.android.MainActivity;

public final class TitleEditCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final View dialogView;

    public TitleEditCancelListener(MainActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    /**
     * The values are copied as they are, with no trimming or empty check, so an empty field clears
     * the stored value.
     */
    @Override
    public final void onCancel(DialogInterface arg0) {
        MainActivity activity = this.activity;
        activity.music.fName = ((EditText) dialogView.findViewById(com.garberex.android.resource.R.id.edit_title)).getText().toString();
        activity.music.fInfoAlbum = ((EditText) dialogView.findViewById(com.garberex.android.resource.R.id.edit_album)).getText().toString();
        activity.music.fInfoType = ((EditText) dialogView.findViewById(com.garberex.android.resource.R.id.edit_genre)).getText().toString();
        // The artist field is written to fInfoCopyright and the genre field to fInfoType, so
        // renaming either side must keep this pairing.
        activity.music.fInfoCopyright = ((EditText) dialogView.findViewById(com.garberex.android.resource.R.id.edit_artist)).getText().toString();
        activity.music.fDescription = ((EditText) dialogView.findViewById(com.garberex.android.resource.R.id.edit_comment)).getText().toString();
        // Without autoRefresh the model is still updated, but the views show the old values until
        // they are next refreshed.
        if (activity.autoRefresh) activity.refreshViews();
    }
}
