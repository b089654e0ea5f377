/*
 * Array adapter that builds the rows of an effects panel for one of three effect chains, chosen by
 * the prefix of the first item. "Ma" uses the music chain and "Mi" the wave chain; any other
 * prefix uses the rhythm chain for the top rows and the fxSet chain for effect rows. Row 0 is a
 * volume slider, row 1 a bass balance slider, row 2 a virtualizer or stereo width slider, and row
 * 3 an on/off switch for the whole chain. Rows from 4 on each show one effect as a check box with
 * two buttons. Every listener gets this adapter plus a byte for the row or chain, so it can write
 * back to the matching chain.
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

public final class FxListAdapter extends ArrayAdapter {
    /**
     * The row count comes from this list, not the one given to the superclass, and its first
     * entry's prefix selects the chain in every getView call.
     */
    public final ArrayList items;
    public final MainActivity activity;
    /**
     * Read only for effect rows when the first item starts with neither "Ma" nor "Mi".
     */
    public final EffectChain fxSet;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        int effectIndex;
        // The superclass inflates or reuses the row and fills text1 from its own list at the
        // unshifted position.
        View view2 = super.getView(position, view, viewGroup);
        CheckBox checkBox = (CheckBox) view2.findViewById(R.id.checkbox);
        TextView textView = (TextView) view2.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) view2.findViewById(R.id.value);
        SeekBar seekBar = (SeekBar) view2.findViewById(R.id.seekbar);
        Button button = (Button) view2.findViewById(R.id.button1);
        Button button2 = (Button) view2.findViewById(R.id.button2);
        MainActivity mainActivity = this.activity;
        mainActivity.applyTheme(view2, textView);
        ArrayList arrayList = this.items;
        // The "Mi" list has no row 2, so the following rows shift by one
        if (((String) arrayList.get(0)).startsWith("Mi") && position >= 2) {
            // Example: in a "Mi" list, position 2 becomes row 3 (the chain switch) and position 4
            // becomes row 5, so effect index 1 is shown.
            position++;
        }
        if (position == 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);
            button.setContentDescription(mainActivity.getString(R.string.dialog_default));
            // Visibility 8 is View.GONE, so the hidden controls take no space; 0 elsewhere makes a
            // control VISIBLE.
            checkBox.setVisibility(8);
            button2.setVisibility(8);
            // The byte given to the reset and slider listeners matches the row number: 0, 1 or 2.
            button.setOnClickListener(new ResetButtonListener(this, (byte) 0));
            if (((String) arrayList.get(0)).startsWith("Ma")) {
                // Volume runs from 0 to 200 for the music and rhythm chains and from 0 to 100 for
                // the wave chain; the label shows the slider value with a percent sign.
                seekBar.setMax(200);
                seekBar.setProgress(mainActivity.music.fFXMusic.volume);
            } else if (((String) arrayList.get(0)).startsWith("Mi")) {
                seekBar.setMax(100);
                seekBar.setProgress(mainActivity.music.fFXWave.volume);
            } else {
                seekBar.setMax(200);
                seekBar.setProgress(mainActivity.music.fFXRhythm.volume);
            }
            textView2.setText(seekBar.getProgress() + "%");
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, textView2, (byte) 0));
            return view2;
        }
        if (position == 1) {
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);
            button.setContentDescription(mainActivity.getString(R.string.dialog_default));
            checkBox.setVisibility(8);
            button2.setVisibility(8);
            button.setOnClickListener(new ResetButtonListener(this, (byte) 1));
            // The bass level is shifted by 100 so the 0..200 slider covers levels -100 to 100; for
            // example, bassLevel -30 gives progress 70.
            seekBar.setMax(200);
            if (((String) arrayList.get(0)).startsWith("Ma")) {
                seekBar.setProgress(mainActivity.music.fFXMusic.bassLevel + 100);
            } else if (((String) arrayList.get(0)).startsWith("Mi")) {
                seekBar.setProgress(mainActivity.music.fFXWave.bassLevel + 100);
            } else {
                seekBar.setProgress(mainActivity.music.fFXRhythm.bassLevel + 100);
            }
            // Exactly 100 shows "= ". Above 100 shows the distance from the top as "n/F", so
            // progress 150 gives "50/F". Below 100 shows "F/" plus the progress, so 40 gives
            // "F/40".
            if (seekBar.getProgress() == 100) {
                textView2.setText("= ");
            } else if (seekBar.getProgress() > 100) {
                textView2.setText((200 - seekBar.getProgress()) + "/F");
            } else {
                textView2.setText("F/" + seekBar.getProgress());
            }
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, textView2, (byte) 1));
            return view2;
        }
        // Reached for every row from 2 on: row 3 is the chain switch, row 2 (the else part) is the
        // third slider, and all higher rows are effect rows.
        if (position != 2) {
            if (position != 3) {
                textView.setVisibility(8);
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                checkBox.setVisibility(0);
                checkBox.setText(textView.getText());
                checkBox.setTextColor(-16777216);
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove, 0, 0, 0);
                button.setContentDescription(mainActivity.getString(R.string.dialog_remove));
                // Rows from 4 on list the individual effects
                effectIndex = position - 4;
                // Each listener captures effectIndex and a chain byte 0, 1 or 2 that matches the
                // branch; for example, row 6 gives effect index 2.
                if (((String) arrayList.get(0)).startsWith("Ma")) {
                    checkBox.setChecked(((AudioEffect) mainActivity.music.fFXMusic.effects.get(effectIndex)).enabled);
                    checkBox.setOnClickListener(new CheckBoxClickListener2(this, effectIndex, checkBox, (byte) 0));
                    button.setOnClickListener(new ItemDeleteListener(this, effectIndex, textView, (byte) 0));
                    button2.setOnClickListener(new EffectClickListener(this, effectIndex, (byte) 0));
                } else if (((String) arrayList.get(0)).startsWith("Mi")) {
                    checkBox.setChecked(((AudioEffect) mainActivity.music.fFXWave.effects.get(effectIndex)).enabled);
                    checkBox.setOnClickListener(new CheckBoxClickListener2(this, effectIndex, checkBox, (byte) 1));
                    button.setOnClickListener(new ItemDeleteListener(this, effectIndex, textView, (byte) 1));
                    button2.setOnClickListener(new EffectClickListener(this, effectIndex, (byte) 1));
                } else {
                    // Here the effect comes from fxSet rather than the rhythm chain that the
                    // slider and switch rows read.
                    checkBox.setChecked(((AudioEffect) this.fxSet.effects.get(effectIndex)).enabled);
                    checkBox.setOnClickListener(new CheckBoxClickListener2(this, effectIndex, checkBox, (byte) 2));
                    button.setOnClickListener(new ItemDeleteListener(this, effectIndex, textView, (byte) 2));
                    button2.setOnClickListener(new EffectClickListener(this, effectIndex, (byte) 2));
                }
            } else {
                // The switch row hides every control except the check box. The check box takes the
                // row label as its text and shows whether the whole chain is active.
                view2.setBackgroundColor(-28381);
                textView.setVisibility(8);
                textView2.setVisibility(8);
                seekBar.setVisibility(8);
                button.setVisibility(8);
                button2.setVisibility(8);
                checkBox.setVisibility(0);
                checkBox.setText(textView.getText());
                checkBox.setTextColor(-1);
                if (((String) arrayList.get(0)).startsWith("Ma")) {
                    checkBox.setChecked(mainActivity.music.fFXMusic.active);
                    checkBox.setOnClickListener(new ToggleEffectListener(this, checkBox, (byte) 0));
                } else if (((String) arrayList.get(0)).startsWith("Mi")) {
                    checkBox.setChecked(mainActivity.music.fFXWave.active);
                    checkBox.setOnClickListener(new ToggleEffectListener(this, checkBox, (byte) 1));
                } else {
                    checkBox.setChecked(mainActivity.music.fFXRhythm.active);
                    checkBox.setOnClickListener(new ToggleEffectListener(this, checkBox, (byte) 2));
                }
            }
        } else {
            checkBox.setVisibility(8);
            button2.setVisibility(8);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);
            button.setContentDescription(mainActivity.getString(R.string.dialog_default));
            button.setOnClickListener(new ResetButtonListener(this, (byte) 2));
            // Music chain: the virtualizer level is shifted by 250 on a 0..500 slider, and the
            // label shows the raw level, so progress 300 shows 50. Other chains: stereo width is
            // shifted by 4 on a 0..8 slider. A "Mi" list never reaches this branch because its row
            // 2 is shifted to 3.
            if (((String) arrayList.get(0)).startsWith("Ma")) {
                seekBar.setMax(500);
                seekBar.setProgress(mainActivity.music.fFXMusic.virtualizerLevel + 250);
                textView2.setText(Integer.toString(seekBar.getProgress() - 250));
            } else {
                seekBar.setMax(8);
                seekBar.setProgress(mainActivity.music.fFXRhythm.stereoWidth + 4);
                textView2.setText(Integer.toString(seekBar.getProgress() - 4));
            }
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, textView2, (byte) 2));
        }
        return view2;
    }

    /**
     * The first activity supplies data and callbacks, and the second is only the superclass
     * context. arrayList feeds the superclass, while arrayList2 sets the count and the chain
     * prefix.
     */
    public FxListAdapter(MainActivity mainActivity, MainActivity mainActivity2, int resource, ArrayList arrayList, ArrayList arrayList2, EffectChain effectChain) {
        super(mainActivity2, resource, android.R.id.text1, arrayList);
        this.activity = mainActivity;
        this.items = arrayList2;
        this.fxSet = effectChain;
    }
}
