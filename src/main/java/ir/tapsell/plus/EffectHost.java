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
 * The Sound/Loop pads: pad p plays section p + 24 of instrument 0. A row shows the pad and the sample
 * on it; its buttons load a sample or loop (the Sound/Loop file panel) and open the pad's settings
 * (LoopEffectClickListener).
 */
public final class EffectHost extends ArrayAdapter<String> {
    public static final int PADS = 16;
    public final MainActivity activity;

    public EffectHost(MainActivity activity, ArrayList<String> names) {
        super(activity.dialogContext, android.R.layout.simple_list_item_1, android.R.id.text1, names);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = position + 24;
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(getContext());
        String name = this.activity.music.InstrumentSectionExists(0, section) ? this.activity.music.InstrumentSectionName(0, section) : "";
        text.setText("Pad " + (position + 1) + ": " + (name.isEmpty() ? "Empty" : name));
        text.setOnClickListener(new ClickHandler(this, position, (byte) 0));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button load = new Button(getContext());
        load.setText("Load");
        load.setContentDescription("load");
        load.setOnClickListener(new PadLoadClickListener(this.activity, position));
        row.addView(load);
        Button settings = new Button(getContext());
        settings.setText("Set");
        settings.setContentDescription("settings");
        settings.setOnClickListener(new LoopEffectClickListener(this, section, text));
        row.addView(settings);
        this.activity.applyTheme(row, text);
        return row;
    }

    /** The load button of a pad: the Sound/Loop file panel, the pick going to that pad. */
    public static final class PadLoadClickListener implements View.OnClickListener {
        public final MainActivity activity;
        public final int pad;

        public PadLoadClickListener(MainActivity activity, int pad) {
            this.activity = activity;
            this.pad = pad;
        }

        @Override
        public void onClick(View view) {
            this.activity.soundLoopPanel.show(this.pad);
        }
    }
}
