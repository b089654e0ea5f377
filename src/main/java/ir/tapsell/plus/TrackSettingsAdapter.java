/*
 * List adapter for a track's sound-settings dialog. Every row reuses one layout with a checkbox, a
 * label, a value text, a seek bar and two buttons, and getView shows, hides and wires them by
 * position. Positions 0 to 4 are sliders over fields of the EffectChain settings, 5 and 11 toggle
 * its flags, 6 is a header, 7 to 10 map to the effects array, and positions from 12 on map to
 * entries of settings.effects. Each control gets a listener that holds this adapter and a kind
 * byte, so user changes reach the settings and track through the adapter's fields.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberex.android.resource.R;

import java.util.ArrayList;

import garberex.android.MainActivity;
import garberex.music.Effect;
import garberex.music.Track;

public final class TrackSettingsAdapter extends ArrayAdapter {
    /**
     * Fixed effects shown at positions 7 to 10; the array index is the position minus 7.
     */
    public final Effect[] effects;
    public final String[] labels;
    public final MainActivity mainActivity;
    public final EffectChain settings;
    public final Track track;
    public final int trackIndex;
    /**
     * Compared with "Instrument" to decide whether the last row becomes the menu and load row.
     */
    public final String rowType;
    /**
     * The row count comes from this list, not from the rows list given to the base adapter.
     */
    public final ArrayList items;

    /**
     * owner supplies the theme, the strings and the music, while contextActivity only goes to the
     * base adapter.
     */
    public TrackSettingsAdapter(MainActivity owner, MainActivity contextActivity, int resource, ArrayList rows, ArrayList itemList, EffectChain settings, Track track, int trackIndex, Effect[] effects, String[] labels, String rowType) {
        // The base adapter fills text1 of each row from the rows list.
        super(contextActivity, resource, android.R.id.text1, rows);
        this.mainActivity = owner;
        this.items = itemList;
        this.settings = settings;
        this.track = track;
        this.trackIndex = trackIndex;
        this.effects = effects;
        this.labels = labels;
        this.rowType = rowType;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // The base adapter may return a recycled row. A property changed in one branch keeps its
        // value until some branch sets it again, but applyTheme shows all of its views again.
        View view2 = super.getView(i, view, viewGroup);
        CheckBox checkBox = (CheckBox) view2.findViewById(R.id.checkbox);
        TextView textView = (TextView) view2.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) view2.findViewById(R.id.value);
        SeekBar seekBar = (SeekBar) view2.findViewById(R.id.seekbar);
        Button button = (Button) view2.findViewById(R.id.button1);
        Button button2 = (Button) view2.findViewById(R.id.button2);
                MainActivity activity = mainActivity;
        // Theme is applied first, so the switch below can hide whatever a given row does not need.
        activity.applyTheme(view2, textView);
        switch (i) {
            case 0:
                // Visibility 8 is View.GONE and 0 is View.VISIBLE.
                checkBox.setVisibility(8);
                button2.setVisibility(8);
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_default));
                button.setOnClickListener(new ControlClickListener(this, (byte) 3));
                if (track != null) {
                    // Tracks of type 2 allow volume up to 500% and all others up to 200%. For
                    // example, volume 150 gives progress 150 and shows "150%" in both cases.
                    if (track.fType == 2) {
                        seekBar.setMax(500);
                        seekBar.setProgress(settings.volume);
                        textView2.setText(seekBar.getProgress() + "%");
                        seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, textView2, (byte) 1));
                        break;
                    }
                }
                seekBar.setMax(200);
                seekBar.setProgress(settings.volume);
                textView2.setText(seekBar.getProgress() + "%");
                seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, textView2, (byte) 1));
                break;
            case 1:
                checkBox.setVisibility(8);
                button2.setVisibility(8);
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_default));
                button.setOnClickListener(new ControlClickListener(this, (byte) 4));
                seekBar.setMax(200);
                // Bass level is shifted by 100 so that -100 to 100 fits the range 0 to 200. For
                // example, level 30 gives progress 130, shown as "70/F", and level -40 gives
                // progress 60, shown as "F/60".
                seekBar.setProgress(settings.bassLevel + 100);
                if (seekBar.getProgress() == 100) {
                    textView2.setText("= ");
                } else if (seekBar.getProgress() > 100) {
                    textView2.setText((200 - seekBar.getProgress()) + "/F");
                } else {
                    textView2.setText("F/" + seekBar.getProgress());
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, textView2, (byte) 2));
                break;
            case 2:
                // The row collapses only when there is no track and trackIndex is zero or more.
                if (track == null && trackIndex >= 0) {
                    // Collapse the row and hide all of its children
                    view2.getLayoutParams().height = 1;
                    int index = 0;
                    while (index < ((ViewGroup) view2).getChildCount()) {
                        ((ViewGroup) view2).getChildAt(index).setVisibility(8);
                        index++;
                    }
                    break;
                } else {
                    checkBox.setVisibility(8);
                    button2.setVisibility(8);
                    button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                    button.setContentDescription(activity.getString(R.string.dialog_default));
                    button.setOnClickListener(new ControlClickListener(this, (byte) 5));
                    seekBar.setMax(24000);
                    // Virtualizer level is shifted by 12000 into 0 to 24000, and the text shows
                    // the unshifted level. For example, -500 gives progress 11500 and the text
                    // "-500".
                    seekBar.setProgress(settings.virtualizerLevel + 12000);
                    textView2.setText(Integer.toString(settings.virtualizerLevel));
                    seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, textView2, (byte) 3));
                }
                break;
            case 3:
                checkBox.setVisibility(8);
                button2.setVisibility(8);
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_default));
                button.setOnClickListener(new ControlClickListener(this, (byte) 6));
                seekBar.setMax(199);
                // Wet level is stored one below its value, so progress 0 to 199 covers 1 to 200.
                // For example, level 50 gives progress 49 and shows "50%".
                seekBar.setProgress(settings.wetLevel - 1);
                textView2.setText(Integer.toString(seekBar.getProgress() + 1) + "%");
                seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, textView2, (byte) 4));
                break;
            case 4:
                checkBox.setVisibility(8);
                button2.setVisibility(8);
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_default));
                button.setOnClickListener(new ControlClickListener(this, (byte) 7));
                seekBar.setMax(8);
                // Stereo width is shifted by 4 into 0 to 8. For example, width -2 gives progress 2
                // and shows "-2".
                seekBar.setProgress(settings.stereoWidth + 4);
                textView2.setText(Integer.toString(seekBar.getProgress() - 4));
                seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this, textView2, (byte) 0));
                break;
            case 5:
                textView.setVisibility(8);
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                checkBox.setVisibility(0);
                button2.setVisibility(8);
                // The label is hidden, so the checkbox takes over its text.
                checkBox.setText(textView.getText());
                // -16777216 is opaque black.
                checkBox.setTextColor(-16777216);
                // Shows settings.enabled, and the listener gets this same checkbox with kind 0.
                checkBox.setChecked(settings.enabled);
                checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox, (byte) 0));
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_default));
                button.setOnClickListener(new ControlClickListener(this, (byte) 0));
                break;
            case 6:
                // Uses the same background colour as row 11.
                view2.setBackgroundColor(-10837505);
                // The header shows its label only.
                checkBox.setVisibility(8);
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                button.setVisibility(8);
                button2.setVisibility(8);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                // Rows 7 and 8 are hidden for tracks of type 2, while rows 9 and 10 always stay
                // visible.
                if (!(track == null || track.fType != 2 || (i != 7 && i != 8))) {
                    view2.setVisibility(8);
                    view2.getLayoutParams().height = 1;
                }
                textView.setVisibility(8);
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                checkBox.setText(textView.getText());
                checkBox.setTextColor(-16777216);
                // Position 7 maps to effects[0], so these rows need an effects array of at least
                // four.
                int i3 = i - 7;
                Effect effect = effects[i3];
                checkBox.setChecked(effect.Enable);
                checkBox.setOnClickListener(new ClickActionListener(this, effect, checkBox, (byte) 2));
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_default, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_default));
                // The first button gets a delete listener holding the effect and its index.
                button.setOnClickListener(new EffectDeleteClickListener(this, effect, i3));
                button2.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_option, 0, 0, 0);
                button2.setContentDescription(activity.getString(R.string.dialog_options));
                // The options button hands the same index and effect to ItemClickHandler kind 2.
                button2.setOnClickListener(new ItemClickHandler((byte) 2, i3, this, effect));
                break;
            case 11:
                view2.setBackgroundColor(-10837505);
                textView.setVisibility(8);
                checkBox.setVisibility(0);
                checkBox.setText(textView.getText());
                // -1 is opaque white, set against the coloured header background.
                checkBox.setTextColor(-1);
                // Row 11 is a header whose checkbox toggles settings.active.
                checkBox.setChecked(settings.active);
                checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox, (byte) 1));
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                button.setVisibility(8);
                button2.setVisibility(8);
                break;
            default:
                // Every position from 12 on is an entry of settings.effects, except the last row
                // of an instrument list.
                if (rowType.equals("Instrument")) {
                    // The last row of the instrument list holds the menu and load buttons
                    if (i == this.items.size() - 1) {
                        view2.setBackgroundColor(-8345066);
                        // Resets height to WRAP_CONTENT, which a recycled row collapsed to 1 would
                        // otherwise keep.
                        view2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        checkBox.setVisibility(8);
                        textView2.setVisibility(8);
                        seekBar.setVisibility(8);
                        button.setVisibility(0);
                        button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_menu, 0, 0, 0);
                        button.setContentDescription(activity.getString(R.string.dialog_menu));
                        button.setOnClickListener(new ControlClickListener(this, (byte) 1));
                        button2.setVisibility(0);
                        button2.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_open, 0, 0, 0);
                        button2.setContentDescription(activity.getString(R.string.dialog_load_file));
                        button2.setOnClickListener(new ControlClickListener(this, (byte) 2));
                        break;
                    }
                }
                textView.setVisibility(8);
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                checkBox.setText(textView.getText());
                checkBox.setTextColor(-16777216);
                // Position 12 maps to settings.effects index 0. For example, position 14 gives
                // index 2.
                int i4 = i - 12;
                // Each element is cast to AudioEffect to read its enabled flag.
                checkBox.setChecked(((AudioEffect) settings.effects.get(i4)).enabled);
                checkBox.setOnClickListener(new ItemClickHandler(this, i4, checkBox, (byte) 3));
                button.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_remove, 0, 0, 0);
                button.setContentDescription(activity.getString(R.string.dialog_remove));
                // The remove button's listener gets the label TextView, not the checkbox.
                button.setOnClickListener(new ItemClickHandler(this, i4, textView, (byte) 4));
                button2.setCompoundDrawablesWithIntrinsicBounds((int) R.drawable.ic_option, 0, 0, 0);
                button2.setContentDescription(activity.getString(R.string.dialog_options));
                // The options button passes the same effects index to IndexedActionListener kind
                // 2.
                button2.setOnClickListener(new IndexedActionListener(this, i4, (byte) 2));
                break;
        }
        return view2;
    }
}
