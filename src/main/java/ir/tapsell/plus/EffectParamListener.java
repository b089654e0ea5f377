package ir.tapsell.plus;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The sliders of an effect's parameter dialog (MainActivity.showEffectParameters). Slider i runs
 * 0..200 for the controller values -100..100 of parameter i; the dialog's default button puts the
 * effect back on the values of a new effect of its kind.
 */
public final class EffectParamListener implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public final String[] labels;
    public final int[] values;
    public final int[] minimums;
    public final int[] maximums;
    public final AudioEffect effect;
    public final TextView[] texts;
    public final SeekBar[] bars;

    public EffectParamListener(String[] labels, int[] values, int[] minimums, int[] maximums, AudioEffect effect, TextView[] texts, SeekBar[] bars) {
        this.labels = labels;
        this.values = values;
        this.minimums = minimums;
        this.maximums = maximums;
        this.effect = effect;
        this.texts = texts;
        this.bars = bars;
    }

    /** Puts every slider and its text on the parameter's value. */
    public void show() {
        for (int i = 0; i < this.bars.length; i++) {
            if (this.bars[i] != null) {
                int range = this.maximums[i] - this.minimums[i];
                this.bars[i].setProgress(range <= 0 ? 100 : Math.round((this.values[i] - this.minimums[i]) * 200f / range));
                this.texts[i].setText(label(i));
            }
        }
    }

    /** "Name: value", or for a label "Name|a|b|..." the name of the chosen item. */
    public String label(int i) {
        String[] parts = this.labels[i].split("\\|");
        int choice = this.values[i] - this.minimums[i] + 1;
        if (parts.length > 1 && choice >= 1 && choice < parts.length) {
            return parts[0] + ": " + parts[choice];
        }
        return parts[0] + ": " + this.values[i];
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        for (int i = 0; i < this.bars.length; i++) {
            if (this.bars[i] == seekBar) {
                if (this.effect != null) {
                    this.effect.setParameter(i, progress - 100);
                    prepare();
                } else {
                    this.values[i] = TextConstants.mapRange(progress - 100, this.minimums[i], this.maximums[i]);
                }
                this.texts[i].setText(label(i));
            }
        }
    }

    /** A running effect rebuilds its working state now; one that does not run does so when its chain starts it. */
    private void prepare() {
        EffectChain chain = this.effect.owner;
        if (chain != null && chain.activeEffects.contains(this.effect)) {
            this.effect.prepare();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The default button: the parameters of a new effect of this kind; on/off stays as it is. */
    @Override
    public void onClick(View view) {
        AudioEffect fresh = EffectChain.createEffect(this.effect.id);
        if (fresh == null) {
            return;
        }
        boolean enabled = this.effect.enabled;
        boolean retained = this.effect.retained;
        this.effect.copyFrom(fresh);
        this.effect.enabled = enabled;
        this.effect.retained = retained;
        prepare();
        show();
    }
}
