/*
 * Bridges USB MIDI driver callbacks to MainActivity. Attach and detach callbacks keep the
 * activity's device name, input and output fields, device list and indicator current. Note,
 * control, program and pitch messages go to the matching activity handlers, and aftertouch goes to
 * Music.RecordMusic. USB attach and detach, start, stop, continue and reset all call
 * handleMidiSystemEvent. The activity's noteOnReceived flag is shared state that changes how
 * note-offs are handled once the first note-on arrives.
 */
package ir.tapsell.plus;

import android.hardware.usb.UsbDevice;

import jp.kshoji.driver.midi.device.MidiInputDevice;
import jp.kshoji.driver.midi.device.MidiOutputDevice;
import jp.kshoji.driver.midi.util.UsbMidiDriver;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class MidiDeviceListener extends UsbMidiDriver {
    public final MainActivity activity;

    /**
     * The second activity goes to the UsbMidiDriver superclass; the first is the one every
     * callback below reports to.
     */
    public MidiDeviceListener(MainActivity mainActivity, MainActivity mainActivity2) {
        super(mainActivity2);
        this.activity = mainActivity;
    }

    @Override
    public final void onDeviceAttached(UsbDevice usbDevice) {
        boolean z = MainActivity.initialized;
        this.activity.handleMidiSystemEvent();
    }

    @Override
    public final void onDeviceDetached(UsbDevice usbDevice) {
        boolean z = MainActivity.initialized;
        this.activity.handleMidiSystemEvent();
    }

    /**
     * Active sensing and the other callbacks with empty bodies below have no effect on the
     * activity.
     */
    @Override
    public final void onMidiActiveSensing(MidiInputDevice midiInputDevice, int i) {
    }

    @Override
    public final void onMidiCableEvents(MidiInputDevice midiInputDevice, int i, int i2, int i3, int i4) {
    }

    @Override
    public final void onMidiChannelAftertouch(MidiInputDevice midiInputDevice, int i, int i2, int i3) {
        // Aftertouch is recorded as event kind 5. Channel aftertouch passes -1 in both middle
        // slots and the pressure last. Polyphonic aftertouch passes the note and its pressure. The
        // channel is not passed on in either case.
        this.activity.music.RecordMusic((short) 5, -1, -1, i3);
    }

    @Override
    public final void onMidiContinue(MidiInputDevice midiInputDevice, int i) {
        boolean z = MainActivity.initialized;
        this.activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiControlChange(MidiInputDevice midiInputDevice, int i, int i2, int i3, int i4) {
        // The cable number is dropped; channel, controller number and value are forwarded.
        this.activity.midiControlChange(i2, i3, i4);
    }

    @Override
    public final void onMidiInputDeviceAttached(MidiInputDevice midiInputDevice) {
        // A null device changes nothing, so the current input and name stay as they were.
        if (midiInputDevice != null) {
            String productName = midiInputDevice.getProductName();
            MainActivity mainActivity = this.activity;
            mainActivity.midiDeviceName = productName;
            mainActivity.midiInput = midiInputDevice;
            Music music = mainActivity.music;
            // Output is flagged active again only when Music exists and its own output flag is
            // already on.
            if (music != null && music.fOutActive) {
                mainActivity.midiOutActive = true;
            }
            // The connect message needs messageView, so an attach before the view exists is
            // silent, but the device fields are still set.
            if (mainActivity.messageView != null) {
                MainActivity mainActivity2 = this.activity;
                mainActivity2.showMessage(mainActivity2.midiDeviceName + " has been connected");
            }
            this.activity.updateMidiDevices();
            this.activity.updateMidiIndicator();
        }
    }

    @Override
    public final void onMidiInputDeviceDetached(MidiInputDevice midiInputDevice) {
        if (midiInputDevice != null) {
            MainActivity mainActivity = this.activity;
            // Input and output share midiDeviceName, so detaching the input clears the name even
            // if it was last set by an output attach.
            mainActivity.midiDeviceName = "";
            mainActivity.midiInput = null;
            if (mainActivity.messageView != null) {
                MainActivity mainActivity2 = this.activity;
                StringBuilder message = new StringBuilder();
                // The message takes the name from the detached device itself, because
                // midiDeviceName was cleared above.
                message.append(midiInputDevice.getProductName());
                message.append(" has been disconnected");
                mainActivity2.showMessage(message.toString());
            }
            this.activity.updateMidiDevices();
            this.activity.updateMidiIndicator();
        }
    }

    @Override
    public final void onMidiMiscellaneousFunctionCodes(MidiInputDevice midiInputDevice, int i, int i2, int i3, int i4) {
    }

    @Override
    public final void onMidiNoteOff(MidiInputDevice midiInputDevice, int i, int i2, int i3, int i4) {
        MainActivity mainActivity = this.activity;
        // Until a note-on has been received, note-off messages are handled as note-ons
        if (mainActivity.noteOnReceived) {
            mainActivity.midiNoteOff(i2, i3, i4);
        } else {
            mainActivity.midiNoteOn(i2, i3, i4);
        }
    }

    @Override
    public final void onMidiNoteOn(MidiInputDevice midiInputDevice, int i, int i2, int i3, int i4) {
        MainActivity mainActivity = this.activity;
        // Nothing in this listener resets the flag, so once any note-on arrives, every later
        // note-off goes to midiNoteOff.
        mainActivity.noteOnReceived = true;
        mainActivity.midiNoteOn(i2, i3, i4);
    }

    @Override
    public final void onMidiOutputDeviceAttached(MidiOutputDevice midiOutputDevice) {
        if (midiOutputDevice != null) {
            String productName = midiOutputDevice.getProductName();
            MainActivity mainActivity = this.activity;
            mainActivity.midiDeviceName = productName;
            mainActivity.midiOutput = midiOutputDevice;
            mainActivity.updateMidiDevices();
            this.activity.updateMidiIndicator();
        }
    }

    @Override
    public final void onMidiOutputDeviceDetached(MidiOutputDevice midiOutputDevice) {
        // Unlike the input detach, there is no null check here, so any output detach clears the
        // output and the shared name.
        MainActivity mainActivity = this.activity;
        mainActivity.midiDeviceName = "";
        mainActivity.midiOutput = null;
        mainActivity.updateMidiDevices();
        this.activity.updateMidiIndicator();
    }

    @Override
    public final void onMidiPitchWheel(MidiInputDevice midiInputDevice, int i, int i2, int i3) {
        // The channel and the pitch value are forwarded; the cable is dropped.
        this.activity.midiPitchWheel(i2, i3);
    }

    @Override
    public final void onMidiPolyphonicAftertouch(MidiInputDevice midiInputDevice, int i, int i2, int i3, int i4) {
        this.activity.music.RecordMusic((short) 5, -1, i3, i4);
    }

    @Override
    public final void onMidiProgramChange(MidiInputDevice midiInputDevice, int i, int i2, int i3) {
        this.activity.midiProgramChange(i2, i3);
    }

    @Override
    public final void onMidiReset(MidiInputDevice midiInputDevice, int i) {
        boolean z = MainActivity.initialized;
        this.activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiSingleByte(MidiInputDevice midiInputDevice, int i, int i2) {
    }

    @Override
    public final void onMidiSongPositionPointer(MidiInputDevice midiInputDevice, int i, int i2) {
    }

    @Override
    public final void onMidiSongSelect(MidiInputDevice midiInputDevice, int i, int i2) {
    }

    @Override
    public final void onMidiStart(MidiInputDevice midiInputDevice, int i) {
        boolean z = MainActivity.initialized;
        this.activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiStop(MidiInputDevice midiInputDevice, int i) {
        boolean z = MainActivity.initialized;
        this.activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiSystemCommonMessage(MidiInputDevice midiInputDevice, int i, byte[] bArr) {
    }

    @Override
    public final void onMidiSystemExclusive(MidiInputDevice midiInputDevice, int i, byte[] bArr) {
    }

    @Override
    public final void onMidiTimeCodeQuarterFrame(MidiInputDevice midiInputDevice, int i, int i2) {
    }

    @Override
    public final void onMidiTimingClock(MidiInputDevice midiInputDevice, int i) {
    }

    @Override
    public final void onMidiTuneRequest(MidiInputDevice midiInputDevice, int i) {
    }
}
