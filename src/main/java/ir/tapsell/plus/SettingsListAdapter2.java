package ir.tapsell.plus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * Rows are driven by metadata stored next to each value under "#<key>.type", "#<key>.from" and
 * "#<key>.to".
 */
public final class SettingsListAdapter2 extends ArrayAdapter {
    public final TrackMenuClickListener2 host;
    public final ArrayList keys;
    public final SettingsStore settings;
    public final SettingsStore defaults;

    public SettingsListAdapter2(TrackMenuClickListener2 host, Context context, int resource, ArrayList items, ArrayList keys, SettingsStore settings, SettingsStore defaults) {
        super(context, resource, android.R.id.text1, items);
        this.host = host;
        this.keys = keys;
        this.settings = settings;
        this.defaults = defaults;
    }

    @Override
    public final int getCount() {
        // The count comes from keys. items must have at least as many entries, because the
        // superclass getView reads the item at each position.
        return this.keys.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        CheckBox checkBox = (CheckBox) row.findViewById(com.garberex.android.resource.R.id.checkbox);
        TextView titleView = (TextView) row.findViewById(android.R.id.text1);
        TextView valueView = (TextView) row.findViewById(com.garberex.android.resource.R.id.value);
        SeekBar seekBar = (SeekBar) row.findViewById(com.garberex.android.resource.R.id.seekbar);
        Button defaultButton = (Button) row.findViewById(com.garberex.android.resource.R.id.button1);
        Button extraButton = (Button) row.findViewById(com.garberex.android.resource.R.id.button2);
        MainActivity mainActivity = this.host.activity;
        mainActivity.applyTheme(row, titleView);
        String key = (String) this.keys.get(position);
        // 8 is View.GONE and 0 is View.VISIBLE. The second button is hidden for every row type.
        extraButton.setVisibility(8);
        SettingsStore preferences = this.settings;
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        sb.append(key);
        sb.append(".type");
        // Row type: 0 is a header, 1 and 2 are sliders, 3 is a check box
        int type = 0;
        // A missing or non-numeric type leaves 0, so the row renders as a header. Going through a
        // double lets values like "2.0" parse.
        try {
            type = (int) Double.parseDouble(preferences.get(sb.toString()));
        } catch (Exception e) {
        }
        if (type != 0) {
            if (type != 1 && type != 2) {
                // Other types get only the styling and the hidden second button.
                if (type != 3) {
                    return row;
                }
                // Rows are recycled, so each branch sets every widget's visibility explicitly.
                checkBox.setVisibility(0);
                valueView.setVisibility(8);
                seekBar.setVisibility(8);
                defaultButton.setVisibility(0);
                double checked = 0.0;
                try {
                    checked = Double.parseDouble(this.settings.get(key));
                } catch (Exception e) {
                }
                // A non-numeric value counts as unchecked. The value is truncated first, so 0.9 is
                // also unchecked.
                checkBox.setChecked(((int) checked) != 0);
                checkBox.setOnClickListener(new ClickActionListener(this, key, checkBox, (byte) 1));
                defaultButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_default, 0, 0, 0);
                defaultButton.setContentDescription(mainActivity.getString(com.garberex.android.resource.R.string.dialog_default));
                defaultButton.setOnClickListener(new ResetClickListener(this, key, (byte) 1));
                return row;
            }
            checkBox.setVisibility(8);
            valueView.setVisibility(0);
            seekBar.setVisibility(0);
            defaultButton.setVisibility(0);
            SettingsStore rangeSettings = this.settings;
            StringBuilder toKey = new StringBuilder();
            toKey.append("#");
            toKey.append(key);
            toKey.append(".to");
            // The seek bar starts at zero. With from 20, to 80 and value 50, max is 60 and
            // progress is 30.
            seekBar.setMax(rangeSettings.getInt(100, toKey.toString()) - this.settings.getInt(0, "#" + key + ".from"));
            seekBar.setProgress(this.settings.getInt(0, key) - this.settings.getInt(0, "#" + key + ".from"));
            // The stored text is shown as is, not derived from the progress.
            valueView.setText(this.settings.get(key));
            seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this, key, valueView));
            defaultButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_default, 0, 0, 0);
            defaultButton.setContentDescription(mainActivity.getString(com.garberex.android.resource.R.string.dialog_default));
            // Reset mode 0 is for slider rows and 1 for check box rows.
            defaultButton.setOnClickListener(new ResetClickListener(this, key, (byte) 0));
            return row;
        }
        checkBox.setVisibility(8);
        valueView.setVisibility(8);
        seekBar.setVisibility(8);
        defaultButton.setVisibility(8);
        row.setBackgroundColor(-8345066);
        return row;
    }
}
