/*
 * Builds a connection menu with five fixed rows: USB MIDI, Bluetooth LE MIDI, Bluetooth LE timing,
 * MIDI port and log. Each getView call reads live state from the MainActivity (the USB device, the
 * BLE provider, the chosen port and stored settings), so the list changes only when rows are
 * rebound after that state changes. Each row gets a ConnectionItemClickListener tagged with its
 * position, and the side the icon sits on follows the UI language.
 */
package ir.tapsell.plus;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garberex.android.resource.R;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.device.MidiOutputDevice;

import garberex.android.MainActivity;

public final class ConnectionListAdapter extends ArrayAdapter<String> {
    public ConnectionListAdapter(MainActivity activity, MainActivity context, String[] labels) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, labels);
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates simple_list_item_2 and puts labels[position] into text1. Rows 2
        // to 4 keep that label, while rows 0 and 1 replace it with a connect or disconnect
        // caption.
        View v = super.getView(position, convertView, parent);

        TextView tv1 = v.findViewById(android.R.id.text1);
        TextView tv2 = v.findViewById(android.R.id.text2);
        // Positions outside 0 to 4 keep this blank icon and get no click listener.
        int icon = R.drawable.ic_empty;

        switch (position) {
            case 0: {
                if (activity.usbMidiDevice != null) {
                    icon = R.drawable.ic_usb_on;
                    tv1.setText(activity.getString(R.string.dialog_disconnect) + " (USB)");
                    // A connected USB device whose name is null or empty shows a waiting text
                    // instead of a name.
                    if (activity.midiDeviceName == null || activity.midiDeviceName.isEmpty()) tv2.setText("Waiting for ...");
                    else tv2.setText(activity.midiDeviceName);
                } else {
                    icon = R.drawable.ic_usb;
                    tv1.setText(activity.getString(R.string.dialog_connect) + " (USB)");
                    tv2.setText("");
                }
                v.setOnClickListener(new ConnectionItemClickListener(this, (byte) 0));
                break;
            }
            case 1: {
                if (activity.bleMidiProvider != null) {
                    icon = R.drawable.ic_ble_on;
                    String deviceName = "";
                    tv1.setText(activity.getString(R.string.dialog_disconnect) + " (Bluetooth LE)");
                    // Names are joined with ", ", so inputs named A and B give "A, B". Output
                    // device names are gathered only when no input device name was collected.
                    for (MidiInputDevice d : activity.bleMidiProvider.getMidiInputDevices()) {
                        if (!deviceName.isEmpty()) deviceName += ", ";
                        deviceName += d.getDeviceName();
                    }
                    if (deviceName.isEmpty())
                        for (MidiOutputDevice d : activity.bleMidiProvider.getMidiOutputDevices()) {
                            if (!deviceName.isEmpty()) deviceName += ", ";
                            deviceName += d.getDeviceName();
                        }
                    if (deviceName.isEmpty()) tv2.setText("Waiting for ...");
                    else tv2.setText(deviceName);
                } else {
                    icon = R.drawable.ic_ble;
                    tv1.setText(activity.getString(R.string.dialog_connect) + " (Bluetooth LE)");
                    // On API 31 or newer the message depends on the app's target SDK. If reading
                    // it throws, v2 stays 0 and the Location message is shown.
                    if (Build.VERSION.SDK_INT >= 31) {
                        int v2 = 0;
                        try {
                            v2 = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
                        } catch (Exception ignored) {
                        }
                        if (v2 >= 31) tv2.setText("needs Bluetooth");
                        else tv2.setText("needs Bluetooth and Location");
                    } else tv2.setText("needs Bluetooth and Location");
                }
                v.setOnClickListener(new ConnectionItemClickListener(this, (byte) 1));
                break;
            }
            case 2: {
                icon = R.drawable.ic_ble;
                int r_idx = activity.getIntSetting(0, "ble_midi_timing");
                // A stored index outside bleTimingValues falls back to 0, and the same index picks
                // the string id from bleTimingNameIds, so the two arrays are read as parallel
                // tables.
                if (r_idx < 0 || r_idx >= MainActivity.bleTimingValues.length) r_idx = 0;
                r_idx = MainActivity.bleTimingNameIds[r_idx];
                tv2.setText(activity.getString(r_idx));
                v.setOnClickListener(new ConnectionItemClickListener(this, (byte) 2));
                break;
            }
            case 3: {
                icon = R.drawable.ic_midi;
                tv2.setText(activity.midiPort.name);
                v.setOnClickListener(new ConnectionItemClickListener(this, (byte) 3));
                break;
            }
            case 4: {
                icon = R.drawable.ic_log;
                tv2.setText("");
                v.setOnClickListener(new ConnectionItemClickListener(this, (byte) 4));
                break;
            }
        }

        // For fa, ar and ku the icon goes to the right of text1; for every other language it goes
        // on the left.
        if (activity.language.equals("fa") || activity.language.equals("ar") || activity.language.equals("ku"))
            tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        else tv1.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // Converts 5 dp to pixels, rounded to the nearest pixel. Density 2.0 gives 10.5, truncated
        // to 10, and density 1.5 gives 8.
        int dp5 = (int) (5 * activity.getResources().getDisplayMetrics().density + 0.5f);
        tv1.setCompoundDrawablePadding(dp5);
        tv2.setPadding(dp5, 0, dp5, dp5);
        tv2.setTextColor(-7829368);
        return v;
    }
}
