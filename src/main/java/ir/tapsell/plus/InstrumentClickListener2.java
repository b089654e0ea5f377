/*
 * Handles taps on an instrument row. Kind 0 only previews the row's index on the adapter's track.
 * Any other kind first records the index as the selected instrument through
 * Music.InstrumentSelectedSet, then previews it and redraws the list.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.music.Music;
import garberex.music.Track;

public final class InstrumentClickListener2 implements View.OnClickListener {
    public final byte kind;
    public final InstrumentAdapter owner;
    public final int index;

    public InstrumentClickListener2(InstrumentAdapter owner, int index, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        InstrumentAdapter owner = this.owner;

        switch (kind) {
            case 0: {
                Track track = owner.track;
                // Play is called with 2 and then 1 as first argument and the index as both the
                // second and third, always in this order.
                track.Play(2, this.index, this.index, 100, 0, 0, 0);
                track.Play(1, this.index, this.index, 100, 0, 0, 0);
                return;
            }
            default: {
                Music music = owner.activity.music;
                Track track = owner.track;
                // The index is cast to byte, so values above 127 wrap; for example, 130 is stored
                // as -126.
                music.InstrumentSelectedSet(track.fInstrument, owner.number, (byte) this.index);
                track.Play(2, this.index, this.index, 100, 0, 0, 0);
                track.Play(1, this.index, this.index, 100, 0, 0, 0);
                owner.notifyDataSetChanged();
            }
        }
    }
}
