/*
 * List adapter for the parameters of one control. Each row shows the item text, an optional volume
 * icon, a summary of the MIDI and keyboard bindings found in the activity's keyboardModel, and two
 * buttons that pass the row position to ParamButtonListener. The owner OptionClickListener's index
 * and args choose the control, and bindings are looked up for each row by its position.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class ParamListAdapter extends ArrayAdapter {
    public final String[] labels;
    public final OptionClickListener owner;

    public ParamListAdapter(OptionClickListener optionClickListener, Context context, int resource, String[] items, String[] labels) {
        // labels is indexed by the same position as items, so it must be at least as long.
        super(context, resource, android.R.id.text1, items);
        this.owner = optionClickListener;
        this.labels = labels;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String summary;
        View row = super.getView(i, view, viewGroup);
        ImageView imageView = (ImageView) row.findViewById(com.garberex.android.resource.R.id.icon);
        TextView textView = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
        Button button = (Button) row.findViewById(com.garberex.android.resource.R.id.button1);
        Button button2 = (Button) row.findViewById(com.garberex.android.resource.R.id.button2);
        ((Button) row.findViewById(com.garberex.android.resource.R.id.button3)).setVisibility(8);
        textView.setTextColor(-16777216);
        OptionClickListener optionClickListener = this.owner;
        int index = optionClickListener.index;
        TrackListAdapter trackListAdapter = optionClickListener.owner;
        String[] args = optionClickListener.args;
        // Reads as (Volume or Slider, and not Button) or a Value label; for example, an args[0] of
        // "Slider Button" shows the icon only on a Value row.
        if ((args[0].contains("Volume") || args[0].contains("Slider")) && !args[0].contains("Button") || this.labels[i].equalsIgnoreCase("Value")) {
            imageView.setVisibility(0);
            imageView.setImageResource(com.garberex.android.resource.R.drawable.ic_volume);
        } else {
            imageView.setVisibility(4);
        }
        // index is 1-based here, and the row number is passed as position plus one. The false
        // lookup feeds the MIDI text and the true lookup feeds the key text.
        PositionState midiRule = trackListAdapter.activity.keyboardModel.findKeyboardRule(ModelDefinition.controlCodes[index - 1], i + 1, false);
        PositionState keyRule = trackListAdapter.activity.keyboardModel.findKeyboardRule(ModelDefinition.controlCodes[index - 1], i + 1, true);
        String midiSummary = "";
        if (midiRule != null) {
            midiSummary = DialogHelper.concat(new StringBuilder("["), MainActivity.describeMidiMapping(midiRule.label, midiRule.selectedIndex, midiRule.previousIndex, midiRule.lastIndex), "] ");
        }
        if (keyRule != null) {
            StringBuilder builder = DialogHelper.builderOf(midiSummary, "[");
            int key = keyRule.previousIndex;
            int modifiers = keyRule.lastIndex;
            // Bits 1, 2, 4 and 8 of lastIndex are passed to getKeyName as four separate modifier
            // flags.
            summary = DialogHelper.concat(builder, AppUtils.getKeyName(key, (modifiers & 1) != 0, (modifiers & 2) != 0, (modifiers & 4) != 0, (modifiers & 8) != 0), "]");
        } else {
            summary = midiSummary;
        }
        // With both rules the summary reads "[midi] [key]"; with neither it is empty and the row
        // shows "empty" instead.
        if (summary.isEmpty()) {
            textView2.setTextColor(-3355444);
            textView2.setText("empty");
        } else {
            textView2.setTextColor(-10837505);
            textView2.setText(summary);
        }
        button.setCompoundDrawablesWithIntrinsicBounds(midiRule != null ? com.garberex.android.resource.R.drawable.ic_keybmidi_on : com.garberex.android.resource.R.drawable.ic_keybmidi, 0, 0, 0);
        button.setContentDescription("");
        button.setOnClickListener(new ParamButtonListener(this, i, (byte) 0));
        // The keyboard button is hidden for the LiveStyle Volumes control and for Value rows, so
        // only the MIDI button is offered there.
        if (args[0].equals("LiveStyle Volumes") || this.labels[i].equalsIgnoreCase("Value")) {
            button2.setVisibility(4);
        } else {
            button2.setVisibility(0);
            button2.setCompoundDrawablesWithIntrinsicBounds(keyRule != null ? com.garberex.android.resource.R.drawable.ic_keyboard_on : com.garberex.android.resource.R.drawable.ic_keyboard, 0, 0, 0);
            button2.setContentDescription("");
            button2.setOnClickListener(new ParamButtonListener(this, i, (byte) 1));
        }
        return row;
    }
}
