package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * Row count comes from sysindex; items must hold at least that many entries, because super.getView
 * reads items by position. items holds the names of systems 1.. with a " PAGE n" header before
 * every eight (MainActivity.showSystemList builds it; sysindex is the same list).
 */
public final class SystemListAdapter extends ArrayAdapter<Object> {
    public final ArrayList sysindex;
    public final MainActivity activity;
    public final ArrayList items;

    public SystemListAdapter(MainActivity activity, MainActivity context, int resource, ArrayList items, ArrayList sysindex) {
        super(context, resource, android.R.id.text1, items);
        this.activity = activity;
        this.items = items;
        this.sysindex = sysindex;
    }

    @Override
    public int getCount() {
        return this.sysindex.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A header row is made afresh: a recycled system row would keep its name, number and buttons.
        View row = super.getView(position, position % 9 == 0 ? null : convertView, parent);
        ImageView icon = (ImageView) row.findViewById(com.garberex.android.resource.R.id.icon);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
        Button firstButton = row.findViewById(com.garberex.android.resource.R.id.button1);
        Button secondButton = row.findViewById(com.garberex.android.resource.R.id.button2);
        Button thirdButton = row.findViewById(com.garberex.android.resource.R.id.button3);
        // shifted / 9 + 1 turns positions into system numbers that skip header rows. Positions 1–8
        // give 1–8, position 10 gives 9, and position 17 gives 16.
        final int shifted = position << 3;
        this.activity.applyTheme(row, title);
        // Header rows keep this color; other rows override it below.
        row.setBackgroundColor(-8345066);
        // Every ninth position, starting at 0, is a header row: only its page title, no row click.
        if (position % 9 == 0) {
            row.setOnClickListener(null);
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
        } else {
            boolean selected;
            if (shifted / 9 + 1 == this.activity.selectedSystem) {
                selected = true;
            } else {
                selected = false;
            }

            if (selected) {
                row.setBackgroundColor(-3355444);
            } else {
                row.setBackgroundColor(0);
            }

            // Shows the system number, so position 10 reads "System 9", matching the system it
            // acts on.
            subtitle.setText("System " + (shifted / 9 + 1));
            icon.setVisibility(View.INVISIBLE);
            row.setOnClickListener(new ClickHandler(this, shifted / 9 + 1, (byte) 7));
            // The selected row offers down and up; other rows offer remove and custom. The byte 0
            // or 1 tells the listener which button fired.
            if (selected) {
                firstButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_down, 0, 0, 0);
                firstButton.setContentDescription(this.activity.getString(com.garberex.android.resource.R.string.dialog_down));
            } else {
                firstButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_remove, 0, 0, 0);
                firstButton.setContentDescription(this.activity.getString(com.garberex.android.resource.R.string.dialog_remove));
            }

            firstButton.setOnClickListener(new PageMoveClickListener(this, selected, shifted / 9 + 1, (byte) 0));
            if (selected) {
                secondButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_up, 0, 0, 0);
                secondButton.setContentDescription(this.activity.getString(com.garberex.android.resource.R.string.dialog_up));
            } else {
                secondButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_option, 0, 0, 0);
                secondButton.setContentDescription(this.activity.getString(com.garberex.android.resource.R.string.dialog_custom));
            }

            secondButton.setOnClickListener(new PageMoveClickListener(this, selected, shifted / 9 + 1, (byte) 1));
            thirdButton.setOnClickListener(new RowActionClickListener(this, shifted / 9 + 1, selected, title));
        }

        return row;
    }

    /** Rebuilds the rows from the engine's systems, as the row buttons do after a change. */
    public void refresh() {
        this.items.clear();
        for (int i = 1; i < this.activity.music.SystemCount(); i++) {
            if ((this.items.size() % 9) == 0) {
                this.items.add(" PAGE " + (this.items.size() / 9 + 1));
            }
            this.items.add(this.activity.music.SystemName(i));
        }
        notifyDataSetChanged();
    }
}
