package ir.tapsell.plus;

import android.view.View;
import android.widget.BaseAdapter;

import garberex.music.Track;

/**
 * A row of a rhythm track's instrument list (InstrumentAdapter2, kind 0): gives the track the
 * row's instrument. The drum-sound list (InstrumentAdapter) uses InstrumentClickListener2.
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
        this.track.fInstrument = this.value;
        this.adapter.notifyDataSetChanged();
    }
}
