/*
 * Click handler shared by three list adapters, where the byte type fixes which adapter it is and
 * what data and view hold. Type 0 writes the device ID into two text views, adding an offline code
 * when MainActivity.isOrgVersion() is true, and copies it to the clipboard. Type 1 stores a check
 * box state in the settings and mirrors it into the adapter's defaults. Any other type switches an
 * effect on or off and refreshes the activity.
 */
package ir.tapsell.plus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import garberex.android.MainActivity;
import garberex.music.Effect;

public final class ClickActionListener implements View.OnClickListener {
    public final byte type;
    public final ArrayAdapter adapter;
    /**
     * Its type follows type: a TextView for 0, a settings key String for 1, and an Effect
     * otherwise.
     */
    public final Object data;
    /**
     * Must be a CheckBox for every type other than 0, because it is cast to one in those branches.
     */
    public final TextView view;


    @Override
    public final void onClick(View view) {
        byte type = this.type;
        ArrayAdapter arrayAdapter = this.adapter;
        TextView textView = this.view;
        Object data = this.data;
        switch (type) {
            case 0:
                InfoAdapter purchaseListAdapter = (InfoAdapter) arrayAdapter;
                MainActivity mainActivity = purchaseListAdapter.activity;
                ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService("clipboard");
                String deviceId = AppUtils.getDeviceId2(mainActivity, mainActivity.deviceKey);
                if (MainActivity.isOrgVersion()) {
                    TextView textView2 = (TextView) data;
                    // Labels 0 and 2 form the heading, followed on separate lines by the offline
                    // code and the device ID; label 1 goes into the second view.
                    textView2.setText(purchaseListAdapter.labels[0] + " & " + purchaseListAdapter.labels[2] + TextConstants.lineSeparator + mainActivity.getOfflineCode(deviceId) + TextConstants.lineSeparator + deviceId);
                    textView.setText(purchaseListAdapter.labels[1]);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("ORG Offline Code", mainActivity.getOfflineCode(deviceId)));
                    AppUtils.postToUiThread(mainActivity, "Code has been copied to clipboard.", 0);
                } else {
                    TextView textView3 = (TextView) data;
                    textView3.setText(purchaseListAdapter.labels[2] + TextConstants.lineSeparator + deviceId);
                    textView.setText(purchaseListAdapter.labels[3]);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("Device ID", deviceId));
                    AppUtils.postToUiThread(mainActivity, "Device ID has been copied to clipboard.", 0);
                }
                break;
            case 1:
                SettingsListAdapter2 settingsCheckAdapter = (SettingsListAdapter2) arrayAdapter;
                SettingsStore preferences = settingsCheckAdapter.settings;
                String str = (String) data;
                // The stored value is the string "1" when checked and "0" otherwise. The value
                // read back from the store is then copied into defaults so both maps agree.
                preferences.put(str, Integer.toString(((CheckBox) textView).isChecked() ? 1 : 0));
                settingsCheckAdapter.defaults.put(str, preferences.get(str));
                break;
            default:
                Effect effect = (Effect) data;
                CheckBox checkBox = (CheckBox) textView;
                effect.Enable = checkBox.isChecked();
                TrackSettingsAdapter trackSettingsAdapter = (TrackSettingsAdapter) arrayAdapter;
                MainActivity mainActivity2 = trackSettingsAdapter.mainActivity;
                mainActivity2.refreshViews();
                // ModeSet runs only when the adapter has no track but a non-negative trackIndex.
                if (trackSettingsAdapter.track == null && trackSettingsAdapter.trackIndex >= 0) {
                    mainActivity2.music.ModeSet(trackSettingsAdapter.trackIndex);
                }
                break;
        }
    }

    public ClickActionListener(ArrayAdapter arrayAdapter, Object obj, TextView textView, byte type) {
        this.type = type;
        this.adapter = arrayAdapter;
        this.data = obj;
        this.view = textView;
    }
}
