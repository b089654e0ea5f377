/*
 * Handles a click on an instrument list item by opening a dialog titled with that item's text. The
 * dialog offers rename, save, light type and envelope actions, and TrackDialogClickListener2
 * receives the chosen index.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class ItemMenuClickListener implements View.OnClickListener {
    public final InstrumentListModel owner;
    public final int position;
    public final TextView titleView;

    public ItemMenuClickListener(InstrumentListModel instrumentListModel, int i, TextView textView) {
        this.owner = instrumentListModel;
        this.position = i;
        this.titleView = textView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.owner.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext);
        // The first three labels come from string resources; the envelope label is a fixed English
        // string.
        String[] items = {mainActivity.getString(com.garberex.android.resource.R.string.dialog_rename),
                mainActivity.getString(com.garberex.android.resource.R.string.dialog_save_file),
                mainActivity.getString(com.garberex.android.resource.R.string.setting_light_type) + "…", "Envelope (ADSR)…"};
        // The choice handler gets this listener so that it can reach the owner model and the item
        // position.
        builder.setItems(items, new TrackDialogClickListener2(this));
        mainActivity.showDialog(this.titleView.getText().toString(), -10837505, builder, 0, false, false, false, 0);
    }
}
