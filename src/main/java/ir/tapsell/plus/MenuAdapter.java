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
 * Rows after these are the audio part (slot 12) and the sampled part (slot 13), when the song has them:
 * a check box plays or mutes the part (MenuActionClickListener 1, 9), a touch on the name opens its
 * effects (EffectNameClickListener 0, 1).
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
        if (position >= 4) {
            int slot = this.labels.get(position).equals(this.activity.trackNames[12]) ? 12 : 13;
            android.widget.LinearLayout row = new android.widget.LinearLayout(this.activity.dialogContext);
            android.widget.CheckBox on = new android.widget.CheckBox(this.activity.dialogContext);
            on.setChecked(!this.activity.music.Track(0, this.activity.trackNames[slot]).fMute);
            on.setOnClickListener(new MenuActionClickListener(this, (byte) (slot == 12 ? 1 : 9)));
            TextView name = new TextView(this.activity.dialogContext);
            name.setText(this.labels.get(position));
            name.setOnClickListener(new EffectNameClickListener(this, name, (byte) (slot == 12 ? 0 : 1)));
            row.addView(on);
            row.addView(name);
            return row;
        }
        View view = super.getView(position, null, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        int index = position + 1;
        Track track = this.activity.music.Track(0, this.activity.trackNames[index]);
        text.setText(this.labels.get(position) + ": " + (track == null ? "" : this.activity.music.InstrumentName(track.fInstrument)));
        this.activity.applyTheme(view, text);
        view.setOnClickListener(new InstrumentMenuClickListener(this, index, text));
        return view;
    }
}
