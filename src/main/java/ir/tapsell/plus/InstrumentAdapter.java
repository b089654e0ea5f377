package ir.tapsell.plus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Track;

/**
 * The drum sounds (instrument sections) of a rhythm track's drum kit, for drum button number;
 * the sound the button plays now (the instrument's selection at number) is highlighted.
 */
public final class InstrumentAdapter extends ArrayAdapter {
    public final MainActivity activity;
    public final ArrayList entries;
    public final ArrayList sections;
    public final Track track;
    public final int number;

    public InstrumentAdapter(MainActivity activity, Context context, int resource, ArrayList list, ArrayList entries, ArrayList sections, Track track, int number) {
        super(context, resource, android.R.id.text1, list);
        this.activity = activity;
        this.entries = entries;
        this.sections = sections;
        this.track = track;
        this.number = number;
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row = super.getView(i, view, viewGroup);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
        int section = ((Integer) this.sections.get(i)).intValue();
        this.activity.applyTheme(row, title);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button1)).setVisibility(View.GONE);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button2)).setVisibility(View.GONE);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button3)).setVisibility(View.GONE);
        ((ImageView) row.findViewById(com.garberex.android.resource.R.id.icon)).setImageResource(com.garberex.android.resource.R.drawable.ic_inst1);
        subtitle.setText(MainActivity.keyName(section));
        // The drum button plays the kit's key stored at its number in the instrument's selection table.
        boolean chosen = this.activity.music.InstrumentSelected(this.track.fInstrument, this.number) == (byte) section;
        row.setBackgroundColor(chosen ? -3355444 : 0);
        // The icon plays the sound; the row gives it to the drum button and plays it.
        row.findViewById(com.garberex.android.resource.R.id.icon).setOnClickListener(new InstrumentClickListener2(this, section, (byte) 0));
        row.setOnClickListener(new InstrumentClickListener2(this, section, (byte) 1));
        return row;
    }
}
