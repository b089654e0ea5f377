/*
 * Stand-in for the USB MIDI driver library (jp.kshoji.driver.midi, "USB-MIDI-Driver"), which is not
 * served. Written from the app's callers only: the driver base the app's listener extends, with the
 * callbacks it overrides. No USB is touched: a virtual device is attached with attachVirtualDevice,
 * sends to the app through its MidiInputDevice.receive and records what the app sends through its
 * MidiOutputDevice.
 */
package jp.kshoji.driver.midi.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import jp.kshoji.driver.midi.device.MidiInputDevice;
import jp.kshoji.driver.midi.device.MidiOutputDevice;

public abstract class UsbMidiDriver {
    /** The driver opened here, if any; a test attaches its virtual device through it. */
    public static UsbMidiDriver current;
    public final Context context;
    public boolean opened;
    public MidiInputDevice inputDevice;
    public MidiOutputDevice outputDevice;

    public UsbMidiDriver(Context context) {
        this.context = context;
    }

    public void open() {
        this.opened = true;
        current = this;
    }

    public void close() {
        detachVirtualDevice();
        this.opened = false;
        if (current == this) {
            current = null;
        }
    }

    /** Plugs in a virtual USB MIDI keyboard with input and output: the attach callbacks run. */
    public void attachVirtualDevice(String productName) {
        if (!this.opened) {
            return;
        }
        this.inputDevice = new MidiInputDevice(this, productName);
        this.outputDevice = new MidiOutputDevice(productName);
        onDeviceAttached((UsbDevice) null);
        onMidiInputDeviceAttached(this.inputDevice);
        onMidiOutputDeviceAttached(this.outputDevice);
    }

    /** Unplugs the virtual device: the detach callbacks run. */
    public void detachVirtualDevice() {
        if (this.inputDevice == null && this.outputDevice == null) {
            return;
        }
        MidiInputDevice in = this.inputDevice;
        MidiOutputDevice out = this.outputDevice;
        this.inputDevice = null;
        this.outputDevice = null;
        if (in != null) {
            onMidiInputDeviceDetached(in);
        }
        if (out != null) {
            onMidiOutputDeviceDetached(out);
        }
        onDeviceDetached((UsbDevice) null);
    }

    public abstract void onDeviceAttached(UsbDevice usbDevice);
    public abstract void onDeviceDetached(UsbDevice usbDevice);
    public abstract void onMidiInputDeviceAttached(MidiInputDevice device);
    public abstract void onMidiInputDeviceDetached(MidiInputDevice device);
    public abstract void onMidiOutputDeviceAttached(MidiOutputDevice device);
    public abstract void onMidiOutputDeviceDetached(MidiOutputDevice device);
    public abstract void onMidiActiveSensing(MidiInputDevice device, int cable);
    public abstract void onMidiCableEvents(MidiInputDevice device, int cable, int byte1, int byte2, int byte3);
    public abstract void onMidiChannelAftertouch(MidiInputDevice device, int cable, int channel, int pressure);
    public abstract void onMidiContinue(MidiInputDevice device, int cable);
    public abstract void onMidiControlChange(MidiInputDevice device, int cable, int channel, int function, int value);
    public abstract void onMidiMiscellaneousFunctionCodes(MidiInputDevice device, int cable, int byte1, int byte2, int byte3);
    public abstract void onMidiNoteOff(MidiInputDevice device, int cable, int channel, int note, int velocity);
    public abstract void onMidiNoteOn(MidiInputDevice device, int cable, int channel, int note, int velocity);
    public abstract void onMidiPitchWheel(MidiInputDevice device, int cable, int channel, int amount);
    public abstract void onMidiPolyphonicAftertouch(MidiInputDevice device, int cable, int channel, int note, int pressure);
    public abstract void onMidiProgramChange(MidiInputDevice device, int cable, int channel, int program);
    public abstract void onMidiReset(MidiInputDevice device, int cable);
    public abstract void onMidiSingleByte(MidiInputDevice device, int cable, int byte1);
    public abstract void onMidiSongPositionPointer(MidiInputDevice device, int cable, int position);
    public abstract void onMidiSongSelect(MidiInputDevice device, int cable, int song);
    public abstract void onMidiStart(MidiInputDevice device, int cable);
    public abstract void onMidiStop(MidiInputDevice device, int cable);
    public abstract void onMidiSystemCommonMessage(MidiInputDevice device, int cable, byte[] bytes);
    public abstract void onMidiSystemExclusive(MidiInputDevice device, int cable, byte[] systemExclusive);
    public abstract void onMidiTimeCodeQuarterFrame(MidiInputDevice device, int cable, int timing);
    public abstract void onMidiTimingClock(MidiInputDevice device, int cable);
    public abstract void onMidiTuneRequest(MidiInputDevice device, int cable);
}
