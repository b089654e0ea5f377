package garberex.music;

import android.media.AudioTrack;
import ir.tapsell.plus.b8;
import ir.tapsell.plus.fo;
import ir.tapsell.plus.m21;
import ir.tapsell.plus.ml0;
import ir.tapsell.plus.pl0;
import ir.tapsell.plus.r0;
import java.util.ArrayList;

import garberex.audio.NGVerb;
import garberex.audio.NOpenSL;

public class Music extends MusicObject {
    public int fTempo = 120;
    public boolean fTempoLock = false;
    int lastTempo;
    boolean lastTempoLock;
    public int fInBufferSize, fOutBufferSize;
    public short[] fInBuffer, fOutBuffer;
    Thread fOutThread = null;
    public fo fFXMusic, fFXWave, fFXRhythm;
    fo lastFXMusic, lastFXWave, lastFXRhythm;
    Instruments fInstruments;
    public int fPlayMode;
    Tracks fTracks;
    public String fFileName;
    public long fNow;
    public boolean fOutActive, fInActive, fIsOpenSL = false, fIsOpenSLRecord = false;
    public String fOpenSL = "CHECKING...";
    public int fOutSampleRate = 48000, fOutBufferCount = 16, fMixerMusic = 1, fMixerWave = 1, fMixerRhythm = 0, fLowLatencyMethod = 0;
    public byte fOutBitsPerSample = 16, fOutChannels = 2;
    long[] bufML = null, bufMR = null, bufWL = null, bufWR = null, bufRL = null, bufRR = null, bufCL = null, bufCR = null,
            bufMDL = null, bufMDR = null, bufRDL = null, bufRDR = null;
    long globalReverb = 0;


    /**
     * Returns the mode of the first recording type-1 track, or -1 when there is none.
     */
    public int ModeGet() {
        int Result = -1;
        for (Track track : fTracks.fTracksMain) {
            if ((track.fRecord) && (track.fType == 1)) {
                Result = track.fChannels.fMode;
                break;
            }
        }
        return Result;
    }


    public String ModeName(int koy_tarkhilList) {
        String Result;
        if (koy_tarkhilList < 0) {
            Result = "None";
        } else if (koy_tarkhilList == 0) {
            Result = "Default mode";
        }
        else {
            Result = "";
            for (Track track : fTracks.fTracksMain) {
                if ((track.fRecord) && (track.fType == 1)) {
                    Instrument instrument = fInstruments.Get(track.fInstrument);
                    if (koy_tarkhilList < instrument.fModeCount) {
                        if (!Result.isEmpty()) Result = r0.f(koy_tarkhilList, "Mode ");
                        else Result = instrument.fModeList[koy_tarkhilList].Name;
                    }
                }
            }
        }
        return Result;
    }


    /**
     * A negative mode is ignored.
     */
    public void ModeSet(int M) {
        if (M >= 0) {
            for (Track track : fTracks.fTracksMain) {
                if ((track.fRecord) && (track.fType == 1)) {
                    track.fChannels.ModeSet(track.fInstrument,M);
                }
            }
        }
    }


    /**
     * Returns 0 when no recording type-1 track uses mode p (including when there are no such
     * tracks), 1 when all of them do, and 2 when only some do.
     */
    public int ModeState(int p) {
        boolean OK = true, NO = true;
        for (Track t : fTracks.fTracksMain) {
            if ((t.fRecord) && (t.fType == 1)) {
                if (t.fChannels.fMode == p) NO = false;
                else OK = false;
            }
        }
        return ((NO) ? 0 : ((OK) ? 1 : 2));
    }


    public void New() {
        fFileName = "";
        DataClear();
    }


    public boolean[] OpenKeys(boolean UseForPlay) {
        return fTracks.OpenKeys(UseForPlay);
    }


    public void OutDeviceRebuild(boolean First) {
        if (First) {
            // The output block is 10 ms of frames, so 48000 Hz gives 480 frames, and every mix
            // buffer below gets that length.
            fOutBufferSize = fOutSampleRate / 100;
            fFXMusic.a = fOutSampleRate;
            fFXMusic.d();
            fFXWave.a = fOutSampleRate;
            fFXWave.d();
            fFXRhythm.a = fOutSampleRate;
            fFXRhythm.d();
            // Left and right samples are interleaved, so this holds twice the frame count: 960
            // shorts at 48000 Hz.
            fOutBuffer = new short[fOutBufferSize << 1];
            bufML = new long[fOutBufferSize];
            bufMR = new long[fOutBufferSize];
            bufWL = new long[fOutBufferSize];
            bufWR = new long[fOutBufferSize];
            bufRL = new long[fOutBufferSize];
            bufRR = new long[fOutBufferSize];
            bufCL = new long[fOutBufferSize];
            bufCR = new long[fOutBufferSize];
            bufMDL = new long[fOutBufferSize];
            bufMDR = new long[fOutBufferSize];
            bufRDL = new long[fOutBufferSize];
            bufRDR = new long[fOutBufferSize];
        }
        // This runs on every rebuild, not only the first, so groups and tracks added since the
        // last rebuild also get the current sample rate.
        for (int g = 0; g < fTracks.fGroupList.size(); g++) {
            fTracks.fGroupList.get(g).fxs.a = fOutSampleRate;
            fTracks.fGroupList.get(g).fxs.d();
        }
        // Each track's channels share the mix buffers of their type (0 music, 1 rhythm, 2 wave),
        // so the buffers must be allocated before this loop runs. Any other type keeps its old
        // buffers and mixer.
        for (int t = 0; t < fTracks.Count(-1); t++) {
            fTracks.Get(t).fChannels.size = fOutBufferSize;
            fTracks.Get(t).fChannels.fFXs.a = fOutSampleRate;
            switch (fTracks.Get(t).fChannels.fType) {
                case 0:
                    fTracks.Get(t).fChannels.mixer = fMixerMusic;
                    fTracks.Get(t).fChannels.bufL = bufML;
                    fTracks.Get(t).fChannels.bufR = bufMR;
                    break;
                case 1:
                    fTracks.Get(t).fChannels.mixer = fMixerRhythm;
                    fTracks.Get(t).fChannels.bufL = bufRL;
                    fTracks.Get(t).fChannels.bufR = bufRR;
                    break;
                case 2:
                    fTracks.Get(t).fChannels.mixer = fMixerWave;
                    fTracks.Get(t).fChannels.bufL = bufWL;
                    fTracks.Get(t).fChannels.bufR = bufWR;
                    break;
            }

            fTracks.Get(t).fChannels.fFXs.d();
        }
        // The play clocks are reset only on a first build, so a later rebuild keeps the current
        // position.
        if (First) {
            fNow = 0;
            fTracks.fNow100Time1 = 0;
            fTracks.fLast100Time1 = 0;
            fTracks.fTimeNow1 = 0;
            fTracks.fNow100Time2 = 0;
            fTracks.fLast100Time2 = 0;
            fTracks.fTimeNow2 = 0;
            fTracks.fGroupPlay100Time = 0;
            fTracks.fMetronomeTime = 0;
            fTracks.fMetronomeCount = 0;
        }
    }


    public void OutDeviceStart() {
        if (!fOutActive) {
            fTracks.ProcessListClear();
            VoiceListsFill();
            // minimum AudioTrack buffer size (stereo, 16-bit PCM), taken once per output device
            for (Object device : new ArrayList<>(fPlatform.b.a)) {
                fPlatform.e = AudioTrack.getMinBufferSize(fOutSampleRate, 12, 2);
            }
            int _size = fPlatform.e;
            fIsOpenSL = false;
            if ((fLowLatencyMethod == 1) || (fLowLatencyMethod == 2)) {
                // OpenSL is used only when both platform strings are non-empty.
                fIsOpenSL = (!fPlatform.c.isEmpty()) && (!fPlatform.d.isEmpty());
                if (fIsOpenSL) {
                    try {
                        // If the value does not parse, the current sample rate is kept.
                        fOutSampleRate = Integer.parseInt(fPlatform.c);
                    } catch (NumberFormatException ex) {
                    }
                    // _size is in bytes, and a 16-bit stereo frame is 4 bytes. This frame count is
                    // the fallback when fPlatform.d does not parse.
                    int frames = _size / 4;
                    try {
                        frames = Integer.parseInt(fPlatform.d);
                    } catch (NumberFormatException ex) {
                    }
                    // Converts the frame count back to bytes.
                    _size = frames << 2;
                }
            }
            OutDeviceRebuild(true);
            fOutActive = true;
            fOutThread = new Thread() {
                @Override
                public void run() {
                    m21.h();
                    currentThread().setPriority(MAX_PRIORITY);
                    // This is a count of shorts, not bytes: one interleaved stereo block, 960 at
                    // 48000 Hz.
                    int _size = fOutBufferSize << 1;
                    // Exceptions are swallowed so that one failed block does not end playback. The
                    // loop ends only when OutDeviceStop clears fOutActive.
                    if (fIsOpenSL)
                        while (fOutActive) {
                            try {
                                ProcessOutSafe(false);
                                if ((fInActive) && (fIsOpenSLRecord)) {
                                    ProcessIn(fInBufferSize);
                                    NOpenSL.MixWrite(fOutBuffer, fInBuffer, _size, getVolumeLeft(Music.this), getVolumeRight(Music.this));
                                } else {
                                    NOpenSL.Write(fOutBuffer, _size);
                                }
                                DirectRecordWrite();
                            } catch (Exception ex) {
                            }
                        }
                    else
                        while (fOutActive) {
                            // Iterating a copy lets the device list change while this loop runs.
                            for (Object item : new ArrayList<>(fPlatform.b.a)) {
                                pl0 device = ((ml0) item).c;
                                try {
                                    device.g.ProcessOutSafe(false);
                                    device.d.write(device.g.fOutBuffer, 0, device.g.fOutBufferSize << 1);
                                    device.g.DirectRecordWrite();
                                } catch (Exception e) {
                                }
                            }
                        }
                    fNow = 0;
                    currentThread().setPriority(NORM_PRIORITY);
                    fPlatform.e();
                }
            };
            fPlatform.e();
            // frames per buffer and buffer count for the low-latency output
            int framesize = _size / 4, x = fOutBufferCount + 2;
            while (framesize >= 960) {
                framesize /= 2;
            }
            // A buffer count of 0 means automatic: 5 periods below 512 frames, otherwise 4, and
            // one more on a 32-bit system.
            if (fOutBufferCount == 0) {
                x = (framesize < 512) ? 5 : 4;
                if (NMusic.SysBits() == 32) {
                    x++;
                }
            }
            // Adds periods until together they cover the minimum buffer. For 480 frames and 5
            // periods that is 2400 frames, which covers 1920.
            while (framesize * x < _size / 4) {
                x++;
            }
            // Period count is kept within 3..8, with at least 4 for periods of 150 frames or less.
            // The cap of 8 applies after the coverage loop above, so it can leave less than the
            // minimum buffer.
            if (x < 3) {
                x = 3;
            }
            if ((x < 4) && (framesize <= 150)) {
                x = 4;
            }
            if (x > 8) {
                x = 8;
            }
            if (framesize < 64) {
                framesize = 64;
            } else if (framesize > 4096) {
                framesize = 4096;
            }
            boolean Ok = false;
            if (fIsOpenSL) {
                try {
                    Ok = NOpenSL.Start((fLowLatencyMethod == 1) ? this : null, fOutSampleRate, framesize, x, fIsOpenSLRecord);
                } catch (Exception ex) {
                }
            }
            if (Ok) {
                // The status text records the rate, period size, period count and the minimum
                // frames per buffer.
                fOpenSL = fOutSampleRate + " Hz, " + framesize + " x " + x + " (" + (_size / 4) + " fpb)";
            } else {
                fIsOpenSL = false;
                fOpenSL = "OFF";
                // When OpenSL is off or fails to start, output falls back to a device built with
                // the current rate and byte size.
                fPlatform.b.a(new b8(fMusic, fOutSampleRate, _size));
            }
            try {
                // With method 1 and a running OpenSL stream, this object is handed to
                // NOpenSL.Start, and the output thread is not started.
                if ((fPlatform.d()) && ((fLowLatencyMethod != 1) || (!fIsOpenSL))) {
                    fOutThread.start();
                }
            } catch (Exception ex) {
            }
        }
    }


    public void OutDeviceStop() {
        if (fOutActive) {
            // Stop and Cut run while fOutActive is still true. Clearing it afterwards ends the
            // output thread's loop.
            Stop(0);
            Cut();
            fOutActive = false;
            if (fIsOpenSL) {
                try {
                    NOpenSL.Stop();
                    // Spins until the native stream reports it has stopped, before the process
                    // list is cleared.
                    while (!NOpenSL.Stoped())
                        ;
                } catch (Exception ex) {
                }
            }
            if ((!fPlatform.d()) && (fLowLatencyMethod != 1)) {
                fPlatform.e();
            }
            fTracks.ProcessListClear();
        }
    }


    /**
     * Output is stopped before the format changes and restarted in the finally block, so the new
     * format is applied even if the reverb fails.
     */
    public void OutFormatSet(int _samplerate, int _bitspersample, int _channels, int _buffercount) {
        boolean Started = fOutActive;
        if (Started) {
            OutDeviceStop();
        }
        try {
            // The reverb is reopened only when there is none or the sample rate changes. A failure
            // leaves 0, so the next call retries.
            if ((globalReverb == 0) || (fOutSampleRate != _samplerate)) {
                try {
                    globalReverb = NGVerb.open(globalReverb, _samplerate, 41, 40, 7, 0.8f, 0.5f, 0.5f, 0.5f, 0.5f);
                } catch (Exception ex) {
                    globalReverb = 0;
                }
            }
        } finally {
            fOutSampleRate = _samplerate;
            fOutBitsPerSample = (byte) _bitspersample;
            fOutChannels = (byte) _channels;
            fOutBufferCount = _buffercount;
            if (Started) {
                OutDeviceStart();
            }
        }
    }


    /**
     * Modes 1 and 3 swap, and so do 2 and 4. Playing() is true only for 3 and 4. Other modes stay
     * as they are, but all channels are closed either way.
     */
    public void Pause() {
        switch (fPlayMode) {
            case 1:
                fPlayMode = 3;
                break;
            case 2:
                fPlayMode = 4;
                break;
            case 3:
                fPlayMode = 1;
                break;
            case 4:
                fPlayMode = 2;
                break;
        }
        for (int i = 0; i < fTracks.Count(-1); i++) {
            fTracks.Get(i).fChannels.CloseAll(true);
        }
    }


    public int PedalState() {
        boolean OK = true, NO = true;
        int P;
        for (Track track : fTracks.fTracksMain) {
            if ((track.fRecord) && (track.fType == 1)) {
                // A pedal mode of -1 means the track's own fPedal value is used.
                P = (track.fPedalMode == -1) ? track.fPedal : track.fPedalMode;
                if (P == 1) NO = false;
                else OK = false;
            }
        }
        return ((NO) ? 0 : ((OK) ? 1 : 2));
    }


    /**
     * Playback starts only for play mode 4 or when the line has a positive end time.
     */
    public void PlayRecord(int line, int playmode, boolean reord) {
        if (reord) {
            fNow = 0;
            fTracks.fNow100Time1 = 0;
            fTracks.fLast100Time1 = 0;
            fTracks.fTimeNow1 = 0;
            fTracks.fNow100Time2 = 0;
            fTracks.fLast100Time2 = 0;
            fTracks.fTimeNow2 = 0;
            fTracks.fGroupPlay100Time = 0;
        }
        fTracks.fCurrentChord = 0;
        fTracks.fChordNo = -1;
        fTracks.fEndTime = fTracks.EndTime(line);
        if ((playmode == 4) || (fTracks.fEndTime > 0)) {
            for (int i = 0; i < fTracks.fGroupPlayList.length; i++) {
                fTracks.fGroupPlayList[i].Clear();
            }
            // The snapshot of tempo, effects and per-track settings is taken only when starting
            // from line 0 out of mode 0. The holders are created on first use and reused on later
            // starts.
            if ((line == 0) && (fPlayMode == 0)) {
                lastTempo = fTempo;
                lastTempoLock = fTempoLock;
                if (lastFXMusic == null) {
                    lastFXMusic = new fo();
                }
                lastFXMusic.e(fFXMusic);
                if (lastFXWave == null) {
                    lastFXWave = new fo();
                }
                lastFXWave.e(fFXWave);
                if (lastFXRhythm == null) {
                    lastFXRhythm = new fo();
                }
                lastFXRhythm.e(fFXRhythm);
                for (int t = 0; t < fTracks.Count(-1); t++) {
                    Track last = fTracks.Get(t);
                    last.lastSystem = last.fSystem;
                    last.lastInstrument = last.fInstrument;
                    last.lastMIDIInst = last.fMIDIInst;
                    last.lastSolo = last.fSolo;
                    last.lastMute = last.fMute;
                    last.lastPedal = last.fPedal;
                    if (last.lastFXs == null) {
                        last.lastFXs = new fo();
                    }
                    last.lastFXs.e(last.fChannels.fFXs);
                    for (int effi = 0; effi < last.lastEffects.length; effi++) {
                        if (last.lastEffects[effi] == null) {
                            last.lastEffects[effi] = new Effect(effi);
                        }
                        last.lastEffects[effi].CopyFrom(last.fChannels.fEffects[effi]);
                    }
                }
            }
            for (int i = 0; i < fTracks.Count(-1); i++) {
                fTracks.Get(i).Start(0);
            }
            int time = 0;
            // Playback resumes at fTimeNow1 unless it is at or past the end, in which case it
            // restarts from 0.
            if (fTracks.fTimeNow1 >= fTracks.fEndTime) {
                fTracks.fTimeNow1 = 0;
            } else {
                time = fTracks.fTimeNow1;
            }
            fPlayMode = playmode;
            fTracks.GoTime(time, line);
        }
    }


    public void PlayTrack(Track track, int line1, int line2, int key1, int key2) {
        fTracks.PlayTrack(track, line1, line2, key1, key2);
    }


    public boolean Playing() {
        return (fPlayMode == 3) || (fPlayMode == 4);
    }

    private int _size;
    private int volumeLeft;
    private int volumeRight;

    /**
     * _size is set even when output is inactive. Any Throwable is swallowed, so a failure drops
     * only this block.
     */
    public void Process() {// needs 'OutDeviceRebuild(..)'
        _size = fOutBufferSize << 1;
        if (!fOutActive)
            return;
        try {
            ProcessOutSafe(false);
            if ((fInActive) && (fIsOpenSLRecord)) {
                ProcessIn(fInBufferSize);
                NOpenSL.MixPut(fOutBuffer, fInBuffer, _size, volumeLeft, volumeRight);
            } else {
                NOpenSL.Put(fOutBuffer, _size);
            }
            DirectRecordWrite();
        } catch (Throwable e) {
        }
    }


}
