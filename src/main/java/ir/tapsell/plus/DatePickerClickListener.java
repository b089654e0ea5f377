/*
 * Click listener for a MaterialDatePicker that forwards the clicked view to one of three picker
 * handlers, picked by the action byte.
 */
package ir.tapsell.plus;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;

public final class DatePickerClickListener
implements View.OnClickListener {
    public final byte action;
    public final MaterialDatePicker picker;

    public DatePickerClickListener(MaterialDatePicker materialDatePicker, byte by) {
        this.action = by;
        this.picker = materialDatePicker;
    }

    @Override
    public final void onClick(View view) {
        byte by = this.action;
        MaterialDatePicker materialDatePicker = this.picker;
        // Action 1 goes to the positive handler, action 0 falls out of the switch to the static a
        // call, and every other value, e.g. 2, goes to the negative handler.
        switch (by) {
            default: {
                materialDatePicker.onNegativeButtonClick(view);
                return;
            }
            case 1: {
                materialDatePicker.onPositiveButtonClick(view);
                return;
            }
            case 0: 
        }
        MaterialDatePicker.a(materialDatePicker, view);
    }
}
