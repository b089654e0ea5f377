/*
 * Stand-in for the Bluetooth LE MIDI library's input device (jp.kshoji.blemidi.device), which is not
 * served. Written from the app's callers: name, scheduling mode, input listener; plus receive(),
 * through which the virtual device sends one MIDI message (status byte first) to that listener.
 */
package jp.kshoji.blemidi.device;

import jp.kshoji.blemidi.listener.OnMidiInputEventListener;
import jp.kshoji.blemidi.util.BleMidiTimestampCoordinator;

public class MidiInputDevice {
    private final String deviceName;
    public BleMidiTimestampCoordinator.SchedulingMode schedulingMode;
    public OnMidiInputEventListener listener;

    public MidiInputDevice(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setTimestampSchedulingMode(BleMidiTimestampCoordinator.SchedulingMode mode) {
        this.schedulingMode = mode;
    }

    public void setOnMidiInputEventListener(OnMidiInputEventListener listener) {
        this.listener = listener;
    }

    /** One message from the keyboard: its status byte and data bytes. */
    public void receive(int... message) {
        OnMidiInputEventListener l = this.listener;
        if (l == null) {
            return;
        }
        int status = message[0] & 0xFF;
        int data1 = message.length > 1 ? message[1] & 0x7F : 0;
        int data2 = message.length > 2 ? message[2] & 0x7F : 0;
        int channel = status & 0x0F;
        switch (status & 0xF0) {
            case 0x80: l.onMidiNoteOff(this, channel, data1, data2); return;
            case 0x90: l.onMidiNoteOn(this, channel, data1, data2); return;
            case 0xA0: l.onMidiPolyphonicAftertouch(this, channel, data1, data2); return;
            case 0xB0: l.onMidiControlChange(this, channel, data1, data2); return;
            case 0xC0: l.onMidiProgramChange(this, channel, data1); return;
            case 0xD0: l.onMidiChannelAftertouch(this, channel, data1); return;
            case 0xE0: l.onMidiPitchWheel(this, channel, data1 | (data2 << 7)); return;
            default: break;
        }
        switch (status) {
            case 0xF8: l.onMidiTimingClock(this); return;
            case 0xFA: l.onMidiStart(this); return;
            case 0xFB: l.onMidiContinue(this); return;
            case 0xFC: l.onMidiStop(this); return;
            case 0xFE: l.onMidiActiveSensing(this); return;
            case 0xFF: l.onMidiReset(this); return;
            default: break;
        }
    }
}
