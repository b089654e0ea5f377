package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Track;

/**
 * The part list: one row per part of the keyboard (trackNames 1 to 4: upper 1 to 3 and lower), showing
 * the part and its instrument. A touch on a row opens that part's menu (InstrumentMenuClickListener).
 */
public final class MenuAdapter extends ArrayAdapter<String> {
    public final MainActivity activity;
    public final ArrayList<String> labels;

    public MenuAdapter(MainActivity activity, ArrayList<String> labels) {
        super(activity.dialogContext, android.R.layout.simple_list_item_1, android.R.id.text1, labels);
        this.activity = activity;
        this.labels = labels;
    }

    /** Row position p is part p + 1 of trackNames. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        int index = position + 1;
        Track track = this.activity.music.Track(0, this.activity.trackNames[index]);
        text.setText(this.labels.get(position) + ": " + (track == null ? "" : this.activity.music.InstrumentName(track.fInstrument)));
        this.activity.applyTheme(view, text);
        view.setOnClickListener(new InstrumentMenuClickListener(this, index, text));
        return view;
    }
}
