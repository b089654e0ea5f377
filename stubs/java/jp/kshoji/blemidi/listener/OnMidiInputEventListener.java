/*
 * Stand-in for the Bluetooth LE MIDI library (jp.kshoji.blemidi), which is not served. Written from
 * the app's callers: the MIDI input callbacks the app's listener implements (channel messages,
 * transport, system messages, RPN and NRPN).
 */
package jp.kshoji.blemidi.listener;

import jp.kshoji.blemidi.device.MidiInputDevice;

public interface OnMidiInputEventListener {
    void onMidiActiveSensing(MidiInputDevice device);
    void onMidiChannelAftertouch(MidiInputDevice device, int channel, int pressure);
    void onMidiContinue(MidiInputDevice device);
    void onMidiControlChange(MidiInputDevice device, int channel, int function, int value);
    void onMidiNoteOff(MidiInputDevice device, int channel, int note, int velocity);
    void onMidiNoteOn(MidiInputDevice device, int channel, int note, int velocity);
    void onMidiPitchWheel(MidiInputDevice device, int channel, int amount);
    void onMidiPolyphonicAftertouch(MidiInputDevice device, int channel, int note, int pressure);
    void onMidiProgramChange(MidiInputDevice device, int channel, int program);
    void onMidiReset(MidiInputDevice device);
    void onMidiSongPositionPointer(MidiInputDevice device, int position);
    void onMidiSongSelect(MidiInputDevice device, int song);
    void onMidiStart(MidiInputDevice device);
    void onMidiStop(MidiInputDevice device);
    void onMidiSystemExclusive(MidiInputDevice device, byte[] systemExclusive);
    void onMidiTimeCodeQuarterFrame(MidiInputDevice device, int timing);
    void onMidiTimingClock(MidiInputDevice device);
    void onMidiTuneRequest(MidiInputDevice device);
    void onNRPNMessage(MidiInputDevice device, int channel, int function, int value);
    void onRPNMessage(MidiInputDevice device, int channel, int function, int value);
}
