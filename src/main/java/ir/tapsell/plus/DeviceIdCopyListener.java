/*
 * On click, puts the stored device ID on the system clipboard as plain text labelled Device ID. It
 * then passes the pin_copied string to AppUtils.postToUiThread.
 */
package ir.tapsell.plus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import garberex.android.MainActivity;

public final class DeviceIdCopyListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String deviceId;

    public DeviceIdCopyListener(MainActivity activity, String str) {
        this.activity = activity;
        this.deviceId = str;
    }

    @Override
    public final void onClick(View v) {
        MainActivity mainActivity = this.activity;
        ((ClipboardManager) mainActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Device ID", this.deviceId));
        AppUtils.postToUiThread(mainActivity, mainActivity.getString(com.garberex.android.resource.R.string.pin_copied), 0);
    }
}
