package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

/** The clear-all button of the keyboard-model row: every MIDI and PC-key mapping is removed. */
public final class ClearMappingsListener implements View.OnClickListener {
    public final TrackListAdapter owner;

    public ClearMappingsListener(TrackListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.owner.activity;
        activity.keyboardModel.rules.clear();
        this.owner.notifyDataSetChanged();
        activity.applyKeyboardModel();
    }
}
