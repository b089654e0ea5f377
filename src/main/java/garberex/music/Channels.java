/*
 * Keeps a pool of sample-playing voices for one part, together with the note logic that fills the
 * pool and the per-block renderer that drains it. A note-on enters through the OpenKey overload
 * that takes legatoNote. That overload records the held note, picks the current mode's layers by
 * trigger, and either queues each layer in the delay pool or passes it to the per-sound OpenKey.
 * The per-sound OpenKey resolves key, wave section, level, envelope and glide, then calls Open to
 * claim a slot. Process runs once per block of size samples: it opens due delayed layers, advances
 * each live voice's envelope and effects, resamples its wave into the output or shared FX buffers,
 * and frees finished voices. OpenKey passes layer, filter, expression and release details to Open
 * through the fOpening fields and clears most of them after Open returns, so openings must not
 * interleave.
 */
package garberex.music;

import ir.tapsell.plus.PhaserClassicEffect;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.AudioStateHolder;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.WaveVisualizerProcessor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

class Channels {

    static final int MaxKeyLayers = 8;

    /**
     * Floor applied to a voice's Release when Process computes its release ramp and ReleaseMul, so
     * even a near-zero release fades over at least 15 blocks (1.5 × 10) rather than stopping
     * abruptly.
     */
    static final float MinRelease = 1.5F;

    // peak below which the instrument FX output counts as quiet
    static final long FXQuietPeak = 64;

    /**
     * Voice slots, grown by Open. A slot is free when idx is 0. A live slot's idx is the
     * fListCounter value at its opening, so a larger idx means a newer voice; KeyLimit, Open's
     * slot choice, connectChannel and lastChannel all rely on this ordering.
     */
    Channel[] fList;

    /**
     * Effect slots addressed by index: Process uses 0 as key repeat, 1 as key connection, 2 as
     * pitch shake and 3 as volume shake. Slot 1 also drives the glide and One Voice handling in
     * OpenKey.
     */
    Effect[] fEffects = new Effect[8];
    int fConnectCount = 0;
    int[] fConnectID = new int[10];
    int[] fConnectKey = new int[10];
    int[] fConnectTouch = new int[10];
    int[] fConnectEvent = new int[10];
    int[] fConnectLength = new int[10];
    /**
     * Octave offset added to the octave shift in the per-sound OpenKey for melodic instruments,
     * unless fFixedKey is set.
     */
    byte tempOctaveMove = 0;
    /**
     * When true, the note-level OpenKey zeroes keymove and globalkeymove, and the per-sound
     * OpenKey skips the chain's semitone and octave shifts, so keys play where they are struck.
     */
    boolean fFixedKey = false;

    // sound-controller switch bits; fSCBook bits are cleared on the next note event
    int fSC = 0;
    /**
     * Switch bits currently pressed; set on a press in SCSwitch and cleared on the matching
     * release.
     */
    int fSCHeld = 0;
    /**
     * Held switch bits during which at least one SCNoteEvent ran; releasing such a bit turns the
     * switch off, so holding while playing acts as a momentary hold.
     */
    int fSCUsed = 0;
    /**
     * Bits to clear from fSC at the next SCNoteEvent; this lets a tap with no note in between keep
     * a switch on for the next note event only.
     */
    int fSCBook = 0;

    /**
     * Pool of 32 note copies for modes that have key-off layers, created lazily by keyOffList.
     * Close with bookkeep fires those layers for the released note, and CloseAll marks every slot
     * unused.
     */
    KeyOffNote[] fKeyOffList = null;
    /**
     * Set while Close or Damper opens voices, so Open stores it as the voice's OneShot flag and
     * Process plays such voices through without looping.
     */
    boolean fOneShotOpening = false;

    /**
     * Mix index of the layer being opened, or -1. OpenKey uses it to apply the layer's gain,
     * filter and key move; Open copies it into Channel.Layer; connectChannel uses it to find the
     * previous voice of the same layer for a glide.
     */
    int fOpeningLayer = -1;
    /**
     * Note volume of the note being opened, or 100 when that volume is not positive. OpenKey
     * compares it with the layer-scaled volume to decide whether the voice keeps a live expression
     * level that ChangeKey can rescale later.
     */
    int fOpeningExpression = 100;
    /**
     * Cutoff and resonance percentages (0 to 100) that OpenKey computes for the voice about to
     * open; they are reset to 100 and 0 after Open copies them into BaseCutoff and BaseResonance.
     */
    int fOpeningCutoff = 100;
    int fOpeningResonance = 0;
    /**
     * Layer or sound envelope whose filter envelope, modulation and AttackStart Open applies; null
     * outside an opening, which gives the voice an AttackStart of 0 unless it is a held kit sound.
     */
    InstMix fOpeningFilterMix = null;
    /**
     * Key and velocity value handed to FilterEnvOpen together with fOpeningFilterMix.
     */
    int fOpeningFilterKey = 0;
    int fOpeningFilterVel = 0;
    /**
     * Taken from bit 2 of the layer's Flags; makes Open mark the voice for the exponential decay
     * and release paths in Process.
     */
    boolean fOpeningExpRelease = false;
    /**
     * Set by OpenKey when a layer with Flags bit 4 has no attack. Open then sets AttackStart to 1,
     * so the attack stage adds no rise even though OpenKey raises the attack to 35.
     */
    boolean fOpeningKitHold = false;
    // release used once the note is let go without pedal
    int fOpeningReleaseOff = 0;

    /**
     * Cutoff and resonance offsets from CC74 and CC71, scaled by LiveController to roughly
     * -100..98 (value 0 gives -100, 127 gives 98). They are added to the voice filter settings in
     * Open, LiveController and Process.
     */
    int fLiveCutoff = 0;
    int fLiveResonance = 0;

    // live MIDI controllers
    int fLivePan = 0;             // CC10 (re-pan active sounds)
    /**
     * Attack, decay and release offsets of -64..63 (controller value minus 64), handed to
     * Music.EnvShift when Open converts the envelope times.
     */
    int fLiveAttack = 0;          // CC73 (attack)
    int fLiveDecay = 0;           // CC75 (decay)
    int fLiveRelease = 0;         // CC72 (release)
    /**
     * While set, Process uses fLivePan instead of the chain's bassLevel as the part pan; LiveReset
     * clears it.
     */
    boolean fLivePanOn = false;   // set once CC10 was received

    /**
     * Pool of 64 layers waiting out their Delay, created lazily by delayList. DelayTick subtracts
     * 10 from Wait on each Process call and opens a layer once its Wait reaches 0.
     */
    DelayLayer[] fDelayList;
    // consecutive quiet blocks of the instrument FX output
    int fFXQuiet = 0;

    // live mod-envelope reference time
    long fLfoFrom = 0;

    /**
     * Number of Used entries in fDelayList. Process calls DelayTick only while this is above 0,
     * and isEmpty treats pending layers as sound still to come, so every change to a Used flag
     * must adjust this count.
     */
    int fDelayCount = 0;
    /**
     * Scratch note refilled by each note-level OpenKey; CopyFrom then transfers its contents into
     * held-note, delay and key-off slots.
     */
    KeyOffNote fNote = new KeyOffNote();
    /**
     * Held-note history, oldest first, kept as parallel arrays of 32 entries with fHeldCount in
     * use. Each entry holds id, key, legato direction (0 none, 1 up, 2 down, 3 same key), key
     * distance capped at 255, round-robin turn, random draw, trigger-fired bits, and a note copy
     * for TriggerOn. The note-level OpenKey adds entries and Close removes them.
     */
    int[] fHeldID = new int[32];
    int[] fHeldKey = new int[32];
    int[] fHeldLegato = new int[32];
    int[] fHeldInterval = new int[32];
    int[] fHeldTurn = new int[32];
    int[] fHeldDraw = new int[32];
    int[] fHeldFired = new int[32];
    KeyOffNote[] fHeldNote = new KeyOffNote[32];
    int fHeldCount = 0;
    /**
     * Key, id and LfoClock time of the last note released while it was the only held note.
     * RecentOff uses them so a following note can still count as legato, or glide from it. A key
     * of -1 means no such note is recorded.
     */
    int fLastOffKey = -1;
    int fLastOffID = -1;
    long fLastOffClock = 0;
    /**
     * Round-robin counter advanced for each newly held note; reset to 0 if the increment overflows
     * to a negative value.
     */
    int fCycleTurn = 0;
    /**
     * Per cycle group (see CycleGroup), the number of layers matching the current note and the
     * running index while the layers are walked. Both arrays are cleared at the start of every
     * note-level OpenKey.
     */
    int[] fGroupCount = new int[3];
    int[] fGroupIndex = new int[3];

    // instrument FX: mix into bufL/bufR at fxLevel, dry path at 100-fxLevel
    long[] bufL = null;
    long[] bufR = null;
    /**
     * Percentage of the FX-processed mix sent to bufL/bufR when dryL exists; the rest goes to
     * dryL/dryR. At 100, or without dry buffers, and with no active effects, Process renders
     * voices straight into bufL/bufR.
     */
    int fxLevel = 100;
    // passed on when a mode loads its FX settings
    boolean instrumentFX = true;
    long[] dryL = null;
    long[] dryR = null;

    /**
     * Buffers the current voice renders into. These are bufL/bufR directly, the shared
     * fMusic.bufCL/bufCR when effects or a dry split apply, or fFilterL/R while a filtered voice
     * renders.
     */
    long[] _bufL = null;
    /**
     * Render targets saved while a filtered voice writes into fFilterL/R; FilterRun then writes
     * the filtered result into them.
     */
    long[] _outL = null;
    long[] _outR = null;
    /**
     * Scratch buffers for filtered voices, replaced when shorter than size and zeroed before each
     * filtered voice.
     */
    long[] fFilterL, fFilterR;
    long[] _bufR = null;

    Music fMusic;

    /**
     * Render-loop state mirrored into fields as Process runs: slot index, sample counter, current
     * voice, interpolation points and fractions, wave, loop bounds and the delete flag. Every
     * voice and every sample overwrites them.
     */
    int _index;
    int _count;
    Channel _channel;
    float _p0, _p1, _p2, _p3, _pd, _pd2, _pd3;
    int _po, _ps;
    int _pos1, _pos2, _pos3, _posA1, _posA2, _posA3;
    int _pos, _posA, _length, _loopEnd, _loopStart;
    boolean _loop, _delete;
    InstSec _instSec;
    short[] _wave;
    int _pitchSpeed;
    int _volumeL, _volumeR;
    int _pedal;

    /**
     * Samples per block rendered by Process. Envelope slopes and volume ramps are divided by it,
     * so it must be set before the first Process call.
     */
    int size;
    /**
     * Resampling method in Process: 0 reads the nearest frame with integer pitch steps, 1
     * interpolates linearly, and any other value uses cubic interpolation. Both interpolating
     * modes follow the fractional diPitch.
     */
    int mixer;
    /**
     * Index of the instrument mode whose layers and effects are loaded, or -1 after ModeSet reset
     * them. The note-level OpenKey switches to mode 0 when it is negative.
     */
    int fMode = 0;
    /**
     * Part type, set to 0 (instrument) by the constructor. KeyLimit picks the music or rhythm
     * channel limit from it. Values of 6 and above skip transposition and tune offsets in OpenKey,
     * and Process runs the per-voice effects only for types 0 and 2.
     */
    int fType;
    /**
     * Number of slots that Process and the lookups scan; Open sets it to the voice capacity.
     */
    int fListCount;
    /**
     * Counter handed to each new voice as its idx. Open resets it to 0, together with fLfoFrom,
     * when no voice or delayed layer is left.
     */
    long fListCounter;
    int ProcessCounter;

    /**
     * Effect chain of this part. Several of its fields also steer voices: bassLevel pans the part
     * in Process, getVolume scales it, loudnessLevel, stereoWidth and virtualizerLevel shift key,
     * octave and tune in OpenKey, wetLevel scales release times, and enabled becomes a voice's
     * ForceLoop.
     */
    EffectChain fFXs;

    /**
     * Voice id under which Damper opens its layers.
     */
    final static int DamperID = Integer.MAX_VALUE - 65535; 


    /**
     * Starts with no voice list and an empty effect chain, and fills every Effect slot with an
     * object built from its index. The first Open creates the voice list.
     */
    public Channels(Music mp) {
        fMusic = mp;
        fType = 0;//FXS TYPE == 0 => Instrument
        fListCount = 0;
        fList = null;
        ProcessCounter = 0;
        fFXs = new EffectChain();
        for (int x = 0; x < fEffects.length; x++){
            fEffects[x] = new Effect(x);
        }
    }

    /**
     * Retunes the previous voice to a new key instead of opening another. OpenKey calls it when
     * the connection effect's mode value is above 15; OpenKey_OLD calls it whenever the effect is
     * enabled. It returns true when it took over a voice or when an exception occurs, and false
     * when the glide conditions fail, so the caller opens a new voice.
     */
    private synchronized boolean _Connection(int sound, int id, int key, Instrument ins, int system, int keymove, int tune, int pedal){

        try {

            // Without a layer being opened this is the newest voice; during a layer opening it is
            // the newest voice of the same layer under another id, or null.
            Channel e = connectChannel(id);
            // A voice is taken over only if all of these hold: stop-by-release is off, or the
            // voice is still open, or it was released within getGain() milliseconds (RecentOff);
            // by-pedal is off or the pedal is down; and a positive depth bounds the key distance.
            // For example, depth 5 rejects a jump from key 60 to 67.
            if (fList != null && e != null && fEffects != null && fEffects[1] != null && fEffects[1].Enable && fMusic != null && 
                fMusic.fSystems.Get(system) != null && fMusic.fSystems.Get(system).fTable != null &&
                (!fEffects[1].getStopByRelease() || !e.Close || RecentOff(e.ID,fEffects[1].getGain())) && (!fEffects[1].getByPedal() || pedal != 0) &&
                (fEffects[1].getDepth() <= 0 || Math.abs(e.Key - key) <= fEffects[1].getDepth())) {
                e.ID = id;
                e.Close = false;
                e.Pedal = pedal;
                // The pitch currently sounding becomes the glide start; PitchMove is in
                // thousandths, so Pitch 8192 at PitchMove 1000 gives 8192.
                e.iKeyConnectionPitch = (e.Pitch * e.PitchMove) / 1000;
                InstSec ch = (e.InstSec != null)? e.InstSec : _instSec;
                // Target pitch step for the new key against the voice's base key, scaled by the
                // section-to-output sample rate ratio. A voice without a section falls back to the
                // section of the last voice Process rendered.
                e.Pitch = (int) Math.round((Music.KeyToPitchEx(key, e.BaseKey, keymove, ch.Tune + tune, fMusic.fSystems.Get(system).fTable.Table, (ins.fType == 0), 8192) * ch.WaveData.SampleRate / fMusic.fOutSampleRate));
                // Per-block glide step is the pitch difference times speed × 10, divided by 8192.
                // For example, a difference of 1000 at speed 5 gives 50000 / 8192 = 6.
                e.iKeyConnectionSpeed = ((e.Pitch - e.iKeyConnectionPitch) * fEffects[1].getSpeed() * 10) / 8192;
                // A step that rounds to 0 becomes +1 or -1 in the direction of the target, so
                // Process still moves toward it.
                if (e.iKeyConnectionSpeed == 0){
                    if (e.Pitch - e.iKeyConnectionPitch > 0){
                        e.iKeyConnectionSpeed = 1;
                    }else {
                        e.iKeyConnectionSpeed = -1;
                    }
                }
                // Without stop-by-release, a sound that does not auto-release is put back to its
                // opening level, because the taken-over voice may already have faded.
                if (!fEffects[1].getStopByRelease() && !ins.SndEnvelope(sound, fMode).AutoRelease){
                    e.VolumeR = e.iFirstVolumeR;
                    e.VolumeL = e.iFirstVolumeL;
                    e.dVolumeL = e.VolumeL;
                    e.dVolumeR = e.VolumeR;
                }
                // With speed 0 the pitch jumps at once, and the low four bits of the mode choose a
                // restart. Value 1 restarts the wave position, plus the level for auto-release
                // sounds. Value 3 restarts both for auto-release or non-looping sections. Other
                // values keep position and level.
                if (fEffects[1].getSpeed() == 0){
                    switch(fEffects[1].getMode() & 15){
                        case 1:{
                            e.Position = 0;
                            if (ins.SndEnvelope(sound, fMode).AutoRelease) {
                                e.VolumeR = e.iFirstVolumeR;
                                e.VolumeL = e.iFirstVolumeL;
                                e.dVolumeL = e.VolumeL;
                                e.dVolumeR = e.VolumeR;
                            }
                            break;
                        }
                        case 3:{
                            if (ins.SndEnvelope(sound, fMode).AutoRelease || e.InstSec.Loop == 0){
                                e.Position = 0;
                                e.VolumeR = e.iFirstVolumeR;
                                e.VolumeL = e.iFirstVolumeL;
                                e.dVolumeL = e.VolumeL;
                                e.dVolumeR = e.VolumeR;
                            }
                        }
                    }
                }
                return true;
            }
        }catch(Exception ee){
            // A failure also reports the key as handled, so OpenKey returns without opening a
            // voice.
            return true;
        }
        return false;
    }

    /**
     * Updates volume and tune of running voices without restarting them; this overload lets closed
     * voices be changed as well.
     */
    public void ChangeKey(int sound, int id, int volume, int balance, int tune, boolean release) {
        ChangeKey(sound, id, volume, balance, tune, release, false);
    }

    /**
     * With release false, only voices whose id carries sound in bits 8 to 15, or whose id equals
     * an id in 1..0xffff, are touched; with release true, all live voices are. A volume of
     * Integer.MAX_VALUE leaves levels alone, a negative volume sets an absolute level, and a
     * positive one is a percentage of each voice's FullVolume. PitchMove becomes tune unless
     * noRestart skips a closed voice.
     */
    public void ChangeKey(int sound, int id, int volume, int balance, int tune, boolean release, boolean noRestart) {
        if (fList != null) {
            for (int x = 0; x < Math.min(fListCount, fList.length); x++) {
                Channel e = fList[x];

                if (e.idx > 0) {
                    if (!release) {
                        // Example: id 0x0305 gives source 3.
                        int src = (e.ID & 0xff00) >> 8;
                        if (!(src == sound || (id > 0 && id <= 0xffff && e.ID == id))) continue;
                    }

                    // Only voices opened with Event 2 or 4 change; OpenKey opens voices with Event
                    // 2, and key-repeat voices copy the Event of their source voice.
                    if (e.Event == 2 || e.Event == 4) {
                        if (!(e.Close && noRestart)) {
                            if (volume != Integer.MAX_VALUE) {
                                if (volume < 0) {
                                    // a negative volume sets an absolute level
                                    int level = -volume;
                                    // Balance splits the level and min() caps the louder side at
                                    // 100%. For example, level 80 with balance 20 gives left 80 ×
                                    // 80 / 100 = 64 and right 80.
                                    fList[x].VolumeL = (level * Math.min(100, 100 - balance)) / 100;
                                    fList[x].VolumeR = (level * Math.min(100, 100 + balance)) / 100;
                                    fList[x].dVolumeL = fList[x].VolumeL;
                                    fList[x].dVolumeR = fList[x].VolumeR;
                                    fList[x].LiveVolumeL = fList[x].VolumeL;
                                    fList[x].LiveVolumeR = fList[x].VolumeR;
                                }else {
                                    // Performance flow: send real FullVolume changes into the running voice.
                                    float left = Math.max(0, Math.min(200, fList[x].FullVolumeL * volume * Math.min(100, 100 - balance) / 10000f));
                                    float right = Math.max(0, Math.min(200, fList[x].FullVolumeR * volume * Math.min(100, 100 + balance) / 10000f));

                                    Channel c = fList[x];
                                    // Scaling dVolume and VolumeMove by the new/old live level
                                    // ratio keeps the voice at its place in the envelope. For
                                    // example, dVolumeL 60 at live level 80 becomes 30 for a
                                    // target of 40. A live level of 0 gives nothing to scale, so
                                    // the target is set directly.
                                    if (c.LiveVolumeL > 0) {
                                        c.dVolumeL = c.dVolumeL * left / c.LiveVolumeL;
                                        c.VolumeMoveL = (c.VolumeMoveL * left) / c.LiveVolumeL;
                                    }else {
                                        c.dVolumeL = left;
                                    }
                                    if (c.LiveVolumeR > 0) {
                                        c.dVolumeR = c.dVolumeR * right / c.LiveVolumeR;
                                        c.VolumeMoveR = (c.VolumeMoveR * right) / c.LiveVolumeR;
                                    }else {
                                        c.dVolumeR = right;
                                    }

                                    // The new live level becomes the base for the next ChangeKey
                                    // ratio. iFirstVolume becomes the reference for restarts and
                                    // for the 0.1% silence threshold of exponential release.
                                    c.LiveVolumeL = left;
                                    c.LiveVolumeR = right;
                                    c.iFirstVolumeL = Math.round(left);
                                    c.iFirstVolumeR = Math.round(right);
                                    c.VolumeL = Math.round(c.dVolumeL);
                                    c.VolumeR = Math.round(c.dVolumeR);
                                }
                            }
                            fList[x].PitchMove = tune;
                        }
                    }
                }
            }
        }
    }

    public void Close(int sound) {
        Close(sound, false, false);
    }

    /**
     * noPedal closes the voices regardless of the sustain pedal.
     */
    public void Close(int sound, boolean noPedal) {
        Close(sound, noPedal, false);
    }

    /**
     * Marks every voice with this id closed, so Process starts its release, then updates the note
     * bookkeeping. noPedal forces pedal mode 0 and drops the held history. bookkeep marks a real
     * note-off: it records the last released key, lets pedal-held delayed layers still fire, fires
     * key-off layers and consumes booked SC switches.
     */
    public void Close(int sound, boolean noPedal, boolean bookkeep) {
        for (int x = 0; x < fListCount; x++){
            Channel e = fList[x];
            if (e.idx > 0 && (e.ID == sound)) {
                if (noPedal) e.PedalMode = 0;
                // PlayOut lets a section that ignores note-off finish after close. This applies to
                // one-shot or single-loop sections (Loop at most 1) and to exponential envelopes
                // decaying to silence; a noPedal close does not play out.
                e.PlayOut = (!noPedal) && e.InstSec != null && e.InstSec.NoteOffIgnore && (e.InstSec.Loop <= 1 || (e.ExpRelease && e.Sustain <= 0.001F));
                e.Close = true;
            }
        }
        // the held-note history is only cleared for a real note-off or a forced close
        if (bookkeep || noPedal) {
            for (int x = fHeldCount - 1; x >= 0; x--) {
                if (fHeldID[x] != sound) continue;
                // Only when no other note is still held does the released key become the last-off
                // reference for RecentOff.
                if (bookkeep && fHeldCount == 1) {
                    fLastOffKey = fHeldKey[x];
                    fLastOffID = sound;
                    fLastOffClock = Channel.LfoClock;
                }
                // Later entries shift down over the removed one in every parallel array; walking
                // backward keeps x valid after the shift.
                System.arraycopy(fHeldID, x + 1, fHeldID, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldKey, x + 1, fHeldKey, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldLegato, x + 1, fHeldLegato, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldInterval, x + 1, fHeldInterval, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldTurn, x + 1, fHeldTurn, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldDraw, x + 1, fHeldDraw, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldFired, x + 1, fHeldFired, x, fHeldCount - 1 - x);
                System.arraycopy(fHeldNote, x + 1, fHeldNote, x, fHeldCount - 1 - x);
                fHeldCount--;
            }
        }
        if (fDelayCount > 0 && fDelayList != null) {
            for (DelayLayer g : fDelayList) {
                if (g.Used && g.Note.ID == sound) {
                    // With the pedal holding the note, a real note-off only marks the layer
                    // Released: DelayTick still opens it and then closes its voices. In every
                    // other case the layer is dropped.
                    if (bookkeep && !noPedal) {
                        int pedal = g.Note.PedalMode == -1 ? g.Note.Pedal : g.Note.PedalMode;
                        if (pedal != 0) {
                            g.Released = true;
                            continue;
                        }
                    }
                    g.Used = false;
                    fDelayCount--;
                }
            }
        }
        KeyOffNote[] a = fKeyOffList;
        if (a != null) {
            for (KeyOffNote f : a) {
                if (f.Used && f.ID == sound) {
                    f.Used = false;
                    if (bookkeep) {
                        // Key-off layers fire only when the pedal does not hold the note and the
                        // note's instrument and mode still exist.
                        int pedal = f.PedalMode == -1 ? f.Pedal : f.PedalMode;
                        if (pedal == 0 && f.Instrument < fMusic.fInstruments.Count(-1) && f.Mode < fMusic.fInstruments.Get(f.Instrument).fModeCount) {
                            fOneShotOpening = true;
                            Instrument ins = fMusic.fInstruments.Get(f.Instrument);
                            // Converts touch percent to a rounded velocity of 1..127. For example,
                            // touch 100 gives (12700 + 50) / 100 = 127, and touch 50 gives 64.
                            int velValue = TextConstants.clampInt(((f.Touch & 0xffff) * 127 + 50) / 100, 1, 127);
                            for (int mi = 0; mi < ins.fModeList[f.Mode].Mix.length; mi++) {
                                InstMix m = ins.fModeList[f.Mode].Mix[mi];
                                boolean ok = false;
                                // Trigger 3 fires on any key-off; 20 to 23 fire when SC bit 1, 2,
                                // 4 or 8 is on; 24 and 25 depend on the note's legato direction
                                // and interval.
                                switch (m.Trigger) {
                                    case 3: ok = true; break;
                                    case 20: ok = (fSC & 1) != 0; break;
                                    case 21: ok = (fSC & 2) != 0; break;
                                    case 22: ok = (fSC & 4) != 0; break;
                                    case 23: ok = (fSC & 8) != 0; break;
                                    case 24:
                                    case 25: ok = InstMix.LegatoLayerPlays(m.Trigger, m.LegatoRange, f.Legato, f.Interval); break;
                                }
                                // Bit 1 of Flags mutes a layer while any SC switch is on.
                                if (ok && ((m.Flags & 1) != 0) && fSC != 0) ok = false;
                                if (ok && f.Key >= m.KeyLow && f.Key <= m.KeyHigh && velValue >= m.VelLow && velValue <= m.VelHigh) OpenLayer(f, mi);
                            }
                            fOneShotOpening = false;
                        }
                    }
                }
            }
        }
        // A bookkeeping note-off counts as a note event, so booked SC switches are cleared here
        // too.
        if (bookkeep) SCNoteEvent();
    }

    /**
     * Closes every live voice and clears all pending bookkeeping: the key-off and delay pools,
     * held notes, the last-off key and fConnectCount. A soft close ignores the pedal and stops
     * play-out of voices that were already closed. A hard close lets open voices play out, as
     * Close does.
     */
    public void CloseAll(boolean soft) {
        for (int x = 0; x < fListCount; x++){
            Channel e = fList[x];
            if (e.idx > 0) {
                if (soft) e.PedalMode = 0;
                if (!e.Close) {
                    e.PlayOut = (!soft) && e.InstSec != null && e.InstSec.NoteOffIgnore && (e.InstSec.Loop <= 1 || (e.ExpRelease && e.Sustain <= 0.001F));
                }else if (soft) {
                    e.PlayOut = false;
                }
                e.Close = true;
            }
        }
        KeyOffNote[] a = fKeyOffList;
        if (a != null) {
            for (KeyOffNote f : a) {
                f.Used = false;
            }
        }
        DelayLayer[] g = fDelayList;
        if (g != null) {
            for (DelayLayer h : g) {
                h.Used = false;
            }
        }
        fDelayCount = 0;
        fHeldCount = 0;
        fLastOffKey = -1;
        fConnectCount = 0;
    }

    /**
     * Counts occupied slots, or with active only those not yet closed; a note with several layers
     * counts once per voice.
     */
    public int Count(boolean active) {
        int val = 0;
        for (int x = 0; x < fListCount; x++){
            Channel e = fList[x];
            if (e.idx > 0) {
                if (!active || !e.Close) val++;
            }
        }
        return val;
    }

    /**
     * Opens the current mode's layers with trigger 9 when turnOn is set, or trigger 10 otherwise.
     * Each layer plays at its KeyLow under DamperID as a one-shot, with its own envelope, volume,
     * pan and tune slope. Nothing happens when no mode is selected.
     */
    public void Damper(boolean turnOn, int instrument, int system, int velocity, int balance, int tune, int pitchMove) {
        Instrument ins = fMusic.fInstruments.Get(instrument);
        int mode = fMode;
        if (mode >= 0 && mode < ins.fModeCount) {
            int trigger = turnOn ? 9 : 10;
            fOneShotOpening = true;
            for (InstMix m : ins.fModeList[mode].Mix) {
                // Touch is rebuilt from the layer's VelHigh; for example, 127 gives (12700 + 63) /
                // 127 = 100.
                if (m.Trigger == trigger && m.Sound >= 0 && m.Sound < Math.max(1, ins.fSndCount))
                    OpenKey(m.Sound, DamperID, m.KeyLow, Math.max(1, (m.VelHigh * 100 + 63) / 127), -1, instrument, system,
                        velocity * (100 + m.Vol) / 100, balance + m.Pan, m.KeyMove, 0, tune + m.Tune + (m.KeyLow - 60) * m.PitchSlope * 100, pitchMove,
                        -1, 0, m.Attack, m.Decay, m.Sustain, m.Release, m.AutoRelease ? 1 : 0, -1, 0, true, -1, 0);
            }
            fOneShotOpening = false;
        }
    }

    /**
     * Counts each pending layer down by 10 per call and opens it through OpenLayer once its Wait
     * is 0 or less.
     */
    public void DelayTick() {
        if (fDelayList != null) {
            for (DelayLayer g : fDelayList) {
                if (g.Used && (g.Wait -= 10) <= 0) {
                    // The slot is freed before opening, so fDelayCount and isEmpty already reflect
                    // it while Open runs.
                    g.Used = false;
                    fDelayCount--;
                    OpenLayer(g.Note, g.Mix);
                    // the note was already released while the layer waited
                    if (g.Released) {
                        // The note was let go while its layer waited, so all voices of that id,
                        // including the ones just opened, go straight into release.
                        for (int x = 0; x < fListCount; x++) {
                            Channel e = fList[x];
                            if (e.idx > 0 && e.ID == g.Note.ID) e.Close = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees only the first slot holding this id, with no release; other layers of the same note
     * keep sounding.
     */
    public void Delete(int sound) {
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx > 0 && e.ID == sound) {
                e.idx = 0;
                return;
            }
        }
    }

    /**
     * Frees every slot immediately, forgets the last released key, and has the effect chain
     * reinitialize its effects.
     */
    public void DeleteAll() {
        fLastOffKey = -1;
        for (int x = 0; x < fListCount; x++) {
            fList[x].idx = 0;
        }
        if (fFXs != null) fFXs.reinitializeEffects(false);
    }

    public void DeleteIndex(int index) {
        fList[index].idx = 0;
    }

    /**
     * Answers from the first slot with this id; with active set, a closed first slot gives false
     * even if another layer of the note is open.
     */
    public boolean Exists(int sound, boolean active) {
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx > 0 && e.ID == sound) {
                return !active || !e.Close;
            }
        }
        return false;
    }

    /**
     * Maps a 0..127 controller value onto every phaser in the chain as a 0..100 parameter and a
     * matching 0..1 position. For example, 64 gives 6400 / 127 = 50 and a position of 0.5.
     */
    public void FootController(int value) {
        ArrayList list = fFXs.effects;
        int count = list.size();
        for (int x = 0; x < count; x++) {
            Object f = list.get(x);
            if (f instanceof PhaserClassicEffect) {
                value = Math.max(0, Math.min(127, value));
                PhaserClassicEffect fx = (PhaserClassicEffect) f;
                fx.params[0] = Math.max(0, Math.min(100, value * 100 / 127));
                fx.position = fx.params[0] / 100f;
            }
        }
    }

    /**
     * Slot index of the first voice with this id, or -1.
     */
    public int Get(int sound) {
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx > 0 && e.ID == sound) return x;
        }
        return -1;
    }

    /**
     * Treats the joystick as two switches: a value of -64 or lower sets SC bit 4, and 64 or higher
     * sets bit 8. Bits 1 and 2, which come from SCSwitch, are kept.
     */
    public void Joystick(int value) {
        int sc = fSC & 3;
        if (-value >= 64) sc |= 4;
        if (value >= 64) sc |= 8;
        // Only a change from off to on fires the held notes' trigger 17 or 18 layers; fSC still
        // holds the previous state here, because it is updated at the end.
        if ((sc & 4) != 0 && (fSC & 4) == 0) TriggerOn(17, -1);
        if ((sc & 8) != 0 && (fSC & 8) == 0) TriggerOn(18, -1);
        ArrayList list = fFXs.effects;
        int count = list.size();
        for (int x = 0; x < count; x++) {
            Object f = list.get(x);
            if (f instanceof WaveVisualizerProcessor) {
                WaveVisualizerProcessor wv = (WaveVisualizerProcessor) f;
                // The same rising edge of bit 4 toggles the visualizer's first parameter between 0
                // and 100.
                if ((sc & 4) != 0 && (fSC & 4) == 0) {
                    wv.params[0] = (wv.params[0] < 50) ? 100 : 0;
                }
            } else if (f instanceof PhaserClassicEffect) {
                PhaserClassicEffect fx = (PhaserClassicEffect) f;
                // Phasers follow downward deflection only: -127 gives 100, and any value of 0 or
                // above gives 0.
                fx.params[0] = Math.max(0, Math.min(100, Math.max(0, -value) * 100 / 127));
                fx.position = fx.params[0] / 100f;
            }
        }
        fSC = sc;
    }

    /**
     * Enforces the part's note limit before a new note opens: fMaxMusicChannel for type 0,
     * otherwise fMaxRhythmChannel, at least 1, counted in distinct ids. If sound is already
     * playing, the method returns without change. Once the count reaches the limit, the chosen old
     * note is released with a short release, pedal ignored and no play-out.
     */
    public void KeyLimit(int sound) {
        int limit = Math.max(1, (fType == 0) ? fMusic.fMaxMusicChannel : fMusic.fMaxRhythmChannel);
        int count = 0;
        boolean found = false;
        int oldSound = 0;
        long oldIDX = Long.MAX_VALUE;
        boolean oldClose = true;
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx <= 0) continue;
            if (e.ID == sound) return;
            // Ids already seen at a lower slot are skipped, so each note is counted and judged
            // once.
            boolean dup = false;
            for (int y = 0; y < x; y++) {
                if (fList[y].idx > 0 && fList[y].ID == e.ID) { dup = true; break; }
            }
            if (dup) continue;
            count++;
            long idx = e.idx;
            // Despite its name, channelClose is true when at least one voice of the note is still
            // open; idx ends as the oldest idx among the note's voices.
            boolean channelClose = !e.Close;
            for (int y = x + 1; y < fListCount; y++) {
                Channel e2 = fList[y];
                if (e2.idx > 0 && (e2.ID == e.ID)) {
                    if (e2.idx < idx) idx = e2.idx;
                    if (!e2.Close) channelClose = true;
                }
            }
            // Victim choice: a note whose voices are all closed beats one that is still open, and
            // among equals the note with the older first voice wins. For example, with A open at
            // idx 3 and B closed at idx 7, B is chosen.
            if (!found || (oldClose && !channelClose) || (oldClose == channelClose && idx < oldIDX)) {
                oldSound = e.ID;
                oldClose = channelClose;
                oldIDX = idx;
                found = true;
            }
        }
        if ((count >= limit) && found) {
            for (int x = 0; x < fListCount; x++) {
                Channel e = fList[x];
                if (e.idx > 0 && (e.ID == oldSound)) {
                    e.PedalMode = 0;
                    e.Release = Music.EnvUnits(200);
                    e.PlayOut = false;
                    e.Close = true;
                }
            }
        }
    }

    /**
     * Stores live controller values as offsets around the centre value 64; unlisted controller
     * numbers are ignored. For example, CC74 at 96 gives 32 × 100 / 64 = 50, added to every
     * voice's cutoff term, and 0 gives -100.
     */
    public void LiveController(int number, int value) {
        value = Math.max(0, Math.min(127, value));
        switch (number) {
            case 75: fLiveDecay = value - 64; break;
            case 72: fLiveRelease = value - 64; break;
            case 73: fLiveAttack = value - 64; break;
            case 10: // pan takes over from the FX pan for all voices
                fLivePan = (value - 64) * 100 / 64;
                fLivePanOn = true;
                break;
            case 71: // cutoff and resonance also retune the running voices
            case 74:
                int moved = (value - 64) * 100 / 64;
                if (number == 74) fLiveCutoff = moved;
                else fLiveResonance = moved;
                if (fList != null) {
                    for (int x = 0; x < Math.min(fListCount, fList.length); x++) {
                        if (fList[x].idx > 0) {
                            fList[x].FilterSet(fList[x].FilterCutoffNow(fLiveCutoff), Math.max(0, Math.min(100, fList[x].BaseResonance + fLiveResonance)), fMusic.fOutSampleRate);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns all live controller offsets to neutral and gives the part pan back to the chain's
     * bassLevel.
     */
    public void LiveReset() {
        fLiveCutoff = 0;
        fLiveResonance = 0;
        fLiveAttack = 0;
        fLiveDecay = 0;
        fLiveRelease = 0;
        fLivePan = 0;
        fLivePanOn = false;
    }

    /**
     * Saves the current chain and effect slots into the instrument's mode fMode (mode 0 if none is
     * set), raising fModeCount when that mode lies beyond it.
     */
    public void ModePut(int instrument) {
        if (fMode < 0) fMode = 0;
        Instrument ins = fMusic.fInstruments.Get(instrument);
        ins.fModeList[fMode].CopyFrom(fFXs, fEffects);
        if (ins.fModeCount <= fMode) ins.fModeCount = (byte) (fMode + 1);
    }

    /**
     * Loads a mode of the instrument into the chain and effect slots. A negative value, or one at
     * or above fModeCount, instead clears the chain, restores neutral mixer fields and default
     * effects, and sets fMode to -1. The output level in force before the call is kept in both
     * cases.
     */
    public void ModeSet(int instrument, int value) {
        // the current FX level survives a mode change
        int level = fFXs.outputLevel;
        if (value >= 0){
            Instrument ins = fMusic.fInstruments.Get(instrument);
            if (ins.fModeCount > value) {
                fMode = value;

                fFXs.copySettings(ins.fModeList[value].FXs, true, true, true, true, true, true, instrumentFX, instrumentFX);
                for (int x = 0; x<fEffects.length;x++){
                    fEffects[x].CopyFrom(ins.fModeList[fMode].Effects[x]);
                }
            }else {
                value = -1;
            }
        }
        if (value < 0) {
            fFXs.clearEffects();

            fFXs.volume = 100;
            fFXs.bassLevel = 0;
            fFXs.virtualizerLevel = 0;
            fFXs.outputLevel = 100;
            fFXs.loudnessLevel = 0;
            fFXs.stereoWidth = 0;
            fFXs.wetLevel = 100;
            for (int x = 0; x<fEffects.length;x++){
                fEffects[x].Enable = false;
                fEffects[x].SetToDefault(x);
            }
            fMode = value;
        }
        fFXs.outputLevel = level;
    }

    /**
     * Claims a voice slot and initialises it, or with reuseID of 0 or more updates that slot in
     * place. source becomes Event; pitch is the per-sample position step (8192 advances one frame)
     * and pitchmove a multiplier in thousandths. fullvolumei and fullvolumed are the left and
     * right levels, att, dec and rel are envelope times before the live offsets, and sustain is in
     * hundredths of a percent (10000 is full level).
     */
    public void Open(int sound, int source, int key, int basekey, int pitch, int pitchmove, int length,
            int fullvolumei, int fullvolumed, int att, int dec, int sustain, int rel,
            boolean upDown, boolean keyRepeat, int pedalMode, int pedal, InstSec InstSec,
            boolean allowEffectEngine, int reuseID) {
        // Capacity is eight voices per channel of the larger limit: limits 16 and 8 give 128
        // scanned slots in an array one longer.
        int limit = Math.max(1, Math.max(fMusic.fMaxMusicChannel, fMusic.fMaxRhythmChannel)) * 8;
        if (fList == null) {
            // The list is first taken from Music. If that is missing or too short, a larger array
            // keeps the existing voices and fills the remaining slots with free Channels.
            fList = fMusic.VoiceListTake(limit + 1);
        }
        if (fList == null || fList.length < limit + 1) {
            Channel[] list = new Channel[limit + 1];
            int start = 0;
            if (fList != null) start = fList.length;
            if (start > 0) {
                System.arraycopy(fList, 0, list, 0, start);
            }
            for (int x = start; x < list.length; x++) {
                list[x] = new Channel();
                list[x].idx = 0;
            }
            fList = list;
        }
        fListCount = limit;
        int index = -1;

        // A new voice first enforces the note limit; an in-place update does not.
        if (reuseID == -1) KeyLimit(sound);

        // a reused slot with another section hands its level and position to a new voice
        Channel source2 = null;
        double src2Pitch = 0;
        float srcGain2 = 1;
        float srcGain2R = 1;
        long src2Position = 0;

        // Reusing a slot whose section differs starts a fresh voice instead. The old voice is cut
        // short, and its gain relative to its opening level (capped at 1.5), its position and its
        // pitch carry over, so the new section continues from the same point.
        if (reuseID >= 0 && reuseID < fListCount && fList[reuseID].InstSec != InstSec && InstSec != null) {
            source2 = fList[reuseID];
            srcGain2 = source2.iFirstVolumeL > 0 ? Math.max(0, Math.min(1.5f, source2.dVolumeL / source2.iFirstVolumeL)) : 1;
            srcGain2R = source2.iFirstVolumeR > 0 ? Math.max(0, Math.min(1.5f, source2.dVolumeR / source2.iFirstVolumeR)) : 1;
            src2Position = source2.Position;
            src2Pitch = source2.dPitch;
            source2.PedalMode = 0;
            source2.Release = Music.EnvUnits(200);
            source2.PlayOut = false;
            source2.Close = true;
            reuseID = -1;
        }
        if (reuseID == -1) {
            // With nothing sounding or pending, idx numbering restarts and the modulation
            // reference time is reset to the current clock.
            if (isEmpty()) {
                fListCounter = 0;
                fLfoFrom = Channel.LfoClock;
            }

            long minIDX = Long.MAX_VALUE;
            long minClosed = Long.MAX_VALUE;
            int pos = reuseID;
            int pos2 = -1;

            int b = 0;
            // The first free slot wins; failing that, the oldest closed voice is stolen, and
            // failing that, the oldest voice of all.
            while (b < fListCount){
                Channel e = fList[b];
                if (e.idx == 0){ // available
                    index = b;
                    break;
                }else {
                    long idx = e.idx;
                    if (e.Close && minClosed > idx) {
                        pos2 = b;
                        minClosed = idx;
                    }
                    if (minIDX > idx) {
                        pos = b;
                        minIDX = idx;
                    }
                }
                b++;
            }

            if (index == -1 && pos2 >= 0) {
                // oldest closed channel
                index = pos2;
            }else if (index == -1) {
                // oldest channel
                index = pos;
            }
            fListCounter++;
        }else {
            index = reuseID;
        }
        Channel e = fList[index];
        if (reuseID == -1) {

            // Resets the native state tied to the slot's Handle before the slot takes the new
            // sound.
            NMusic.ChannelReset(e.Handle);

            e.ID = sound;
            e.Event = source;
            e.Key = key;
            e.BaseKey = basekey;
            e.Length = length;

            e.PitchMove = pitchmove;
            e.Pitch = pitch;
            e.iPitch = 0;
            // dPitch is the fractional per-sample step used by the linear and cubic mixers; for
            // example, pitch 8192 at pitchmove 1500 gives 12288.
            e.dPitch = ((pitch * pitchmove) / 1000D);
            e.diPitch = 0;
            e.dPitchChangeValue = 0;

            e.VolumeL = fullvolumei;
            e.VolumeR = fullvolumed;

            // store real volume for conversions
            e.iFirstVolumeL = fullvolumei;
            e.iFirstVolumeR = fullvolumed;

            e.FullVolumeL = fullvolumei;
            e.FullVolumeR = fullvolumed;
            // start full-scale to keep restore/update math neutral.
            e.LiveVolumeL = e.FullVolumeL;
            e.LiveVolumeR = e.FullVolumeR;

            e.iVolumeL = 0;
            e.iVolumeR = 0;

            e.dVolumeL = e.VolumeL;
            e.dVolumeR = e.VolumeR;
            e.diVolumeL = 0;
            e.diVolumeR = 0;
            // -1 marks that no block has rendered yet, so Process starts this voice without a
            // volume ramp.
            e.diLastL = -1;e.diLastR = -1;
            // A starter of 1 means no fade-in; OpenKey sets it to 0 for a first starter note.
            e.dVolumeStarter = 1;

            e.iKeyRepeatStart= 0;
            e.iKeyRepeatCount = 0;
            e.iKeyConnectionStart = 0;
            e.iKeyConnectionPitch = 0;
            e.iKeyConnectionSpeed = 0;

            e.iPitchShakeStart= 0;
            e.iPitchShakeCount= 0;

            e.iVolumeShakeStart= 0;
            e.iVolumeShakeCount= 0;

            e.Envelope = 0;
            e.VolumeMoveL = 0;
            e.VolumeMoveR = 0;
            // Live controller offsets shift the stored times before conversion. The raw values are
            // kept in iAttack to iRelease, so key-repeat voices start from the unshifted times.
            e.Attack = Music.EnvUnits(Music.EnvShift(att, fLiveAttack, 5000));
            e.Decay = Music.EnvUnits(Music.EnvShift(dec, fLiveDecay, 3333));
            e.Sustain = sustain / 10000f;
            e.Release = Music.EnvUnits(Music.EnvShift(rel, fLiveRelease, 10000));
            // A zero release is raised to 0.1, so the release stages still get a non-zero length.
            if (e.Release == 0) e.Release = 0.1F;
            e.iAttack = att; e.iDecay = dec; e.iSustain = sustain; e.iRelease = rel;
            // A separate no-pedal release exists only when OpenKey computed one, and is then at
            // least 0.1. Otherwise it is 0, and Process derives the no-pedal release from Release.
            e.ReleaseOff = (fOpeningReleaseOff > 0)
                ? Math.max(0.1f, Music.EnvUnits(Music.EnvShift(fOpeningReleaseOff, fLiveRelease, 10000)))
                : 0;

            e.ReleaseAuto = upDown;
            e.ForceLoop = keyRepeat;
            e.OneShot = fOneShotOpening;
            e.Layer = fOpeningLayer;
            // Filter state is cleared, so the new sound does not inherit the filter memory of the
            // slot's previous voice.
            Arrays.fill(e.FilterIC, 0F);
            e.BaseCutoff = fOpeningCutoff;
            e.BaseResonance = fOpeningResonance;
            e.FilterEnvOpen(fOpeningFilterMix, fOpeningFilterKey, fOpeningFilterVel, fMusic.fOutSampleRate);
            // ModOpen receives the new counter value and the clock time elapsed since the list was
            // last empty.
            e.ModOpen(fOpeningFilterMix, fListCounter, fMusic.fOutSampleRate, Channel.LfoClock - fLfoFrom);
            e.ExpRelease = fOpeningExpRelease;
            e.DecayMul = 1f;
            // a held kit sound starts at full level
            e.AttackStart = fOpeningKitHold ? 1f 
                : (fOpeningFilterMix != null) ? Math.min(100, fOpeningFilterMix.AttackStart) / 100f : 0f;
            e.FilterSet(e.FilterCutoffNow(fLiveCutoff), Math.max(0, Math.min(100, fOpeningResonance + fLiveResonance)), fMusic.fOutSampleRate);
            e.PedalMode = pedalMode;
            e.Pedal = pedal;
            e.InstSec = InstSec;

            e.Close = false;

            e.Position = 0;

            e.EffectAllow = allowEffectEngine;
            // Setting idx to the just-incremented counter marks the slot live and newest.
            e.idx = fListCounter;

            // Taking over from a replaced voice: the new voice starts at the scaled level in the
            // sustain stage (Envelope 3), so there is no new attack.
            if (source2 != null) {
                e.dVolumeL = fullvolumei * srcGain2;
                e.dVolumeR = fullvolumed * srcGain2R;
                e.VolumeMoveL = 0;
                e.VolumeMoveR = 0;
                e.Envelope = 3;

                e.FullVolumeL = source2.FullVolumeL;
                e.FullVolumeR = source2.FullVolumeR;
                // keep the live level of the replaced voice
                e.LiveVolumeL = source2.LiveVolumeL;
                e.LiveVolumeR = source2.LiveVolumeR;

                if (src2Pitch > 0) {
                    // The old position is scaled by the pitch ratio. For example, position 10000
                    // at old step 8192 and new step 12288 becomes 15000.
                    e.Position = Math.round(e.dPitch / src2Pitch * src2Position);
                }


                if (InstSec.Loop > 0) {
                    // A position past the loop end folds back into the loop. With loop 1000..2000,
                    // frame 2500 maps to (1500 mod 1000) + 1000 = 1500.
                    if (InstSec.LoopEnd > InstSec.LoopStart && e.Position >= ((long) InstSec.LoopEnd << 13)) {
                        // 8192 = Math.pow(2, 13);
                        e.Position = ((e.Position - ((long) InstSec.LoopStart << 13)) % ((long) (InstSec.LoopEnd - InstSec.LoopStart) << 13)) + ((long) InstSec.LoopStart << 13);
                    }
                }
            }


        }else {
            // update channel

            e.Key = key;
            // In-place update: key, pitch, opening levels, pedal and section change, while
            // envelope stage, position and current level continue.
            e.BaseKey = basekey;
            e.Length = length;

            e.PitchMove = pitchmove;
            e.Pitch = pitch;
            e.dPitch = ((pitch * pitchmove) / 1000D);

            e.iFirstVolumeL = fullvolumei;
            e.iFirstVolumeR = fullvolumed;

            e.PedalMode = pedalMode;
            e.Pedal = pedal;
            e.InstSec = InstSec;
        }
    }

    /**
     * Opens one sound of an instrument for a key. It applies FX and global transposition, finds
     * the wave section, computes stereo level, envelope and filter, handles key connection, One
     * Voice and exclusive groups, then calls Open. touch holds velocity percent in its low 16 bits
     * and a signed balance offset in its high 16 bits. A negative att, dec, sustain or rel uses
     * the sound's envelope value, and a negative refrain uses its AutoRelease.
     */
    public void OpenKey(int sound, int id, int key,
                 int touch, int length, int instrument, int system, int volume, int balance,
                 int keymove, int globalkeymove, int globaltune, int pitchmove, int pedalMode,
                 int pedal, int att, int dec, int sustain, int rel, int refrain, int connectionKey, int connectionSpeed, boolean allowEffectEngine, int reuseID, int glisstart) {

        Instrument ins = fMusic.fInstruments.Get(instrument);
        if (sound < 0 || sound >= Instrument.MaxSoundCount || ins.fSndList[sound] == null) return;

        // Example: touch 0xFFF60064 gives a balance offset of -10 and a velocity of 100.
        int balancevalue = balance + (short) (touch >> 16);
        int volue = touch & 0xffff;

        // FX volume before layer volume
        int touchVolume;
        if (fType == 0) {
            // Velocity is scaled by the music chain's bassLevel, capped at 100% so positive values
            // do not boost. For example, bassLevel -30 and velocity 80 give 70 × 80 / 100 = 56.
            touchVolume = Math.min(100, fMusic.fFXMusic.bassLevel + 100) * volue / 100;
        } else {
            // Rhythm parts also apply the rhythm chain's volume, and then its bassLevel in
            // opposite directions for melodic and kit instruments.
            touchVolume = Math.min(100, 100 - fMusic.fFXMusic.bassLevel) * (fMusic.fFXRhythm.volume * volue) / 10000;
            touchVolume = (ins.fType == 0 ? Math.min(100, 100 - fMusic.fFXRhythm.bassLevel) : Math.min(100, fMusic.fFXRhythm.bassLevel + 100)) * touchVolume / 100;
        }

        // Parts of type 6 and above get no transposition or tune offsets.
        if (fType >= 6) {
            globaltune = 0;
            keymove = 0;
        } else {
            int octave = 0;
            if (!fFixedKey) {
                // The loudnessLevel fields of this chain and the music chain add semitones here,
                // and the stereoWidth fields add octaves. For example, key 60 with octave 1 and
                // keymove 2 becomes 74 for a melodic instrument.
                keymove = fFXs.loudnessLevel + fMusic.fFXMusic.loudnessLevel + keymove;
                octave = fFXs.stereoWidth + tempOctaveMove + globalkeymove + ((fType == 0) ? fMusic.fFXMusic.stereoWidth : fMusic.fFXRhythm.stereoWidth);
            }
            if (ins.fType == 0) {
                key = octave * 12 + keymove + key;
                // virtualizerLevel values add to the tune passed on to the pitch calculation.
                globaltune = fFXs.virtualizerLevel + fMusic.fFXMusic.virtualizerLevel + globaltune;
            } else {
                // the opening layer's KeyMove shifts the kit key
                if (fOpeningLayer >= 0 && fMode >= 0 && fMode < ins.fModeList.length && fOpeningLayer < ins.fModeList[fMode].Mix.length) {
                    InstMix m = ins.fModeList[fMode].Mix[fOpeningLayer];
                    if (m.Sound == sound) key += m.KeyMove;
                }
            }
        }

        int xxKey = -1;
        // Maps the key to an existing wave section according to the sound's PitchMode; a key
        // outside 0..127 finds none.
        if (key >= 0 && key < 128) {
            InstSnd s = ins.fSndList[sound];
            switch (s.PitchMode) {
                case 0: // nearest section
                    // Ties keep the lower section, because only a strictly smaller distance
                    // replaces the choice. For example, key 62 with sections 60 and 64 picks 60.
                    int d = 127;
                    for (int g = 0; g < 128; g++) {
                        if (s.SectionExists(g) && Math.abs(key - g) < d) {
                            d = Math.abs(key - g);
                            xxKey = g;
                        }
                    }
                    break;
                case 1: // key folded into the span of the sections
                    // z becomes the span from the lowest to the highest section. The key then
                    // steps up by z, folding down below z once it passes 127, for at most 128/z +
                    // 1 tries until it hits a section. The key itself changes, so the pitch is
                    // computed from the folded key. Example: sections 48..59 give z 12, and key 62
                    // steps 74 ... 122, folds to 2, then 14 ... 50.
                    int z = -1;
                    for (int g = 0; g < 128; g++) {
                        if (s.SectionExists(g)) {
                            z = g;
                            break;
                        }
                    }
                    for (int g = 127; g >= 0; g--) {
                        if (s.SectionExists(g)) {
                            z = g - z + 1;
                            break;
                        }
                    }
                    if (z > 0) {
                        for (int g = 0; g <= 128 / z; g++) {
                            if (s.SectionExists(key)) {
                                xxKey = key;
                                break;
                            }
                            key += z;
                            if (key >= 128) {
                                while (key - z >= 0) {
                                    key -= z;
                                }
                            }
                        }
                    }
                    break;
                case 2: // exact section only
                    if (s.SectionExists(key)) xxKey = key;
                    break;
                case 3: // zones
                    xxKey = s.ZoneKey(key);
                    break;
            }
        }
        // Without a section for the key nothing plays, and the fOpening fields stay as they were.
        if (xxKey == -1) return;

        InstSec instSec = ins.fSndList[sound].fList[xxKey];
        // Expression applies only to positive volumes. liveExpression keeps it only when volume
        // equals the layer-scaled note volume that OpenLayer or the note-level OpenKey pass: note
        // volume 80 with layer Vol 25 expects 100. Any other volume gives 100, which skips the
        // live-volume setup after Open.
        int expression = (volume > 0) ? fOpeningExpression : 100;
        float layerGain = 1f;
        int liveExpression;
        InstMix layer = null;
        if (fOpeningLayer >= 0 && fMode >= 0 && fMode < ins.fModeList.length && fOpeningLayer < ins.fModeList[fMode].Mix.length
                && ins.fModeList[fMode].Mix[fOpeningLayer].Sound == sound) {
            layer = ins.fModeList[fMode].Mix[fOpeningLayer];
            // layerGain tracks the layer's share of the level without the note volume, so
            // FullVolume can be rebuilt after Open.
            layerGain = (layer.Vol + 100) / 100f;
            liveExpression = volume != (layer.Vol + 100) * expression / 100 ? 100 : expression;
        } else {
            liveExpression = volume != expression ? 100 : expression;
        }
        // A negative volume is used as its magnitude from here on.
        if (volume < 0) volume = -volume;
        int vol = ins.fVolume;
        // Instrument and section volumes are percentages, applied only when both are nonzero; 80
        // and 50 turn volume 100 into 40.
        if (vol != 0 && instSec.Volume != 0) {
            volume = volume * vol * instSec.Volume / 10000;
            layerGain = layerGain * vol * instSec.Volume / 10000f;
        }
        int bala = balancevalue + ins.fPan + instSec.Pan;
        int volha = volume * touchVolume;
        // Balance split with the louder side capped at 100%. For example, volume 100 and
        // touchVolume 100 with balance 50 give left 50 and right 100.
        int volumeL = Math.min(100, 100 - bala) * volha / 10000;
        int volumeD = Math.min(100, 100 + bala) * volha / 10000;

        InstMix env = ins.SndEnvelope(sound, fMode);
        int at = att < 0 ? env.Attack : att;
        int de = dec < 0 ? env.Decay : dec;
        int su = sustain < 0 ? env.Sustain : sustain;
        int re = rel < 0 ? env.Release : rel;
        // the opening layer owns the filter and envelope shape, else the sound's envelope
        InstMix m = (layer != null) ? layer : env;
        // Cutoff starts at 100, drops by the layer's CutoffDrop and rises by the section's
        // CutoffAdd, clamped to 0..100; a drop of 30 and an add of 10 give 80.
        fOpeningCutoff = Math.max(0, Math.min(100, 100 - m.CutoffDrop + instSec.CutoffAdd));
        fOpeningResonance = Math.max(0, Math.min(100, m.Resonance + instSec.ResonanceAdd));
        fOpeningFilterMix = m;
        fOpeningFilterKey = key;
        // Velocity for the filter envelope, from touchVolume on the same 127-based rounding used
        // elsewhere but without clamping.
        fOpeningFilterVel = ((touchVolume & 0xffff) * 127 + 50) / 100;
        fOpeningExpRelease = (m.Flags & 2) != 0;
        // Gain from the layer's velocity curve and key tracking, multiplied by Copies (at least
        // 1), scales both sides and layerGain.
        float keyTrack = Channel.AmpKeyTrack(m, key);
        float gain = Channel.AmpVelGain(m, volue) * keyTrack * Math.max(1, m.Copies);
        if (gain != 1f) {
            volumeL = Math.round(volumeL * gain);
            volumeD = Math.round(volumeD * gain);
            layerGain *= gain;
        }

        // The section's additive adjustments shift the envelope times through Music.EnvAdjust.
        int at2 = Music.EnvAdjust(at, instSec.AttackAdd);
        fOpeningKitHold = false;
        int dec2;
        // With Flags bit 4, decay is scaled by 2 to the power DecayAdd / 9.4, capped at 65000. For
        // example, DecayAdd 18.8 quadruples it. A zero attack then becomes the held-kit start.
        if ((m.Flags & 4) != 0) {
            dec2 = (int) Math.min(65000L, Math.round(Math.pow(2.0, instSec.DecayAdd / 9.4) * de));
            if (at2 <= 0) {
                fOpeningKitHold = true;
                at2 = 35;
            }
        } else {
            dec2 = Music.EnvAdjust(de, instSec.DecayAdd);
        }
        int rel2 = Music.EnvAdjust(re, instSec.ReleaseAdd);
        // Sustain is in hundredths of a percent, clamped to 0..10000.
        int sus2 = Math.max(0, Math.min(10000, su + instSec.SustainAdd));

        // wet level of the instrument and music FX scales the release time
        int relMax = Math.min(65000, rel2 * fFXs.wetLevel * fMusic.fFXMusic.wetLevel / 10000);
        int off = m.ReleaseOff;
        fOpeningReleaseOff = off;
        // A no-pedal release from the layer gets the same section adjustment and wet scaling, kept
        // within 1..65000; 0 leaves Open to derive it from Release.
        if (off > 0) {
            fOpeningReleaseOff = Math.max(1, Math.min(65000, Music.EnvAdjust(off, instSec.ReleaseAdd) * fFXs.wetLevel * fMusic.fFXMusic.wetLevel / 10000));
        }
        boolean up = (refrain < 0) ? m.AutoRelease : (refrain != 0);

        int moto = 0;
        try {
            // A connection mode above 15, with no connection key forced by the caller, retunes the
            // previous voice in _Connection and opens nothing new.
            if (fEffects[1].getMode() > 15 && connectionKey < 0
                    && fEffects != null && fEffects[1] != null && fEffects[1].Enable
                    && _Connection(sound, id, key, ins, system, keymove, globaltune, pedal)) {
                return;
            }

            // One Voice: fade the released voices of other notes
            if (fEffects != null && fEffects[1] != null && fEffects[1].Enable && fEffects[1].getOneVoice() && fList != null) {
                for (int o = 0; o < fListCount; o++) {
                    Channel e = fList[o];
                    if (e.idx > 0 && e.Close && (e.ID != id)){
                        // Released voices of other notes still held by the pedal get a short
                        // release; voices already in the release stages get a fixed ReleaseMul.
                        if (e.PedalMode != 0){
                            e.PedalMode = 0;
                            e.Release = Music.EnvUnits(200);
                        }else if (e.Envelope >= 4) {
                            e.ReleaseMul = 0.6309573F; // -4 dB per processing block
                        }
                    }
                }
            }
            // glide from the previous voice
            Channel e = connectChannel(id);
            // Same conditions as in _Connection. The glide starts from the previous voice's key
            // unless the caller gave one, and at the effect's speed unless the caller gave a
            // positive speed.
            if (fEffects != null && fEffects[1] != null && fEffects[1].Enable && fList != null && e != null
                    && (!fEffects[1].getStopByRelease() || (!e.Close) || RecentOff(e.ID,fEffects[1].getGain()))
                    && (!fEffects[1].getByPedal() || pedal != 0)
                    && (fEffects[1].getDepth() <= 0 || Math.abs(e.Key - key) <= fEffects[1].getDepth())) {
                connectionKey = (connectionKey < 0) ? e.Key : connectionKey;
                connectionSpeed = (connectionSpeed <= 0) ? fEffects[1].getSpeed() : connectionSpeed;
                // Modes above 1 also restart a looping section at its loop start further below.
                if (fEffects[1].getMode() > 1) moto = 1; // Continuous and Glissando
            }
        }catch(Exception ew){
            // Any failure in this block cancels the glide, and the new voice opens normally.
            connectionKey = -1;
            moto = 0;
        }
        // Exclusive group: other open or playing-out voices of the same group on a different base
        // key are cut with zero release, no pedal hold and no play-out.
        if (instSec.ExclusiveGroup > 0) {
            for (int y = 0; y < fListCount; y++) {
                Channel e = fList[y];
                if (e.idx > 0 && (!e.Close || e.PlayOut) && e.InstSec != null && e.BaseKey != xxKey && e.InstSec.ExclusiveGroup == instSec.ExclusiveGroup) {
                    e.PedalMode = 0;
                    e.Release = 0;
                    e.PlayOut = false;
                    e.Close = true;
                }
            }
        }
        // Pitch step for the key against the chosen section's root key, scaled by the
        // section-to-output sample rate ratio.
        int pit = (int) Math.round((Music.KeyToPitchEx(key, xxKey, keymove, instSec.Tune + globaltune, fMusic.fSystems.Get(system).fTable.Table, (ins.fType == 0), 8192) * instSec.WaveData.SampleRate / fMusic.fOutSampleRate));
        // The chain's enabled flag is passed as keyRepeat and becomes the voice's ForceLoop; the
        // fOpening filter and release fields are consumed here and cleared right after.
        Open(id, 2, key, xxKey, pit, pitchmove, length, volumeL, volumeD, at2, dec2, sus2, relMax, up, fFXs.enabled, pedalMode, pedal, instSec, allowEffectEngine, reuseID);
        fOpeningCutoff = 100;
        fOpeningResonance = 0;
        fOpeningFilterMix = null;
        fOpeningExpRelease = false;
        fOpeningReleaseOff = 0;
        // For a new voice with a partial live expression, FullVolume is rebuilt without the note
        // volume and LiveVolume applies the expression, so ChangeKey can rescale from the full
        // level. For example, layerGain 1, touchVolume 100, balance 0 and expression 80 give
        // FullVolume 100 and LiveVolume 80.
        if (reuseID == -1 && liveExpression > 0 && liveExpression != 100) {
            Channel f = lastChannel();
            if (f != null) {
                float level = layerGain * touchVolume;
                f.FullVolumeL = Math.min(100, 100 - bala) * level / 100f;
                f.FullVolumeR = level * Math.min(100, 100 + bala) / 100f;
                f.LiveVolumeL = f.FullVolumeL * liveExpression / 100f;
                f.LiveVolumeR = f.FullVolumeR * liveExpression / 100f;
                f.dVolumeL = f.LiveVolumeL;
                f.dVolumeR = f.LiveVolumeR;
            }
        }

        // Stereo Starter: extra samples played on the platform sound pools
        if (glisstart > 2) {
            // Only keys in octaves 3 to 9 (keys 36 to 119) play starter samples; octave n uses the
            // pool sound at index n - 1.
            int octave = key / 12;
            if (octave >= 3 && octave <= 9) {
                Channel f = lastChannel();

                if (glisstart == 4 && f != null) { // First
                    // Glisstart 4 silences the voice and lets Process fade it in by 0.05 per
                    // block, reaching full level after 20 blocks.
                    f.dVolumeStarter = 0;
                }
                // Example: globaltune 4096 with pitchmove 1000 gives a tempo factor of 1.5.
                float tempo = (globaltune / 8192f + 1f) * pitchmove / 1000f;

                int left;
                int right;
                // The chain's bassLevel pans the starter: a positive value lowers the left side,
                // so 40 keeps 60% on the left.
                if (fFXs.bassLevel > 0) {
                    left = (100 - fFXs.bassLevel) * (fFXs.getVolume() * volumeL) / 100;
                    right = fFXs.getVolume() * volumeD;
                } else {
                    left = volumeL * fFXs.getVolume();
                    right = (fFXs.bassLevel + 100) * (fFXs.getVolume() * volumeD) / 100;
                }

                int fxVolume = fMusic.fFXMusic.volume;
                // Example: side level 100, chain volume 100 and music volume 100 give 100 × 100 ×
                // 100 / 2E06 = 0.5.
                float leftVol = left * fxVolume / 2E06F;
                float rightVol = right * fxVolume / 2E06F;
                // The rate comes from the key's position within its octave, so each octave uses
                // the same rate on its own sample.
                float rate = (float) Music.KeyToPitchEx(key % 12, 0, keymove % 12, 0, fMusic.fSystems.Get(system).fTable.Table, ins.fType == 0, tempo);
                // Iterates a copy of the platform's audio contexts; a context with too few sounds
                // for the octave is skipped.
                ArrayList sinks = new ArrayList<>(fMusic.fPlatform.audio.contexts);
                int count = sinks.size();
                for (int x = 0; x < count; x++) {
                    AudioStateHolder sink = (AudioStateHolder) sinks.get(x);
                    if (octave - 1 < sink.state.sounds.size()) {
                        sink.state.soundPool.play((Integer) sink.state.sounds.get(octave - 1), leftVol, rightVol, 0, 0, rate);
                    }
                }
            }
        }
        // Key Connection: start the new voice at the previous key's pitch
        Channel f = lastChannel();
        if (f != null){
            // A connection key sets KeyConnection, so Process glides this voice even while the key
            // connection effect is disabled.
            boolean connected = connectionKey >= 0;
            try {
                f.KeyConnection = connected;
                if (connected) {
                    // Continuous and glissando modes restart a looping section at its loop start,
                    // in 13-bit fixed point.
                    if (moto != 0 && instSec.Loop > 0) f.Position = (long) instSec.LoopStart << 13;
                    f.ID = id;
                    f.Close = false;
                    f.Pedal = pedal;
                    int start = (int) Math.round((Music.KeyToPitchEx(connectionKey, f.BaseKey, keymove, instSec.Tune + globaltune, fMusic.fSystems.Get(system).fTable.Table, (ins.fType == 0), 8192) * instSec.WaveData.SampleRate / fMusic.fOutSampleRate));
                    // The voice starts at the connection key's pitch; Process then steps
                    // iKeyConnectionPitch toward Pitch by iKeyConnectionSpeed each block.
                    f.iKeyConnectionPitch = start;
                    f.iPitch = start;
                    f.diPitch = f.dPitch = start;
                    f.iKeyConnectionSpeed = ((f.Pitch - start) * connectionSpeed * 10) / 8192;
                    // As in _Connection, a step that rounds to 0 is ±1, so the glide ends.
                    if (f.iKeyConnectionSpeed == 0) f.iKeyConnectionSpeed = f.Pitch - start > 0 ? 1 : -1;
                    // Speed 0 in mode 1 jumps straight to the new pitch and restarts the wave, and
                    // the level too for auto-release sounds.
                    if (connectionSpeed == 0 && fEffects[1].getMode() == 1 ) {
                        f.Position = 0;
                        if (ins.SndEnvelope(sound, fMode).AutoRelease) {
                            f.VolumeL = f.iFirstVolumeL;
                            f.VolumeR = f.iFirstVolumeR;
                            f.dVolumeL = f.VolumeL;
                            f.dVolumeR = f.VolumeR;
                        }
                        f.diPitch = f.dPitch = f.iPitch = f.Pitch;
                    }
                }
            }catch(Exception ee){}
        }
    }

    /**
     * Simpler per-sound opening with the same transposition, section lookup and level math. It has
     * no layer gain, filter or velocity curves, no section envelope adjustments, One Voice,
     * exclusive groups, live expression or glide setup. It tries _Connection whenever key
     * connection is enabled.
     */
    public void OpenKey_OLD(int sound, int id, int key,
                     int touch, int length, int instrument, int system, int volume, int balance,
                     int keymove, int globalkeymove, int globaltune, int pitchmove, int pedalMode,
                     int pedal, int att, int dec, int sustain, int rel, int refrain, boolean allowEffectEngine, int reuseID, int glisstart) {

        Instrument ins = fMusic.fInstruments.Get(instrument);
        if (sound < 0 || sound >= Instrument.MaxSoundCount || ins.fSndList[sound] == null) return;

        int balancevalue = balance + (short) (touch >> 16);
        int volue = touch & 0xffff;

        int touchVolume;
        if (fType == 0) {
            touchVolume = Math.min(100, fMusic.fFXMusic.bassLevel + 100) * volue / 100;
        } else {
            touchVolume = Math.min(100, 100 - fMusic.fFXMusic.bassLevel) * (volue * fMusic.fFXRhythm.volume) / 10000;
            touchVolume = (ins.fType == 0 ? Math.min(100, 100 - fMusic.fFXRhythm.bassLevel) : Math.min(100, fMusic.fFXRhythm.bassLevel + 100)) * touchVolume / 100;
        }

        if (fType >= 6) {
            globaltune = 0;
            keymove = 0;
        } else {
            int octave = 0;
            if (!fFixedKey) {
                keymove = fFXs.loudnessLevel + fMusic.fFXMusic.loudnessLevel + keymove;
                octave = fFXs.stereoWidth + tempOctaveMove + globalkeymove + ((fType == 0) ? fMusic.fFXMusic.stereoWidth : fMusic.fFXRhythm.stereoWidth);
            }
            if (ins.fType == 0) {
                key = octave * 12 + keymove + key;
                globaltune = fFXs.virtualizerLevel + fMusic.fFXMusic.virtualizerLevel + globaltune;
            } else {
                if (fOpeningLayer >= 0 && fMode >= 0 && fMode < ins.fModeList.length && fOpeningLayer < ins.fModeList[fMode].Mix.length) {
                    InstMix m = ins.fModeList[fMode].Mix[fOpeningLayer];
                    if (m.Sound == sound) key += m.KeyMove;
                }
            }
        }

        int xxKey = -1;
        if (key >= 0 && key < 128) {
            InstSnd s = ins.fSndList[sound];
            switch (s.PitchMode) {
                case 0: // nearest section
                    int d = 127;
                    for (int g = 0; g < 128; g++) {
                        if (s.SectionExists(g) && Math.abs(key - g) < d) {
                            d = Math.abs(key - g);
                            xxKey = g;
                        }
                    }
                    break;
                case 1: // key folded into the span of the sections
                    int z = -1;
                    for (int g = 0; g < 128; g++) {
                        if (s.SectionExists(g)) {
                            z = g;
                            break;
                        }
                    }
                    for (int g = 127; g >= 0; g--) {
                        if (s.SectionExists(g)) {
                            z = g - z + 1;
                            break;
                        }
                    }
                    if (z > 0) {
                        for (int g = 0; g <= 128 / z; g++) {
                            if (s.SectionExists(key)) {
                                xxKey = key;
                                break;
                            }
                            key += z;
                            if (key >= 128) {
                                while (key - z >= 0) {
                                    key -= z;
                                }
                            }
                        }
                    }
                    break;
                case 2: // exact section only
                    if (s.SectionExists(key)) xxKey = key;
                    break;
                case 3: // zones
                    xxKey = s.ZoneKey(key);
                    break;
            }
        }
        if (xxKey == -1) return;

        InstSec instSec = ins.fSndList[sound].fList[xxKey];
        int vol = ins.fVolume;
        if (vol != 0 && instSec.Volume != 0) volume = vol * volume * instSec.Volume / 10000;
        int bala = balancevalue + ins.fPan + instSec.Pan;
        int volha = volume * touchVolume;
        int volumeL = Math.min(100, 100 - bala) * volha / 10000;
        int volumeD = Math.min(100, bala + 100) * volha / 10000;
        InstMix m = ins.SndEnvelope(sound, fMode);
        int at = att < 0 ? m.Attack : att;
        int de = dec < 0 ? m.Decay : dec;
        int su = sustain < 0 ? m.Sustain : sustain;
        // Release is scaled by both wet levels and capped at 65000, without a section adjustment.
        int relMax = Math.min(65000, (rel < 0 ? m.Release : rel) * fFXs.wetLevel * fMusic.fFXMusic.wetLevel / 10000);
        boolean up = (refrain < 0) ? m.AutoRelease : (refrain != 0);
        // Here any enabled key connection is tried, whatever its mode value.
        if (fEffects != null && fEffects[1] != null && fEffects[1].Enable && _Connection(sound, id, key, ins, system, keymove, globaltune, pedal)) {
            return;
        }
        int pit = (int) Math.round((Music.KeyToPitchEx(key, xxKey, keymove, instSec.Tune + globaltune, fMusic.fSystems.Get(system).fTable.Table, (ins.fType == 0), 8192) * instSec.WaveData.SampleRate / fMusic.fOutSampleRate));
        Open(id, 2, key, xxKey, pit, pitchmove, length, volumeL, volumeD, at, de, su, relMax, up, fFXs.enabled, pedalMode, pedal, instSec, allowEffectEngine, reuseID);

        // Stereo Starter: extra samples played on the platform sound pools
        if (glisstart > 2) {
            int octave = key / 12;
            if (octave >= 3 && octave <= 9) {
                Channel f = lastChannel();

                if (glisstart == 4 && f != null) { // First
                    f.dVolumeStarter = 0;
                }
                float tempo = (globaltune / 8192f + 1f) * pitchmove / 1000f;

                int left;
                int right;
                if (fFXs.bassLevel > 0) {
                    left = (100 - fFXs.bassLevel) * (fFXs.getVolume() * volumeL) / 100;
                    right = fFXs.getVolume() * volumeD;
                } else {
                    left = fFXs.getVolume() * volumeL;
                    right = (fFXs.bassLevel + 100) * (fFXs.getVolume() * volumeD) / 100;
                }

                int fxVolume = fMusic.fFXMusic.volume;
                float leftVol = left * fxVolume / 2E06F;
                float rightVol = right * fxVolume / 2E06F;
                float rate = (float) Music.KeyToPitchEx(key % 12, 0, keymove % 12, 0, fMusic.fSystems.Get(system).fTable.Table, ins.fType == 0, tempo);
                ArrayList sinks = new ArrayList<>(fMusic.fPlatform.audio.contexts);
                int count = sinks.size();
                for (int x = 0; x < count; x++) {
                    AudioStateHolder sink = (AudioStateHolder) sinks.get(x);
                    if (octave - 1 < sink.state.sounds.size()) {
                        sink.state.soundPool.play((Integer) sink.state.sounds.get(octave - 1), leftVol, rightVol, 0, 0, rate);
                    }
                }
            }
        }
    }

    /**
     * Opens layer mi of a stored note's mode; this is used for delayed, key-off and triggered
     * layers. A note whose instrument, mode or layer index is out of range is ignored. Layer
     * volume, pan, key move, tune slope and envelope apply as in the note-level OpenKey; for
     * example, key 72 with PitchSlope 2 adds 12 × 2 × 100 = 2400 to the tune.
     */
    public void OpenLayer(KeyOffNote note, int mi) {
        if (note.Instrument < 0 || note.Instrument >= fMusic.fInstruments.Count(-1)) return;
        Instrument ins = fMusic.fInstruments.Get(note.Instrument);
        if (note.Mode < 0 || note.Mode >= ins.fModeCount || mi < 0 || mi >= ins.fModeList[note.Mode].Mix.length) return;
        InstMix m = ins.fModeList[note.Mode].Mix[mi];
        fOpeningLayer = mi;
        // Expression stays 100 for a zero or negative note volume.
        fOpeningExpression = (note.Volume > 0) ? note.Volume : 100;
        if (m.Sound >= 0 && m.Sound < Math.max(1, ins.fSndCount)) OpenKey(m.Sound, note.ID, note.Key,
            m.ScaledTouch(note.Touch), note.Length, note.Instrument, note.System,
            note.Volume * (100 + m.Vol) / 100, note.Balance + m.Pan, note.KeyMove + m.KeyMove, note.OctaveMove,
            note.Tune + m.Tune + (note.Key - 60) * m.PitchSlope * 100, note.PitchMove, note.PedalMode, note.Pedal, m.Attack, m.Decay, m.Sustain, m.Release,
            m.AutoRelease ? 1 : 0, -1, 0, note.EffectAllow, -1, 0);
        fOpeningLayer = -1;
        fOpeningExpression = 100;
    }

    /**
     * Applies a sustain pedal value to live voices, to stored key-off notes and to pending delayed
     * layers.
     */
    public void Pedal(int value) {
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx > 0) e.Pedal = value;
        }
        KeyOffNote[] a = fKeyOffList;
        if (a != null) {
            for (KeyOffNote f : a) {
                f.Pedal = value;
            }
        }
        if (fDelayList != null) {
            for (DelayLayer g : fDelayList) {
                if (g.Used) {
                    g.Note.Pedal = value;
                    // a released note waiting only for the pedal is dropped
                    if (value == 0 && g.Released && g.Note.PedalMode == -1) {
                        g.Used = false;
                        fDelayCount--;
                    }
                }
            }
        }
    }

    /**
     * Renders one block of size samples for every live voice and mixes it out; it shares the
     * object lock with _Connection.
     */
    public synchronized void Process() {
        ProcessCounter++;
        // Due delayed layers are opened before rendering, so they sound in this block.
        if (fDelayCount > 0) DelayTick();
        // Without effects or a dry split, voices add straight into bufL/bufR. Otherwise they go
        // into the cleared shared buffers, which are processed and mixed out after the loop.
        if (fFXs.activeEffects.isEmpty() && (fxLevel >= 100 || dryL == null)) {
            _bufL = bufL;
            _bufR = bufR;
        } else {
            // render into the shared FX buffers first
            Arrays.fill(fMusic.bufCL, 0L);
            Arrays.fill(fMusic.bufCR, 0L);
            _bufL = fMusic.bufCL;
            _bufR = fMusic.bufCR;
        }
        // Part pan comes from the live CC10 value or the chain's bassLevel: a positive value
        // lowers the left gain, a negative one the right. For example, pan 50 at volume 100 gives
        // left 50 and right 100.
        int pan = fLivePanOn ? fLivePan : fFXs.bassLevel;
        if (pan > 0) {
            _volumeR = fFXs.getVolume();
            _volumeL = (100 - pan) * _volumeR / 100;
        } else {
            _volumeL = fFXs.getVolume();
            _volumeR = (pan + 100) * _volumeL / 100;
        }
        for (_index = 0; _index < fListCount; _index++) {
            Channel channel = fList[_index];
            if (channel.idx <= 0) continue;
            _channel = channel;
            InstSec sec = _instSec = channel.InstSec;
            // PitchMove is in thousandths: Pitch 8192 at 1000 gives iPitch 8192.
            int pitch = channel.Pitch * channel.PitchMove;
            channel.iPitch = pitch / 1000;
            channel.diPitch = channel.dPitch;
            _pitchSpeed = fMusic.fPitchSpeed;
            // Tempo-locked loops (Loop 3) scale pitch with fMusic.fTempo, matching the normal
            // pitch at a tempo of 120, and skip the pitch glide.
            if (fMusic.fLoopTempo && sec.Loop == 3) {
                // tempo loops follow the song tempo
                channel.diPitch = channel.dPitch = channel.iPitch = pitch * fMusic.fTempo / 120000;
                channel.dPitchChangeValue = 0;
                _pitchSpeed = 0;
            }

            // envelope: 0 start, 1 attack, 2 decay, 3 sustain, 4 release, 5 release without pedal
            switch (channel.Envelope) {
                // Start stage: sets a linear ramp from AttackStart × level up to the full level
                // over Attack × 10 blocks. For example, Attack 1.0 with 512-sample blocks ramps
                // over 5120 samples. An attack under 0.1 skips the ramp and starts at full level.
                case 0: {
                    float attack = channel.Attack;
                    if (attack >= 0.1F) {
                        float dVolumeL = channel.dVolumeL;
                        float start = channel.AttackStart;
                        float rise = 1F - start;
                        float steps = attack * size * 10F;
                        channel.VolumeMoveL = rise * dVolumeL / steps;
                        float dVolumeR = channel.dVolumeR;
                        channel.VolumeMoveR = rise * dVolumeR / steps;
                        channel.dVolumeL = dVolumeL * start;
                        channel.dVolumeR = dVolumeR * start;
                    }
                    // The attack countdown begins next block, so a voice spends at least one block
                    // in stage 0 before anything counts down.
                    channel.Envelope = 1;
                    break;
                }
                case 1: {
                    // Attack counts down by 0.1 per block. When it ends, exponential voices get a
                    // per-block factor that reaches Sustain after Decay × 10 blocks (Sustain 0.25
                    // over 2 blocks gives 0.5), and linear voices get a per-sample slope down to
                    // the sustain level. Zero decay goes straight to sustain.
                    if ((channel.Attack -= 0.1F) < 0.05F) {
                        float decay = channel.Decay;
                        if (decay > 0) {
                            if (channel.ExpRelease) {
                                channel.DecayMul = (float) Math.pow(Math.max(channel.Sustain, 0.001),
                                        1.0 / Math.max(1, Math.round(channel.Decay * 10F)));
                                channel.VolumeMoveL = 0;
                                channel.VolumeMoveR = 0;
                            } else {
                                float dVolumeL = channel.dVolumeL;
                                float sustain = channel.Sustain;
                                float steps = decay * size * 10F;
                                channel.VolumeMoveL = -(dVolumeL - dVolumeL * sustain) / steps;
                                float dVolumeR = channel.dVolumeR;
                                channel.VolumeMoveR = -(dVolumeR - sustain * dVolumeR) / steps;
                            }
                        } else {
                            channel.VolumeMoveL = 0;
                            channel.VolumeMoveR = 0;
                        }
                        channel.Envelope = 2;
                    }
                    break;
                }
                case 2: {
                    // Exponential decay multiplies once per block. When decay ends, a sustain of
                    // 0.1% or less is set to silence, and the level then holds.
                    float decay = channel.Decay -= 0.1F;
                    boolean exp = channel.ExpRelease;
                    if (exp) {
                        float mul = channel.DecayMul;
                        channel.dVolumeL = channel.dVolumeL * mul;
                        channel.dVolumeR *= mul;
                    }
                    if (decay < 0.05F) {
                        if (exp && channel.Sustain <= 0.001F) {
                            channel.dVolumeL = 0;
                            channel.dVolumeR = 0;
                        }
                        channel.VolumeMoveL = 0;
                        channel.VolumeMoveR = 0;
                        channel.Envelope = 3;
                    }
                    break;
                }
            }

            int pedalMode = channel.PedalMode;
            _pedal = (pedalMode == -1) ? channel.Pedal : pedalMode;
            // Release starts when the voice is closed and not playing out, unless it is an
            // exponential voice following the pedal, held by a pedal that is down, with
            // Music.PedalHold on. Auto-release voices without ForceLoop also start releasing once
            // decay is over.
            if (channel.Close && !channel.PlayOut && (!channel.ExpRelease || !Music.PedalHold || pedalMode != -1
                    || channel.Pedal == 0 || channel.Envelope >= 4)
                    || channel.ReleaseAuto && !channel.ForceLoop && channel.Envelope > 2) {
                if (channel.Envelope < 4) {
                    // Linear release ramps from the current level to 0 over max(Release, 1.5) × 10
                    // blocks. ReleaseMul = 0.001^(1/blocks) makes an exponential release reach
                    // 0.1% over the same number of blocks; 20 blocks give about 0.708 per block.
                    channel.VolumeMoveL = -channel.dVolumeL / (Math.max(channel.Release, MinRelease) * size * 10F);
                    channel.VolumeMoveR = -channel.dVolumeR / (Math.max(channel.Release, MinRelease) * size * 10F);
                    channel.ReleaseMul = (float) Math.pow(0.001, 1.0F / (Math.max(channel.Release, MinRelease) * 10F));
                    channel.Envelope = 4;
                }
                int p = channel.PedalMode;
                if (p == -1) p = channel.Pedal;
                _pedal = p;
                // Once the pedal no longer holds a closed voice, a shorter no-pedal release
                // replaces Release. The ramps are recomputed from the current level, and stage 5
                // makes this run only once.
                if (p == 0 && channel.Close && !channel.PlayOut && channel.Envelope < 5) {
                    // released without pedal: shorter release
                    float off = channel.ReleaseOff;
                    // ReleaseOff wins when set. Otherwise Release is capped at 20 and divided by
                    // 10 (15 becomes 1.5), except exponential voices without key connection, which
                    // keep 35% of it capped at 20 (10 becomes 3.5).
                    if (off > 0) {
                        channel.Release = off;
                    } else if (channel.ExpRelease) {
                        if (fEffects != null && fEffects[1] != null && fEffects[1].Enable) {
                            channel.Release = Math.min(channel.Release, 20F) / 10F;
                        } else {
                            channel.Release = Math.min(channel.Release * 0.35F, 20F);
                        }
                    } else {
                        channel.Release = Math.min(channel.Release, 20F) / 10F;
                    }
                    channel.VolumeMoveL = -channel.dVolumeL / (Math.max(channel.Release, MinRelease) * size * 10F);
                    channel.VolumeMoveR = -channel.dVolumeR / (Math.max(channel.Release, MinRelease) * size * 10F);
                    channel.ReleaseMul = (float) Math.pow(0.001, 1.0F / (Math.max(channel.Release, MinRelease) * 10F));
                    channel.Envelope = 5;
                }
            }

            float left;
            // Exponential release multiplies once per block and snaps to silence once both sides
            // are at or below 0.1% of their opening levels. The other stages add the per-sample
            // slope for a whole block.
            if (channel.ExpRelease && channel.Envelope >= 4) {
                float mul = channel.ReleaseMul;
                left = channel.dVolumeL * mul;
                channel.dVolumeL = left;
                float right = channel.dVolumeR *= mul;
                if (left <= channel.iFirstVolumeL * 0.001F && right <= channel.iFirstVolumeR * 0.001F) {
                    channel.dVolumeL = 0;
                    channel.dVolumeR = 0;
                    left = 0;
                }
            } else {
                left = channel.dVolumeL + channel.VolumeMoveL * size;
                channel.dVolumeL = left;
                channel.dVolumeR = channel.VolumeMoveR * size + channel.dVolumeR;
            }
            channel.VolumeL = Math.round(left);
            channel.VolumeR = Math.round(channel.dVolumeR);
            // Integer and float output levels include the part pan gains computed before the loop.
            channel.iVolumeL = channel.VolumeL * _volumeL / 100;
            channel.iVolumeR = channel.VolumeR * _volumeR / 100;
            float diL = channel.diVolumeL = channel.dVolumeL * _volumeL / 100F;
            float diR = channel.diVolumeR = channel.dVolumeR * _volumeR / 100F;
            // A starter fade-in scales the output level and rises by 0.05 per block until it
            // reaches 1.
            float starter = channel.dVolumeStarter;
            if (starter < 1F) {
                channel.diVolumeL = diL * starter;
                channel.diVolumeR = diR * starter;
                channel.dVolumeStarter = starter + 0.05F;
            }

            // Per-voice effects run only for voices that allow them, and only in parts of type 0
            // or 2.
            if (channel.EffectAllow && (fType == 0 || fType == 2)) {
                // key repeat
                Effect effect = fEffects[0];
                if (effect.Enable) {
                    // Each effect timer advances by 10 per block while the voice is open and the
                    // pedal condition holds; an effect starts once its timer passes
                    // getStartDelay().
                    if (!effect.getByPedal() || channel.Pedal != 0) {
                        if (!channel.Close) channel.iKeyRepeatStart += 10;
                    }
                    // Key repeat re-opens the note as a fresh auto-release voice every 5000 /
                    // (speed × 10) + 1 blocks, for example every 51 blocks at speed 10. The repeat
                    // opens with effects off, so it does not repeat itself.
                    if ((!fEffects[0].getStopByRelease() || !channel.Close)
                            && channel.iKeyRepeatStart > fEffects[0].getStartDelay()
                            && fEffects[0].getSpeed() != 0
                            && ++channel.iKeyRepeatCount % (5000 / (fEffects[0].getSpeed() * 10) + 1) == 0) {
                        if (!channel.Close) {
                            Open(channel.ID, channel.Event, channel.Key, channel.BaseKey, channel.Pitch,
                                    channel.PitchMove, -1, channel.iFirstVolumeL, channel.iFirstVolumeR,
                                    channel.iAttack, channel.iDecay,
                                    channel.iSustain, channel.iRelease, true, false,
                                    channel.PedalMode, channel.Pedal, _instSec, false, -1);
                        }
                    }
                }
                // key connection
                Effect effect1 = fEffects[1];
                // This also runs for voices opened with a connection key while the effect is
                // disabled.
                if (effect1.Enable || channel.KeyConnection) {
                    if (!effect1.getByPedal() || channel.Pedal != 0) {
                        if (!channel.Close) channel.iKeyConnectionStart += 10;
                    }
                    if ((!fEffects[1].getStopByRelease() || !channel.Close)
                            && channel.iKeyConnectionStart > fEffects[1].getStartDelay()
                            && channel.iKeyConnectionPitch != 0) {
                        // iKeyConnectionPitch steps toward iPitch, is clamped back to it if a step
                        // passes it, and snaps to it once it is within one step.
                        if (fEffects[1].getSpeed() != 0
                                && Math.abs(channel.iKeyConnectionPitch - channel.iPitch) >= Math.abs(channel.iKeyConnectionSpeed)) {
                            channel.iKeyConnectionPitch += channel.iKeyConnectionSpeed;
                        } else {
                            channel.iKeyConnectionPitch = channel.iPitch;
                        }
                        int speed = channel.iKeyConnectionSpeed;
                        if (speed > 0 && channel.iKeyConnectionPitch > channel.iPitch) {
                            channel.iKeyConnectionPitch = channel.iPitch;
                        }
                        if (speed < 0 && channel.iKeyConnectionPitch < channel.iPitch) {
                            channel.iKeyConnectionPitch = channel.iPitch;
                        }
                        if (fEffects[1].getSpeed() != 0
                                && Math.abs(channel.iKeyConnectionPitch - channel.iPitch) >= Math.abs(channel.iKeyConnectionSpeed)) {
                            // While gliding, the sounding step is the glide pitch times PitchMove;
                            // at the target it equals iPitch.
                            channel.iPitch = channel.iKeyConnectionPitch * channel.PitchMove / 1000;
                        } else {
                            channel.iPitch = channel.iKeyConnectionPitch;
                        }
                    }
                    // Speed 0 without pitch shake also snaps the fractional pitch used by the
                    // interpolating mixers.
                    if (fEffects[1].getSpeed() == 0 && !fEffects[2].Enable) {
                        channel.diPitch = channel.dPitch = channel.iPitch;
                    }
                }
                // pitch shake
                Effect effect2 = fEffects[2];
                if (effect2.Enable) {
                    if (!effect2.getByPedal() || channel.Pedal != 0) {
                        if (!channel.Close) channel.iPitchShakeStart += 10;
                    }
                    if ((!fEffects[2].getStopByRelease() || !channel.Close)
                            && channel.iPitchShakeStart > fEffects[2].getStartDelay()) {
                        // Shake phase advances by speed × 10 per block, and one cycle spans 2π ×
                        // 1000 phase units, about 63 blocks at speed 10. Depth is the sine
                        // amplitude in pitch-step units, and gain adds a drift that grows with the
                        // phase.
                        channel.iPitchShakeCount = fEffects[2].getSpeed() * 10 + channel.iPitchShakeCount;
                        float shake = (float) Math.sin(channel.iPitchShakeCount / 1000.0F) * fEffects[2].getDepth();
                        float current = channel.iPitch;
                        channel.iPitch = (int) (shake + channel.iPitchShakeCount * fEffects[2].getGain() / 10000 + current);
                    }
                }
                // volume shake
                Effect effect3 = fEffects[3];
                if (effect3.Enable) {
                    if (!effect3.getByPedal() || channel.Pedal != 0) {
                        if (!channel.Close) channel.iVolumeShakeStart += 10;
                    }
                    if ((!fEffects[3].getStopByRelease() || !channel.Close)
                            && channel.iVolumeShakeStart > fEffects[3].getStartDelay()) {
                        channel.iVolumeShakeCount = fEffects[3].getSpeed() * 10 + channel.iVolumeShakeCount;
                        // Volume shake works in percent: depth moves both sides together, and gain
                        // moves them in opposite directions. For example, depth 0 and gain 10
                        // swing the left side down 10% while the right rises 10%.
                        float depth = (float) Math.sin(channel.iVolumeShakeCount / 1000.0F) * fEffects[3].getDepth();
                        float gain = (float) Math.sin(channel.iVolumeShakeCount / 1000.0F) * fEffects[3].getGain();
                        if (mixer == 0) {
                            float vl = channel.diVolumeL;
                            channel.diVolumeL = (depth - gain) * vl / 100.0F + vl;
                            float vr = channel.diVolumeR;
                            channel.diVolumeR = (depth + gain) * vr / 100.0F + vr;
                        } else {
                            channel.diVolumeL = (depth - gain) * channel.diVolumeL / 100.0F + channel.diVolumeL;
                            channel.diVolumeR = (depth + gain) * channel.diVolumeR / 100.0F + channel.diVolumeR;
                        }
                    }
                }
            }
            // Modulation scales the pitch step and applies gain and pan. For example, LfoPan 0.5
            // leaves the right side full and halves the left.
            if (channel.LFOOn) {
                channel.ModStep(size);
                float lfoPitch = channel.LfoPitch;
                if (lfoPitch != 1.0F) {
                    channel.iPitch = Math.round(channel.iPitch * lfoPitch);
                }
                channel.diVolumeL = channel.LfoGain * Math.min(1.0F, 1.0F - channel.LfoPan) * channel.diVolumeL;
                channel.diVolumeR = channel.LfoGain * Math.min(1.0F, channel.LfoPan + 1.0F) * channel.diVolumeR;
            }
            // The pitch step is floored at 1, so the position keeps advancing.
            if (channel.iPitch < 1) channel.iPitch = 1;
            // A filter envelope updates the filter every block; otherwise a voice with cutoff
            // enabled follows the live cutoff and resonance.
            if (channel.FEnvOn) {
                channel.FilterEnvStep(size, fLiveCutoff, fLiveResonance, fMusic.fOutSampleRate);
            } else if (channel.CutoffOn) {
                channel.FilterSet(channel.FilterCutoffNow(fLiveCutoff),
                        Math.max(0, Math.min(100, channel.BaseResonance + fLiveResonance)),
                        fMusic.fOutSampleRate);
            }

            InstSec sec1 = _instSec;
            if (sec1 != null) {
                WaveData data = sec1.WaveData;
                if (data.WaveA != null || data.WaveB != null) {
                    if (channel.Filtered) {
                        // render into the filter buffers, then filter into the output
                        if (fFilterL == null || fFilterL.length < size) {
                            fFilterL = new long[size];
                            fFilterR = new long[size];
                        }
                        Arrays.fill(fFilterL, 0, size, 0L);
                        Arrays.fill(fFilterR, 0, size, 0L);
                        _outL = _bufL;
                        _outR = _bufR;
                        _bufL = fFilterL;
                        _bufR = fFilterR;
                    }
                    // Output levels ramp linearly across the block from the previous block's level
                    // to this one; on the first block (diLast of -1) the ramp is flat.
                    float targetL = Math.max(0.0F, channel.diVolumeL);
                    float targetR = Math.max(0.0F, channel.diVolumeR);
                    float lastL = channel.diLastL;
                    if (lastL < 0) lastL = targetL;
                    float lastR = channel.diLastR;
                    if (lastR < 0) lastR = targetR;
                    // ramp the volume from the last block to the new one
                    float moveL = (targetL - lastL) / size;
                    channel.diMoveL = moveL;
                    float moveR = (targetR - lastR) / size;
                    channel.diMoveR = moveR;
                    channel.diVolumeL = lastL;
                    channel.diVolumeR = lastR;
                    channel.diLastL = targetL;
                    channel.diLastR = targetR;
                    // Frames are read at index position << _ps, with the right channel _po further
                    // on. For example, with _ps 1 and _po 1, frame 10 reads entries 20 and 21.
                    short[] samples = _wave = data.WaveA;
                    int ps = _ps = data._PS;
                    int po = _po = data._PO;
                    // Looping applies unless the voice is one-shot: a section with Loop above 1,
                    // Loop 1 while the note is held, or ForceLoop, which loops the whole wave from
                    // 0 to its length.
                    boolean loop = !channel.OneShot
                            && (sec1.Loop > 1 || sec1.Loop == 1 && !channel.Close || channel.ForceLoop);
                    _loop = loop;
                    int loopStart;
                    if (channel.ForceLoop) {
                        _loopStart = 0;
                        loopStart = 0;
                    } else {
                        loopStart = _loopStart = sec1.LoopStart;
                    }
                    int end = channel.ForceLoop ? data.Length : sec1.LoopEnd;
                    _loopEnd = end;
                    if (!loop) end = data.Length;
                    _delete = false;
                    // end becomes the last readable frame: one before the loop end while looping,
                    // otherwise one before the wave length.
                    end--;
                    _length = end;
                    // A section without WaveA data is rendered natively from WaveB, and the native
                    // call reports when the voice ends.
                    if (samples == null) {
                        _delete = NMusic.ChannelProcess(channel.Handle, mixer, channel, data.WaveB, _bufL, _bufR,
                                size, end, loopStart, loop, ps, po);
                    } else {
                        if (channel.iVolumeL < 0) channel.iVolumeL = 0;
                        if (channel.iVolumeR < 0) channel.iVolumeR = 0;
                        if (lastL < 0) {
                            channel.diVolumeL = 0;
                            lastL = 0;
                        }
                        if (lastR < 0) {
                            channel.diVolumeR = 0;
                            lastR = 0;
                        }
                        // A voice whose ramp starts and ends at 0 renders nothing, and its
                        // position does not advance this block.
                        boolean audible = lastL > 0 || lastR > 0 || moveL > 0 || moveR > 0;
                        if (mixer == 0) {
                            // nearest sample
                            if (audible) {
                                // Nearest sample: the position is 13-bit fixed point and advances
                                // by iPitch per output sample, so 8192 steps one frame and 16384
                                // skips every other frame. Past the end, it wraps back by the loop
                                // length when looping; otherwise it plays the last frame and ends
                                // the voice.
                                for (_count = 0; _count < size && !_delete; _count++) {
                                    int x = _count;
                                    long l = channel.Position;
                                    int p = (int) (l / 8192L);
                                    _pos = p;
                                    if (_loop && p > _length) {
                                        l -= (long) (_length + 1 - _loopStart) << 13;
                                        channel.Position = l;
                                        p = (int) (l / 8192L);
                                        _pos = p;
                                    }
                                    if (p > _length) {
                                        _pos = _length;
                                        _delete = true;
                                        p = _length;
                                    }
                                    int pa = p << _ps;
                                    _posA = pa;
                                    float dl = channel.diVolumeL;
                                    _bufL[x] += (long) (_wave[pa] * dl);
                                    float dr = channel.diVolumeR;
                                    _bufR[x] += (long) (_wave[pa + _po] * dr);
                                    channel.diVolumeL = dl + channel.diMoveL;
                                    channel.diVolumeR = dr + channel.diMoveR;
                                    channel.Position = l + channel.iPitch;
                                }
                            }
                        } else if (mixer == 1) {
                            // linear interpolation
                            if (audible) {
                                for (_count = 0; _count < size && !_delete; _count++) {
                                    int x = _count;
                                    long l = channel.Position;
                                    int p = (int) (l / 8192L);
                                    _pos = p;
                                    int p1;
                                    // Linear: the next frame wraps to the loop start when looping,
                                    // and a voice that wraps while silent ends there. Past the end
                                    // without a loop, the neighbour repeats the last frame and the
                                    // voice ends.
                                    if (_loop) {
                                        int len = _length;
                                        if (p > len) {
                                            l -= (long) (len + 1 - _loopStart) << 13;
                                            channel.Position = l;
                                            p = (int) (l / 8192L);
                                            _pos = p;
                                            if (channel.diVolumeL <= 0 && channel.diVolumeR <= 0) _delete = true;
                                        }
                                        p1 = p + 1;
                                        _pos1 = p1;
                                        if (p1 > len) {
                                            p1 = p1 - len - 1 + _loopStart;
                                            _pos1 = p1;
                                        }
                                    } else {
                                        p1 = p + 1;
                                        _pos1 = p1;
                                    }
                                    int len = _length;
                                    if (p > len) {
                                        _pos = len;
                                        _delete = true;
                                        p = len;
                                    }
                                    if (p1 > len) {
                                        _pos1 = p;
                                        p1 = p;
                                    }
                                    int pa = p << _ps;
                                    _posA = pa;
                                    int pa1 = p1 << _ps;
                                    _posA1 = pa1;
                                    // Fraction of the way to the next frame. For example, position
                                    // 10 × 8192 + 4096 gives 0.5, the mean of frames 10 and 11.
                                    float frac = l / 8192.0F - p;
                                    _pd = frac;
                                    float dl = channel.diVolumeL;
                                    // Each side is mixed, and its level moved, only while its
                                    // level or ramp is positive.
                                    if (dl > 0 || channel.diMoveL > 0) {
                                        float s0 = _wave[pa];
                                        _p0 = s0;
                                        float s1 = _p1 = _wave[pa1];
                                        _bufL[x] = (long) (((s1 - s0) * frac + s0) * dl + _bufL[x]);
                                        channel.diVolumeL = dl + channel.diMoveL;
                                    }
                                    float dr = channel.diVolumeR;
                                    if (dr > 0 || channel.diMoveR > 0) {
                                        float s0 = _wave[pa + _po];
                                        _p0 = s0;
                                        float s1 = _p1 = _wave[pa1 + _po];
                                        _bufR[x] = (long) (((s1 - s0) * frac + s0) * dr + _bufR[x]);
                                        channel.diVolumeR = dr + channel.diMoveR;
                                    }
                                    // Position advances by the fractional pitch, which
                                    // dPitchChangeValue moves each sample toward the block's
                                    // target; a step that is not positive leaves the position
                                    // where it is.
                                    double d = channel.diPitch + channel.dPitchChangeValue;
                                    channel.diPitch = d;
                                    if (d > 0) channel.Position = (long) (l + d);
                                }
                            }
                        } else if (audible) {
                            // cubic interpolation
                            for (_count = 0; _count < size && !_delete; _count++) {
                                int x = _count;
                                long l = channel.Position;
                                int p = (int) (l / 8192L);
                                _pos = p;
                                int p1;
                                int p2;
                                int p3;
                                // Cubic: four frames from p on, each wrapped into the loop or
                                // clamped to the last frame, feed a Catmull-Rom curve evaluated at
                                // frac between the second and third frames.
                                if (_loop) {
                                    int len = _length;
                                    if (p > len) {
                                        l -= (long) (len + 1 - _loopStart) << 13;
                                        channel.Position = l;
                                        p = (int) (l / 8192L);
                                        _pos = p;
                                        if (channel.diVolumeL <= 0 && channel.diVolumeR <= 0) _delete = true;
                                    }
                                    p1 = p + 1;
                                    _pos1 = p1;
                                    p2 = p + 2;
                                    _pos2 = p2;
                                    p3 = p + 3;
                                    _pos3 = p3;
                                    if (p1 > len) {
                                        p1 = p1 - len - 1 + _loopStart;
                                        _pos1 = p1;
                                    }
                                    if (p2 > len) {
                                        p2 = p2 - len - 1 + _loopStart;
                                        _pos2 = p2;
                                    }
                                    if (p3 > len) {
                                        p3 = p3 - len - 1 + _loopStart;
                                        _pos3 = p3;
                                    }
                                } else {
                                    p1 = p + 1;
                                    _pos1 = p1;
                                    p2 = p + 2;
                                    _pos2 = p2;
                                    p3 = p + 3;
                                    _pos3 = p3;
                                }
                                int len = _length;
                                if (p > len) {
                                    _pos = len;
                                    _delete = true;
                                    p = len;
                                }
                                if (p1 > len) {
                                    _pos1 = p;
                                    p1 = p;
                                }
                                if (p2 > len) {
                                    _pos2 = p1;
                                    p2 = p1;
                                }
                                if (p3 > len) {
                                    _pos3 = p2;
                                    p3 = p2;
                                }
                                int pa = p << _ps;
                                _posA = pa;
                                int pa1 = p1 << _ps;
                                _posA1 = pa1;
                                int pa2 = p2 << _ps;
                                _posA2 = pa2;
                                int pa3 = p3 << _ps;
                                _posA3 = pa3;
                                float frac = l / 8192.0F - p;
                                _pd = frac;
                                float frac2 = frac * frac;
                                _pd2 = frac2;
                                float frac3 = frac2 * frac;
                                _pd3 = frac3;
                                float dl = channel.diVolumeL;
                                if (dl > 0 || channel.diMoveL > 0) {
                                    float s0 = _wave[pa];
                                    _p0 = s0;
                                    float s1 = _p1 = _wave[pa1];
                                    float s2 = _p2 = _wave[pa2];
                                    float s3 = _wave[pa3];
                                    _p3 = s3;
                                    _bufL[x] = (long) (((s1 * 3.0F - s0 - s2 * 3.0F + s3) * frac3 + ((s2 * 4.0F
                                            + (s0 * 2.0F - s1 * 5.0F) - s3) * frac2
                                            + ((s2 - s0) * frac + s1 * 2.0F))) * 0.5F * dl + _bufL[x]);
                                    channel.diVolumeL = dl + channel.diMoveL;
                                }
                                float dr = channel.diVolumeR;
                                if (dr > 0 || channel.diMoveR > 0) {
                                    float s0 = _wave[pa + _po];
                                    _p0 = s0;
                                    float s1 = _wave[pa1 + _po];
                                    _p1 = s1;
                                    float s2 = _wave[pa2 + _po];
                                    _p2 = s2;
                                    float s3 = _wave[pa3 + _po];
                                    _p3 = s3;
                                    _bufR[x] = (long) (((s1 * 3.0F - s0 - s2 * 3.0F + s3) * frac3 + ((4.0F * s2
                                            + (2.0F * s0 - 5.0F * s1) - s3) * frac2
                                            + ((s2 - s0) * frac + s1 * 2.0F))) * 0.5F * dr + _bufR[x]);
                                    channel.diVolumeR = dr + channel.diMoveR;
                                }
                                double d = channel.diPitch + channel.dPitchChangeValue;
                                channel.diPitch = d;
                                if (d > 0) channel.Position = (long) (l + d);
                            }
                        }
                    }
                    // Filtered voices are filtered from the scratch buffers into the saved
                    // targets, which become the render targets again.
                    if (channel.Filtered) {
                        _bufL = _outL;
                        _bufR = _outR;
                        channel.FilterRun(fFilterL, fFilterR, _bufL, _bufR, size);
                    }
                }
            }

            boolean delete;
            // The nearest mode ends a voice once its integer levels reach 0; the other modes check
            // the float levels.
            if (mixer == 0) {
                delete = _delete || (channel.VolumeL <= 0 && channel.VolumeR <= 0);
                _delete = delete;
            } else {
                // Pitch glide for the next block: with fPitchSpeed 0 the step jumps to iPitch;
                // otherwise it moves there over fPitchSpeed blocks. For example, a change of 100
                // over 2 blocks of 512 gives 100/1024 per sample.
                if (_pitchSpeed == 0) {
                    channel.dPitch = channel.iPitch;
                    channel.dPitchChangeValue = 0;
                } else {
                    // glide to the new pitch over _pitchSpeed blocks
                    double d = channel.dPitch = channel.diPitch;
                    channel.dPitchChangeValue = (channel.iPitch - d) / (size * _pitchSpeed);
                }
                delete = _delete || (channel.dVolumeL <= 0 && channel.dVolumeR <= 0);
                _delete = delete;
            }
            if (delete) DeleteIndex(_index);
        }

        // When voices went to the shared buffers, the effect chain runs on them and the result is
        // mixed into the outputs. If dry buffers exist, fxLevel splits it: at 70, 70% goes to
        // bufL/bufR and 30% to dryL/dryR.
        if (_bufL == fMusic.bufCL) {
            boolean split = fxLevel < 100 && dryL != null;
            if (!fFXs.activeEffects.isEmpty()) {
                fFXs.processSamples(fMusic.bufCL, fMusic.bufCR, size);
            }
            long peak = 0;
            for (_count = 0; _count < size; _count++) {
                int x = _count;
                long[] bufCL = fMusic.bufCL;
                long left = bufCL[x];
                long[] bufCR = fMusic.bufCR;
                long right = bufCR[x];
                long absL = left < 0 ? -left : left;
                long absR = right < 0 ? -right : right;
                if (absL > peak) peak = absL;
                if (absR > peak) peak = absR;
                if (split) {
                    bufL[x] = bufL[x] + left * fxLevel / 100L;
                    bufR[x] += bufCR[x] * fxLevel / 100L;
                    dryL[x] = dryL[x] + bufCL[x] * (100 - fxLevel) / 100L;
                    dryR[x] += bufCR[x] * (100 - fxLevel) / 100L;
                } else {
                    bufL[x] += left;
                    bufR[x] += bufCR[x];
                }
            }
            // Counts consecutive blocks where the processed peak stays below FXQuietPeak with
            // nothing playing or pending; any louder block or live voice resets the count.
            fFXQuiet = peak < FXQuietPeak && isEmpty() ? fFXQuiet + 1 : 0;
        }
    }

    /**
     * Handles a note-on for an instrument. It selects the current mode's layers by trigger, key
     * and velocity range, legato state, round robin and SC switches, then opens them at once or
     * after their Delay, and keeps a copy for key-off layers. touch holds velocity percent in its
     * low 16 bits. An instrument without modes plays sound 0 directly.
     */
    public void OpenKey(int id, int key, int touch, boolean legatoNote, int length, int instrument, int system,
                 int volume, int balance, int keymove, int globalkeymove, int globaltune, int pitchmove,
                 int pedalMode, int pedal, boolean allowEffectEngine, int reuseID, int glisstart) {

        if (fFixedKey) {
            keymove = 0;
            globalkeymove = 0;
        }

        fOpeningExpression = (volume > 0) ? volume : 100;
        if (fMusic.fInstruments.Get(instrument).fModeCount == 0) {
            // Plays sound 0 with its own envelope, no connection key and no layer, then consumes
            // booked SC switches.
            OpenKey(0, id, key, touch, length, instrument, system, volume, balance, keymove, globalkeymove, globaltune, pitchmove, pedalMode, pedal, -1, -1, -1, -1, -1, -1, 0, allowEffectEngine, reuseID, glisstart);
            fOpeningExpression = 100;
            SCNoteEvent();
            return;
        }

        if (fMode < 0){
            ModeSet(instrument, 0); // use first mode on unset
        }
        Instrument source2 = fMusic.fInstruments.Get(instrument);
        // A legato note counts as true legato only if the mode has a trigger-2 layer; otherwise it
        // plays the trigger-1 layers.
        boolean trueLegato = legatoNote && source2.fModeList[fMode].HasTrigger(2);
        int velValue = TextConstants.clampInt(((touch & 0xffff) * 127 + 50) / 100, 1, 127);

        int legato = 0, interval = 0, turn = 0, draw = 0;
        int oldKey = -1, oldID = -1;
        boolean held = false;
        // A retriggered id that is still held keeps its legato, interval, turn and draw, so it
        // selects the same layers again.
        for (int x = fHeldCount - 1; x >= 0; x--) {
            if (fHeldID[x] == id) {
                legato = fHeldLegato[x];
                interval = fHeldInterval[x];
                turn = fHeldTurn[x];
                draw = fHeldDraw[x];
                held = true;
                break;
            }
        }
        if (!held) {
            turn = ++fCycleTurn;
            if (turn < 0) {
                turn = 0;
                fCycleTurn = 0;
            }
            // draw selects among random-cycle layers, while turn numbers notes for round robin.
            draw = (int) (Math.random() * Integer.MAX_VALUE);
            // The previous key is the newest held note, or the last released note if it was
            // released within the instrument's legato time. For example, a previous key of 60 and
            // a new key of 64 give legato 1 and interval 4.
            if (fHeldCount > 0) {
                oldID = fHeldID[fHeldCount - 1];
                oldKey = fHeldKey[fHeldCount - 1];
            } else if (RecentOff(fLastOffID, source2.fLegatoTime)) {
                oldID = fLastOffID;
                oldKey = fLastOffKey;
            }
            legato = (oldKey < 0) ? 0 : ((key > oldKey) ? 1 : ((key < oldKey) ? 2 : 3));
            interval = (oldKey < 0) ? 0 : Math.min(Math.abs(key - oldKey), 255);
            if (fHeldCount >= fHeldID.length) {
                // drop the oldest held note
                System.arraycopy(fHeldID, 1, fHeldID, 0, fHeldCount - 1);
                System.arraycopy(fHeldKey, 1, fHeldKey, 0, fHeldCount - 1);
                System.arraycopy(fHeldLegato, 1, fHeldLegato, 0, fHeldCount - 1);
                System.arraycopy(fHeldInterval, 1, fHeldInterval, 0, fHeldCount - 1);
                System.arraycopy(fHeldTurn, 1, fHeldTurn, 0, fHeldCount - 1);
                System.arraycopy(fHeldDraw, 1, fHeldDraw, 0, fHeldCount - 1);
                System.arraycopy(fHeldFired, 1, fHeldFired, 0, fHeldCount - 1);
                System.arraycopy(fHeldNote, 1, fHeldNote, 0, fHeldCount - 1);
                fHeldCount--;
            }
            fHeldID[fHeldCount] = id;
            fHeldKey[fHeldCount] = key;
            fHeldLegato[fHeldCount] = legato;
            fHeldInterval[fHeldCount] = interval;
            fHeldTurn[fHeldCount] = turn;
            fHeldDraw[fHeldCount] = draw;
            fHeldFired[fHeldCount] = 0;
            // Each held entry gets its own note object, filled below from fNote.
            fHeldNote[fHeldCount] = new KeyOffNote();
            fHeldCount++;
        }

        int[] cycleGroups = fGroupCount;
        int[] cycleIndex = fGroupIndex;
        Arrays.fill(cycleGroups, 0);
        Arrays.fill(cycleIndex, 0);
        // First pass counts matching layers per cycle group, under the same conditions the second
        // pass uses, so every group picked below has at least one member.
        for (InstMix m : source2.fModeList[fMode].Mix) {
            if (CycleGroup(m.Trigger) >= 0 && m.Sound >= 0 && m.Sound < Math.max(1, source2.fSndCount)
                && key >= m.KeyLow && key <= m.KeyHigh && velValue >= m.VelLow && velValue <= m.VelHigh)
                cycleGroups[CycleGroup(m.Trigger)]++;
        }

        KeyOffNote rawNote = fNote;
        rawNote.Used = true;
        rawNote.EffectAllow = allowEffectEngine;
        rawNote.ID = id;
        rawNote.Key = key;
        rawNote.Touch = touch;
        rawNote.Length = length;
        rawNote.Instrument = instrument;
        rawNote.System = system;
        rawNote.Mode = fMode;
        rawNote.Volume = volume;
        rawNote.Balance = balance;
        rawNote.KeyMove = keymove;
        rawNote.OctaveMove = globalkeymove;
        rawNote.Tune = globaltune;
        rawNote.PitchMove = pitchmove;
        rawNote.PedalMode = pedalMode;
        rawNote.Pedal = pedal;
        rawNote.Legato = legato;
        rawNote.Interval = interval;
        for (int x = 0; x < fHeldCount; x++) {
            if (fHeldID[x] == id) fHeldNote[x].CopyFrom(rawNote);
        }

        // When the new note follows a different held or recently released note, the first matching
        // legato layer with trigger 6, 11 or 12 fades the previous note. Its release is twice the
        // layer's attack, kept within 250..600 (attack 200 gives 400). Voices already releasing
        // return to stage 3, so Process restarts their release with these values.
        if (oldKey >= 0 && oldID != id && legato != 0 && fList != null) {
            for (InstMix m : source2.fModeList[fMode].Mix) {
                if ((m.Trigger == 6 || m.Trigger == 11 || m.Trigger == 12) && m.Sound >= 0
                    && key >= m.KeyLow && key <= m.KeyHigh && velValue >= m.VelLow && velValue <= m.VelHigh
                    && InstMix.LegatoLayerPlays(m.Trigger, m.LegatoRange, legato, interval)) {
                    for (int x = 0; x < fListCount; x++) {
                        Channel e = fList[x];
                        if (e.idx > 0 && e.ID == oldID) {
                            e.PedalMode = 0;
                            // end the previous note's voice with a short release
                            e.Release = Music.EnvUnits(Math.max(250, Math.min(m.Attack << 1, 600)));
                            e.ReleaseOff = e.Release;
                            e.PlayOut = false;
                            if (e.Envelope == 4 || e.Envelope == 5) e.Envelope = 3;
                            e.Close = true;
                        }
                    }
                    break;
                }
            }
        }

        boolean firstLayer = true;
        for (int mi = 0; mi < source2.fModeList[fMode].Mix.length; mi++) {
            InstMix m = source2.fModeList[fMode].Mix[mi];
            boolean cycleOn = false;
            // Second pass: within a group, the matching layer whose running index equals the pick
            // plays. Groups 0 and 1 rotate by turn, group 2 picks by draw. For example, three
            // layers and turn 5 play the second one, since (5 - 1) % 3 = 1.
            if (CycleGroup(m.Trigger) >= 0 && m.Sound >= 0 && m.Sound < Math.max(1, source2.fSndCount)
                && key >= m.KeyLow && key <= m.KeyHigh && velValue >= m.VelLow && velValue <= m.VelHigh) {
                int n = CycleGroup(m.Trigger);
                int picked = (n == 2 ? draw % cycleGroups[2] : (turn - 1) % cycleGroups[n]);
                cycleOn = (cycleIndex[n] == picked);
                cycleIndex[n]++;
            }
            // Layers whose sound index lies outside the instrument are skipped.
            if (m.Sound < 0 || m.Sound >= Math.max(1, source2.fSndCount)) continue;
            boolean ok = false;
            // Trigger 0 plays on every note; 1 and 2 split normal and legato notes; 8, 15 and 16
            // are cycle groups; 4, 5, 7 and 14 follow SC bits 1, 2, 4 and 8; 6, 11, 12 and 13
            // depend on legato direction and interval.
            switch (m.Trigger) {
                case 0: ok = true; break;
                case 1: ok = !trueLegato; break;
                case 2: ok = trueLegato; break;
                case 8: case 15: case 16: ok = cycleOn; break;
                case 4: ok = (fSC & 1) != 0; break;
                case 5: ok = (fSC & 2) != 0; break;
                case 7: ok = (fSC & 4) != 0; break;
                case 14: ok = (fSC & 8) != 0; break;
                case 6: case 11: case 12: case 13: ok = InstMix.LegatoLayerPlays(m.Trigger, m.LegatoRange, legato, interval); break;
            }
            if (ok && ((m.Flags & 1) != 0) && fSC != 0) ok = false;
            if (!ok || key < m.KeyLow || key > m.KeyHigh || velValue < m.VelLow || velValue > m.VelHigh) continue;
            // A delayed layer is queued instead of opened; refreshing a slot restarts Wait and
            // clears Released. With all 64 slots busy, the layer is not scheduled.
            if (m.Delay > 0) {
                // a pending slot of the same note and layer, else the lowest free one
                DelayLayer[] pool = delayList();
                int slot = -1, free = -1;
                for (int x = pool.length - 1; x >= 0; x--) {
                    DelayLayer old = pool[x];
                    if (!old.Used) {
                        free = x;
                    } else if (old.Note.ID == id && old.Mix == mi) {
                        slot = x;
                        break;
                    }
                }
                if (slot < 0) slot = free;
                if (slot >= 0) {
                    DelayLayer dst = pool[slot];
                    if (!dst.Used) fDelayCount++;
                    dst.Used = true;
                    dst.Released = false;
                    dst.Mix = mi;
                    dst.Wait = m.Delay;
                    dst.Note.CopyFrom(rawNote);
                }
                continue;
            }
            fOpeningLayer = mi;
            // Starter samples go only with the first layer opened.
            OpenKey(m.Sound, id, key, m.ScaledTouch(touch), length, instrument, system,
                volume * (100 + m.Vol) / 100, balance + m.Pan, keymove + m.KeyMove, globalkeymove,
                globaltune + m.Tune + (key - 60) * m.PitchSlope * 100, pitchmove, pedalMode, pedal,
                m.Attack, m.Decay, m.Sustain, m.Release, m.AutoRelease ? 1 : 0, -1, 0, allowEffectEngine, reuseID,
                firstLayer ? glisstart : 0);
            firstLayer = false;
        }
        fOpeningLayer = -1;

        // Close later fires this mode's key-off layers from the stored copy, using the note's
        // pedal state at that moment.
        if (source2.fModeList[fMode].HasKeyOff()) {
            // a slot of the same note, else the lowest free one, else a random one
            KeyOffNote[] pool = keyOffList();
            int n = -1;
            for (int x = pool.length - 1; x >= 0; x--) {
                if (!pool[x].Used || pool[x].ID == id) {
                    n = x;
                    if (pool[x].Used) break;
                }
            }
            if (n < 0) n = (int) (Math.random() * pool.length);
            pool[n].CopyFrom(rawNote);
        }
        fOpeningExpression = 100;
        SCNoteEvent();
    }

    /**
     * Reads the chain and the effect slots, converting older layouts according to the stored
     * version string, which is compared lexicographically and case-insensitively.
     */
    public void ReadFromStream(LittleEndianInputStream m, String Version) throws IOException {


        if (Version.compareToIgnoreCase("1.2.0") < 0) {
            // old block of 448 ints; only the mixer levels are used
            int[] num = new int[448];

            // Entries 6 to 10 of the block fill volume, bassLevel, loudnessLevel, stereoWidth and
            // virtualizerLevel.
            ByteBuffer bb = ByteBuffer.allocate(1792);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            m.read(bb.array());

            bb.asIntBuffer().get(num);
            fFXs.volume = num[6];
            fFXs.bassLevel = num[7];
            fFXs.loudnessLevel = num[8];
            fFXs.stereoWidth = num[9];
            fFXs.virtualizerLevel = num[10];
        }else if (Version.compareToIgnoreCase("1.2.1") < 0) {
            fFXs.readFromStream(m);
            // Files in this range hold a second chain, read into a discarded object to move past
            // it.
            EffectChain ex = new EffectChain();
            ex.readFromStream(m);
        }else {
            fFXs.readFromStream(m);
        }

        for (int z = 0; z < fEffects.length; z++) {
            fEffects[z].ReadFromStream(m);
            // Effect data before 1.2.4 is still read to keep the stream position right, then
            // replaced by defaults.
            if (Version.compareToIgnoreCase("1.2.4") < 0) {
                fEffects[z].SetToDefault(z);
            }
        }

        // older files keep the key connection method in the music; it moves into the high bits of the mode
        if (Version.compareToIgnoreCase("1.4.3") < 0) {
            // The method occupies bits 4 and up; this is why _Connection masks the mode with 15
            // and OpenKey tests for values above 15.
            fEffects[1].setMode((byte) (fEffects[1].getMode() | (fMusic.fKeyConnectionMethod << 4)));
        }
    }

    /**
     * True when id is the last note released while no other note was held, and the LfoClock
     * difference since then, times 1000, is at most time × the output sample rate. For example, at
     * 44100 Hz and 100 ms the clock may have moved 4410. A time of 0 or no recorded key gives
     * false.
     */
    public boolean RecentOff(int id, int time) {
        return time > 0 && fLastOffKey >= 0 && id == fLastOffID
                && (Channel.LfoClock - fLastOffClock) * 1000L <= (long) time * fMusic.fOutSampleRate;
    }

    /**
     * Restarts the first voice with this id from the wave start and reopens it; envelope stage and
     * level stay where they are.
     */
    public void Reset(int sound) {
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx > 0 && e.ID == sound) {
                e.Position = 0;
                e.Close = false;
                return;
            }
        }
    }

    /**
     * Runs after each note-on and on bookkeeping note-offs. Switches held at this point are marked
     * used, so releasing them turns them off, and switches booked for one note are cleared.
     */
    public void SCNoteEvent() {
        fSCUsed |= fSCHeld;
        if (fSCBook != 0) {
            fSC &= ~fSCBook;
            fSCBook = 0;
        }
    }

    /**
     * Press and release of an SC switch bit; a press turns the switch on. A release turns it off
     * if a note event happened while it was held. A tap with no note in between leaves it on until
     * the next note event, and a release without a recorded press turns it on until then as well.
     */
    public void SCSwitch(int bit, boolean down) {
        if (down) {
            fSC |= bit;
            fSCHeld |= bit;
            fSCUsed &= ~bit;
            fSCBook &= ~bit;
            return;
        }
        if ((fSCHeld & bit) == 0) {
            fSC |= bit;
            fSCBook |= bit;
        } else if ((fSCUsed & bit) != 0) {
            fSC &= ~bit;
        } else {
            fSCBook |= bit;
        }
        fSCHeld &= ~bit;
        fSCUsed &= ~bit;
    }

    /**
     * Opens the layers with this trigger for every held note, or only for id unless id is -1. Each
     * layer must match the note's key and velocity range and respect the SC mute flag. Trigger 19
     * is tracked in bit 1 of fHeldFired.
     */
    public void TriggerOn(int trigger, int id) {
        for (int x = 0; x < fHeldCount; x++) {
            KeyOffNote note = fHeldNote[x];
            if ((id == -1 || fHeldID[x] == id) && note != null && note.Used) {
                if (trigger == 19) {
                    // fires once per held note
                    if ((fHeldFired[x] & 1) != 0) continue;
                    fHeldFired[x] |= 1;
                }
                if (note.Instrument < fMusic.fInstruments.Count(-1)) {
                    Instrument ins = fMusic.fInstruments.Get(note.Instrument);
                    if (note.Mode >= 0 && note.Mode < ins.fModeCount) {
                        int velValue = TextConstants.clampInt(((note.Touch & 0xffff) * 127 + 50) / 100, 1, 127);
                        for (int mi = 0; mi < ins.fModeList[note.Mode].Mix.length; mi++) {
                            InstMix m = ins.fModeList[note.Mode].Mix[mi];
                            if (m.Trigger == trigger && ((m.Flags & 1) == 0 || fSC == 0)
                                    && note.Key >= m.KeyLow && note.Key <= m.KeyHigh && velValue >= m.VelLow && velValue <= m.VelHigh) {
                                OpenLayer(note, mi);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the chain and the effect slots in the layout that ReadFromStream reads for the newest
     * versions.
     */
    public void WriteToStream(LittleEndianOutputStream m) throws  IOException {
        fFXs.writeToStream(m);

        for (int z = 0; z < fEffects.length; z++){
            fEffects[z].WriteToStream(m);
        }
    }

    /**
     * Voice to glide from. Outside a layer opening it is the newest voice of any id; during one it
     * is the newest voice of that layer under a different id, or null.
     */
    public Channel connectChannel(int id) {
        if (fOpeningLayer < 0) return lastChannel();
        Channel best = null;
        long bestIdx = 0;
        if (fList == null) return null;
        for (int x = 0; x < fListCount; x++) {
            Channel e = fList[x];
            if (e.idx > bestIdx && e.ID != id && e.Layer == fOpeningLayer) {
                best = e;
                bestIdx = e.idx;
            }
        }
        return best;
    }

    /**
     * Creates the 64-slot pool on first use; Open and Close reach it only through fDelayList once
     * it exists.
     */
    public DelayLayer[] delayList() {
        if (fDelayList == null) {
            DelayLayer[] newList = new DelayLayer[64];
            for (int x = 0; x < 64; x++) newList[x] = new DelayLayer();
            return fDelayList = newList;
        }
        return fDelayList;
    }

    /**
     * Pending delayed layers count as not empty, so Open does not restart idx numbering while
     * layers are still due.
     */
    public boolean isEmpty() {
        if (fDelayCount > 0) return false;
        if (fList == null) return true;
        for (int x = 0; x < fListCount; x++) if (fList[x].idx > 0) return false;
        return true;
    }

    /**
     * Creates the 32-slot key-off pool on first use.
     */
    public KeyOffNote[] keyOffList() {
        if (fKeyOffList == null) {
            KeyOffNote[] newList = new KeyOffNote[32];
            for (int x = 0; x < 32; x++) newList[x] = new KeyOffNote();
            return fKeyOffList = newList;
        }
        return fKeyOffList;
    }

    /**
     * Newest live voice by idx, or null; right after Open claims a new slot, this is the voice
     * just opened.
     */
    public Channel lastChannel(){
        Channel a = null;
        long l = 0;
        if (fList != null) {
            for (int x = 0; x < fListCount; x++) {
                Channel e = fList[x];
                if (e.idx > l) {
                    l = e.idx;
                    a = e;
                }
            }
        }
        return a;
    }

    /**
     * Maps the cycle triggers 8, 15 and 16 to groups 0, 1 and 2 (round robin, round robin, random
     * draw); any other trigger maps to -1.
     */
    public static int CycleGroup(int trigger) {
        switch (trigger) {
            case 8: return 0;
            case 15: return 1;
            case 16: return 2;
            default: return -1;
        }
    }
}
