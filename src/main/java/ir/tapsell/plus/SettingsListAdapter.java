/*
 * Renders an effect chain as a settings list. Row 0 is a header checkbox bound to the chain's
 * active flag. Each later row n shows effect n-1 with an enable checkbox, a remove button and a
 * second button. Each click goes to a small listener object that receives this adapter, the
 * checkbox or label, the effect index where relevant, and a kind byte, so the actual toggling and
 * removal happen in those listeners.
 */
package ir.tapsell.plus;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class SettingsListAdapter extends ArrayAdapter {
    public final EffectChain config;
    public final MainActivity activity;
    /**
     * Its size alone sets the row count, whatever the size of the objects list handed to the
     * superclass.
     */
    public final ArrayList entries;

    public SettingsListAdapter(MainActivity activity, MainActivity context, int resource, ArrayList objects, ArrayList entries, EffectChain config) {
        // ArrayAdapter fills android.R.id.text1 from objects at each position, so objects must
        // hold at least as many items as entries, or super.getView fails.
        super(context, resource, android.R.id.text1, objects);
        this.activity = activity;
        this.entries = entries;
        this.config = config;
    }

    @Override
    public final int getCount() {
        return this.entries.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView or inflates the row resource, then sets text1 from
        // objects before the widgets below are configured.
        View view = super.getView(position, convertView, parent);
        CheckBox checkBox = view.findViewById(com.garberex.android.resource.R.id.checkbox);
        TextView line1 = view.findViewById(android.R.id.text1);
        TextView line2 = view.findViewById(com.garberex.android.resource.R.id.value);
        SeekBar seekBar = view.findViewById(com.garberex.android.resource.R.id.seekbar);
        Button modifyButton = view.findViewById(com.garberex.android.resource.R.id.button1);
        Button syncButton = view.findViewById(com.garberex.android.resource.R.id.button2);
        this.activity.applyTheme(view, line1);
        EffectChain config = this.config;
        if (position == 0) {
            view.setBackgroundColor(0xffff5252);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
            syncButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox takes over text1's text and text1 is hidden, so the row's name appears
            // as the checkbox label.
            checkBox.setText(line1.getText());
            checkBox.setTextColor(Color.WHITE);
            checkBox.setChecked(config.active);
            // The header toggle gets kind 2 and no index, since it is bound to config.active
            // rather than to one effect.
            checkBox.setOnClickListener(new MultiActionClickListener(this, checkBox, (byte) 2));
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            checkBox.setText(line1.getText());
            checkBox.setTextColor(Color.BLACK);
            modifyButton.setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.ic_remove, 0, 0, 0);
            modifyButton.setContentDescription(activity.getString(com.garberex.android.resource.R.string.dialog_remove));
            // Converts the list position to an effect index because row 0 is the header: row 3
            // edits config.effects element 2.
            position--;
            checkBox.setChecked(((AudioEffect) config.effects.get(position)).enabled);
            // Kinds 5, 6 and 3 tell the shared handler classes which action a click performs; the
            // remove button's handler is also given line1.
            checkBox.setOnClickListener(new ItemClickHandler(this, position, checkBox, (byte) 5));
            modifyButton.setOnClickListener(new ItemClickHandler(this, position, line1, (byte) 6));
            syncButton.setOnClickListener(new ClickHandler(this, position, (byte) 3));
        }

        return view;
    }
}
