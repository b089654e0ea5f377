/*
 * Manages a pool of ten reusable voice slots, of which the first fCount are active, together with
 * an FXs chain and eight Effect settings loaded from an instrument mode. OpenKey turns a key press
 * into a sample section, pitch step and stereo levels, then either fills a slot through Open,
 * glides the newest voice to the new key, or plays the note on the music object's sound pool.
 * Process is called once per output buffer: it mixes every active slot into bufL/bufR (or through
 * the FX chain), applies the per-voice effects, decays released voices and compacts the list by
 * shifting. Process reads bufL, bufR, size and mixer, which this class never assigns. Only Process
 * and Open are synchronized on the instance.
 */
package com.garberex.android.music3;

import com.garberex.android.audio3.FXs;
import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class Channels {
    /**
     * Owner object supplying instruments, tuning systems, global music and rhythm FX, output
     * sample rate, the pval step, tempo and the sound pool.
     */
    Music fMusic;
    FXs fFXs;
    /**
     * Index into the current instrument's fModeList; a negative value means no mode is loaded, and
     * both OpenKey and ChangeID then load mode 0 before using it.
     */
    int fMode;
    /**
     * Eight effect settings; Process treats indices 0 to 3 as key repeat, key connect, pitch shake
     * and volume shake, and OpenKey also consults index 1.
     */
    Effect []fEffects;
    /**
     * Selects behaviour: 0 or 2 enables per-voice effects in Process, 1 lowers the voice cap to
     * five, 6 or more ignores key/octave moves and tune, and 0 picks the music octave move while
     * any other value picks the rhythm one.
     */
    int fType;
    /**
     * Number of active slots at the front of fList; slots from fCount upward are spare objects
     * that Open overwrites.
     */
    int fCount;
    /**
     * Slot objects are created once and never replaced, so removal and eviction copy contents
     * between slots with CopyFrom instead of moving references.
     */
    Channel []fList;
    /**
     * Counts Process calls; the no-interpolation decay uses it to thin out volume steps for stable
     * voices.
     */
    int ProcessCounter;
    /**
     * True only while the mix sound of a mode is being opened, which keeps that second OpenKey
     * call from taking the key-connect path.
     */
    boolean fMixOpen;

    public Channels(Music music) {
        fMode = -1;
        int _i;
        fType = (0) ;
        fCount = (0) ;
        // All ten slots are filled up front so Open can always write into fList[fCount] without
        // allocating.
        fList = new Channel [10];
        for (_i = 0; _i < fList.length; _i++) {
            fList[_i] = new Channel();
        }
        fMusic = music;
        ProcessCounter = 0;
        fFXs = new FXs();
        fEffects = new Effect[8];
        for (_i = 0; _i < fEffects.length; _i++) {
            // Each Effect receives its own index, matching the index later passed to SetToDefault.
            fEffects[_i] = new Effect(_i);
        }
    }

    /**
     * Loads the FX chain and effect settings of one instrument mode, or clears them when mode is
     * negative. The mode number is not checked against fModeCount, and an instrument without modes
     * leaves the current FX untouched and only sets fMode to 0.
     */
    public void ModeSet(int inst, int mode) {
        if (mode < 0) {
            // A negative mode empties the chain and restores every effect to its default, then
            // stores the negative value so the next OpenKey or ChangeID reloads mode 0.
            fFXs.RemoveAll();
            for (int _i = 0; _i < fEffects.length; _i++) {
                fEffects[_i].Enable = (false) ;
                fEffects[_i].SetToDefault(_i);
            }
            fMode = (mode) ;
            return;
        }
        Instrument _instrument = fMusic.fInstruments.Get(inst);
        if (_instrument.fModeCount > 0) {
            fMode = (mode) ;
            fFXs.CopyFrom(_instrument.fModeList[fMode].FXs);
            for (int _i = 0; _i < fEffects.length; _i++) {
                fEffects[_i].CopyFrom(_instrument.fModeList[fMode].Effects[_i]);
            }
        }
        else {
            fMode = (0) ;
        }
    }

    /**
     * Stores the current FX chain and effects back into the instrument's mode fMode, using mode 0
     * when none is loaded. If that mode lies past the counted modes the count grows to include it,
     * e.g. fMode 3 with fModeCount 2 gives 4.
     */
    public void ModePut(int inst) {
        if (fMode < 0) {
            fMode = (0) ;
        }
        Instrument _instrument = fMusic.fInstruments.Get(inst);
        _instrument.fModeList[fMode].CopyFrom(fFXs, fEffects);
        if (_instrument.fModeCount <= fMode) {
            _instrument.fModeCount = ((byte) (fMode + 1)) ;
        }
    }

    /**
     * Writes the FX chain followed by all eight effects; ReadFromStream expects exactly this order
     * for versions 1.2.1 and later.
     */
    public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
        int _i;
        fFXs.WriteToStream(stream);
        for (_i = 0; _i < fEffects.length; _i++) {
            fEffects[_i].WriteToStream(stream);
        }
    }

    /**
     * Reads the layout written by WriteToStream, with three older layouts chosen by the version
     * text. Versions are compared as plain strings, character by character, so "1.2.3" sorts
     * before "1.2.4".
     */
    public void ReadFromStream(DelphiDataInputStream stream, String version) throws IOException {
        int _i;
        // Before 1.2.0 the header is a block of 448 little-endian 32-bit integers (1792 bytes);
        // only entries 6 to 10 are kept, as volume, balance, key move, octave move and tune.
        if (version.compareTo("1.2.0") < 0) {
            int[] _skip = new int[448];
            ByteBuffer _buffer = ByteBuffer.allocate(448 * 4);
            stream.read(_buffer.array());
            _buffer.order(ByteOrder.LITTLE_ENDIAN);
            _buffer.asIntBuffer().get(_skip);
            fFXs.Volume = (_skip[6]) ;
            fFXs.Balance = (_skip[7]) ;
            fFXs.KeyMove = (_skip[8]) ;
            fFXs.OctaveMove = (_skip[9]) ;
            fFXs.Tune = (_skip[10]) ;
        }
        else {
            if (version.compareTo("1.2.1") < 0) {
                fFXs.ReadFromStream(stream);
                // Versions from 1.2.0 up to 1.2.1 store a second FXs record; it is read into a
                // throwaway object only to move the stream past it.
                FXs _oldFXs = new FXs();
                _oldFXs.ReadFromStream(stream);
            }
            else {
                fFXs.ReadFromStream(stream);
            }
        }
        // Effects are always read so the stream position stays correct, but before 1.2.4 the
        // values read are replaced by defaults.
        for (_i = 0; _i < fEffects.length; _i++) {
            fEffects[_i].ReadFromStream(stream);
            if (version.compareTo("1.2.4") < 0) {
                fEffects[_i].SetToDefault(_i);
            }
        }
    }

    /**
     * Rewinds the first active voice with this ID to the start of its sample and marks it held
     * again; later voices with the same ID are left alone.
     */
    public void Reset(int id) {
        for (int _i = 0; _i < fCount; _i++) {
            if (fList[_i].ID == id) {
                fList[_i].Position = (long) (0) ;
                fList[_i].Close = (false) ;
                break;
            }
        }
    }

    /**
     * Linear search of the active slots only, returning the first index whose ID matches, or -1
     * when none does or the list is empty.
     */
    public int Get(int id) {
        int get = (0) ;
        int _i = (0) ;
        get = -1;
        while (_i < fCount) {
            if (fList[_i].ID == id) {
                get = _i;
                break;
            }
            _i++;
        }
        return get;
    }

    public boolean Exists(int id) {
        boolean exists;
        exists = (Get(id) != -1) ;
        return exists;
    }

    /**
     * Looks only at the first voice with the ID, so an older released voice sharing the ID hides a
     * newer held one.
     */
    public boolean ExistsAndOpen(int id) {
        boolean existsAndOpen;
        int _test = (Get(id)) ;
        existsAndOpen = (_test != -1 && fList[_test].Close == false) ;
        return existsAndOpen;
    }

    /**
     * Starts a voice: evicts the oldest voices while the list is at its cap, then fills either the
     * next free slot or the slot channelIndex names. pitch is a Position step in 1/2048 of a
     * sample per output sample, scaled by pitchMove in thousandths, so pitch 2048 with pitchMove
     * 1000 plays the sample at its stored rate.
     */
    public synchronized void Open(int id,
                                  int event,
                                  int key,
                                  int baseKey,
                                  int pitch,
                                  int pitchMove,
                                  int length,
                                  int volumeL,
                                  int volumeR,
                                  int stability,
                                  boolean stabAuto,   //stability auto
                                  boolean forceLoop,   //force loop
                                  int pedalMode,
                                  int pedal,
                                  InstSec instSec,   //instrument section
                                  boolean effectAllow, int channelIndex) {
        // The cap is 5 voices for fType 1 and 10 otherwise; eviction drops slot 0 and shifts the
        // rest down, e.g. with fType 1 and fCount 5 the new voice lands in slot 4. This runs even
        // when channelIndex is given.
        while (fCount >= (fType == 1 ? 5 : 10)) {
            int _i;
            for (_i = 0; _i < fCount - 1; _i++) {
                fList[_i].CopyFrom(fList[_i + 1]);
            }
            fCount--;
        }
        Channel _channel;
        if (channelIndex == (-1)) {
            _channel = fList[fCount] ;
        }
        else {
            _channel = fList[channelIndex] ;
        }
        _channel.ID = (id) ;
        _channel.Event = (event) ;
        _channel.Key = (key) ;
        _channel.BaseKey = (baseKey) ;
        _channel.Length = (length) ;
        _channel.PitchMove = (pitchMove) ;
        _channel.Pitch = (pitch) ;
        _channel.iPitch = (0) ;
        // Seeds the smoothed pitch used by the interpolating mixers with the same value Process
        // later computes as iPitch, e.g. 2048 * 1000 / 1000 = 2048.
        _channel.dPitch = ((pitch * pitchMove) / 1000) ;
        _channel.diPitch = (0F) ;
        _channel.dPitchChangeValue = (0F) ;
        _channel.VolumeL = (volumeL) ;
        _channel.VolumeR = (volumeR) ;
        // The starting levels are kept apart from the live ones because key repeat bases its
        // copies on them and ChangeID compares against them.
        _channel.iFirstVolumeL = (volumeL) ;
        _channel.iFirstVolumeR = (volumeR) ;
        _channel.iVolumeL = (0) ;
        _channel.iVolumeR = (0) ;
        _channel.dVolumeL = (volumeL) ;
        _channel.dVolumeR = (volumeR) ;
        _channel.diVolumeL = (0F) ;
        _channel.diVolumeR = (0F) ;
        _channel.dVolumeSubValue = (0F) ;
        _channel.iKeyRepeatStart = (0) ;
        _channel.iKeyRepeatCount = (0) ;
        _channel.iKeyConnectionStart = (0) ;
        _channel.iKeyConnectionPitch = (0) ;
        _channel.iKeyConnectionSpeed = (0) ;
        _channel.iPitchShakeStart = (0) ;
        _channel.iPitchShakeCount = (0) ;
        _channel.iVolumeShakeStart = (0) ;
        _channel.iVolumeShakeCount = (0) ;
        // A non-positive stability becomes 1, since Process divides by Stability when decaying the
        // voice.
        _channel.Stability = (stability <= 0 ? 1 : stability);
        _channel.StabAuto = (stabAuto) ;
        _channel.ForceLoop = (forceLoop) ;
        _channel.PedalMode = (pedalMode) ;
        _channel.Pedal = (pedal) ;
        _channel.InstSec = (instSec) ;
        _channel.Close = (false) ;
        _channel.Position = (long) (0) ;
        _channel.EffectAllow = (effectAllow) ;
        // Only a voice appended at the end grows the list; writing into a named slot replaces what
        // was there.
        if (channelIndex == (-1)) {
            fCount++;
        }
    }

    /**
     * Plays one key from one sound of an instrument. The absolute key is key + octave * 12, e.g.
     * key 4 in octave 5 gives 64, then key and octave moves are added for instruments of type 0;
     * keys outside 0 to 127 produce nothing.
     */
    public void OpenKey(int sound, int id, int key, int octave, int velocity,
                        int balance, int length, int inst, int system, int keyMove,
                        int octaveMove, int tune, int pitchMove, int pedalMode, int pedal,
                        boolean effectAllow, int channelIndex, int lowLatencyMethod) {
        int _i;
        int _inKey;
        int _inKeyMove, _inOctaveMove = 0;
        Instrument _instrument = fMusic.fInstruments.Get(inst);
        _inKey = (key + octave * 0xC);
        // For fType 6 and above the key move and tune are zeroed and the octave move stays 0, so
        // the key is played as given.
        if (fType >= 6) {
            _inKeyMove = (0);
            tune = 0;
        }
        else {
            _inKeyMove = (keyMove + fFXs.KeyMove + fMusic.fFXMusic.KeyMove);
            _inOctaveMove = (octaveMove + fFXs.OctaveMove);
            if (fType == 0) {
                _inOctaveMove += fMusic.fFXMusic.OctaveMove;
            }
            else {
                _inOctaveMove += fMusic.fFXRhythm.OctaveMove;
            }
            // Only type-0 instruments move the key and take the FX tune; for other types
            // _inKeyMove still reaches the key-connect pitch but not the pitch given to Open.
            if (_instrument.fType == 0) {
                _inKey += ((_inOctaveMove * 0xC) + _inKeyMove);
                tune += (fFXs.Tune + fMusic.fFXMusic.Tune);
            }
        }
        if (_inKey >= 0 && _inKey < 0x80) {
            int _min, _selected = 0;

            // pick the nearest key that has wave data
            _min = 0x7F;
            // The comparison is strict, so on a tie the lower key wins: with waves at 62 and 66
            // and key 64, 62 is chosen. If no key has wave data, section 0 is used.
            for (_i = 0; _i < 0x80; _i++) {
                if (_instrument.fSndList[sound].fList[_i].WaveData.Wave != null && Math.abs(_inKey - _i) < _min) {
                    _min = (Math.abs(_inKey - _i)) ;
                    _selected = _i;
                }
            }
            InstSec _instSec = _instrument.fSndList[sound].fList[_selected];
            // An instrument volume of 0 is stored back as 100, changing the instrument itself.
            if (_instrument.fVolume == 0) {
                _instrument.fVolume = (100) ;
            }
            int _volume = (_instrument.fVolume * _instSec.Volume / 100);
            int _volumeL, _volumeR;
            // Pan attenuates the opposite side only: with pan 20 the left keeps 80% and the right
            // stays at 100% (min caps it), then velocity scales both as a percentage.
            int _pan = (balance + _instrument.fPan + _instSec.Pan);
            tune += _instSec.Tune;
            // Tune is added to the fixed 0x800 base before scaling by the section's sample rate;
            // the result, run through KeyToPitch and divided by the output sample rate, becomes a
            // Position step.
            int _basePitch = (tune + 0x800) * _instSec.WaveData.SampleRate;
            _volumeL = (_volume * Math.min(100, 100 - _pan) / 100);
            _volumeL = (velocity * _volumeL / 100);
            _volumeR = (_volume * Math.min(100, 100 + _pan) / 100);
            _volumeR = (velocity * _volumeR / 100);
            int _stability = _instrument.fSndList[sound].Stability;
            // Stability is scaled inversely to the average level, e.g. stability 50 with levels 40
            // and 60 (average 50) gives 50 * 100 / 50 = 100, then the FX stability percent
            // applies. Silent notes keep the raw value.
            if (((_volumeL + _volumeR) / 2) != 0) {
                _stability = (_stability * 100 / ((_volumeL + _volumeR) / 2));
            }
            _stability = (_stability * fFXs.StabilityPercent / 100);
            // Key connect: instead of opening a voice, the newest voice is retargeted when the
            // effect is on, this is not the mix sound, that voice is still held (or release does
            // not stop the effect), the pedal rule passes, its key is within Depth / 4 of the new
            // key, and its summed level exceeds a threshold from velocity, volume and Gain.
            if (!fMixOpen && fEffects[1].Enable && fCount != 0 && (!fEffects[1].StopByRelease || fList[fCount - 1].Close == false) && (!fEffects[1].ByPedal || pedal != 0) && Math.abs(fList[fCount - 1].Key - _inKey) <= (fEffects[1].Depth / 4) && fList[fCount - 1].VolumeL + fList[fCount - 1].VolumeR > (velocity * _volume / 0x80) - (fEffects[1].Gain + 250)) {
                fList[fCount - 1].ID = (id) ;
                fList[fCount - 1].Key = (_inKey) ;
                fList[fCount - 1].Close = (false) ;
                fList[fCount - 1].Pedal = (pedal) ;
                // The old pitch becomes the glide's starting point; the voice keeps its own
                // BaseKey and sample section, only its target pitch changes.
                fList[fCount - 1].iKeyConnectionPitch = (fList[fCount - 1].Pitch);
                fList[fCount - 1].Pitch = ((int) Math.round((Music.KeyToPitch(_inKey, fList[fCount - 1].BaseKey, _inKeyMove, fMusic.fSystems.Get(system).fTable.Table, _basePitch) / fMusic.fOutSampleRate)));
                // Glide step per Process call, e.g. a pitch rise of 1000 with Speed 10 and pval 10
                // gives 1000 * 100 / 8192 = 12.
                fList[fCount - 1].iKeyConnectionSpeed = (((fList[fCount - 1].Pitch - fList[fCount - 1].iKeyConnectionPitch) * fEffects[1].Speed * fMusic.pval / 8192));
                // A step that rounds to 0 becomes +1 or -1 so the glide always moves; an unchanged
                // pitch gets -1.
                if (fList[fCount - 1].iKeyConnectionSpeed == 0) {
                    if (fList[fCount - 1].Pitch - fList[fCount - 1].iKeyConnectionPitch > 0) {
                        fList[fCount - 1].iKeyConnectionSpeed = 1;
                    }
                    else {
                        fList[fCount - 1].iKeyConnectionSpeed = -1;
                    }
                }
                // Returning here means neither a new slot nor the sound pool is used for this key.
                return;
            }

            // octaves 3..9 may be played by the sound pool instead of a channel
            if (lowLatencyMethod < 2 || fMusic.soundPoolLoadLevel > 0
                    || _instSec.Loop != 0 && !_instrument.fSndList[sound].AutoRelease || fFXs.ForceLoop
                    || (_inKey / 0xC) < 3 || (_inKey / 0xC) > 9) {
                // Mode 0 always, and mode 1 always, open a channel voice; mode 2 or higher opens
                // one only for a loaded pool level, held loops, ForceLoop or octaves outside 3 to
                // 9. Type-0 instruments use the tuning table with the key move, others shift by
                // the key distance from the chosen section.
                Open(id, 2, _inKey, _selected, (_instrument.fType == 0 ? ((int) Math.round((Music.KeyToPitch(_inKey, _selected, _inKeyMove, fMusic.fSystems.Get(system).fTable.Table, _basePitch) / fMusic.fOutSampleRate)))
                                : ((int) Math.round((Music.KeyToPitch(_inKey - _selected, _basePitch) / fMusic.fOutSampleRate)))),
                        pitchMove, length, _volumeL, _volumeR,
                        _stability, _instrument.fSndList[sound].AutoRelease, fFXs.ForceLoop, pedalMode, pedal,
                        _instSec, effectAllow, channelIndex);
            }
            // The pool plays octaves 3 to 9 when the method is nonzero and the pool level is not
            // positive; method 1 then sounds both a channel and the pool, method 2 or higher only
            // non-looping notes.
            if(lowLatencyMethod != 0 && fMusic.soundPoolLoadLevel <= 0 && (_inKey / 0xC) >= 3 && (_inKey / 0xC) <= 9
                    && (lowLatencyMethod < 2 || !(_instSec.Loop != 0 && !_instrument.fSndList[sound].AutoRelease || fFXs.ForceLoop))){
                // Rate is the tune offset in 2048ths times pitchMove in thousandths, e.g. tune 0
                // and pitchMove 1000 give 1.0.
                float _rate = (1.0f + (float)tune / 2048.0f);
                _rate = ((float)pitchMove * _rate / 1000.0f);
                // One pool sound per octave is used, indexed by _inKey / 12, and KeyToPitch shifts
                // it by the key within that octave; levels are divided by 100 to reach the pool's
                // range.
                fMusic.soundPool.play(
                        fMusic.soundID[(_inKey / 0x0C)],
                        (float)_volumeL/(float)0x64, (float)_volumeR/(float)0x64,
                        1, 0, (float) Music.KeyToPitch((_inKey%0x0C), 0, _inKeyMove%0x0C, fMusic.fSystems.Get(system).fTable.Table, _rate));
            }
        }
    }

    /**
     * Picks the sound to play from the instrument's current mode, loading mode 0 on first use, and
     * plays it; instruments without modes always use sound 0.
     */
    public void OpenKey(int id, int key, int octave, int velocity,
                        int balance, boolean aftertouch, int length, int inst, int system,
                        int keyMove, int octaveMove, int tune, int pitchMove, int pedalMode, int pedal,
                        boolean effectAllow, int channelIndex, int lowLatencyMethod) {
        if (fMusic.fInstruments.Get(inst).fModeCount == 0) {
            OpenKey(0, id, key, octave, velocity,
                    balance, length, inst, system, keyMove,
                    octaveMove, tune, pitchMove, pedalMode, pedal,
                    effectAllow, channelIndex, lowLatencyMethod);
        }
        else {
            if (fMode < 0) {
                ModeSet(inst, 0);
            }
            InstMode _instMode = fMusic.fInstruments.Get(inst).fModeList[fMode];
            int _sound = _instMode.Sound;
            // An aftertouch sound of -1 or less means the mode has none, so the normal sound is
            // kept.
            if (aftertouch && _instMode.Aftertouch >= 0) {
                _sound = _instMode.Aftertouch;
            }
            OpenKey(_sound, id, key, octave, velocity,
                    balance, length, inst, system, keyMove,
                    octaveMove, tune, pitchMove, pedalMode, pedal,
                    effectAllow, channelIndex, lowLatencyMethod);
            // A separate mix sound is layered at two thirds velocity (e.g. 90 becomes 60), always
            // appended as a new channel voice with pool method 0, and with fMixOpen set so it
            // cannot glide the voice just opened.
            if (_instMode.Sound != _instMode.Mix && _instMode.Mix >= 0) {
                fMixOpen = true;
                OpenKey(_instMode.Mix, id, key, octave, velocity * 2 / 3, balance, length, inst, system, keyMove, octaveMove, tune, pitchMove, pedalMode, pedal, effectAllow, -1, 0);
                fMixOpen = false;
            }
        }
    }

    /**
     * Updates held voices opened with event 2 or 4 whose ID matches, or all of them when id is -1.
     * Levels are recomputed with the same formula as OpenKey, using each voice's BaseKey as its
     * section index.
     */
    public void ChangeID(int sound, int id, int inst, int velocity, int balance, int pitchMove) {
        for (int _i = 0; _i < fCount; _i++) {
            if ((id == -1 || fList[_i].ID == id) && (fList[_i].Event == 2 || fList[_i].Event == 4) && fList[_i].Close == false) {
                Instrument _inst = fMusic.fInstruments.Get(inst);
                InstSec _instSec = _inst.fSndList[sound].fList[fList[_i].BaseKey];
                // Levels are recomputed when either velocity or balance is non-negative; a
                // negative velocity then yields non-positive levels, which the checks below skip.
                if (velocity >= 0 || balance >= 0) {
                    if (_inst.fVolume == 0) {
                        _inst.fVolume = (100) ;
                    }
                    int _volume = (_inst.fVolume * _instSec.Volume / 100);
                    int _volumeL, _volumeR;
                    int _pan = (balance + _inst.fPan + _instSec.Pan);
                    _volumeL = (_volume * Math.min(100, 100 - _pan) / 100);
                    _volumeL = (velocity * _volumeL / 100);
                    _volumeR = (_volume * Math.min(100, 100 + _pan) / 100);
                    _volumeR = (velocity * _volumeR / 100);
                    // A side is changed only when the new level is positive and differs from the
                    // level the voice started with; iFirstVolume itself is not updated.
                    if (_volumeL > 0 && _volumeL != fList[_i].iFirstVolumeL) {
                        fList[_i].VolumeL = (_volumeL) ;
                        fList[_i].dVolumeL = (_volumeL) ;
                    }
                    if (_volumeR > 0 && _volumeR != fList[_i].iFirstVolumeR) {
                        fList[_i].VolumeR = (_volumeR) ;
                        fList[_i].dVolumeR = (_volumeR) ;
                    }
                }
                // A negative pitchMove leaves the voice's pitch scale as it is.
                if (pitchMove >= 0) {
                    fList[_i].PitchMove = (pitchMove) ;
                }
            }
        }
    }

    /**
     * Chooses the sound from the current mode the same way the mode-aware OpenKey does, then
     * updates matching voices; the mix sound is not updated.
     */
    public void ChangeID(int id, int inst, int velocity, int balance,
                         int pitchMove, boolean aftertouch) {
        if (fMusic.fInstruments.Get(inst).fModeCount == 0) {
            ChangeID(0, id, inst, velocity, balance, pitchMove);
        }
        else {
            if (fMode < 0) {
                ModeSet(inst, 0);
            }
            InstMode _instMode = fMusic.fInstruments.Get(inst).fModeList[fMode];
            int _sound = _instMode.Sound;
            if (aftertouch && _instMode.Aftertouch >= 0) {
                _sound = _instMode.Aftertouch;
            }
            ChangeID(_sound, id, inst, velocity, balance, pitchMove);
        }
    }

    /**
     * Sets the same pedal value on every active voice; Process reads it when PedalMode is -1 and
     * when an effect requires the pedal.
     */
    public void Pedal(int pedal) {
        for (int _i = 0; _i < fCount; _i++) {
            fList[_i].Pedal = (pedal) ;
        }
    }

    /**
     * Marks every voice with the ID as released rather than removing it, so Process lets it decay
     * and deletes it once silent.
     */
    public void Close(int id) {
        for (int _i = 0; _i < fCount; _i++) {
            if (fList[_i].ID == id) {
                fList[_i].Close = (true) ;
            }
        }
    }

    /**
     * With stop, PedalMode 0 makes Process treat the pedal as up, so released voices take the fast
     * decay.
     */
    public void CloseAll(boolean stop) {
        for (int _i = 0; _i < fCount; _i++) {
            if (stop) {
                fList[_i].PedalMode = (0) ;
            }
            fList[_i].Close = (true) ;
        }
    }

    /**
     * Removes a slot by copying each later slot onto its predecessor; the last old slot object
     * keeps stale contents but is now beyond fCount.
     */
    public void DeleteIndex(int index) {
        for (int _j = index; _j < fCount - 1; _j++) {
            fList[_j].CopyFrom(fList[_j + 1]);
        }
        fCount--;
    }

    /**
     * Removes only the first active voice with the ID.
     */
    public void Delete(int id) {
        for (int _i = 0; _i < fCount; _i++) {
            if (fList[_i].ID == id) {
                DeleteIndex(_i);
                break;
            }
        }
    }

    /**
     * Clears the Close flags of the active slots, then empties the list at once and calls Cut on
     * the FX chain.
     */
    public void DeleteAll() {
        for (int _i = 0; _i < fCount; _i++) {
            fList[_i].Close = (false) ;
        }
        fCount = (0) ;
        fFXs.Cut();
    }

    /**
     * Scratch buffers used only when the FX chain has enabled stages; created on first need with
     * length size and zeroed each Process call.
     */
    long[]   bufTL = null;
    long[]  bufTR = null;
    long[] bufL  = null;
    long[] bufR = null;

    /**
     * Buffers the current Process call mixes into: the output buffers directly, or the scratch
     * buffers when FX are enabled.
     */
    long[] _bufL = null;
    long[] _bufR = null;
    /**
     * Working state of Process, kept as fields rather than locals.
     */
    int  _index;
    boolean _loop;
    boolean _delete;
    int _length;
    int _ps, _po;
    int _loopStart, _loopEnd;
    float _pd, _pd2, _pd3;
    Channel _channel;
    int _pos, _posA;
    int _pos1, _posA1;
    int _pos2, _posA2;
    int _pos3, _posA3;
    int _count;
    int   _volumeL, _volumeR;
    InstSec _instSec;
    int   _pedal;
    float _p0, _p1, _p2, _p3;
    short[] _wave;

    /**
     * Mixer choice: 0 uses integer pitch and volumes with no interpolation, 1 linear interpolation
     * and any other value cubic interpolation with smoothed pitch and volume.
     */
    int mixer;
    /**
     * Number of samples mixed per Process call; also sets the per-sample ramp steps.
     */
    int size;

    /**
     * Mixes one buffer of size samples. Voices are handled in list order, and deleting one does
     * not advance _index, so the next voice slid into its place is handled next. bufL and bufR are
     * never cleared here; voice and FX output are added to what they hold.
     */
    public synchronized void Process() {
        ProcessCounter++;
        if (fFXs.EnabledCount == 0) {
            _bufL = bufL;
            _bufR = bufR;
        }
        else {
            if (bufTL == null) {
                bufTL = new long[size];
            }
            if (bufTR == null) {
                bufTR = new long[size];
            }
            Arrays.fill(bufTL, 0);
            Arrays.fill(bufTR, 0);
            _bufL = bufTL;
            _bufR = bufTR;
        }
        // Master balance attenuates one side: Volume 100 with Balance 30 gives right 100 and left
        // 70, Balance -30 gives left 100 and right 70.
        if (fFXs.Balance > 0) {
            _volumeR = (fFXs.Volume);
            _volumeL = (_volumeR * (100 - fFXs.Balance) / 100);
        }
        else {
            _volumeL = (fFXs.Volume);
            _volumeR = (_volumeL * (100 + fFXs.Balance) / 100);
        }
        _index = 0;
        while (_index < fCount) {
            _channel = fList[_index] ;
            _instSec = _channel.InstSec;
            // iPitch is rebuilt from Pitch each call, so offsets added by effects last call do not
            // accumulate; diPitch restarts from the smoothed dPitch.
            _channel.iPitch = (_channel.Pitch * _channel.PitchMove / 1000);
            _channel.diPitch = _channel.dPitch;
            // Tempo-following loops scale pitch by fTempo / 100, e.g. Pitch 2048, PitchMove 1000
            // and tempo 120 give 2457, and this bypasses smoothing by writing dPitch directly.
            if (fMusic.fLoopTempo && _instSec.Loop == 3) {
                _channel.iPitch = (_channel.Pitch * _channel.PitchMove * fMusic.fTempo / 100000);
                _channel.dPitch = _channel.iPitch;
            }
            _channel.iVolumeL = (_channel.VolumeL * _volumeL);
            _channel.iVolumeR = (_channel.VolumeR * _volumeR);
            _channel.diVolumeL = (_channel.dVolumeL);
            _channel.diVolumeR = (_channel.dVolumeR);
            // Effects run only for fType 0 or 2 and for voices allowing them; voices spawned by
            // key repeat are opened with effectAllow false, so they never repeat or shake.
            if ((fType == 0 || fType == 2) && _channel.EffectAllow) {
                if (fEffects[0].Enable) {   //key repeat
                    if (!fEffects[0].ByPedal || _channel.Pedal != 0) {
                        if (_channel.Close == false) {
                            // The delay counter advances only while the voice is held and, when
                            // the effect requires it, while the pedal is down.
                            _channel.iKeyRepeatStart += fMusic.pval;
                        }
                    }
                    if (!fEffects[0].StopByRelease || _channel.Close == false) {
                        if (_channel.iKeyRepeatStart > fEffects[0].StartDelay) {
                            _channel.iKeyRepeatCount++;
                            // A copy is opened every 5000 / (Speed * pval) + 1 calls, e.g. Speed 5
                            // and pval 10 give every 101st call; each copy is louder by Gain *
                            // count * pval / 100 and is appended, so this same loop mixes it later
                            // in this call.
                            if (fEffects[0].Speed * fMusic.pval != 0 && _channel.iKeyRepeatCount % (5000 / (fEffects[0].Speed * fMusic.pval) + 1) == 0) {
                                int _before = fCount;
                                Open(_channel.ID, _channel.Event, _channel.Key, _channel.BaseKey,
                                        _channel.Pitch, _channel.PitchMove, _channel.Length, _channel.iFirstVolumeL + (fEffects[0].Gain * _channel.iKeyRepeatCount * fMusic.pval / 100), _channel.iFirstVolumeR + (fEffects[0].Gain * _channel.iKeyRepeatCount * fMusic.pval / 100),
                                        _channel.Stability, _channel.StabAuto, _channel.ForceLoop,
                                        _channel.PedalMode, _channel.Pedal, _channel.InstSec, false, -1);
                                // When the list was full, Open dropped the oldest voice and the
                                // others slid down by one slot.
                                if (fCount == _before) {
                                    // If slot 0 was evicted, the current voice itself is gone, so
                                    // the loop restarts at slot 0, which now holds the following
                                    // voice. Otherwise the decrement points _channel back at the
                                    // current voice in its new slot.
                                    if (_index == 0) {
                                        continue;
                                    }
                                    _index--;
                                    _channel = fList[_index] ;
                                }
                            }
                        }
                    }
                }
                if (fEffects[1].Enable) {   //key connect
                    if (!fEffects[1].ByPedal || _channel.Pedal != 0) {
                        if (_channel.Close == false) {
                            _channel.iKeyConnectionStart += fMusic.pval;
                        }
                    }
                    if (!fEffects[1].StopByRelease || _channel.Close == false) {
                        // A stored connection pitch of 0 means no glide is in progress.
                        if (_channel.iKeyConnectionStart > fEffects[1].StartDelay && _channel.iKeyConnectionPitch != 0) {
                            // The glide moves by its step each call and snaps to the target once
                            // closer than one step, e.g. from 2000 toward 2400 in steps of 12
                            // until within 12.
                            if (Math.abs(_channel.iKeyConnectionPitch - _channel.iPitch) < Math.abs(_channel.iKeyConnectionSpeed)) {
                                _channel.iKeyConnectionPitch = _channel.iPitch;
                            }
                            else {
                                _channel.iKeyConnectionPitch += _channel.iKeyConnectionSpeed;
                            }
                            if (mixer == 0) {
                                _channel.iPitch = _channel.iKeyConnectionPitch;
                            }
                            else {
                                // Interpolating mixers take the glide through diPitch, converted
                                // back from the PitchMove-scaled value by * 1000 / PitchMove.
                                _channel.diPitch = _channel.iKeyConnectionPitch * 1000 / _channel.PitchMove;
                            }
                        }
                    }
                }
                if (fEffects[2].Enable) {   //pitch shake
                    if (!fEffects[2].ByPedal || _channel.Pedal != 0) {
                        if (_channel.Close == false) {
                            _channel.iPitchShakeStart += fMusic.pval;
                        }
                    }
                    if (!fEffects[2].StopByRelease || _channel.Close == false) {
                        if (_channel.iPitchShakeStart > fEffects[2].StartDelay) {
                            // The phase advances by Speed * pval per call; the vibrato is the sine
                            // of phase / 1000 times Depth, plus a drift of phase * Gain / 10000.
                            _channel.iPitchShakeCount += (fEffects[2].Speed * fMusic.pval);
                            float _v = (float)Math.sin(_channel.iPitchShakeCount / 1000) * (float) fEffects[2].Depth;
                            if (mixer == 0) {
                                _channel.iPitch = (int) (_channel.iPitch + (_channel.iPitchShakeCount * fEffects[2].Gain / 10000 + _v));
                            }
                            else {
                                _channel.diPitch += (fEffects[2].Speed * _v / 100.0f + _channel.iPitchShakeCount * fEffects[2].Gain / 10000) * 1000.0f / _channel.PitchMove;
                            }
                        }
                    }
                }
                if (fEffects[3].Enable) {   //volume shake
                    if (!fEffects[3].ByPedal || _channel.Pedal != 0) {
                        if (_channel.Close == false) {
                            _channel.iVolumeShakeStart += fMusic.pval;
                        }
                    }
                    if (!fEffects[3].StopByRelease || _channel.Close == false) {
                        if (_channel.iVolumeShakeStart > fEffects[3].StartDelay) {
                            _channel.iVolumeShakeCount += (fEffects[3].Speed * fMusic.pval);
                            float _v1 = (float)Math.sin(_channel.iVolumeShakeCount / 1000) * (float) fEffects[3].Depth;
                            // Both terms share one sine, so Depth moves both sides together while
                            // Gain pushes them apart: with sine 0.5, Depth 10 and Gain 4 the left
                            // rises 3% and the right 7%.
                            float _v2 = (float)Math.sin(_channel.iVolumeShakeCount / 1000) * (float) fEffects[3].Gain;
                            if (mixer == 0) {
                                _channel.iVolumeL = (int) (_channel.iVolumeL + (_v1 - _v2) * _channel.iVolumeL / 100.0f);
                                _channel.iVolumeR = (int) (_channel.iVolumeR + (_v1 + _v2) * _channel.iVolumeR / 100.0f);
                            }
                            else {
                                _channel.diVolumeL += (_v1 - _v2) * _channel.dVolumeL / 100.0f;
                                _channel.diVolumeR += (_v1 + _v2) * _channel.dVolumeR / 100.0f;
                            }
                        }
                    }
                }
            }
            // The step is kept at least 1 so Position always advances and a non-looping voice
            // eventually ends.
            if (_channel.iPitch < 1) {
                _channel.iPitch = (1) ;
            }
            // Voices without wave data are not mixed but still pass through timing, decay and
            // deletion below.
            if (_instSec != null && _instSec.WaveData.Wave != null) {
                _wave = _instSec.WaveData.Wave;
                // A sample index is shifted left by _ps to get the array index of its left value,
                // and the right value is read _po entries further on.
                _ps = (_instSec.WaveData._PS);
                _po = (_instSec.WaveData._PO);
                // Loop mode 2 or higher always loops, mode 1 loops only while held and not
                // auto-decaying, and ForceLoop loops the whole wave from 0 to its full length.
                _loop = (_instSec.Loop >= 2 || _instSec.Loop == 1 && _channel.Close == false && _channel.StabAuto == false || _channel.ForceLoop) ;
                if (_channel.ForceLoop) {
                    _loopStart = (0);
                }
                else {
                    _loopStart = (_instSec.LoopStart);
                }
                if (_channel.ForceLoop) {
                    _loopEnd = (_instSec.WaveData.Length);
                }
                else {
                    _loopEnd = (_instSec.LoopEnd);
                }
                _delete = false ;
                if (_loop) {
                    _length = (_loopEnd);
                }
                else {
                    _length = (_instSec.WaveData.Length);
                }
                // Mixing is skipped when the played range would run past the wave array, e.g.
                // _length 1000 with _ps 1 needs 2000 entries.
                if ((_length << _ps) <= _wave.length) {
                    // Volume shake can drive levels negative; they are clamped so a voice never
                    // adds inverted signal.
                    if (_channel.iVolumeL < 0) {
                        _channel.iVolumeL = (0) ;
                    }
                    if (_channel.iVolumeR < 0) {
                        _channel.iVolumeR = (0) ;
                    }
                    if (_channel.diVolumeL < 0) {
                        _channel.diVolumeL = (0) ;
                    }
                    if (_channel.diVolumeR < 0) {
                        _channel.diVolumeR = (0) ;
                    }
                    if (mixer == 0) {   //without interpolation
                        if (_channel.iVolumeL > 0 || _channel.iVolumeR > 0) {
                            _count = 0;
                            while (_count < size && _delete == false) {
                                // Position counts 1/2048 of a sample, so 5120 reads sample 2, and
                                // a step of 2048 reads one sample per output sample.
                                _pos = (int) (_channel.Position / 2048L);
                                if (_pos >= _length) {
                                    if (_loop) {
                                        // Wrapping restarts exactly at the loop start and drops
                                        // the fractional overshoot.
                                        _pos = (_loopStart);
                                        _channel.Position = (long) (_pos * 2048);
                                    }
                                    else {
                                        // A non-looping voice plays its last sample once more and
                                        // is marked for deletion, which also ends this loop early.
                                        _pos = (_length - 1);
                                        _delete = true ;
                                    }
                                }
                                _posA = (_pos << _ps);
                                _bufL [_count] += _wave [_posA] * _channel.iVolumeL;
                                _bufR [_count] += _wave [_posA + _po] * _channel.iVolumeR;
                                _channel.Position += _channel.iPitch;
                                _count++;
                            }
                        }
                    }
                    else {
                        if (mixer == 1) {   //linear
                            if (_channel.diVolumeL > 0 || _channel.diVolumeR > 0) {
                                _count = 0;
                                while (_count < size && _delete == false) {
                                    _pos = (int) (_channel.Position / 2048L);
                                    _pos1 = (_pos + 1);
                                    if (_loop) {
                                        if (_pos1 >= _length) {
                                            // The neighbour wraps into the loop region, e.g.
                                            // length 100, loop start 40 and _pos 99 give _pos1 =
                                            // 40.
                                            _pos1 = (_loopStart + (_pos1 - _length));
                                        }
                                        if (_pos >= _length) {
                                            _pos = (_loopStart);
                                            _channel.Position = (long) (_pos * 2048);
                                            // A voice that reaches the loop end already silent on
                                            // both sides is deleted rather than looping on.
                                            if (_channel.diVolumeL <= 0 && _channel.diVolumeR <= 0) {
                                                _delete = true ;
                                            }
                                        }
                                    }
                                    else {
                                        if (_pos >= _length) {
                                            _pos = (_length - 1);
                                            _delete = true ;
                                        }
                                        if (_pos1 >= _length) {
                                            _pos1 = (_length - 1);
                                        }
                                    }
                                    _posA = (_pos << _ps);
                                    _posA1 = (_pos1 << _ps);
                                    // Fraction between the two samples, from 0 up to just below 1.
                                    _pd = _channel.Position / 2048.0F - _pos;
                                    if (_channel.diVolumeL > 0) {
                                        _p0 = _wave[_posA];
                                        _p1 = _wave[_posA1];
                                        _bufL[_count] +=
                                                (_p0 + _pd * (_p1 - _p0)) * (_channel.diVolumeL * _volumeL);
                                        // Levels ramp down by dVolumeSubValue per sample, and the
                                        // same total is subtracted from dVolumeL after the buffer.
                                        _channel.diVolumeL -= _channel.dVolumeSubValue;
                                    }
                                    if (_channel.diVolumeR > 0) {
                                        _p0 = _wave[_posA + _po];
                                        _p1 = _wave[_posA1 + _po];
                                        _bufR[_count] +=
                                                (_p0 + _pd * (_p1 - _p0)) * (_channel.diVolumeR * _volumeR);
                                        _channel.diVolumeR -= _channel.dVolumeSubValue;
                                    }
                                    // Pitch ramps toward its target per sample; Position advances
                                    // only while the ramped step is positive.
                                    _channel.diPitch += _channel.dPitchChangeValue;
                                    if (_channel.diPitch > 0) {
                                        _channel.Position += _channel.diPitch;
                                    }
                                    _count++;
                                }
                            }
                        }
                        else {   //cubic
                            if (_channel.diVolumeL > 0 || _channel.diVolumeR > 0) {
                                _count = 0;
                                while (_count < size && _delete == false) {
                                    _pos = (int) (_channel.Position / 2048L);
                                    _pos1 = (_pos + 1);
                                    _pos2 = (_pos + 2);
                                    _pos3 = (_pos + 3);
                                    if (_loop) {
                                        if (_pos1 >= _length) {
                                            _pos1 = (_loopStart + (_pos1 - _length));
                                        }
                                        if (_pos2 >= _length) {
                                            _pos2 = (_loopStart + (_pos2 - _length));
                                        }
                                        if (_pos3 >= _length) {
                                            _pos3 = (_loopStart + (_pos3 - _length));
                                        }
                                        if (_pos >= _length) {
                                            _pos = (_loopStart);
                                            _channel.Position = (long) (_pos * 2048);
                                            if (_channel.diVolumeL <= 0 && _channel.diVolumeR <= 0) {
                                                _delete = true ;
                                            }
                                        }
                                    }
                                    else {
                                        if (_pos >= _length) {
                                            _pos = (_length - 1);
                                            _delete = true ;
                                        }
                                        if (_pos1 >= _length) {
                                            _pos1 = (_length - 1);
                                        }
                                        if (_pos2 >= _length) {
                                            _pos2 = (_length - 1);
                                        }
                                        if (_pos3 >= _length) {
                                            _pos3 = (_length - 1);
                                        }
                                    }
                                    _posA = (_pos << _ps);
                                    _posA1 = (_pos1 << _ps);
                                    _posA2 = (_pos2 << _ps);
                                    _posA3 = (_pos3 << _ps);
                                    _pd = _channel.Position / 2048.0F - _pos;
                                    _pd2 = (_pd * _pd);
                                    _pd3 = (_pd2 * _pd);
                                    if (_channel.diVolumeL > 0) {
                                        _p0 = _wave[_posA];
                                        _p1 = _wave[_posA1];
                                        _p2 = _wave[_posA2];
                                        _p3 = _wave[_posA3];
                                        // Catmull-Rom curve through p1 at fraction 0 and p2 at
                                        // fraction 1, so the output trails Position by one sample.
                                        _bufL [_count] +=
                                                (0.5f * (2 * _p1 + (_p2 - _p0) * _pd + (2 * _p0 - 5 * _p1 + 4 * _p2 - _p3) * _pd2 + (3 * _p1 - _p0 - 3 * _p2 + _p3) * _pd3)) * (_channel.diVolumeL * _volumeL);
                                        _channel.diVolumeL -= _channel.dVolumeSubValue;
                                    }
                                    if (_channel.diVolumeR > 0) {
                                        _p0 = _wave[_posA + _po];
                                        _p1 = _wave[_posA1 + _po];
                                        _p2 = _wave[_posA2 + _po];
                                        _p3 = _wave[_posA3 + _po];
                                        _bufR [_count] +=
                                                (0.5f * (2 * _p1 + (_p2 - _p0) * _pd + (2 * _p0 - 5 * _p1 + 4 * _p2 - _p3) * _pd2 + (3 * _p1 - _p0 - 3 * _p2 + _p3) * _pd3)) * (_channel.diVolumeR * _volumeR);
                                        _channel.diVolumeR -= _channel.dVolumeSubValue;
                                    }
                                    _channel.diPitch += _channel.dPitchChangeValue;
                                    if (_channel.diPitch > 0) {
                                        _channel.Position += _channel.diPitch;
                                    }
                                    _count++;
                                }
                            }
                        }
                    }
                }
            }
            // Timed notes lose 10 per call and are released when the count reaches zero or below,
            // e.g. Length 25 goes 15, 5, -5 and closes on the third call; 0 or less means untimed.
            if (_channel.Length > 0) {
                _channel.Length = (_channel.Length - 10);
                if (_channel.Length <= 0) {
                    _channel.Close = true ;
                }
            }
            // Decay applies to released voices and also to auto-decaying voices without ForceLoop
            // while still held.
            if (_channel.Close || _channel.StabAuto && !_channel.ForceLoop) {
                // PedalMode -1 follows the voice's live pedal value; any other value is used as
                // the pedal state itself.
                if (_channel.PedalMode == -1) {
                    _pedal = (_channel.Pedal);
                }
                else {
                    _pedal = (_channel.PedalMode);
                }
                if (mixer == 0) {   //without interpolation
                    // With the pedal up, a released voice loses pval per call; otherwise it loses
                    // pval / Stability + 1 every Stability / pval + 1 calls, e.g. pval 10 and
                    // Stability 100 remove 1 every 11th call.
                    if (_pedal == 0 && _channel.Close) {
                        _channel.VolumeL -= fMusic.pval;
                        _channel.VolumeR -= fMusic.pval;
                    }
                    else {
                        if (ProcessCounter % (_channel.Stability / fMusic.pval + 1) == 0) {
                            _channel.VolumeL -= (fMusic.pval / _channel.Stability + 1);
                            _channel.VolumeR -= (fMusic.pval / _channel.Stability + 1);
                        }
                    }
                    if (_channel.VolumeL < 0) {
                        _channel.VolumeL = 0;
                    }
                    if (_channel.VolumeR < 0) {
                        _channel.VolumeR = 0;
                    }
                }
                else {
                    // The per-sample decrements applied during this buffer are committed to the
                    // stored level first, then the rate for the next buffer is set: pval /
                    // (Stability * 400), 25 times faster for a release with the pedal up, e.g.
                    // pval 10 and Stability 1 give 0.025 per sample or 0.625.
                    _channel.dVolumeL -= (_channel.dVolumeSubValue * size);
                    _channel.dVolumeR -= (_channel.dVolumeSubValue * size);
                    _channel.dVolumeSubValue = (((float) fMusic.pval) / (_channel.Stability * 400));
                    if (_pedal == 0 && _channel.Close) {
                        _channel.dVolumeSubValue *= 25;
                    }
                }
            }
            if (mixer == 0) {
                _delete = (_delete || _channel.VolumeL <= 0 && _channel.VolumeR <= 0) ;
            }
            else {
                _channel.dPitch = (_channel.diPitch);
                // The per-sample step moves the smoothed pitch about pval / 20 of the remaining
                // gap over the next buffer, e.g. pval 10 and size 512 divide by 1024, closing half
                // the gap.
                _channel.dPitchChangeValue = ((_channel.iPitch - _channel.dPitch) / (size * 20 / fMusic.pval));
                _delete = (_delete || _channel.dVolumeL <= 0 && _channel.dVolumeR <= 0) ;
            }
            // Deleting shifts the next voice into this slot, so _index stays put to handle it.
            if (_delete) {
                DeleteIndex(_index);
            }
            else {
                _index++;
            }
        }
        // With FX enabled, the scratch mix runs through the chain one sample at a time and is then
        // added to the output buffers.
        if (fFXs.EnabledCount != 0) {
            _count = 0;
            while (_count < size) {
                fFXs.Process(bufTL, bufTR, _count);
                bufL[_count] += bufTL[_count];
                bufR[_count] += bufTR[_count];
                _count++;
            }
        }
    }
}
