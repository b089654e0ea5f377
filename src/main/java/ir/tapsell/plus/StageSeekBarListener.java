/*
 * Feeds user drags on four envelope seek bars (attack, decay, sustain and release, picked by the
 * byte kind) into the adapter's channel and instrument through the activity's music object, and
 * writes the value into the text view. Only changes made by the user are applied. When a drag
 * ends, the adapter is told its data changed.
 */
package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

public final class StageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final byte kind;
    public final InstrumentParamAdapter paramAdapter;
    public final TextView valueText;

    public StageSeekBarListener(InstrumentParamAdapter instrumentParamAdapter, TextView textView, byte b) {
        this.kind = b;
        this.paramAdapter = instrumentParamAdapter;
        this.valueText = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean z) {
        switch (this.kind) {
            case 0:
                // z is the fromUser flag; returning here keeps setProgress calls from writing back
                // to the instrument.
                if (!z) {
                    return;
                }
                InstrumentParamAdapter adapter = this.paramAdapter;
                // The progress is narrowed to a byte, and the label counts 100 ms per step; e.g.
                // progress 5 shows 500 ms.
                adapter.activity.music.InstrumentAttackSet(adapter.channel, adapter.instrument, (byte) value);
                this.valueText.setText((value * 100) + " ms");
                return;
            case 1:
                if (!z) {
                    return;
                }
                InstrumentParamAdapter adapter2 = this.paramAdapter;
                adapter2.activity.music.InstrumentDecaySet(adapter2.channel, adapter2.instrument, (byte) value);
                this.valueText.setText((value * 100) + " ms");
                return;
            case 2:
                if (!z) {
                    return;
                }
                InstrumentParamAdapter adapter3 = this.paramAdapter;
                adapter3.activity.music.InstrumentSustainSet(adapter3.channel, adapter3.instrument, (byte) value);
                // Sustain sends the raw progress and shows it as a percentage.
                this.valueText.setText(value + "%");
                return;
            default:
                if (!z) {
                    return;
                }
                InstrumentParamAdapter adapter4 = this.paramAdapter;
                // Release is offset by one, so progress 0 sends 1 and the label never reads 0 ms;
                // e.g. progress 4 sends 5 and shows 500 ms.
                adapter4.activity.music.InstrumentReleaseSet(adapter4.channel, adapter4.instrument, (byte) (value + 1));
                this.valueText.setText(((value + 1) * 100) + " ms");
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // No kind reacts to the start of a drag.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Every kind notifies the adapter here, once per finished drag rather than on each
        // progress step.
        switch (this.kind) {
            case 0:
                this.paramAdapter.notifyDataSetChanged();
                return;
            case 1:
                this.paramAdapter.notifyDataSetChanged();
                return;
            case 2:
                this.paramAdapter.notifyDataSetChanged();
                return;
            default:
                this.paramAdapter.notifyDataSetChanged();
                return;
        }
    }
}
