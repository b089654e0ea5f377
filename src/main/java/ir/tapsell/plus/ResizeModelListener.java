package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;

import garberex.android.MainActivity;

/**
 * The size button of the keyboard-model row: the preset models from 25 to 88 keys; the choice
 * (DialogClickHandler 6 with ModelSelectListener) sets the model's keys, first key and chord keys.
 */
public final class ResizeModelListener implements View.OnClickListener {
    public static final String[] MODEL_NAMES = {"25 keys", "32 keys", "49 keys", "61 keys", "76 keys", "88 keys"};
    public final TrackListAdapter owner;

    public ResizeModelListener(TrackListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.owner.activity;
        activity.showDialog(activity.getString(com.garberex.android.resource.R.string.dialog_select_model), -19865, new AlertDialog.Builder(activity.dialogContext)
                .setItems(MODEL_NAMES, new DialogClickHandler(new ModelSelectListener(this.owner), MODEL_NAMES, (byte) 6)), 0, false, false, false, 0);
    }
}
