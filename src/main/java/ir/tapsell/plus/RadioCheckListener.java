/*
 * Turns any checked-state change into a click on the stored RadioGroup, so that group's click
 * listener runs; the callback's own arguments are ignored.
 */
package ir.tapsell.plus;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup radioGroup;

    public RadioCheckListener(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup group, int i) {
        this.radioGroup.performClick();
    }
}
