/*
 * List adapter for the keyboard-model mapping screen. Row 0 describes the keyboard model itself
 * and has edit, resize and clear-all buttons. Each later row shows one control from
 * ModelDefinition's parallel description and code arrays. A control row either offers a list of
 * options, when its description has a pipe-separated option part, or shows the rules currently
 * stored for that control. Its buttons get listeners that carry the row index and a kind byte. Row
 * views are recycled by the parent ArrayAdapter, so every branch must set each widget's
 * visibility, icon and listener itself.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberex.android.resource.R;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class TrackListAdapter extends ArrayAdapter {
    /**
     * Row count comes from this list rather than from the list given to the parent adapter, which
     * is why getCount is overridden.
     */
    public final ArrayList entries;
    public final MainActivity activity;

    public TrackListAdapter(MainActivity mainActivity, Context context, int i, ArrayList arrayList, ArrayList arrayList2) {
        // super.getView fills the given text view from arrayList at the same position. Control
        // rows keep that text as their title, while row 0 replaces it.
        super(context, i, 16908308, arrayList);
        MainActivity mainActivity2 = mainActivity;
        this.activity = mainActivity2;
        this.entries = arrayList2;
    }

    @Override
    public final int getCount() {
        // Must not exceed the size of the list passed to super, because super.getView reads that
        // list at the same position.
        return entries.size();
    }

    @Override
    public final View getView(int idx, View recycledView, ViewGroup parent) {
        View csView = super.getView(idx, recycledView, parent);
        ImageView imgView = (ImageView) csView.findViewById(R.id.icon);
        TextView txtView = (TextView) csView.findViewById(android.R.id.text1);
        TextView txtView2 = (TextView) csView.findViewById(android.R.id.text2);
        Button btn = (Button) csView.findViewById(R.id.button1);
        Button btn2 = (Button) csView.findViewById(R.id.button2);
        Button btn3 = (Button) csView.findViewById(R.id.button3);
        txtView.setTextColor(-16777216);
        MainActivity mainActivity = this.activity;
        // Row 0 is the model header. Its subtitle shows the key count, the note name and octave
        // taken from startKey, and chordKey plus one as the chord-key count. For example, startKey
        // 38 gives note index 2 and octave 3, and chordKey 4 shows "5 chord keys".
        if (idx == 0) {
            csView.setBackgroundColor(-19865);
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.ic_midi);
            txtView.setText(mainActivity.keyboardModel.modelName);
            txtView2.setTextColor(-16777216);
            txtView2.setText(mainActivity.keyboardModel.keyCount + " keys, from " + Music.KeyText[0][mainActivity.keyboardModel.startKey % 12] + (mainActivity.keyboardModel.startKey / 12) + ", " + (mainActivity.keyboardModel.chordKey + 1) + " chord keys");
            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
            btn.setContentDescription(mainActivity.getString(R.string.dialog_change));
            btn.setOnClickListener(new EditModelListener(this));
            btn2.setVisibility(View.VISIBLE);
            btn2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_size, 0, 0, 0);
            btn2.setContentDescription(mainActivity.getString(R.string.dialog_change));
            btn2.setOnClickListener(new ResizeModelListener(this));
            // When there are no rules, the clear-all button is made invisible rather than gone, so
            // the row layout keeps its space.
            if (mainActivity.keyboardModel.rules.isEmpty()) {
                btn3.setVisibility(View.INVISIBLE);
            } else {
                btn3.setVisibility(View.VISIBLE);
            }
            btn3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_removeall, 0, 0, 0);
            btn3.setContentDescription(mainActivity.getString(R.string.dialog_change));
            btn3.setOnClickListener(new ClearMappingsListener(this));
        } else {
            PositionState positionState;
            csView.setBackgroundColor(0);
            // Control rows are shifted by one for the header, so row idx reads description and
            // code entry idx-1. The description is split on a literal pipe, and a second part
            // marks a control with selectable options.
            String[] split = ModelDefinition.controlDescriptions[idx - 1].split("\\|");
            if (split.length > 1) {
                // Volume and slider controls with options get a second button for their false-flag
                // rule, unless the name also contains Button or LiveStyle.
                if ((split[0].contains("Volume") || split[0].contains("Slider")) && !split[0].contains("Button") && !split[0].contains("LiveStyle")) {
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageResource(R.drawable.ic_volume);
                    // A non-null result means a rule with the false flag, the kind shown below as
                    // a MIDI mapping, already exists for this control, and that switches the icon
                    // on.
                    positionState = mainActivity.keyboardModel.findKeyboardRule(ModelDefinition.controlCodes[idx - 1], 0, false);
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setCompoundDrawablesWithIntrinsicBounds(positionState != null ? R.drawable.ic_keybmidi_on : R.drawable.ic_keybmidi, 0, 0, 0);
                    btn2.setContentDescription("");
                    btn2.setOnClickListener(new MappingClickListener(this, idx, (byte) 0));
                } else {
                    imgView.setVisibility(View.INVISIBLE);
                    btn2.setVisibility(View.INVISIBLE);
                }
                txtView2.setTextColor(-7829368);
                String string = split[1];
                // Option text longer than 39 characters is cut to its first 39 characters plus "
                // ...". A 50-character string, for example, shows 39 characters and the ellipsis.
                if (string.length() > 39) {
                    string = string.substring(0, 39) + " ...";
                }
                txtView2.setText(string);
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list, 0, 0, 0);
                btn.setContentDescription("");
                btn.setOnClickListener(new OptionClickListener(this, split, idx));
                btn3.setVisibility(View.INVISIBLE);
                // Returning here keeps option rows out of the mapping display below.
                return csView;
            }
            // Unlike the option branch, this test does not exclude LiveStyle.
            if ((split[0].contains("Volume") || split[0].contains("Slider")) && !split[0].contains("Button")) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageResource(R.drawable.ic_volume);
            } else {
                imgView.setVisibility(View.INVISIBLE);
            }
            PositionState keyState = mainActivity.keyboardModel.findKeyboardRule(ModelDefinition.controlCodes[idx - 1], 0, false);
            PositionState keyState2 = mainActivity.keyboardModel.findKeyboardRule(ModelDefinition.controlCodes[idx - 1], 0, true);
            // The false-flag rule's text is built first and the true-flag rule's text is appended
            // after it, so a control with both rules shows two bracketed parts in that order.
            String textNotes = keyState != null ? DialogHelper.concat(new StringBuilder("["), MainActivity.describeMidiMapping(keyState.label, keyState.selectedIndex, keyState.previousIndex, keyState.lastIndex), "] ") : "";
            if (keyState2 != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(textNotes);
                sb.append("[");
                int i6 = keyState2.previousIndex;
                int i7 = keyState2.lastIndex;
                // lastIndex holds four bit flags, bits 0 to 3, passed to getKeyName in that order.
                // For example, lastIndex 5 sets the first and third flags.
                textNotes = DialogHelper.concat(sb, AppUtils.getKeyName(i6, (i7 & 1) != 0, (i7 & 2) != 0, (i7 & 4) != 0, (i7 & 8) != 0), "]");
            }
            // With neither rule present, the row shows a placeholder in its own color instead of a
            // blank line.
            if (textNotes.isEmpty()) {
                txtView2.setTextColor(-3355444);
                txtView2.setText("empty");
            } else {
                txtView2.setTextColor(-10837505);
                txtView2.setText(textNotes);
            }
            btn.setCompoundDrawablesWithIntrinsicBounds(keyState != null ? R.drawable.ic_keybmidi_on : R.drawable.ic_keybmidi, 0, 0, 0);
            btn.setContentDescription("");
            btn.setOnClickListener(new MappingClickListener(this, idx, (byte) 1));
            // Volume and slider controls get no key-rule button. All other controls get one, whose
            // icon shows whether a true-flag rule exists.
            if ((split[0].contains("Volume") || split[0].contains("Slider")) && !split[0].contains("Button")) {
                btn2.setVisibility(View.INVISIBLE);
            } else {
                btn2.setVisibility(View.VISIBLE);
                btn2.setCompoundDrawablesWithIntrinsicBounds(keyState2 != null ? R.drawable.ic_keyboard_on : R.drawable.ic_keyboard, 0, 0, 0);
                btn2.setContentDescription("");
                btn2.setOnClickListener(new MappingClickListener(this, idx, (byte) 2));
            }
            // The third button is only used by the header row.
            btn3.setVisibility(View.INVISIBLE);
        }
        return csView;
    }
}
