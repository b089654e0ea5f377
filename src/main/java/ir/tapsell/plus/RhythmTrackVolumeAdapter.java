/*
 * Shows one row per rhythm volume entry, each with a percent label and a seek bar tied to one
 * volume group of the activity's music. Rows 0 and 1 read the group volume with true and false.
 * Later rows read a per-track volume keyed by trackNames at the same position. Each row gets a new
 * change listener that receives the row's label.
 */
package ir.tapsell.plus;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class RhythmTrackVolumeAdapter extends ArrayAdapter {
    public final MainActivity activity;
    public final int volumeGroup;
    public final String[] trackNames;

    public RhythmTrackVolumeAdapter(MainActivity internalStorage, MainActivity context, int resource, String[] objects, int volumeGroup, String[] trackNames) {
        // The row layout needs android.R.id.text1 for ArrayAdapter, plus the value and seekbar
        // views that getView looks up. The first activity is kept for music access, and the second
        // is only the adapter's context.
        super(context, resource, android.R.id.text1, objects);
        this.activity = internalStorage;
        this.volumeGroup = volumeGroup;
        this.trackNames = trackNames;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = view.findViewById(com.garberex.android.resource.R.id.value);
        SeekBar seekBar = view.findViewById(com.garberex.android.resource.R.id.seekbar);
        int grp = this.volumeGroup;
        MainActivity main = this.activity;

        if (position == 0) {
            view.setBackgroundColor(Color.LTGRAY);
            seekBar.setProgress(main.music.RhythmTrackVolumeGet(grp, true));
            // The label reads the value back from the bar after setProgress, so it shows the
            // clamped value. For example, 150 on a bar with max 100 shows "100%".
            text.setText(seekBar.getProgress() + "%");
            seekBar.setOnSeekBarChangeListener(new VolumeGroupChangeListener(this, text, (byte) 0));
        } else if (position == 1) {
            view.setBackgroundColor(Color.LTGRAY);
            seekBar.setProgress(main.music.RhythmTrackVolumeGet(grp, false));
            text.setText(seekBar.getProgress() + "%");
            seekBar.setOnSeekBarChangeListener(new VolumeGroupChangeListener(this, text, (byte) 1));
        } else {
            // Rows 2 to 9 are transparent and rows 10 and later are grey, so position 10 starts a
            // second grey block.
            if (position >= 10) {
                view.setBackgroundColor(Color.LTGRAY);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            // trackNames is indexed by list position, so it must be at least as long as the list.
            // Rows 0 and 1 never read it.
            seekBar.setProgress(main.music.RhythmTrackVolumeGet(grp, this.trackNames[position]));
            text.setText(seekBar.getProgress() + "%");
            // A new listener is set on every bind, so a recycled bar is left with a listener for
            // its current position only.
            seekBar.setOnSeekBarChangeListener(new TrackVolumeChangeListener(this, position, text));
        }

        return view;
    }
}
