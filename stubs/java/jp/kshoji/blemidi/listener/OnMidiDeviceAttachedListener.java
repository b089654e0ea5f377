/*
 * Stand-in for the Bluetooth LE MIDI library (jp.kshoji.blemidi), which is not served. Written from
 * the app's callers: the callbacks the app's attach listener implements.
 */
package jp.kshoji.blemidi.listener;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.device.MidiOutputDevice;

public interface OnMidiDeviceAttachedListener {
    void onMidiInputDeviceAttached(MidiInputDevice device);

    void onMidiOutputDeviceAttached(MidiOutputDevice device);
}
