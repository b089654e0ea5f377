/*
 * List adapter that renders one row per entry of names and marks the current group. It binds each
 * group row's buttons to listeners tied to that group's Group value. Row text comes from the
 * superclass view, while ids maps positions to group indexes in activity.music. An index of 0, or
 * a position past the end of ids, gives a row with no actions.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garberex.android.resource.R;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * Adapter for the group list. The row count comes from names, not from the array given to
 * the superclass.
 */
public final class GroupListAdapter extends ArrayAdapter {
    /**
     * Source of the row count; it is assigned from the constructor's counts argument.
     */
    public final ArrayList names;
    /**
     * Position-to-group-index list; an index of 0 marks a header row.
     */
    public final ArrayList ids;
    public final MainActivity activity;

    public GroupListAdapter(MainActivity mainActivity, MainActivity context, int i, ArrayList arrayList, ArrayList counts, ArrayList indexes) {
        // arrayList feeds the superclass, which fills the text1 view of each row, so layout i must
        // contain text1.
        super(context, i, android.R.id.text1, arrayList);
        this.activity = mainActivity;
        this.names = counts;
        this.ids = indexes;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final int getCount() {
        // Rows at positions past the end of ids are still counted and get an inert row
        // below.
        return this.names.size();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A header row (no group) is made afresh: a recycled style row would keep its text and buttons.
        boolean header = position >= this.ids.size() || ((Integer) this.ids.get(position)).intValue() == 0;
        View row = super.getView(position, header ? null : convertView, parent);
        TextView titleView = row.findViewById(android.R.id.text1);
        TextView subtitleView = row.findViewById(android.R.id.text2);
        ImageButton playButton = row.findViewById(R.id.icon);
        Button actionButton = row.findViewById(R.id.button1);
        Button optionButton = row.findViewById(R.id.button2);
        Button deleteButton = row.findViewById(R.id.button3);
        // The theme and a default background are applied to every row first; header rows keep that
        // background, while group rows overwrite it below.
        this.activity.applyTheme(row, titleView);
        row.setBackgroundColor(-44462);
        if (position >= this.ids.size()) {
            row.setOnClickListener(null);
            return row;
        }
        int groupIndex = ((Integer) this.ids.get(position)).intValue();
        if (groupIndex == 0) {
            row.setOnClickListener(null);
            return row;
        }
        // number the styles: count top-level groups up to this one that have a parent
        int styleNumber = 0;
        // The loop includes groupIndex itself. For example, if groups 1 and 3 qualify and
        // groupIndex is 3, the subtitle reads Style 2.
        for (int index = 1; index <= groupIndex; index++) {
            if (this.activity.music.Group(index).Type == 0 && this.activity.music.Group(index).Parent != 0) {
                styleNumber++;
            }
        }
        subtitleView.setText("Style " + Integer.toString(styleNumber));
        // The group's own Group value, not its list index, is what the selection check, the
        // playback check and every listener use.
        int group = this.activity.music.Group(groupIndex).Group;
        // A parent other than -1 appends the parent group's name, giving for example Style 2
        // followed by a comma and that name.
        if (this.activity.music.Group(groupIndex).Parent != -1) {
            TextView textView = subtitleView;
            textView.setText(((Object) textView.getText()) + ", " + this.activity.music.GroupOf(this.activity.music.Group(groupIndex).Parent).Name);
        }
        // Only the row whose group equals currentGroup is highlighted and gets the down and up
        // icons on its two buttons.
        boolean selected = group == this.activity.currentGroup;
        if (selected) {
            row.setBackgroundColor(-3355444);
        } else {
            row.setBackgroundColor(0);
        }
        row.setOnClickListener(new AdapterRefresher(this, group, (byte) 0));
        if (selected) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_down, 0, 0, 0);
            actionButton.setContentDescription(this.activity.getString(R.string.dialog_down));
        } else if (this.activity.music.GroupPlayCurrentParent() == group) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_save, 0, 0, 0);
            actionButton.setContentDescription(this.activity.getString(R.string.dialog_save_file));
        } else {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove, 0, 0, 0);
            actionButton.setContentDescription(this.activity.getString(R.string.dialog_remove));
        }
        // Listeners are built fresh on each bind with the current selected flag, so a recycled
        // view never keeps another row's handlers.
        actionButton.setOnClickListener(new GroupButtonListener(this, selected, group));
        if (selected) {
            optionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_up, 0, 0, 0);
            optionButton.setContentDescription(this.activity.getString(R.string.dialog_up));
        } else {
            optionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option, 0, 0, 0);
            optionButton.setContentDescription(this.activity.getString(R.string.dialog_options));
        }
        optionButton.setOnClickListener(new PageMoveClickListener(this, selected, group, (byte) 2));
        deleteButton.setOnClickListener(new GroupDeleteListener(this, group, groupIndex, titleView));
        // Stop is shown only while playState is non-zero and this group is GroupPlayCurrentParent;
        // otherwise play is shown.
        if (this.activity.playState == 0 || this.activity.music.GroupPlayCurrentParent() != group) {
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            playButton.setImageResource(R.drawable.ic_stop);
        }
        playButton.setOnClickListener(new AdapterRefresher(this, group, (byte) 1));
        return row;
    }
}
