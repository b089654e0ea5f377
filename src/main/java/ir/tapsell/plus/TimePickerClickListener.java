/*
 * Click handler bound to a MaterialTimePicker that forwards the clicked view to one of two static
 * picker helpers. A mode byte fixed at construction chooses which: mode 0 calls b, and any other
 * value calls c.
 */
package ir.tapsell.plus;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

public final class TimePickerClickListener implements View.OnClickListener {
    public final byte mode;
    public final MaterialTimePicker picker;

    public TimePickerClickListener(MaterialTimePicker picker, byte mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        byte mode = this.mode;
        MaterialTimePicker materialTimePicker = this.picker;
        switch (mode) {
            case 0:
                MaterialTimePicker.b(materialTimePicker, v);
                return;
            default:
                MaterialTimePicker.c(materialTimePicker, v);
                return;
        }
    }
}
