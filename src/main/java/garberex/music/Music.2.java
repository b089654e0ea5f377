package garberex.music;

import ir.tapsell.plus.dl0;
import ir.tapsell.plus.ex;
import ir.tapsell.plus.fo;
import ir.tapsell.plus.vh;
import ir.tapsell.plus.wn;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import garberex.audio.NOpenSL;
import garberex.audio.AudioFileWriter;

public class Music extends MusicObject {

    int fDirectRecordFileType;
    public AudioFileWriter fDirectRecordWriter;
    public String fDirectRecordFileName;
    public boolean fDirectRecordPaused;

    public fo fFXWave, fFXWaveMic;
    public int fOutBufferSize;
    public short[] fOutBuffer;
    public int fInBufferSize;
    public short[] fInBuffer;
    public boolean fInActive;
    Thread fInThread = null;

    public int fOutSampleRate = 48000;
    public byte fOutBitsPerSample = 16, fOutChannels = 2;
    public int fInSampleRate = 24000;
    public byte fInChannels = 1;
    public boolean fModified = false;
    public long fFadeVolume = 1000000000L;
    public long fFadeValue = 0L;
    public int fFadeDelay = 0;
    public boolean fIsOpenSL = false, fIsOpenSLRecord = false;
    public int fPlayMode;

    Instruments fInstruments;
    Tracks fTracks;

    public boolean DNCExists(int DNC) {
        if (!DNCSoundController(DNC)) return ModeExists(DNC);
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1) {
                int iMode = track.fChannels.fMode;
                // The mode index is range-checked before fModeList is read. DNC 1 looks for
                // trigger 4 or 20, any other value for 5 or 21.
                if (
                        iMode >= 0 && iMode < fInstruments.Get(track.fInstrument).fModeCount &&
                                (
                                        fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].HasTrigger(DNC == 1 ? 4 : 5)
                                                ||
                                                fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].HasTrigger(DNC == 1 ? 20 : 21)
                                )
                ) return true;
            }
        }
        return false;
    }

    public boolean DNCSoundController(int DNC) {
        // Only DNC 1 and 2 count as sound controllers, and only when no mode of that number
        // exists.
        return (DNC == 1 || DNC == 2) && !ModeExists(DNC);
    }

    /**
     * Over recording tracks of type 1, this returns 0 when none has the DNC bit in fSC, 1 when all
     * do and 2 when they differ. With no such tracks the result is 0.
     */
    public int DNCState(int DNC) {
        if (!DNCSoundController(DNC)) return ModeState(DNC);
        boolean vAll1 = true, vAll0 = true;
        for (Track track : fTracks.fTracksMain) {
            if (track.fRecord && track.fType == 1) {
                if ((track.fChannels.fSC & DNC) != 0) vAll0 = false;
                else vAll1 = false;
            }
        }
        if (vAll0) return 0;
        if (vAll1) return 1;
        return 2;
    }

    public void DataClear() {
        for (Track track : fTracks.fTracksMain) {
            track.DataClear();
        }
        GoFirst();
        fTracks.fEndTime = 0;
        fModified = false;
    }

    public boolean DirectRecordIs() {
        return fDirectRecordWriter != null;
    }

    public void DirectRecordPause(boolean vPause) {
        fDirectRecordPaused = vPause;
    }

    synchronized public void DirectRecordStart(String AFileName, int AFileType, int GUID1, int GUID2, int GUID3, int GUID4) {
        fDirectRecordFileName = AFileName;
        fDirectRecordFileType = AFileType;
        fDirectRecordPaused = false;
        try {
            // If the writer cannot be created it stays null, so DirectRecordIs reports false.
            fDirectRecordWriter = new AudioFileWriter(AFileName, AFileType, fOutSampleRate, fOutChannels, fOutBitsPerSample, GUID1, GUID2, GUID3, GUID4);
        } catch (Exception e) {
            fDirectRecordWriter = null;
        }
    }

    synchronized public void DirectRecordStop() {
        // Errors while finishing are ignored, including when no writer exists. The writer is
        // cleared either way.
        try {
            fDirectRecordWriter.finish();
        } catch (Exception e) {
        }
        fDirectRecordWriter = null;
    }

    public void DirectRecordWrite() throws IOException {
        if (fDirectRecordWriter != null && !fDirectRecordPaused) {
            fDirectRecordWriter.writeSamples(fOutBuffer, fOutBufferSize);
        }
    }

    public boolean DrumMute() {
        return fTracks.fDrumMute;
    }

    public Effect[] Effects(Track track) {
        return track.fChannels.fEffects;
    }

    public void ExportKeyToAudioFile(String AName, int AFileType, int ADrum, int AKey, int AOctave, int[] ATimes,
                                     int AAttack, int ARelease) {
        long[] tempL = new long[fOutSampleRate / 100];
        long[] tempR = new long[fOutSampleRate / 100];
        // One buffer is a hundredth of a second, for example 480 frames at 48000 Hz. The output
        // buffer holds it as interleaved left and right samples.
        fOutBufferSize = fOutSampleRate / 100;
        Channels NC = new Channels(this);
        NC.fType = 6;
        NC.size = fOutBufferSize;
        NC.mixer = 1;
        NC.bufL = tempL;
        NC.bufR = tempR;
        NC.fMode = ADrum;

        for (int i = 0; i < ATimes.length; i++) {
            if (ATimes[i] > 0) {

                NC.OpenKey(i, AOctave * 12 + AKey, 100, false, -1, ATimes[i], AAttack, 100, 0, 0, 0, 0, 1000, ARelease, ARelease, false, -1, 0);

                try {
                    Channel C = NC.fList[i];
                    // The release is capped at 5. Any exception from a missing channel slot is
                    // ignored so the other keys still open.
                    if (C.Release > 5f) C.Release = 5f;
                } catch (Exception e) {
                }
            }
        }

        try {
            long t1;
            short[] buffer = new short[fOutBufferSize * 2];
            AudioFileWriter w = new AudioFileWriter(AName, AFileType, fOutSampleRate, fOutChannels, fOutBitsPerSample);
            try {
                int z = 0;
                while (!NC.isEmpty()) {
                    Arrays.fill(tempL, 0);
                    Arrays.fill(tempR, 0);
                    NC.Process();
                    for (int i = 0; i < fOutBufferSize; i++) {
                        // scale down and soft-clip both channels
                        t1 = tempL[i] /= 100 * 2;
                        // Soft clip: subtract t1 squared over 128000 with the sign of the sample.
                        // A scaled sample of 32000 loses 8000 and becomes 24000, while small
                        // samples barely change.
                        tempL[i] -= tempL[i] < 0 ? (t1 * t1 / -128000) : (t1 * t1 / 128000);
                        t1 = tempR[i] /= 100 * 2;
                        // t1 takes the final right sample here, because the left sample is read
                        // back from tempL below.
                        t1 = (tempR[i] -= tempR[i] < 0 ? (t1 * t1 / -128000) : (t1 * t1 / 128000));
                        buffer[i * 2] = (short) tempL[i];
                        buffer[i * 2 + 1] = (short) t1;
                    }
                    w.writeSamples(buffer, fOutBufferSize);
                    // release the keys after the first buffers so only their tails remain
                    if (z++ < 4) {
                        // Because z is counted up before the test, the keys are closed during the
                        // first four buffers (z 0 to 3). The loop then runs until every channel
                        // has finished its release.
                        for (int i = 0; i < ATimes.length; i++) {
                            if (ATimes[i] > 0) {
                                NC.Close(i);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            w.finish();
        } catch (Exception e1) {
        }
    }

    public void ExportToAudioFile(String vFileName, int vFileType, int GUID1, int GUID2, int GUID3, int GUID4) {
        // The output device is stopped so only this loop calls ProcessOut. It is restarted
        // afterwards, even when writing failed.
        OutDeviceStop();
        try {
            AudioFileWriter w = new AudioFileWriter(vFileName, vFileType, fOutSampleRate, fOutChannels, fOutBitsPerSample, GUID1, GUID2, GUID3, GUID4);
            PlayRecord(0, 3, true);
            // Rendering continues after playback stops until no channel is still sounding, so
            // release tails reach the file.
            while (fPlayMode != 0 || ProcessChannelsCount() != 0) {
                try {
                    ProcessOut(false);
                    w.writeSamples(fOutBuffer, fOutBufferSize);
                } catch (Exception e) {
                }
            }
            w.finish();
            Stop(0);
            Cut();
        } catch (Exception e) {
        }
        OutDeviceStart();
    }

    /**
     * The effects of the first recording track are returned, or those of track 0 if none is
     * recording.
     */
    public fo FXs() {
        for (final Track track : fTracks.fTracksMain) {
            if (track.fRecord) return track.fChannels.fFXs;
        }
        return fTracks.Get(0).fChannels.fFXs;
    }

    public void FadeCancel() {
        fFadeValue = 0;
        fFadeVolume = 1000000000;
        fFadeDelay = 0;
    }

    public void FadeStart(int vTime, int vDelay) {
        // A zero or negative time or buffer size leaves the current fade untouched.
        if (fOutBufferSize * vTime > 0) {
            int count = GroupPlayState();
            if (count == 0) {
                for (int i = 0; i < fTracks.Count(-1); i++) {
                    count += fTracks.Get(i).fChannels.Count(false);
                }
            }
            if (count == 0) {
                // Full volume is 1000000000, and the step spreads it over vTime * fOutBufferSize /
                // 10 samples. With vTime 100 and a 480-sample buffer that is 4800, so each step is
                // 208333. With nothing playing the fade goes up from silence, otherwise down from
                // full volume.
                fFadeValue = 1000000000L / ((long) vTime * fOutBufferSize / 10L);
                fFadeVolume = 0;
            } else {
                fFadeValue = -(1000000000L / ((long) vTime * fOutBufferSize / 10L));
                fFadeVolume = 1000000000;
            }
            fFadeDelay = vDelay;
        }
    }

    public int FadeState() {
        // 0 means no fade, 1 fading out (negative step) and 2 fading in.
        return fFadeValue == 0 ? 0 : (fFadeValue < 0 ? 1 : 2);
    }

    public void GoEnd() {
        fTracks.GoEnd(0);
    }
    
    public void GoFF() {
        // The step is a twentieth of the end time, but at least 1. An end time of 2000 gives a
        // step of 100, and inside the last step the position jumps to the end.
        int i = fTracks.EndTime(0) / 20;
        if (i < 1) i = 1;
        if (TimeNow() >= fTracks.EndTime(0) - i) GoEnd();
        else GoTime(TimeNow() + i);
    }
    
    public void GoFirst() {
        fTracks.GoFirst(0);
    }
    
    public void GoRew() {
        // This works like GoFF, but with a minimum step of 2, and inside the first step the
        // position goes back to the start.
        int i = fTracks.EndTime(0) / 20;
        if (i < 2) i = 2;
        if (TimeNow() <= i) GoFirst();
        else GoTime(TimeNow() - i);
    }

    public void GoTime(int AValue) {
        fTracks.GoTime(AValue, 0);
    }
    
    public TrackGroup Group(int index) {
        // An index out of range falls back to group 0.
        return fTracks.fGroupList.get(index < 0 || index >= fTracks.fGroupList.size() ? 0 : index);
    }
    
    public void GroupAdd(int parent, int group, String name, byte type, byte mastery, boolean showGroupView, boolean showEffectView, int vol, int tempo, int pitch, int slope, int view_start, int view_second, byte hScroll, byte vScroll, byte vScale) {
        fTracks.GroupAdd(parent, group, name, type, mastery, showGroupView, showEffectView, vol, tempo, pitch, slope, view_start, view_second, hScroll, vScroll, vScale);
    }
    
    public int GroupCount() {
        return fTracks.fGroupList.size();
    }
    
    public int GroupIndex(int group) {
        return fTracks.GroupIndex(group);
    }
    
    /**
     * fGroupListGroup and fGroupList are parallel lists, so both are swapped to keep them aligned.
     */
    public void GroupIndexExchange(int source, int destination) {
        TrackGroup srcg;
        int src;
        src = fTracks.fGroupListGroup.get(destination);
        srcg = fTracks.fGroupList.get(destination);
        fTracks.fGroupListGroup.set(destination, fTracks.fGroupListGroup.get(source));
        fTracks.fGroupList.set(destination, fTracks.fGroupList.get(source));
        fTracks.fGroupListGroup.set(source, src);
        fTracks.fGroupList.set(source, srcg);
    }
    
    public int GroupIndexOf(String AName) {
        for (int result = 0; result < fTracks.fGroupList.size(); result++) {
            if (fTracks.fGroupList.get(result).Name.equals(AName)) return result;
        }
        return -1;
    }
    
    /**
     * Any exception while loading is reported as -1.
     */
    public int GroupLoadFromFile(int parent, byte mode, String fileName) {
        try {
            return fTracks.GroupLoadFromFile(parent, mode, fileName);
        } catch (Exception e) {
            return -1;
        }
    }
    
    public String GroupName(int AGroup) {
        TrackGroup gr = fTracks.Group(AGroup);
        // An unknown group gives the name "empty" rather than null.
        return gr == null ? "empty" : gr.Name;
    }
    
    public void GroupNameExchange(String IndexA, String IndexB) {
        int src = GroupIndexOf(IndexA), dst = GroupIndexOf(IndexB);
        if (src >= 0 && dst >= 0) {
            GroupIndexExchange(src, dst);
        }
    }

    public void GroupNameSet(int group, String group_name) {
        TrackGroup gr = fTracks.Group(group);
        if (gr != null) gr.Name = group_name;
    }
    
    public TrackGroup GroupOf(int track) {
        final int g = fTracks.GroupIndex(track);
        return fTracks.fGroupList.get(g < 0 || g >= fTracks.fGroupList.size() ? 0 : g);
    }
    
    public int GroupPlayCurrent() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++) {
            TrackGroup gr = fTracks.fGroupPlayList[i].Current;
            if (gr != null) return gr.Group;
        }
        return 0;
    }
    
    public int GroupPlayCurrentParent() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++) {
            TrackGroup gr = fTracks.fGroupPlayList[i].Current;
            if (gr != null) return gr.Parent;
        }
        return 0;
    }
    
    public TrackGroup GroupPlayGroup(int Track) {
        TrackGroup result;
        if (fTracks.fGroupPlayCount <= Track || (result = fTracks.fGroupPlayList[Track].Current) == null) result = null;
        return result;
    }
    
    public boolean GroupPlayIsEmpty(int Track) {
        return fTracks.GroupPlayIsEmpty(Track);
    }
    
    public boolean GroupPlayIsLastGroup(int Track, TrackGroup group) {
        synchronized (this) {
            return fTracks.fGroupPlayCount > Track && (fTracks.fGroupPlayList[Track].Current == group || (!fTracks.fGroupPlayList[Track].List.isEmpty() && fTracks.fGroupPlayList[Track].List.get(fTracks.fGroupPlayList[Track].List.size() - 1) == group));
        }
    }
    
    public int GroupPlayState() {
        return fTracks.GroupPlayState();
    }
    
    public int GroupPlayTime() {
        // fGroupPlay100Time is counted in units that are divided by 120 here. For example, 12000
        // gives 100.
        return (int) (fTracks.fGroupPlay100Time / 120L);
    }

    public void GroupPlayTimeReset() {
        fTracks.fGroupPlay100Time = 0;
    }
    
    public void GroupRemove(int AGroup) {
        fTracks.GroupRemove(AGroup, true, true);
    }
    
    public void GroupSaveToFile(int AGroup, String fileName) {
        try {
            fTracks.GroupSaveToFile(AGroup, fileName);
        } catch (Exception e) {
        }
    }
    
    public TrackGroup GroupSection(int a, int b) {
        return fTracks.GroupSection(null, a, b);
    }

    public void InDeviceStart(final int vNotifications, final int vChannels) {
        if (!fInActive) {
            // The OpenSL path records at the output rate with the output buffer size, so no rate
            // probing is needed.
            if (fIsOpenSL && fIsOpenSLRecord) {
                fPlatform.b.a(new vh((byte) 20));
                try {
                    NOpenSL.RecordStart();
                } catch (Exception e) {
                }
                fFXWaveMic.a = fOutSampleRate;
                fFXWaveMic.d();
                fFXWaveMic.e(fFXWave);
                fInChannels = (byte) vChannels;
                fInSampleRate = fOutSampleRate;
                fInBufferSize = fOutBufferSize;
                fInBuffer = new short[fInBufferSize];
                Arrays.fill(fInBuffer, (short) 0);
                setInAudioTrackVolume();
                fInActive = true;
            } else {
                int[] sampleRates = {48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};

                fInChannels = (byte) vChannels;

                fInSampleRate = 0;
                // The output rate is tried first. Then comes the fixed list, and last every rate
                // from 8000 to 48000 in 100 Hz steps. The first rate with a positive result is
                // used, and that result goes on to dl0.
                int r = fPlatform.a(fOutSampleRate, vChannels);
                if (r > 0) fInSampleRate = fOutSampleRate;
                if (fInSampleRate == 0) {
                    for (int i = 0; i < 9; i++) {
                        int SampleRate = sampleRates[i];
                        r = fPlatform.a(SampleRate, vChannels);
                        if (r > 0) {
                            fInSampleRate = SampleRate;
                            break;
                        }
                    }
                }
                if (fInSampleRate == 0) {
                    for (int i = 8000; i <= 48000; i += 100) {
                        r = fPlatform.a(i, vChannels);
                        if (r > 0) {
                            fInSampleRate = i;
                            break;
                        }
                    }
                }

                // When no rate was accepted nothing is started and fInActive stays false.
                if (fInSampleRate != 0) {
                    try {
                        fFXWaveMic.a = fInSampleRate;
                        fFXWaveMic.d();
                        fFXWaveMic.e(fFXWave);
                        // The input buffer also holds a hundredth of a second, so 441 samples at
                        // 44100 Hz.
                        fInBufferSize = fInSampleRate / 100;
                        fInBuffer = new short[fInBufferSize];
                        Arrays.fill(fInBuffer, (short) 0);
                        final int r1 = r;
                        fPlatform.b.a(new dl0(fMusic, this.fInSampleRate, vNotifications, vChannels, r1));
                        setInAudioTrackVolume();
                        fInActive = true;
                        // While fInActive is set, this thread keeps posting message 19, and posts
                        // 20 once it ends. It is only started when fPlatform.d() is true.
                        fInThread = new Thread() {
                            @Override
                            public void run() {
                                while (fInActive) {
                                    fPlatform.b.a(new vh((byte) 19));
                                }
                                fPlatform.b.a(new vh((byte) 20));
                            }
                        };
                        if (fPlatform.d()) fInThread.start();
                    } catch (Throwable e) {
                        fPlatform.b.a(new vh((byte) 20));
                    }
                }
            }
        }
    }

    public void InDeviceStop() {
        if (fInActive) {
            fInActive = false;
            if (fIsOpenSL) {
                try {
                    NOpenSL.RecordStop();
                } catch (Exception e) {
                }
            }
            // Without the input thread, nothing else posts message 20, so it is posted here.
            if (!fPlatform.d()) fPlatform.b.a(new vh((byte) 20));
        }
    }

    public boolean InstrumentAdd(String AFileName) {
        try {
            return fInstruments.Add(-1).LoadFromFile(AFileName, false);
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean InstrumentAddFromAudioFile(int exportMode, String AFileName, byte fileKind) {
        try {
            Instrument i = fInstruments.Add(-1);
            return i.LoadFromAudioFile((byte) 0, exportMode, AFileName, fileKind);
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean InstrumentAddFromSF2File(String AFileName) {
        try {
            Instrument i;
            NSF2.Open(AFileName);
            try {
                int count = NSF2.PresetCount();
                // Room for 192000 stereo frames is used as the largest voice that can be read.
                short[] temp = new short[2 * 192000];
                Arrays.fill(temp, (short) 0);
                for (int z = 0; z < count; z++) {
                    i = fInstruments.Add(-1);
                    i.fName = NSF2.PresetName(z);
                    if (i.fName.isEmpty()) {
                        // A preset with no name is named after the file plus its 1-based position.
                        i.fName = ex.h(AFileName, false) + " " + (z + 1);
                    }
                    i.fVolume = 150;
                    i.fPan = 0;
                    i.fType = 0;
                    // Every preset gets attack 100 on its first mix unless its name contains
                    // "piano" in any letter case.
                    if (!i.fName.toLowerCase(Locale.ROOT).contains("piano")) {
                        i.fModeList[0].Mix[0].Attack = 100;
                    }
                    i.fModeCount = 1;
                    i.fModeList[0].FXs.p();
                    i.fModeList[0].FXs.j = true;
                    wn fx = new wn();
                    i.fModeList[0].FXs.a(fx);
                    ((wn) (i.fModeList[0].FXs.k.get(0))).h[6] = 5;
                    // only every octave's first key is sampled
                    for (int v = 0; v < 128; v++) {
                        // That gives keys 0, 12, 24 and so on up to 120, 11 in all, loaded as
                        // 48000 Hz 16-bit stereo.
                        if (v % 12 == 0) {
                            int bytesRead = NSF2.Voice(z, v, temp, 2 * 192000);
                            if (bytesRead > 0) {
                                if (i.fSndList[0].fList[v] == null) {
                                    i.fSndList[0].fList[v] = new InstSec();
                                }
                                i.fSndList[0].fList[v].LoadFromBuffer("#" + v, 48000, (byte) 16, (byte) 2, temp, bytesRead, NSF2.VoiceLoopStart(z, v), NSF2.VoiceLoopEnd(z, v), NSF2.VoiceLoop(z, v) ? (byte) 2 : (byte) 0, this);
                            }
                        }
                    }
                }
                // A file with no presets gives false. NSF2 is closed on every path.
                return count > 0;
            } finally {
                NSF2.Close();
            }
        } catch (Exception e) {
            return false;
        }
    }

}
