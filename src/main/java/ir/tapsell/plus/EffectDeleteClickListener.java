/*
 * Click handler that asks for confirmation before acting on an effect in the track settings list,
 * building a yes/no dialog from the adapter's activity.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;

import garberex.android.MainActivity;
import garberex.music.Effect;

public final class EffectDeleteClickListener implements View.OnClickListener {
    public final Effect effect;
    public final int position;
    public final TrackSettingsAdapter adapter;

    public EffectDeleteClickListener(TrackSettingsAdapter trackSettingsAdapter, Effect effect, int i) {
        this.adapter = trackSettingsAdapter;
        this.effect = effect;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        MainActivity mainActivity = this.adapter.mainActivity;
        AlertDialog.Builder message = new AlertDialog.Builder(mainActivity.dialogContext).setTitle(mainActivity.getString(com.garberex.android.resource.R.string.dialog_default)).setMessage(mainActivity.getString(com.garberex.android.resource.R.string.alert));
        String string = mainActivity.getString(com.garberex.android.resource.R.string.yes);
        byte kind = 15;
        // The yes button gets a DialogClickListener2 holding this listener with kind 15, so the
        // effect and position stored here reach it.
        message.setPositiveButton(string, new DialogClickListener2(this, kind));
        // The no button has a null listener, so declining just closes the dialog.
        DialogHelper.showWithNegativeButton(mainActivity, com.garberex.android.resource.R.string.no, message, null);
    }
}
