/*
 * Receives Bluetooth MIDI attach events and registers each device with the activity. An input
 * device gets a timestamp scheduling mode from a saved setting, sends its events to the activity's
 * listener, is stored, and may turn on MIDI output. An output device is limited to four messages
 * per packet and stored. Both paths then refresh the device list and the MIDI indicator, and a
 * null device is ignored.
 */
package ir.tapsell.plus;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.device.MidiOutputDevice;
import jp.kshoji.blemidi.listener.OnMidiDeviceAttachedListener;
import jp.kshoji.blemidi.util.BleMidiTimestampCoordinator;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class MidiAttachListener implements OnMidiDeviceAttachedListener {
    public final MainActivity activity;

    @Override
    public final void onMidiInputDeviceAttached(MidiInputDevice midiInputDevice) {
        if (midiInputDevice != null) {
            BleMidiTimestampCoordinator.SchedulingMode[] modes = MainActivity.schedulingModes;
            MainActivity mainActivity = this.activity;
            // The setting defaults to 0, and an out-of-range stored index such as -1 or
            // modes.length falls back to mode 0, so the array access cannot fail.
            int timingIndex = mainActivity.getIntSetting(0, "ble_midi_timing");
            if (timingIndex < 0 || timingIndex >= modes.length) {
                timingIndex = 0;
            }
            midiInputDevice.setTimestampSchedulingMode(modes[timingIndex]);
            midiInputDevice.setOnMidiInputEventListener(mainActivity.midiInputListener);
            mainActivity.midiInput = midiInputDevice;
            Music music = mainActivity.music;
            // midiOutActive is only set here, never cleared, and only when music exists and its
            // output is active.
            if (music != null && music.fOutActive) {
                mainActivity.midiOutActive = true;
            }
            // The connect message is shown only once messageView exists.
            if (mainActivity.messageView != null) {
                mainActivity.showMessage(midiInputDevice.getDeviceName() + " has been connected");
            }
            mainActivity.updateMidiDevices();
            mainActivity.updateMidiIndicator();
        }
    }

    @Override
    public final void onMidiOutputDeviceAttached(MidiOutputDevice midiOutputDevice) {
        if (midiOutputDevice != null) {
            midiOutputDevice.setMaxMessagesPerPacket(4);
            MainActivity mainActivity = this.activity;
            mainActivity.midiOutput = midiOutputDevice;
            mainActivity.updateMidiDevices();
            mainActivity.updateMidiIndicator();
        }
    }

    public MidiAttachListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
