/*
 * List adapter for an instrument's envelope dialog. Rows 0 to 3 each show a seek bar filled from
 * the getter that activity.music has for that stage, and row 4 shows a checkbox for auto release.
 * Every row reuses one layout and hides the widgets it does not need. The default button and the
 * seek bar listeners receive this adapter and a row code, so one listener class serves each stage.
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

import garberex.android.MainActivity;

public final class InstrumentParamAdapter extends ArrayAdapter {
    public final byte attackValue;
    public final byte decayValue;
    public final byte sustainValue;
    public final byte releaseValue;
    public final int channel, instrument;
    public final boolean autoRelease;
    public final MainActivity activity;

    /**
     * Two activities are passed in: owner supplies theming, strings and the music object, while
     * context is used only by the ArrayAdapter superclass.
     */
    public InstrumentParamAdapter(final MainActivity owner, final MainActivity context, final int textViewResourceId, final String[] objects, final int channel, final int instrument, final byte attackValue, final byte decayValue, final byte sustainValue, final byte releaseValue, final boolean autoRelease) {
        // ArrayAdapter puts objects[position] into the android.R.id.text1 view of each row, so the
        // string array's order must match the row cases below.
        super(context, textViewResourceId, android.R.id.text1, (Object[]) objects);
        this.activity = owner;
        this.channel = channel;
        this.instrument = instrument;
        this.attackValue = attackValue;
        this.decayValue = decayValue;
        this.sustainValue = sustainValue;
        this.releaseValue = releaseValue;
        this.autoRelease = autoRelease;
    }

    @Override
    public View getView(final int position, final View v, final ViewGroup parent) {
        // The row may be a recycled view, so each case below sets its listeners and values again
        // rather than relying on what the view held before.
        final View view = super.getView(position, v, parent);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        final TextView value = (TextView) view.findViewById(R.id.value);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        final Button button = (Button) view.findViewById(R.id.button1);
        final Button button2 = (Button) view.findViewById(R.id.button2);
        // Theming is applied before the per-row changes, so those changes take effect over it.
        this.activity.applyTheme(view, textView);
        final int channel = this.channel;
        final int n;
        final int instrument = n = this.instrument;
        // Positions above 4 match no case and get no setup beyond the label and theming.
        switch (position) {
            case 0: {
                checkBox.setVisibility(8);//hide checkbox
                button2.setVisibility(8);// hide second button
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);//set default button icon
                button.setContentDescription(this.activity.getString(R.string.dialog_default));
                button.setOnClickListener(new InstrumentClickListener(this, (byte) 0));
                seekBar.setMax(100);
                seekBar.setProgress(this.activity.music.InstrumentAttackGet(channel, n));
                // Progress is shown in steps of 100 ms, so progress 25 reads "2500 ms".
                value.setText(seekBar.getProgress() * 100 + " ms");
                // The listener keeps the value label so it can rewrite the text as the bar moves,
                // and code 0 tells it which stage it is changing.
                seekBar.setOnSeekBarChangeListener(new StageSeekBarListener(this, value, (byte) 0));
                break;
            }
            case 1: {
                checkBox.setVisibility(8);//hide checkbox
                button2.setVisibility(8);// hide second button
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);//set default button icon
                button.setContentDescription(this.activity.getString(R.string.dialog_default));
                button.setOnClickListener(new InstrumentClickListener(this, (byte) 1));
                seekBar.setMax(100);
                seekBar.setProgress(this.activity.music.InstrumentDecayGet(channel, n));
                value.setText(seekBar.getProgress() * 100 + " ms");
                seekBar.setOnSeekBarChangeListener(new StageSeekBarListener(this, value, (byte) 1));
                break;
            }
            case 2: {
                checkBox.setVisibility(8);//hide checkbox
                button2.setVisibility(8);// hide second button
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);//set default button icon
                button.setContentDescription(this.activity.getString(R.string.dialog_default));
                button.setOnClickListener(new InstrumentClickListener(this, (byte) 2));
                seekBar.setMax(100);
                seekBar.setProgress(this.activity.music.InstrumentSustainGet(channel, n));
                // Sustain is not scaled: progress 60 reads "60%".
                value.setText(seekBar.getProgress() + "%");
                seekBar.setOnSeekBarChangeListener(new StageSeekBarListener(this, value, (byte) 2));
                break;
            }
            case 3: {
                //progress is (1,100) to (100,10000)
                checkBox.setVisibility(8);//hide checkbox
                button2.setVisibility(8);// hide second button
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);//set default button icon
                button.setContentDescription(this.activity.getString(R.string.dialog_default));
                button.setOnClickListener(new InstrumentClickListener(this, (byte) 3));
                seekBar.setMax(99);
                // The stored release runs from 1 to 100 but the bar runs from 0 to 99, so one is
                // subtracted here and added back for display. A stored 1 gives progress 0 and "100
                // ms".
                seekBar.setProgress(this.activity.music.InstrumentReleaseGet(channel, n) - 1);
                value.setText((seekBar.getProgress() + 1) * 100 + " ms");
                seekBar.setOnSeekBarChangeListener(new StageSeekBarListener(this, value, (byte) 3));
                break;
            }
            case 4: {
                // This row shows no text label, value or bar. The checkbox takes over the label
                // text that super.getView set from objects[4].
                textView.setVisibility(8);
                value.setVisibility(8);
                seekBar.setVisibility(8);
                checkBox.setVisibility(0);//show checkbox
                button2.setVisibility(8);// hide second button
                checkBox.setText(textView.getText());
                checkBox.setTextColor(-16777216);
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default, 0, 0, 0);//set default button icon
                button.setContentDescription(this.activity.getString(R.string.dialog_default));
                button.setOnClickListener(new InstrumentClickListener(this, (byte) 4));
                checkBox.setChecked(this.activity.music.InstrumentAutoReleaseGet(channel, n));
                // The checkbox listener gets code 3 while the default button gets 4, because each
                // code is read by its own listener class and does not name the row.
                checkBox.setOnClickListener(new MultiActionClickListener(this, checkBox, (byte) 3));
                break;
            }
        }
        return view;
    }
}
