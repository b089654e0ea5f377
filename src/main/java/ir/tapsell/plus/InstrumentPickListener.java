package ir.tapsell.plus;

import android.view.View;
import android.widget.BaseAdapter;

import garberex.android.MainActivity;
import garberex.music.Track;

/**
 * A row of a rhythm track's instrument lists. Kind 0 (InstrumentAdapter2) gives the track the
 * row's instrument; kind 1 (InstrumentAdapter) gives drum button number the row's drum sound
 * (a section of the track's instrument) and plays it.
 */
public final class InstrumentPickListener implements View.OnClickListener {
    public final BaseAdapter adapter;
    public final Track track;
    public final int value;
    public final byte kind;

    public InstrumentPickListener(BaseAdapter adapter, Track track, int value, byte kind) {
        this.adapter = adapter;
        this.track = track;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            this.track.fInstrument = this.value;
        } else {
            InstrumentAdapter adapter = (InstrumentAdapter) this.adapter;
            MainActivity activity = adapter.activity;
            if (adapter.number >= 1 && adapter.number <= activity.drumSections.length) {
                activity.drumSections[adapter.number - 1] = this.value;
            }
            activity.music.RecordTrack(this.track, (short) 2, -1, this.value, 100);
            activity.music.RecordTrack(this.track, (short) 1, -1, this.value, 0);
        }
        this.adapter.notifyDataSetChanged();
    }
}
