/*
 * Opens the per-instrument action menu when a row is clicked. It builds an AlertDialog list of
 * eight actions: instrument list, load and save, then track clear, load and save, then options and
 * the envelope editor. The activity shows this list under the row's label. Item choices go to a
 * TrackDialogClickListener, which is given this listener and, with it, the row index and label.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class InstrumentMenuClickListener implements View.OnClickListener {
  public final int index;
  public final TextView label;
  public final MenuAdapter owner;

  public InstrumentMenuClickListener(MenuAdapter adapter, int index, TextView tv) {
    owner = adapter;
    this.index = index;
    label = tv;
  }

  @Override
  public final void onClick(View v) {
    MainActivity activity = owner.activity;
    AlertDialog.Builder builder =
        new AlertDialog.Builder(activity.dialogContext);
    // The array order fixes the position that the click listener receives: 0 is the instrument
    // list and 7 is the envelope entry.
    builder.setItems(
        new String[] {activity.getString(com.garberex.android.resource.R.string.dialog_instrument_list),
            activity.getString(com.garberex.android.resource.R.string.dialog_instrument_load),
            activity.getString(com.garberex.android.resource.R.string.dialog_instrument_save),
            activity.getString(com.garberex.android.resource.R.string.dialog_track_clear),
            activity.getString(com.garberex.android.resource.R.string.dialog_track_load),
            activity.getString(com.garberex.android.resource.R.string.dialog_track_save),
            activity.getString(com.garberex.android.resource.R.string.dialog_options),
            "Envelope (ADSR)"},
        new TrackDialogClickListener(this));
    // The dialog title is the label's text, read at click time; the remaining arguments are passed
    // unchanged to showDialog.
    activity.showDialog(label.getText().toString(), -10837505, builder, 0, false, false,
        false, 0);
  }
}
