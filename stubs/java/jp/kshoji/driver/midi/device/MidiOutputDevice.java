/*
 * Stand-in for the USB MIDI driver library's output device (jp.kshoji.driver.midi.device), which is
 * not served. Written from the app's callers: the product name and the note, control and program
 * senders. Each message sent is kept in sent (cable, status, data1, data2) for the virtual device.
 */
package jp.kshoji.driver.midi.device;

import java.util.ArrayList;
import java.util.List;

public final class MidiOutputDevice {
    private final String productName;
    public final List<int[]> sent = new ArrayList<>();

    public MidiOutputDevice(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return this.productName;
    }

    private synchronized void send(int cable, int status, int data1, int data2) {
        this.sent.add(new int[]{cable, status & 0xFF, data1 & 0x7F, data2 & 0x7F});
    }

    public void sendMidiNoteOn(int cable, int channel, int note, int velocity) {
        send(cable, 0x90 | channel, note, velocity);
    }

    public void sendMidiNoteOff(int cable, int channel, int note, int velocity) {
        send(cable, 0x80 | channel, note, velocity);
    }

    public void sendMidiControlChange(int cable, int channel, int function, int value) {
        send(cable, 0xB0 | channel, function, value);
    }

    public void sendMidiProgramChange(int cable, int channel, int program) {
        send(cable, 0xC0 | channel, program, 0);
    }
}
