package ir.tapsell.plus;

import android.view.View;

/**
 * The learn buttons of a control row of the mapping list: kinds 0 and 1 wait for a MIDI message,
 * kind 2 for a PC key; the next one that comes is mapped to the control (parameter 0).
 */
public final class MappingClickListener implements View.OnClickListener {
    public final TrackListAdapter owner;
    public final int index;
    public final byte kind;

    public MappingClickListener(TrackListAdapter owner, int index, byte kind) {
        this.owner = owner;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.startLearn(this.index - 1, 0, this.kind == 2);
    }
}
