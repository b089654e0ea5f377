/*
 * On every focus change of an equalizer field, whether focus is gained or lost, parses the typed
 * percent into a gain and clamps it. It then copies the gain to a second slot and sends the whole
 * gain array to the owner's channel, and also to channel 0 when the owner is linked.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.EditText;

import garberex.android.MainActivity;

public final class VolumeFocusListener implements View.OnFocusChangeListener {
    public final EqualizerAdapter owner;
    public final int index;
    public final EditText editText;

    public VolumeFocusListener(final EqualizerAdapter owner, final int index, final EditText editText) {
        this.owner = owner;
        this.index = index;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        final int index = this.index;
        final MainActivity activity = this.owner.activity;
        final double[] values = this.owner.gains;
        try {
            // A '+' becomes a space and is trimmed, so "+50" gives 0.5 and "-150" gives -1.5,
            // which is clamped below. Text that is not an integer, such as "50%", gives 0.0.
            values[index] = ((float) Integer.valueOf(this.editText.getText().toString().replace('+', ' ').trim())) / 100.0f;
        } catch (final Exception ex) {
            values[index] = 0.0;
        }
        if (values[index] < -1.0) {
            values[index] = -1.0;
        }
        if (values[index] > 1.0) {
            values[index] = 1.0;
        }
        // Indexes below 12 are copied to index plus 12, so editing entry 3 also sets entry 15.
        if (index < 12) {
            values[index + 12] = values[index];
        }
        activity.music.SystemArraySet(this.owner.channel, values);
        if (this.owner.linked) {
            activity.music.SystemArraySet(0, values);
        }
    }
}
