/*
 * Receives Bluetooth MIDI input and forwards note, control change, program change, pitch-wheel and
 * aftertouch events to the MainActivity held as the delegate. Start, stop, continue and reset all
 * become one handleMidiSystemEvent call, and the other event types are dropped. It also has a
 * static helper that builds one word from table lookups of four input bytes. The delegate must be
 * a MainActivity before any forwarding callback arrives, or the cast fails on that callback.
 */
package ir.tapsell.plus;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.listener.OnMidiInputEventListener;

import garberex.android.MainActivity;

/**
 * Each method casts the delegate to a different type, so an instance works only for the methods
 * that match what it was built with. The Bluetooth MIDI input role forwards to the activity.
 */
public final class MidiSessionManager implements TagInterface2, OnMidiInputEventListener {
    /**
     * Untyped, so a delegate of the wrong type surfaces as ClassCastException only when a callback
     * that casts it fires.
     */
    public Object delegate;

    public MidiSessionManager(Object obj) {
        this.delegate = obj;
    }

    // Substitutes each byte of the four words through the lookup table and packs the results into one word
    public static int mixColumn(int i, int i2, int i3, int i4) {
        int[] table = CryptoUtils.sBox;
        // Takes the top byte of i, the second byte of i2, the third of i3 and the low byte of i4,
        // and puts each looked-up value back in that same byte position. For example, i =
        // 0xAB000000 contributes table[0xAB] << 24. The unsigned shift and the masks keep every
        // index in 0 to 255. Entries wider than eight bits would spill into the neighbouring byte.
        return (table[(i2 >>> 16) & 255] << 16) | (table[i >>> 24] << 24) | (table[(i3 >>> 8) & 255] << 8) | table[i4 & 255];
    }

    /**
     * Ignored, like song position, song select, system exclusive, time code, timing clock, tune
     * request and RPN/NRPN below.
     */
    @Override
    public final void onMidiActiveSensing(MidiInputDevice device) {
    }

    /**
     * Drops the channel and records event code 5 with -1 in both middle slots. Polyphonic
     * aftertouch passes the note in the third slot.
     */
    @Override
    public final void onMidiChannelAftertouch(MidiInputDevice midiInputDevice, int channel, int pressure) {
        ((MainActivity) this.delegate).music.RecordMusic((short) 5, -1, -1, pressure);
    }

    @Override
    public final void onMidiContinue(MidiInputDevice midiInputDevice) {
        ((MainActivity) this.delegate).handleMidiSystemEvent();
    }

    @Override
    public final void onMidiControlChange(MidiInputDevice device, int cn, int cc, int value) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiControlChange(cn, cc, value);
    }

    @Override
    public final void onMidiNoteOff(MidiInputDevice device, int cn, int note, int v) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiNoteOff(cn, note, v);
    }

    @Override
    public final void onMidiNoteOn(MidiInputDevice device, int cn, int note, int v) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiNoteOn(cn, note, v);
    }

    @Override
    public final void onMidiPitchWheel(MidiInputDevice midiInputDevice, int channel, int amount) {
        ((MainActivity) this.delegate).midiPitchWheel(channel, amount);
    }

    /**
     * Same code 5 as channel aftertouch, but the note fills the third argument, so the two kinds
     * differ only there.
     */
    @Override
    public final void onMidiPolyphonicAftertouch(MidiInputDevice midiInputDevice, int channel, int note, int pressure) {
        ((MainActivity) this.delegate).music.RecordMusic((short) 5, -1, note, pressure);
    }

    @Override
    public final void onMidiProgramChange(MidiInputDevice device, int cn, int pn) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.midiProgramChange(cn, pn);
    }

    /**
     * Reset is treated exactly like start, stop and continue.
     */
    @Override
    public final void onMidiReset(MidiInputDevice device) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiSongPositionPointer(MidiInputDevice midiInputDevice, int position) {
    }

    @Override
    public final void onMidiSongSelect(MidiInputDevice midiInputDevice, int song) {
    }

    @Override
    public final void onMidiStart(MidiInputDevice device) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiStop(MidiInputDevice device) {
        MainActivity activity = (MainActivity) this.delegate;
        activity.handleMidiSystemEvent();
    }

    @Override
    public final void onMidiSystemExclusive(MidiInputDevice midiInputDevice, byte[] systemExclusive) {
    }

    @Override
    public final void onMidiTimeCodeQuarterFrame(MidiInputDevice midiInputDevice, int timing) {
    }

    @Override
    public final void onMidiTimingClock(MidiInputDevice midiInputDevice) {
    }

    @Override
    public final void onMidiTuneRequest(MidiInputDevice midiInputDevice) {
    }

    @Override
    public final void onNRPNMessage(MidiInputDevice midiInputDevice, int channel, int function, int value) {
    }

    @Override
    public final void onRPNMessage(MidiInputDevice midiInputDevice, int channel, int function, int value) {
    }

    /**
     * Leaves delegate null, so a forwarding callback throws NullPointerException until delegate is
     * assigned.
     */
    public MidiSessionManager() {
    }
}
