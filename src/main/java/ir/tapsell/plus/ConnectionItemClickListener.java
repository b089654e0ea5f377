package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.garberex.android.resource.R;

import jp.kshoji.blemidi.device.MidiInputDevice;

import garberex.android.MainActivity;

/**
 * Rows of the MIDI connection menu. 0: USB MIDI on or off. 1: Bluetooth LE MIDI on or off. 2: the
 * BLE timing (setting "ble_midi_timing"). 3: the MIDI out port (setting "midi_port"). 4: the MIDI
 * log. Rows 2 and 3 open a choice; picking from it (onClick) stores the choice.
 */
public final class ConnectionItemClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final ConnectionListAdapter adapter;
    public final byte kind;

    public ConnectionItemClickListener(ConnectionListAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity a = this.adapter.activity;
        switch (this.kind) {
            case 0:
                a.setUsbMidi(a.usbMidiDevice == null);
                a.updateMidiIndicator();
                break;
            case 1:
                a.setBleMidi(a.bleMidiProvider == null);
                a.updateMidiIndicator();
                break;
            case 2: {
                String[] names = new String[MainActivity.bleTimingValues.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = a.getString(MainActivity.bleTimingNameIds[i]);
                }
                a.showDialog(a.getString(R.string.midi_ble_timing), -10837505, new AlertDialog.Builder(a.dialogContext).setItems(names, this), 0, false, false, false, 0);
                break;
            }
            case 3: {
                String[] names = new String[16];
                for (int i = 0; i < names.length; i++) {
                    names[i] = new MidiPort(i).name;
                }
                a.showDialog("MIDI port", -10837505, new AlertDialog.Builder(a.dialogContext).setItems(names, this), 0, false, false, false, 0);
                break;
            }
            default:
                a.showMidiLog();
                break;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity a = this.adapter.activity;
        if (this.kind == 2) {
            a.prefsEditor.putInt("ble_midi_timing", which).apply();
            // Keyboards already attached take the new timing at once.
            if (a.bleMidiProvider != null) {
                for (MidiInputDevice d : a.bleMidiProvider.getMidiInputDevices()) {
                    d.setTimestampSchedulingMode(MainActivity.schedulingModes[which]);
                }
            }
        } else {
            a.prefsEditor.putInt("midi_port", which).apply();
            a.midiPort = new MidiPort(which);
        }
        this.adapter.notifyDataSetChanged();
        // The menu shows again with the new choice (DelayedTaskRunnable 15).
        a.handler.post(new DelayedTaskRunnable(new OpenConnectionDialogShowTask(this.adapter), (byte) 15));
    }
}
