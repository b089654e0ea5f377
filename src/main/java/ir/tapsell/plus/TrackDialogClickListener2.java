/*
 * Acts on the item picked in a track's instrument menu, reading the row position and the owning
 * list model from the ItemMenuClickListener it was built with. Item 0 opens a rename dialog, 1 a
 * save-file dialog, 2 an instrument type chooser and 3 the instrument info; any other index does
 * nothing. Dialogs open in the activity's dialog context and through its showDialog.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

public final class TrackDialogClickListener2 implements DialogInterface.OnClickListener {
    public final ItemMenuClickListener context;

    public TrackDialogClickListener2(ItemMenuClickListener context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int position = this.context.position;
        InstrumentListModel track = this.context.owner;
        if (which != 0) {
            if (which != 1) {
                if (which == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(track.activity.dialogContext);
                    // InstrumentType(position) indexes these labels and that label gets a check
                    // mark, so it must be 0, 1 or 2; type 1 marks DrumKit.
                    String[] aInstrumentTypes = new String[]{"Melodic", "DrumKit", "Percussion"};
                    aInstrumentTypes[track.activity.music.InstrumentType(position)] = "\u2714 " + aInstrumentTypes[track.activity.music.InstrumentType(position)];
                    builder.setItems(aInstrumentTypes, new DialogClickListener2(this, (byte) 20));
                    track.activity.showDialog(this.context.titleView.getText().toString(), -10837505, builder, 0, false, false, false, 0);
                } else if (which == 3) {
                    track.activity.showInstrumentInfo(position, 0);
                }
            } else {
                track.activity.showSaveDialog(track.activity.getString(com.garberex.android.resource.R.string.dialog_save_file), track.activity.instrumentDir, track.activity.music.InstrumentName(position), 7, position, -10837505);
            }
        } else {
            // The field starts with the current instrument name and is passed to the OK handler
            // with this listener; Cancel has no handler and just closes.
            final TextView text1 = new EditText(track.activity.dialogContext);
            text1.setText(track.activity.music.InstrumentName(position));
            AlertDialog.Builder builder = new AlertDialog.Builder(track.activity.dialogContext);
            builder.setView(text1);
            builder.setPositiveButton(track.activity.getString(com.garberex.android.resource.R.string.ok), new DialogClickHandler(this, text1, (byte) 7));
            builder.setNegativeButton(track.activity.getString(com.garberex.android.resource.R.string.cancel), null);
            track.activity.showDialog(track.activity.getString(com.garberex.android.resource.R.string.dialog_rename), -10837505, builder, 0, false, false, false, 0);
        }
    }
}
