package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import garberex.android.MainActivity;
import garberex.music.Music;

/**
 * The note offsets of one tuning system (MainActivity.openSystem): a row for each of the 12 notes
 * with its offset in percent of a semitone (VolumeFocusListener reads a typed value) and the preset
 * buttons -100, -50, 0, +50, +100 (EqualizerClickListener kinds 0 to 4). gains is the system's
 * 24-value table (SystemArrayGet); a note's value also stands in its slot 12 higher. linked: the
 * system is the selected one, so system 0, its working copy, gets the same table.
 */
public final class EqualizerAdapter extends BaseAdapter {
    public static final String[] PRESETS = {"-100", "-50", "0", "+50", "+100"};
    public final MainActivity activity;
    public final double[] gains;
    public final int channel;
    public final boolean linked;

    public EqualizerAdapter(MainActivity activity, int channel, boolean linked) {
        this.activity = activity;
        this.channel = channel;
        this.linked = linked;
        this.gains = activity.music.SystemArrayGet(channel);
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return this.gains[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The offset as the row shows it: "+25" for a quarter semitone up. */
    public static String percentText(double value) {
        long percent = Math.round(value * 100.0);
        return percent > 0 ? "+" + percent : Long.toString(percent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(this.activity.dialogContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(this.activity.dialogContext);
        name.setText(Music.KeyText[0][position]);
        name.setMinEms(2);
        row.addView(name);
        EditText value = new EditText(this.activity.dialogContext);
        value.setText(percentText(this.gains[position]));
        value.setMinEms(3);
        value.setOnFocusChangeListener(new VolumeFocusListener(this, position, value));
        row.addView(value);
        for (int kind = 0; kind < PRESETS.length; kind++) {
            Button button = new Button(this.activity.dialogContext);
            button.setText(PRESETS[kind]);
            button.setOnClickListener(new EqualizerClickListener(this, position, (byte) kind));
            row.addView(button);
        }
        this.activity.applyTheme(row, name);
        return row;
    }
}
