/*
 * Keeps a MaterialDatePicker's confirm button in step with its selection. A result refreshes the
 * header and enables confirm only when the date selector's G() returns true; onFinish disables
 * confirm.
 */
package ir.tapsell.plus;

import com.google.android.material.datepicker.MaterialDatePicker;

public final class PickerCallback extends Callback3 {
    public final MaterialDatePicker picker;

    public PickerCallback(MaterialDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onFinish() {
        picker.confirmButton.setEnabled(false);
    }

    @Override
    public void onResult(Object result) {
        picker.updateHeader(picker.getHeaderText());
        picker.confirmButton.setEnabled(picker.getDateSelector().G());
    }
}
