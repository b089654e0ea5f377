package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Rows 0 and 1 of RhythmTrackVolumeAdapter: the volume of every chord track (instrument of type 0,
 * kind 0) or of every drum track (other instrument types, kind 1) of the style.
 */
public final class VolumeGroupChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final RhythmTrackVolumeAdapter adapter;
    public final TextView valueView;
    public final byte kind;

    public VolumeGroupChangeListener(RhythmTrackVolumeAdapter adapter, TextView valueView, byte kind) {
        this.adapter = adapter;
        this.valueView = valueView;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.adapter.activity.music.RhythmTrackVolumeSet(this.adapter.volumeGroup, this.kind == 0, progress);
        }
        this.valueView.setText(progress + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The per-track rows follow the group value.
        this.adapter.notifyDataSetChanged();
    }
}
