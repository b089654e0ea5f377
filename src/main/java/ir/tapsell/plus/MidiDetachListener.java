package ir.tapsell.plus;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.device.MidiOutputDevice;
import jp.kshoji.blemidi.listener.OnMidiDeviceDetachedListener;

import garberex.android.MainActivity;

/**
 * A Bluetooth LE MIDI keyboard went away: its input or output is dropped, the menu and the
 * indicator follow, and the notes it held are closed.
 */
public final class MidiDetachListener implements OnMidiDeviceDetachedListener {
    public final MainActivity activity;

    public MidiDetachListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMidiInputDeviceDetached(MidiInputDevice device) {
        MainActivity a = this.activity;
        if (a.midiInput == device) {
            a.midiInput = null;
            if (a.messageView != null) {
                a.showMessage(device.getDeviceName() + " has been disconnected");
            }
        }
        a.handleMidiSystemEvent();
        a.updateMidiDevices();
        a.updateMidiIndicator();
    }

    @Override
    public void onMidiOutputDeviceDetached(MidiOutputDevice device) {
        MainActivity a = this.activity;
        if (a.midiOutput == device) {
            a.midiOutput = null;
        }
        a.updateMidiDevices();
        a.updateMidiIndicator();
    }
}
