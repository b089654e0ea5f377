package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * The instrument library list, in pages of a " PAGE n" header and 8 names. names and indexes run in
 * step (a header maps to 0). A touch on a name gives that instrument to the part trackName (ClickHandler
 * kind 5); its buttons move it up or down, remove it and open its menu.
 */
public final class InstrumentListModel extends ArrayAdapter<String> {
    public final MainActivity activity;
    public final String trackName;
    public final ArrayList<String> names;
    public final ArrayList<Integer> indexes;

    public InstrumentListModel(MainActivity activity, String trackName, ArrayList<String> names, ArrayList<Integer> indexes) {
        super(activity.dialogContext, android.R.layout.simple_list_item_1, android.R.id.text1, names);
        this.activity = activity;
        this.trackName = trackName;
        this.names = names;
        this.indexes = indexes;
    }

    /** The name of a part of the song that plays the instrument, or "" when none does. */
    public String userOf(int instrument) {
        for (int i = 0; i < this.activity.music.TrackCount(0); i++) {
            if (this.activity.music.Track(0, i).fInstrument == instrument) {
                return this.activity.music.Track(0, i).fName;
            }
        }
        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(getContext());
        String name = this.names.get(position);
        int index = this.indexes.get(position);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        this.activity.applyTheme(row, text);
        if (index == 0) {
            text.setText(name);
            return row;
        }
        boolean current = this.trackName != null && this.activity.music.Track(0, this.trackName) != null
                && this.activity.music.Track(0, this.trackName).fInstrument == index;
        text.setText((current ? "\u2714 " : "") + name);
        if (this.trackName != null) {
            text.setOnClickListener(new ClickHandler(this, index, (byte) 5));
        }
        addButton(row, "\u25b2", "up", new InstrumentMoveListener(this, true, index));
        addButton(row, "\u25bc", "down", new InstrumentListClickListener(this, true, index, ""));
        addButton(row, "\u2715", "remove", new InstrumentListClickListener(this, false, index, userOf(index)));
        addButton(row, "\u2630", "menu", new ItemMenuClickListener(this, index, text));
        return row;
    }

    private void addButton(LinearLayout row, String label, String description, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setContentDescription(description);
        button.setOnClickListener(listener);
        row.addView(button);
    }
}
