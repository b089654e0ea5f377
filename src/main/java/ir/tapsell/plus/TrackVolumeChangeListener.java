package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

/** A track row of RhythmTrackVolumeAdapter: the volume of the style's tracks named trackNames[position]. */
public final class TrackVolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final RhythmTrackVolumeAdapter adapter;
    public final int position;
    public final TextView valueView;

    public TrackVolumeChangeListener(RhythmTrackVolumeAdapter adapter, int position, TextView valueView) {
        this.adapter = adapter;
        this.position = position;
        this.valueView = valueView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.adapter.activity.music.RhythmTrackVolumeSet(this.adapter.volumeGroup, this.adapter.trackNames[this.position], progress);
        }
        this.valueView.setText(progress + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
