/*
 * Stand-in for the USB MIDI driver library's input device (jp.kshoji.driver.midi.device), which is
 * not served. Written from the app's callers: the product name, plus receive(), through which the
 * virtual device sends one MIDI message (status byte first, cable 0) to the driver's callbacks.
 */
package jp.kshoji.driver.midi.device;

import jp.kshoji.driver.midi.util.UsbMidiDriver;

public final class MidiInputDevice {
    private final UsbMidiDriver driver;
    private final String productName;

    public MidiInputDevice(UsbMidiDriver driver, String productName) {
        this.driver = driver;
        this.productName = productName;
    }

    public String getProductName() {
        return this.productName;
    }

    /** One message from the keyboard: its status byte and data bytes. */
    public void receive(int... message) {
        UsbMidiDriver d = this.driver;
        int status = message[0] & 0xFF;
        int data1 = message.length > 1 ? message[1] & 0x7F : 0;
        int data2 = message.length > 2 ? message[2] & 0x7F : 0;
        int channel = status & 0x0F;
        switch (status & 0xF0) {
            case 0x80: d.onMidiNoteOff(this, 0, channel, data1, data2); return;
            case 0x90: d.onMidiNoteOn(this, 0, channel, data1, data2); return;
            case 0xA0: d.onMidiPolyphonicAftertouch(this, 0, channel, data1, data2); return;
            case 0xB0: d.onMidiControlChange(this, 0, channel, data1, data2); return;
            case 0xC0: d.onMidiProgramChange(this, 0, channel, data1); return;
            case 0xD0: d.onMidiChannelAftertouch(this, 0, channel, data1); return;
            case 0xE0: d.onMidiPitchWheel(this, 0, channel, data1 | (data2 << 7)); return;
            default: break;
        }
        switch (status) {
            case 0xF8: d.onMidiTimingClock(this, 0); return;
            case 0xFA: d.onMidiStart(this, 0); return;
            case 0xFB: d.onMidiContinue(this, 0); return;
            case 0xFC: d.onMidiStop(this, 0); return;
            case 0xFE: d.onMidiActiveSensing(this, 0); return;
            case 0xFF: d.onMidiReset(this, 0); return;
            default: d.onMidiSingleByte(this, 0, status);
        }
    }
}
