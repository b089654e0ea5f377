/*
 * Stand-in for the Bluetooth LE MIDI library's output device (jp.kshoji.blemidi.device), which is
 * not served. Written from the app's callers: name, messages per packet, and the note, control and
 * program senders. Each message sent is kept in sent (status, data1, data2) for the virtual device.
 */
package jp.kshoji.blemidi.device;

import java.util.ArrayList;
import java.util.List;

public class MidiOutputDevice {
    private final String deviceName;
    public int maxMessagesPerPacket = 1;
    public final List<int[]> sent = new ArrayList<>();

    public MidiOutputDevice(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setMaxMessagesPerPacket(int count) {
        this.maxMessagesPerPacket = count;
    }

    private synchronized void send(int status, int data1, int data2) {
        this.sent.add(new int[]{status & 0xFF, data1 & 0x7F, data2 & 0x7F});
    }

    public void sendMidiNoteOn(int channel, int note, int velocity) {
        send(0x90 | channel, note, velocity);
    }

    public void sendMidiNoteOff(int channel, int note, int velocity) {
        send(0x80 | channel, note, velocity);
    }

    public void sendMidiControlChange(int channel, int function, int value) {
        send(0xB0 | channel, function, value);
    }

    public void sendMidiProgramChange(int channel, int program) {
        send(0xC0 | channel, program, 0);
    }
}
