/*
 * Stand-in for the Bluetooth LE MIDI library (jp.kshoji.blemidi), which is not served. Written from
 * the app's callers: the callbacks the app runs when a Bluetooth device goes away.
 */
package jp.kshoji.blemidi.listener;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.device.MidiOutputDevice;

public interface OnMidiDeviceDetachedListener {
    void onMidiInputDeviceDetached(MidiInputDevice device);

    void onMidiOutputDeviceDetached(MidiOutputDevice device);
}
