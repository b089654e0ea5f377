package ir.tapsell.plus;

import android.content.Intent;

import garberex.android.MainActivity;

/**
 * Opens the system's document picker; the result comes back to MainActivity with request code
 * requestCode plus the mode given to open.
 */
public final class SystemFilePicker {
    public final MainActivity activity;
    public final int requestCode;

    public SystemFilePicker(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public final void open(int mode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            this.activity.startActivityForResult(intent, this.requestCode + mode);
        } catch (RuntimeException e) {
            this.activity.showStatus("Files", "No file manager", "", false);
        }
    }
}
