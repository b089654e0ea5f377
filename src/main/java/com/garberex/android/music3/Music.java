/*
 * Drives a sequencer and audio engine that holds instruments, tuning systems and tracks and turns
 * them into 16-bit stereo sound. OutDeviceStart allocates six long bus buffers, wires each track's
 * Channels to one of them and starts a thread that, every 10 ms tick, advances the tracks with
 * PlayNext, mixes the buses in Process and writes the result to an AudioTrack. InDeviceStart runs
 * a second thread that reads a recorder, applies gain, hands samples to the tracks for recording,
 * applies effects and plays them back. ExportToAudioFile reuses the same PlayNext/Process loop
 * offline, so output must be stopped first and restarted afterwards. Loading follows the same
 * stop, replace, restart order.
 */
package com.garberex.android.music3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Environment;

import com.garberex.android.audio3.AudioWriter;
import com.garberex.android.audio3.FX;
import com.garberex.android.audio3.FXBandPass;
import com.garberex.android.audio3.FXBassBooster;
import com.garberex.android.audio3.FXEchoDelay;
import com.garberex.android.audio3.FXSound3D;
import com.garberex.android.audio3.FXs;
import com.garberex.android.audio3.GVerb;
import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.file3.FileTools;
import com.garberex.android.tools.R;
import com.garberex.android.tools3.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Extends MusicObject, which supplies fActivity, fName, fVersion and the base stream and file
 * entry points; the overrides here add their own fields after the fields that super writes and
 * reads.
 */
@SuppressLint("DefaultLocale")
public class Music extends MusicObject {
    /**
     * MaxBufferCount is the default multiplier applied to AudioTrack's minimum buffer size, and
     * the default bits and channels seed both the output and the input format fields.
     */
    static final int MaxBufferCount = 32, MaxSampleRate = 48000;
    static final byte DefChannels = 2, DefBitsPerSample = 16;
    static final int DefSampleRate = 48000;
    /**
     * Length of one engine tick in milliseconds: the output buffer holds sampleRate/100 frames,
     * which is 10 ms of audio, so fNow advances by this amount once per written buffer.
     */
    static final int TimePerProcess = 10;
    /**
     * Sizes the SoundPool (MaxChannel - 1 = 9 streams) and the soundID table, sets the range
     * 3..MaxChannel-1 used by low-latency samples, and sets the limit of 20 open channels that
     * Process allows before it deletes channels.
     */
    static final int MaxChannel = 10;
    static final int PosDiv = 2048;
    static final String KERNEL_VERSION = "1.2.4";
    static final String KERNEL_SIGNATURE = "Music Studio ";
    /**
     * KeyCount scans only the first 128 entries of the 256-entry key arrays.
     */
    public static final int MaxKeyCount = 128;
    public static final int NoteScale = 1000;
    public static int[][] ChordList =
            {{145, 290, 548, 1096, 2192, 545, 1090, 2180, 265, 548, 1096, 2084},
                    {529, 1058, 548, 1096, 529, 545, 1090, 2180, 2308, 529, 1060, 2084}};
    /**
     * Row 0 holds letter names and row 1 holds solfege names, one per semitone starting at C;
     * ChordCurrntName uses row 0 indexed by the root pitch class.
     */
    public static final String[][] KeyText =
            {{"C", "C#", "D", "Eb", "E",   "F", "F#", "G", "G#", "A", "Bb", "B" },
                    {"Do", "Do#", "Re", "Mib", "Mi", "Fa", "Fa#", "Sol", "Sol#", "La", "Sib", "Si"}};
    /**
     * Fade step unit per tick, set to TimePerProcess*500/fOutBufferSize in integer math: at 48000
     * Hz a tick is 480 frames, so 5000/480 = 10; at 8000 Hz it is 80 frames, giving 62.
     */
    int pval = 1;

    /**
     * 1.059463094 is the equal-tempered semitone ratio 2^(1/12), so the result is base *
     * ratio^note: note 12 gives about 2*base, note -12 about base/2, and fractional notes give
     * pitches in between.
     */
    public static double KeyToPitch(double note, double base) {
        return base * Math.exp(note * Math.log(1.059463094));
    }

    /**
     * Reads a per-semitone offset from a 24-entry tuning table and adds it to the semitone
     * distance from base. The double modulo maps negative b into 0..23, so b = -1 reads system[23]
     * and not a negative index. Example: note 60, move 0, base 57 gives b = 60 and index 12, and
     * the pitch is tune * ratio^(3 + system[12]). The table must hold at least 24 entries.
     */
    public static double KeyToPitch(int note,int base, int move, double[] system, double tune) {
        int b = note - move;
        double a;
        if (b < 0)
            a = system[((b % 24) + 24) % 24];
        else
            a = system[b % 24];
        return KeyToPitch(note - base + a, tune);
    }

    /**
     * fOutBufferSize is frames per tick (sampleRate/100). fInBufferSize is the number of shorts
     * per recorder read, and InDeviceStart derives it from the recorder's minimum byte size.
     */
    int fOutBufferSize, fInBufferSize;
    public int fStereoMode = 0;
    public int fTempo = 100;
    public boolean fTempoByRhythm = false;
    /**
     * These info strings, fInfoReserved and fStereoMode/fTempo are serialized in this order by
     * WriteToStream and ReadFromStream.
     */
    public String fInfoAlbum, fInfoType, fInfoCopyright, fInfoReserved0;
    public short fInfoReserved;

    /**
     * Written and read as exactly 128 raw bytes so the stream layout keeps a fixed-size block
     * here.
     */
    byte[] fReserved = new byte[128];

    /**
     * MetronomePlay divides this by 200, so 50 gives a pool volume of 0.25 and 200 gives full
     * volume.
     */
    public int fMetronomeVolume = 50;
    public int fMetronomeLevel = MaxChannel - 4;
    public int fMetronomeX = 4, fMetronomeY = 4;

    public boolean fModified = false;

    /**
     * Per-key held flags indexed by key number; CloseAllChannels clears both arrays.
     */
    public boolean[] fKeySet = new boolean[256];
    public boolean[] fKeyChordSet = new boolean[256];
    /**
     * Fade state on a 0..100000 scale where 100000 is full level. The speed is the signed change
     * per tick, and the delay is counted down by pval per tick; Process applies all three.
     */
    public int fFadeVolume = 100000;
    public int fFadeSpeed = 0;
    public int fFadeDelay = 0;

    Thread fOutThread = null, fInThread = null;
    /**
     * Output and input formats start at 8000 Hz until OutFormatSet or InDeviceStart replaces them.
     */
    public int fOutSampleRate = 8000;
    public byte fOutBitsPerSample = DefBitsPerSample, fOutChannels = DefChannels;
    public int fOutBufferCount = MaxBufferCount;
    public int fInSampleRate = 8000;
    public byte fInBitsPerSample = DefBitsPerSample, fInChannels = DefChannels;
    public int fInBufferCount = 4;
    /**
     * Per-bus mixer values that OutDeviceStart and OutDeviceRebuild copy into each track's
     * Channels according to its type.
     */
    public int fMixerMusic = 1, fMixerWave = 1, fMixerRhythm = 0;
    public boolean fLoopTempo = true;
    public int fChordMethod = 0, fChordQuality = 1;
    public boolean fChord = true;
    public boolean fChordMemo = true, fChordSyncStart = true, fChordSyncStop = false;
    public int fGroupPlayChangeMethod = 1;
    public int fLowLatencyMethod = 0;

    /**
     * soundIDMetronome holds the two click samples; soundID slots 3..MaxChannel-1 hold low-latency
     * key samples. soundPoolLoadLevel counts loads still pending, and MetronomePlay stays silent
     * while it is above zero.
     */
    int[] soundIDMetronome = new int[2];
    int[] soundID = new int[1 + MaxChannel];
    int soundPoolLoadLevel = 0;
    @SuppressWarnings("deprecation")
    SoundPool soundPool = new SoundPool(MaxChannel - 1, AudioManager.STREAM_MUSIC, 0);

    /**
     * Bus buffers for music (M), wave (W) and rhythm (R), left and right, one long per frame.
     * OutDeviceStart allocates them, every Channels of the matching type receives the same array
     * references, and Process zeroes them at the start of each tick before the channels add into
     * them.
     */
    long[] bufML = null, bufMR = null, bufWL = null, bufWR = null, bufRL = null, bufRR = null;
    /**
     * Scratch values for Process kept as instance fields together with those below, so they are
     * shared across calls and Process must not run on two threads at once.
     */
    long _BufL, _BufR, _Buf;
    /**
     * Handle returned by GVerb.init in OutFormatSet, with 0 meaning none; fGlobalReverbLevel
     * divides the reverb return, and 0 turns reverb off in Process.
     */
    int globalReverb = 0;
    public int fGlobalReverbLevel = 0;
    /**
     * Filled by ChordTable: up to 256 chord names, each with up to 12 intervals (-1 for unused),
     * and 12 pitch-class bitmasks per chord, one for each root.
     */
    int fChordCount = 0;
    String[] fChordName = new String[256];
    short[][] fChordScale = new short[256][12];
    int[] fChordTable = new int[256 * 12];
    int _count, _count2, _channel, _channelCount, _volume;
    Channels _channels;
    ArrayList<Track> _tracks;
    boolean _isWave;

    public boolean fOutActive, fInActive;
    public FXs fFXMusic, fFXWave, fFXWaveMic, fFXRhythm;
    Instruments fInstruments;
    Systems fSystems;
    Tracks fTracks;
    public int fPlayMode;
    public String fFileName;
    public long fNow;
    public boolean fMetronomeLong, fMetronomeShort;
    public short[] fInBuffer, fOutBuffer;

    /**
     * Stops both device threads before the owned collections are finalized so no audio thread
     * touches them afterwards, and closes the reverb handle only if OutFormatSet created one.
     */
    protected void finalize() throws Throwable {
        OutDeviceStop();
        InDeviceStop();
        super.finalize();
        fInstruments.finalize();
        fSystems.finalize();
        fTracks.finalize();

        if (globalReverb != 0)
            GVerb.close(globalReverb);
    }

    /**
     * Only clears the modified flag; the deep argument is not consulted.
     */
    public void Clear(boolean deep) {
        fModified = false;
    }

    public String Signature() {
        return "Music";
    }

    /**
     * Parses one chord per line as a name followed by space-separated interval numbers; lines past
     * 256 are ignored. For each root b it sets bit (interval + b) % 12 for every interval, so "maj
     * 0 4 7" with root 2 sets bits 2, 6 and 9 (mask 580), and with root 9 wraps to bits 9, 1 and 4
     * (mask 530). A non-numeric token, including the empty token between two spaces, throws
     * NumberFormatException and leaves earlier rows set.
     */
    public void ChordTable(String S) {
        int a, b, c;
        String[] q = S.split("\\r?\\n");
        fChordCount = Math.min(q.length, 256);
        for (a = 0; a < fChordCount; a++) {
            String[] t = q[a].split(" ");
            fChordName[a] = t[0];
            for (b = 0; b < 12; b++) {
                if (b + 1 < t.length)
                    fChordScale[a][b] = (short) Integer.parseInt(t[b + 1]);
                else
                    fChordScale[a][b] = -1;
            }
            for (b = 0; b < 12; b++) {
                fChordTable[a * 12 + b] = 0;
                for (c = 0; c < 12; c++)
                    if (fChordScale[a][c] != -1)
                        fChordTable[a * 12 + b] |= 1 << ((fChordScale[a][c] + b) % 12);
            }
        }
    }

    /**
     * chordNo packs the root as chordNo % 12 and the chord row as chordNo / 12, so 26 yields "D "
     * plus fChordName[2]. An inactive chord, a negative number or any exception yields the empty
     * string.
     */
    public String ChordCurrntName() {
        try {
            if ((fTracks.ChordGet() != 0) && (fTracks.chordNo >= 0))
                return KeyText[0][fTracks.chordNo % 12] + " " + fChordName[fTracks.chordNo / 12];
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Replaces the samples in soundID slots 3..9 and bumps the pending-load count by 7, once for
     * each expected load completion. Method 0 loads nothing and resets the count so the metronome
     * works at once. Method 1 loads seven raw resources whose IDs follow R.raw.c3 consecutively.
     * Method 2 renders each octave to a WAV file on external storage on a background thread and
     * loads that file; the completion listener then deletes the file.
     */
    @SuppressWarnings("deprecation")
    public void lowLatencyInstruments(final int[] instruments, final int mode) {
        int c;
        for (c = 3; c < MaxChannel; c++)
            soundPool.unload(soundID[c]);
        // The count is raised before any load starts, so completions that arrive quickly cannot
        // drive it below the number still outstanding.
        soundPoolLoadLevel += MaxChannel - 3;
        switch (fLowLatencyMethod) {
            case 0:
                soundPoolLoadLevel = 0;
                break;
            case 1:
                for (c = 3; c < MaxChannel; c++)
                    soundID[c] = soundPool.load(fActivity, R.raw.c3 + (c - 3), 1);
                break;
            case 2:
                new Thread() {
                    public void run() {
                        int c;
                        for (c = 3; c < MaxChannel; c++) {
                            // Renders key 0 in octave c for Ext 1, the same extension code that
                            // the WAV file name implies.
                            ExportKeyToAudioFile(Environment.getExternalStorageDirectory() + File.separator + c + ".wav",1,
                                    mode, 0, c, instruments, 0, 1);
                            soundID[c] =
                                    soundPool.load(Environment.getExternalStorageDirectory() + File.separator + c + ".wav", 1);
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * level selects one of the two click samples (0 or 1); with loads still pending the click is
     * skipped.
     */
    public void MetronomePlay(int level) {
        if (soundPoolLoadLevel <= 0)
            soundPool.play(soundIDMetronome[level], fMetronomeVolume / 200f, fMetronomeVolume / 200f, 1, 0, 1);
    }

    /**
     * Registers the completion listener before the first load so that every completion, the
     * metronome loads included, is counted against soundPoolLoadLevel.
     */
    public Music(Activity A) {
        super(A, null, -1);
        // soundPool
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Each completion lowers the pending count; with method 2 it also deletes the
                // temporary WAV file belonging to the loaded slot.
                --soundPoolLoadLevel;
                if (fLowLatencyMethod == 2)
                    for (int c = 3; c < MaxChannel; c++)
                        if (sampleId == soundID[c]) {
                            FileTools.FileDelete(Environment.getExternalStorageDirectory() + File.separator + c + ".wav");
                            return;
                        }
            }
        });
        // Adds two pending loads for the two metronome samples loaded next.
        soundPoolLoadLevel += 2;
        soundIDMetronome[0] = soundPool.load(fActivity, R.raw.metronome0, 1);
        soundIDMetronome[1] = soundPool.load(fActivity, R.raw.metronome1, 1);
        // output
        fOutActive = false;
        fInActive = false;
        fStereoMode = 0;
        fTempo = 100;
        // Sets up the default effect chains: music has echo on and 3D off, wave has echo on and
        // band-pass off, rhythm has bass booster on and 3D off. The microphone chain starts empty
        // and InDeviceStart copies the wave settings into it.
        fFXMusic = new FXs();
        FX fx;
        fx = new FXEchoDelay();
        fx.Enable = true;
        fFXMusic.Add(fx);
        fx = new FXSound3D();
        fx.Enable = false;
        fFXMusic.Add(fx);
        fFXWave = new FXs();
        fFXWave.Enable = true;
        fx = new FXEchoDelay();
        fx.Enable = true;
        fFXWave.Add(fx);
        fx = new FXBandPass();
        fx.Enable = false;
        fFXWave.Add(fx);
        fFXWaveMic = new FXs();
        fFXRhythm = new FXs();
        fx = new FXBassBooster();
        fx.Enable = true;
        fFXRhythm.Add(fx);
        fx = new FXSound3D();
        fx.Enable = false;
        fFXRhythm.Add(fx);
        // open
        fInstruments = new Instruments(A, this);
        fSystems = new Systems(A, this);
        fTracks = new Tracks(A, this);
        fPlayMode = 0;
        fFileName = "";
        fNow = 0;
        fMetronomeLong = false;
        fMetronomeShort = false;
        fOutAudioTrack = null;
        fInAudioTrack = null;
        fInAudioRecord = null;
        fInBuffer = null;
        fOutBuffer = null;
    }

    /**
     * Reattaches every track's Channels to its bus and mixer while output is running: type 0 goes
     * to music, 1 to rhythm and 2 to wave, and other types keep their current buffers. Unlike
     * OutDeviceStart it neither reallocates the buses nor clears bufTL/bufTR, so it suits mixer or
     * track changes that keep the sample rate. When output is inactive it does nothing.
     */
    public void OutDeviceRebuild() {
        int c;
        if (fOutActive)
            for (c = 0; c < fTracks.Count(-1); c++) {
                fTracks.Get(c).fChannels.size = fOutBufferSize;
                fTracks.Get(c).fChannels.fFXs.SampleRate = fOutSampleRate;
                switch (fTracks.Get(c).fChannels.fType) {
                    case 0:
                        fTracks.Get(c).fChannels.mixer = fMixerMusic;
                        fTracks.Get(c).fChannels.bufL = bufML;
                        fTracks.Get(c).fChannels.bufR = bufMR;
                        break;
                    case 1:
                        fTracks.Get(c).fChannels.mixer = fMixerRhythm;
                        fTracks.Get(c).fChannels.bufL = bufRL;
                        fTracks.Get(c).fChannels.bufR = bufRR;
                        break;
                    case 2:
                        fTracks.Get(c).fChannels.mixer = fMixerWave;
                        fTracks.Get(c).fChannels.bufL = bufWL;
                        fTracks.Get(c).fChannels.bufR = bufWR;
                        break;
                }
                fTracks.Get(c).fChannels.fFXs.Build();
            }
    }

    AudioTrack fOutAudioTrack;

    /**
     * Does nothing if output is already running. Otherwise it sizes the tick, creates a streaming
     * AudioTrack, rebuilds the effect chains for the rate, allocates and wires the buses, resets
     * all clocks and starts the mixing thread.
     */
    public void OutDeviceStart() {
        if (!fOutActive) {
            // 10 ms of frames per tick: 48000 Hz gives 480 frames, and fOutBuffer then holds 960
            // interleaved shorts.
            fOutBufferSize = fOutSampleRate / 100;
            int a =
                    AudioTrack.getMinBufferSize(fOutSampleRate,
                            AudioFormat.CHANNEL_OUT_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT);
            // The minimum buffer is multiplied by fOutBufferCount (32 by default).
            // getMinBufferSize returns negative codes on error, so a product of zero or less falls
            // back to 4.
            a *= fOutBufferCount;
            if (a <= 0)
                a = 4;
            fOutAudioTrack =
                    new AudioTrack(AudioManager.STREAM_MUSIC, fOutSampleRate,
                            AudioFormat.CHANNEL_OUT_STEREO,
                            AudioFormat.ENCODING_PCM_16BIT, a, AudioTrack.MODE_STREAM);
            fFXMusic.SampleRate = fOutSampleRate;
            fFXMusic.Build();
            fFXWave.SampleRate = fOutSampleRate;
            fFXWave.Build();
            fFXRhythm.SampleRate = fOutSampleRate;
            fFXRhythm.Build();
            fOutBuffer = new short[fOutBufferSize * 2];

            bufML = new long[fOutBufferSize];
            bufMR = new long[fOutBufferSize];
            bufWL = new long[fOutBufferSize];
            bufWR = new long[fOutBufferSize];
            bufRL = new long[fOutBufferSize];
            bufRR = new long[fOutBufferSize];
            // Clears each track's bufTL/bufTR and attaches its Channels to the new bus arrays;
            // this must follow the bus allocation because the channels keep these references.
            for (int c = 0; c < fTracks.Count(-1); c++) {
                fTracks.Get(c).fChannels.bufTL = null;
                fTracks.Get(c).fChannels.bufTR = null;
                fTracks.Get(c).fChannels.size = fOutBufferSize;
                fTracks.Get(c).fChannels.fFXs.SampleRate = fOutSampleRate;
                switch (fTracks.Get(c).fChannels.fType) {
                    case 0:
                        fTracks.Get(c).fChannels.mixer = fMixerMusic;
                        fTracks.Get(c).fChannels.bufL = bufML;
                        fTracks.Get(c).fChannels.bufR = bufMR;
                        break;
                    case 1:
                        fTracks.Get(c).fChannels.mixer = fMixerRhythm;
                        fTracks.Get(c).fChannels.bufL = bufRL;
                        fTracks.Get(c).fChannels.bufR = bufRR;
                        break;
                    case 2:
                        fTracks.Get(c).fChannels.mixer = fMixerWave;
                        fTracks.Get(c).fChannels.bufL = bufWL;
                        fTracks.Get(c).fChannels.bufR = bufWR;
                        break;
                }
                fTracks.Get(c).fChannels.fFXs.Build();
            }
            // Resets every play and metronome clock so a new run starts from zero.
            fNow = 0;
            fTracks.fNow100Time = 0;
            fTracks.fNowTime = 0;
            fTracks.fNowLast = 0;
            fTracks.fNow100Time2 = 0;
            fTracks.fNowTime2 = 0;
            fTracks.fNowLast2 = 0;
            fTracks.fGroupNowTime = 0;
            fTracks.fMetronomeTime = 0;
            fTracks.fMetronomeCount = 0;
            fOutAudioTrack.play();
            fOutAudioTrack.setStereoVolume(1, 1);
            fOutAudioTrack.attachAuxEffect(0);
            fOutAudioTrack.setAuxEffectSendLevel(0);
            // pval depends on the new buffer size, so it is recomputed here for the fade code.
            pval = TimePerProcess * 500 / fOutBufferSize;
            // The flag is set before the thread starts; otherwise the loop condition would be
            // false at once and the thread would stop the track immediately.
            fOutActive = true;
            fOutThread = new Thread() {
                public void run() {
                    int size;
                    Tools.freeMemory();
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    size = fOutBufferSize * 2;
                    // Each pass advances the clock by one tick, lets the tracks schedule events,
                    // mixes into fOutBuffer and writes it. In stream mode the write blocks while
                    // the track buffer is full, which paces the loop to the audio rate.
                    while (fOutActive) {
                        fNow += TimePerProcess;
                        fTracks.PlayNext();
                        Process();
                        fOutAudioTrack.write(fOutBuffer, 0, size);
                    }
                    // The thread stops, releases and nulls the AudioTrack itself; OutDeviceStop
                    // waits for that null to know the thread has finished.
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                    fOutAudioTrack.stop();
                    fOutAudioTrack.release();
                    fOutAudioTrack = null;
                    fNow = 0;
                }
            };
            fOutThread.start();
        }
    }

    AudioRecord fInAudioRecord;
    AudioTrack fInAudioTrack;

    /**
     * Volume and Balance are scaled so that Volume 100 with Balance 0 gives 1.0 on both sides.
     * Balance 50 gives left 100*50/10000 = 0.5 and right min(100,150) = 100, so 1.0; each side is
     * capped at the Volume/100 level.
     */
    public void setInAudioTrackVolume() {
        if (fInAudioTrack != null)
            fInAudioTrack.setStereoVolume(
                    (float) fFXWave.Volume * Math.min(100, (100 - fFXWave.Balance)) / 10000.0f,
                    (float) fFXWave.Volume * Math.min(100, (100 + fFXWave.Balance)) / 10000.0f);
    }

    /**
     * Does nothing if input is already running; src is the recorder's audio source and InChannels
     * 1 selects mono, any other value stereo.
     */
    public void InDeviceStart(int src, int InChannels) {
        if (!fInActive) {
            int InConfig =
                    InChannels == 1 ? AudioFormat.CHANNEL_IN_MONO
                            : AudioFormat.CHANNEL_IN_STEREO;
            int OutChannels = InChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            // Tries rates from min(output rate, 32000) downward in 100 Hz steps to 8000 and keeps
            // the first one whose minimum size is not ERROR_BAD_VALUE. If none qualifies,
            // fInSampleRate keeps its previous value.
            for (int r = Math.min(fOutSampleRate, 32000); r >= 8000; r -= 100) {
                fInBufferSize = AudioRecord.getMinBufferSize(r, InConfig, AudioFormat.ENCODING_PCM_16BIT);
                if (fInBufferSize != AudioRecord.ERROR_BAD_VALUE) {
                    fInSampleRate = r;
                    break;
                }
            }
            try {
                fInAudioRecord =
                        new AudioRecord(src, fInSampleRate, InConfig,
                                AudioFormat.ENCODING_PCM_16BIT, fInBufferSize);
                int a =
                        AudioTrack.getMinBufferSize(fInSampleRate, OutChannels,
                                AudioFormat.ENCODING_PCM_16BIT);
                fInAudioTrack =
                        new AudioTrack(AudioManager.STREAM_MUSIC, fInSampleRate,
                                OutChannels, AudioFormat.ENCODING_PCM_16BIT, a,
                                AudioTrack.MODE_STREAM);
                // Builds the microphone chain for the input rate and then copies the wave chain's
                // settings into it, so microphone monitoring follows the wave effects.
                fFXWaveMic.SampleRate = fInSampleRate;
                fFXWaveMic.Build();
                fFXWaveMic.CopyFrom(fFXWave);
                // The recorder's minimum size in bytes divided by ten becomes the short count per
                // read, with a floor of 5; a minimum of 3840 bytes gives 384 shorts per read.
                fInBufferSize /= 10;
                if (fInBufferSize < 5)
                    fInBufferSize = 5;
                fInBuffer = new short[fInBufferSize];
                fInAudioRecord.startRecording();
                fInAudioTrack.play();
                setInAudioTrackVolume();
                fInActive = true;
                fInThread = new Thread() {
                    public void run() {
                        // Order per read: gain, then recording into the tracks, then effects, then
                        // monitor playback. Recorded data therefore carries the gain but not the
                        // effects.
                        while (fInActive) {
                            fInAudioRecord.read(fInBuffer, 0, fInBufferSize);
                            if (fFXWaveMic.Gain != 0)
                                for (int c = 0; c < fInBufferSize; c++)
                                    fFXWaveMic.ProcessGain(fInBuffer, c);
                            // record input
                            fTracks.RecordWave(101, fInBuffer, fInBufferSize, 100);
                            if (fFXWaveMic.EnabledCount != 0)
                                for (int c = 0; c < fInBufferSize; c++)
                                    fFXWaveMic.Process(fInBuffer, c);
                            fInAudioTrack.write(fInBuffer, 0, fInBufferSize);
                        }
                        // As with output, the thread releases and nulls both objects itself, and
                        // InDeviceStop waits for fInAudioTrack to become null.
                        fInAudioRecord.stop();
                        fInAudioRecord.release();
                        fInAudioRecord = null;
                        fInAudioTrack.stop();
                        fInAudioTrack.release();
                        fInAudioTrack = null;
                    }
                };
                fInThread.start();
            } catch (Throwable e) {
                if (fInAudioRecord != null)
                    fInAudioRecord.release();
                if (fInAudioTrack != null)
                    fInAudioTrack.release();
                fInAudioRecord = null;
                fInAudioTrack = null;
            }
        }
    }

    /**
     * Clears the flag so the mixing loop exits, stops play and closes all channels, then waits up
     * to about 2000 one-millisecond sleeps for the thread to null fOutAudioTrack. After that limit
     * it returns even if the thread has not finished.
     */
    public void OutDeviceStop() {
        if (fOutActive) {
            fOutActive = false;
            Stop();
            Break(true, true, true, true);
            int _count = 0;
            while (fOutAudioTrack != null && _count < 2000) {
                ++_count;
                try {
                    TimeUnit.MILLISECONDS.sleep(1);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Clears the flag and waits the same bounded time for the input thread to release its
     * AudioTrack.
     */
    public void InDeviceStop() {
        if (fInActive) {
            fInActive = false;
            int _count = 0;
            while (fInAudioTrack != null && _count < 2000) {
                ++_count;
                try {
                    TimeUnit.MILLISECONDS.sleep(1);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * If no channel is open across all tracks, it fades in from 0 at pval*spd per tick; otherwise
     * it fades out from full at the same rate. With spd 10 and pval 10 the level moves 100 per
     * tick, so 1000 ticks (10 s) cover the whole range. The delay is consumed by pval per tick,
     * before a fade-in or after a fade-out reaches zero.
     */
    public void Fade(int spd, int delay) {
        int n = 0;
        for (int c = 0; c < fTracks.Count(-1); c++)
            n += fTracks.Get(c).fChannels.fCount;
        if (n == 0) {
            fFadeSpeed = pval * spd;
            fFadeVolume = 0;
        } else {
            fFadeSpeed = -spd * pval;
            fFadeVolume = 100000;
        }
        fFadeDelay = delay;
    }

    /**
     * Restores full level at once and stops any fade in progress.
     */
    public void FadeCancel() {
        fFadeSpeed = 0;
        fFadeVolume = 100000;
        fFadeDelay = 0;
    }

    /**
     * ch selects the chord key array instead of the plain key array; only keys below MaxKeyCount
     * are counted.
     */
    public int KeyCount(boolean ch) {
        int r, c;
        r = 0;
        if (ch) {
            for (c = 0; c < MaxKeyCount; c++)
                if (fKeyChordSet[c])
                    ++r;
        } else {
            for (c = 0; c < MaxKeyCount; c++)
                if (fKeySet[c])
                    ++r;
        }
        return r;
    }

    /**
     * Applies the mode only to recording tracks of type 1 in the main list, starting at index 1,
     * so the first main track is never changed.
     */
    public void ModeSet(int mode) {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord && track.fType == 1)
                track.fChannels.ModeSet(track.fInstrument, mode);
        }
    }

    /**
     * Returns 0 when no recording type-1 track uses the mode, 1 when all of them do, and 2 when
     * they are mixed. With no such tracks both flags stay true and the result is 0.
     */
    public int ModeState(int mode) {
        int r;
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        boolean on = true, off = true;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord)
                if (track.fType == 1) {
                    if (track.fChannels.fMode == mode)
                        off = false;
                    else
                        on = false;
                }
        }
        if (off)
            r = 0;
        else if (on)
            r = 1;
        else
            r = 2;
        return r;
    }

    /**
     * True as soon as one recording type-1 track's instrument defines at least mode + 1 modes.
     */
    public boolean ModeExists(int mode) {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord && track.fType == 1 &&
                    mode < fInstruments.Get(track.fInstrument).fModeCount)
                return true;
        }
        return false;
    }

    /**
     * True when some recording type-1 track's current mode lies within its instrument's mode list
     * and that mode has an Aftertouch value of zero or more.
     */
    public boolean ModeAftertouchExists() {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord && track.fType == 1 && track.fChannels.fMode >= 0)
                if (fInstruments.Get(track.fInstrument).fModeCount > track.fChannels.fMode &&
                        fInstruments.Get(track.fInstrument).fModeList[track.fChannels.fMode].Aftertouch >= 0)
                    return true;
        }
        return false;
    }

    /**
     * Mode 0 always has the fixed name. For other modes the first matching track supplies its
     * instrument's mode name, and any later match, once the name is non-empty, replaces it with
     * the generic "Mode n". When nothing matches the result is empty.
     */
    public String ModeName(int mode) {
        String r;
        if (mode == 0)
            r = "Default mode";
        else {
            r = "";
            ArrayList<Track> _tracks = fTracks.fTracksMain;
            for (int t = 1; t < _tracks.size(); t++) {
                Track track = _tracks.get(t);
                if (track.fRecord && track.fType == 1) {
                    Instrument instrument = fInstruments.Get(track.fInstrument);
                    if (mode < instrument.fModeCount)
                        if (!r.isEmpty())
                            r = "Mode " + mode;
                        else
                            r = instrument.fModeList[mode].Name;
                }
            }
        }
        return r;
    }

    /**
     * Looks only at the first recording type-1 track and returns from inside the loop. If the mode
     * already exists it is returned as is. An instrument with no modes copies the track's current
     * effects into slot 0 and jumps from 0 to 2 modes, so default plus new; otherwise the count
     * grows by one. Count 0 gives n = 1 named "Mode 1", and count 3 gives n = 3. With no such
     * track it returns 0.
     */
    public int ModeAdd(int mode) {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord && track.fType == 1) {
                Instrument instrument = fInstruments.Get(track.fInstrument);
                if (mode >= instrument.fModeCount) {
                    if (instrument.fModeCount == 0) {
                        instrument.fModeList[0].CopyFrom(track.fChannels.fFXs, track.fChannels.fEffects);
                        instrument.fModeCount += 2;
                    } else
                        instrument.fModeCount++;
                    int n = instrument.fModeCount - 1;
                    instrument.fModeList[n].Name = "Mode " + n;
                    return n;
                } else
                    return mode;
            }
        }
        return 0;
    }

    /**
     * Returns the FX chain of the first recording type-1 track whose instrument has this mode, or
     * null when none has it; ModeEffects below follows the same rule.
     */
    public FXs ModeFXs(int mode) {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord && track.fType == 1 &&
                    mode < fInstruments.Get(track.fInstrument).fModeCount)
                return fInstruments.Get(track.fInstrument).fModeList[mode].FXs;
        }
        return null;
    }

    public Effect[] ModeEffects(int mode) {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (int t = 1; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord && track.fType == 1 &&
                    mode < fInstruments.Get(track.fInstrument).fModeCount)
                return fInstruments.Get(track.fInstrument).fModeList[mode].Effects;
        }
        return null;
    }

    /**
     * Clears the group play slots, restarts every track at 0, recomputes the end time and then
     * seeks to the current time, so play resumes from the present position and not from the start.
     */
    public void Play() {
        int c;
        for (c = 0; c < fTracks.fGroupPlayCount; c++)
            fTracks.fGroupPlayList[c].Clear();
        for (c = 0; c < fTracks.Count(-1); c++)
            fTracks.Get(c).Start(0);
        fTracks.fEndTime = fTracks.EndTime(0);
        fTracks.GoTime(0, fTracks.fNowTime);
        fPlayMode = 3;
    }

    /**
     * Same preparation as Play but enters recording mode 4.
     */
    public void Record() {
        int c;
        for (c = 0; c < fTracks.fGroupPlayCount; c++)
            fTracks.fGroupPlayList[c].Clear();
        for (c = 0; c < fTracks.Count(-1); c++)
            fTracks.Get(c).Start(0);
        fTracks.fEndTime = fTracks.EndTime(0);
        fTracks.GoTime(0, fTracks.fNowTime);
        fPlayMode = 4;
    }

    /**
     * Toggles between running and paused: 3 to 1, 4 to 2, 1 to 3 and 2 to 4; mode 0 goes straight
     * to 3 without the track restart that Play performs. Open channels are closed, and the chord
     * sync state is kept.
     */
    public void Pause() {
        switch (fPlayMode) {
            case 0:
                fPlayMode = 3;
                break;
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
        Break(true, false, false, false);
    }

    /**
     * A recording or paused recording session is set to mode 4 around the RecordRhythm(-2) call
     * before everything drops to mode 0 and each track is stopped.
     */
    public void Stop() {
        if (fPlayMode == 4 || fPlayMode == 2) {
            fPlayMode = 4;
            fTracks.RecordRhythm(-2);
        }
        fPlayMode = 0;
        for (int c = 0; c < fTracks.Count(-1); c++)
            fTracks.Get(c).Stop();
        Break(true, true, false, false);
    }

    /**
     * ChordSync clears the group play slots. Channels are closed when any of the other three flags
     * is set, with SaveActionRemove passed to CloseAll; DeleteActionRemove also deletes them. With
     * only ChordSync set, channels are left untouched.
     */
    public void Break(boolean close, boolean ChordSync, boolean SaveActionRemove, boolean DeleteActionRemove) {
        int c;
        if (ChordSync) {
            for (c = 0; c < fTracks.fGroupPlayCount; c++)
                fTracks.fGroupPlayList[c].Clear();
        }
        if (close || SaveActionRemove || DeleteActionRemove) {
            for (c = 0; c < fTracks.Count(-1); c++) {
                fTracks.Get(c).fChannels.CloseAll(SaveActionRemove);
                if (DeleteActionRemove)
                    fTracks.Get(c).fChannels.DeleteAll();
            }
        }
    }

    /**
     * Clears the data only of tracks whose group has Type 0, then rewinds and resets the end time,
     * so tracks in other groups keep their data.
     */
    public void DataClear() {
        for (int c = 0; c < fTracks.Count(-1); c++)
            if (fTracks.Group(fTracks.Get(c).fGroup).Type == 0)
                fTracks.Get(c).DataClear();
        GoFirst();
        fTracks.fEndTime = 0;
        fModified = false;
    }

    public int TimeNow() {
        return fTracks.fNowTime;
    }

    public int TimeEnd() {
        return fTracks.fEndTime;
    }

    public void GoTime(int time) {
        fTracks.GoTime(0, time);
    }

    public void GoFirst() {
        fTracks.GoFirst(0);
    }

    public void GoEnd() {
        fTracks.GoEnd(0);
    }

    /**
     * Steps by 5% of the length with a minimum of 1: an end of 60000 gives a step of 3000, so a
     * position of 58000 (at least 57000) jumps to the end.
     */
    public void GoFF() { // 5%
        int a = fTracks.EndTime(0) / 20;
        if (a < 1)
            a = 1;
        if (TimeNow() >= fTracks.EndTime(0) - a)
            GoEnd();
        else
            GoTime(TimeNow() + a);
    }

    /**
     * Same 5% step with a minimum of 2; at or before one step from the start it goes to the
     * beginning.
     */
    public void GoRew() { // 5%
        int a = fTracks.EndTime(0) / 20;
        if (a < 2)
            a = 2;
        if (TimeNow() <= a)
            GoFirst();
        else
            GoTime(TimeNow() - a);
    }

    /**
     * An empty track list counts as empty.
     */
    public boolean IsEmpty(int group) {
        ArrayList<Track> z = fTracks.TrackList(group);
        for (int i = 0; i < z.size(); i++)
            if (!z.get(i).IsEmpty())
                return false;
        return true;
    }

    public boolean Playing() {
        return (fPlayMode == 3 || fPlayMode == 4);
    }

    public void RemoveStartBlank() {
        fTracks.RemoveStartBlank(0);
    }

    /**
     * Field order here must match ReadFromStream exactly, with the three effect chains written
     * before instruments, systems and tracks.
     */
    public void WriteToStream(DelphiDataOutputStream stream)
            throws IOException {
        super.WriteToStream(stream);
        stream.writeString(fInfoAlbum);
        stream.writeString(fInfoType);
        stream.writeString(fInfoCopyright);
        stream.writeString(fInfoReserved0);
        stream.writeReverseShort(fInfoReserved);
        stream.writeReverseInt(fStereoMode);
        stream.writeReverseInt(fTempo);
        stream.write(fReserved, 0, fReserved.length);
        fFXMusic.WriteToStream(stream);
        fFXWave.WriteToStream(stream);
        fFXRhythm.WriteToStream(stream);
        fInstruments.WriteToStream(stream);
        fSystems.WriteToStream(stream);
        fTracks.WriteToStream(stream);
    }

    /**
     * Versions sorting before "1.2.1" as strings store a single Channels record in place of the
     * three chains. Only its volume, balance, tune and key and octave moves are taken into the
     * music chain, and the wave and rhythm chains keep their current settings.
     */
    public void ReadFromStream(DelphiDataInputStream stream, boolean merge)
            throws IOException {
        super.ReadFromStream(stream, merge);
        fInfoAlbum = stream.readString();
        fInfoType = stream.readString();
        fInfoCopyright = stream.readString();
        fInfoReserved0 = stream.readString();
        fInfoReserved = stream.readReverseShort();
        fStereoMode = stream.readReverseInt();
        fTempo = stream.readReverseInt();
        stream.read(fReserved, 0, fReserved.length);
        if (fVersion.compareTo("1.2.1") < 0) {
            Channels c = new Channels(this);
            c.ReadFromStream(stream, fVersion);
            fFXMusic.Volume = c.fFXs.Volume;
            fFXMusic.Balance = c.fFXs.Balance;
            fFXMusic.Tune = c.fFXs.Tune;
            fFXMusic.KeyMove = c.fFXs.KeyMove;
            fFXMusic.OctaveMove = c.fFXs.OctaveMove;
        } else {
            fFXMusic.ReadFromStream(stream);
            fFXWave.ReadFromStream(stream);
            fFXRhythm.ReadFromStream(stream);
        }
        fInstruments.ReadFromStream(stream, merge);
        fSystems.ReadFromStream(stream, merge);
        fTracks.ReadFromStream(stream, merge);
    }

    /**
     * Clears the file name and the data of Type 0 groups only.
     */
    public void New() {
        fFileName = "";
        DataClear();
    }

    /**
     * An empty name saves to the last used name; any other name becomes the new current name.
     */
    public void SaveToFile(String FileName) throws IOException {
        if ("".equals(FileName))
            FileName = fFileName;
        else
            fFileName = FileName;
        super.SaveToFile(FileName);
        fModified = false;
    }

    /**
     * Output is stopped while data is replaced so the mixing thread cannot read half-loaded
     * tracks, and it is restarted afterwards even if it was not running before. A missing file
     * returns false without touching the devices, though the name has already been stored.
     */
    public boolean LoadFromFile(String FileName, boolean merge) throws IOException {
        boolean r = false;
        if ("".equals(FileName))
            FileName = fFileName;
        else
            fFileName = FileName;
        if (new File(FileName).exists()) {
            OutDeviceStop();
            r = super.LoadFromFile(FileName, merge);
            OutDeviceStart();
            fModified = false;
        }
        return r;
    }

    /**
     * Same stop, load and restart sequence for an asset, without an existence check.
     */
    public boolean LoadFromAssets(String FileName, boolean merge) throws IOException {
        if ("".equals(FileName))
            FileName = fFileName;
        else
            fFileName = FileName;
        OutDeviceStop();
        boolean r = super.LoadFromAssets(FileName, merge);
        OutDeviceStart();
        fModified = false;
        return r;
    }

    /**
     * Mixes one tick. Buses are zeroed, tracks of the currently playing groups add into them, then
     * main tracks do. Each bus runs through its effect chain, the three are summed, scaled by
     * volume and fade, given reverb and a soft limiter, and written interleaved to fOutBuffer. The
     * buses must already be allocated by OutDeviceStart.
     */
    public void Process() {
        Arrays.fill(bufML, 0);
        Arrays.fill(bufMR, 0);
        Arrays.fill(bufWL, 0);
        Arrays.fill(bufWR, 0);
        Arrays.fill(bufRL, 0);
        Arrays.fill(bufRR, 0);
        _channelCount = 0;
        _count = 0;
        while (_count < fTracks.fGroupPlayCount) {
            if (fTracks.fGroupPlayList[_count].Current != null) {
                _tracks = fTracks.TrackList(fTracks.fGroupPlayList[_count].Current.Group);
                for (int _count2 = 0; _count2 < _tracks.size(); _count2++) {
                    _channels = _tracks.get(_count2).fChannels;
                    if ((_channels.fCount > 0) || _channels.fFXs.EnabledCount != 0) {
                        _channels.Process();
                        _channelCount += _channels.fCount;
                    }
                }
            }
            ++_count;
        }
        _isWave = false;
        // The count is reset here, so the limit below counts only main-list channels: once more
        // than 20 have been processed, every remaining main track has its channels deleted.
        _channelCount = 0;
        _tracks = fTracks.fTracksMain;
        for (_count2 = 0; _count2 < _tracks.size(); _count2++) {
            _channels = _tracks.get(_count2).fChannels;
            if (_channelCount > MaxChannel * 2)
                _channels.DeleteAll();
            else if (_channels.fCount > 0 || _channels.fFXs.EnabledCount != 0) {
                _channels.Process();
                // The wave chain runs only when a wave-type track had open channels this tick and
                // the chain has enabled effects.
                if (_channels.fType == 2 && _channels.fCount > 0)
                    _isWave = fFXWave.EnabledCount != 0;
                _channelCount += _channels.fCount;
            }
        }
        // Fade scales the music chain volume: Volume 100 at fade 50000 gives 50.
        _volume = fFXMusic.Volume * fFadeVolume / 100000;
        for (_count = 0; _count < fOutBufferSize; _count++) {
            if (fFXMusic.EnabledCount != 0)
                fFXMusic.Process(bufML, bufMR, _count);
            if (_isWave)
                fFXWave.Process(bufWL, bufWR, _count);
            if (fFXRhythm.EnabledCount != 0)
                fFXRhythm.Process(bufRL, bufRR, _count);
            // Final Mix
            _BufL = (bufML[_count] + bufWL[_count] + bufRL[_count]) *
                    _volume / 2000000L;
            _BufR = (bufMR[_count] + bufWR[_count] + bufRR[_count]) *
                    _volume / 2000000L;
            /* Reverb */
            if (fGlobalReverbLevel != 0) {
                // A mono send of L+R goes through the reverb, and its return, divided by the
                // level, is added to both sides, so a larger level gives less reverb.
                _Buf = GVerb.processLeft(globalReverb, _BufL + _BufR) /
                        fGlobalReverbLevel;
                _BufL += _Buf;
                _BufR += _Buf;
            }
            /* Limiter */
            _BufL -= (_BufL < 0) ? (_BufL * _BufL / -128000) : (_BufL * _BufL / 128000);
            _BufR -= (_BufR < 0) ? (_BufR * _BufR / -128000) : (_BufR * _BufR / 128000);
            // Output
            _count2 = _count << 1;
            fOutBuffer[_count2] = (short) _BufL;
            fOutBuffer[_count2 + 1] = (short) _BufR;
        }
        // Fade-in waits out the delay first, then rises until clamped at 100000. Fade-out falls
        // until the level is zero or below, then waits out the delay, then closes and deletes all
        // channels and restores full level for the next sound.
        if (fFadeSpeed != 0) {
            if (fFadeSpeed > 0) {
                if (fFadeDelay <= 0) {
                    fFadeVolume += fFadeSpeed;
                    if (fFadeVolume >= 100000) {
                        fFadeSpeed = 0;
                        fFadeVolume = 100000;
                    }
                } else
                    fFadeDelay -= pval;
            } else {
                if (fFadeVolume > 0)
                    fFadeVolume += fFadeSpeed;
                else if (fFadeDelay <= 0) {
                    Break(true, true, true, true);
                    fFadeSpeed = 0;
                    fFadeVolume = 100000;
                } else
                    fFadeDelay -= pval;
            }
        }
    }

    /**
     * Renders one key offline to a file: a private Channels of type 6 with its own two buffers
     * opens the key once for each instrument entry above zero, using the entry's index as channel
     * ID. Ticks run until no channel remains. After 25 ticks (about 250 ms) every key is closed on
     * each tick so only release tails remain. fOutBufferSize and pval are recomputed here and
     * shared with the live output.
     */
    public void ExportKeyToAudioFile(String FileName, int Ext, int mode, int key, int octave,
                                     int[] instruments, int system, int pedal) {
        fOutBufferSize = fOutSampleRate / 100;
        pval = TimePerProcess * 500 / fOutBufferSize;

        long[][] buf = new long[2][fOutBufferSize];
        Channels channels = new Channels(this);

        channels.fType = 6;
        channels.size = fOutBufferSize;
        channels.mixer = 1;
        channels.bufL = buf[0];
        channels.bufR = buf[1];
        channels.fMode = mode;

        short[] b = new short[fOutBufferSize * 2];
        short Velocity = 100;
        int x1;

        for (int c = 0; c < instruments.length; ++c)
            if (instruments[c] > 0)
                channels.OpenKey(c, key, octave, Velocity, 0, false, -1, instruments[c], system, 0, 0, 0, 1000, pedal,
                        pedal, false, -1, 0);

        // Write errors stop the loop silently; the writer is still closed so the partial file is
        // finalized.
        try {
            AudioWriter aw = new AudioWriter(FileName, Ext, fOutSampleRate, fOutChannels, fOutBitsPerSample);
            try {
                int loop = 0;
                while (channels.fCount != 0) {
                    Arrays.fill(buf[0], 0);
                    Arrays.fill(buf[1], 0);
                    channels.Process();
                    for (int c = 0; c < fOutBufferSize; c++) {
                        // Same 1/20000 scaling and soft limiter as Process at volume 100, without
                        // effects, fade or reverb.
                        buf[0][c] /= 20000;
                        buf[1][c] /= 20000;
                        buf[0][c] -= (buf[0][c] < 0) ? (buf[0][c] * buf[0][c] / -128000) : (buf[0][c] * buf[0][c] / 128000);
                        buf[1][c] -= (buf[1][c] < 0) ? (buf[1][c] * buf[1][c] / -128000) : (buf[1][c] * buf[1][c] / 128000);
                        x1 = c << 1;
                        b[x1] = (short) buf[0][c];
                        b[x1 + 1] = (short) buf[1][c];
                    }
                    aw.Write(b, fOutBufferSize);
                    loop++;
                    if (loop > 25)
                        for (int m = 0; m < instruments.length; m++)
                            if (instruments[m] > 0)
                                channels.Close(m);
                }
            } catch (Exception e) {
            }
            aw.Close();
        } catch (IOException e) {
        }
    }

    /**
     * Renders the whole song from time 0 in 10 ms ticks with the live output stopped. Each tick
     * adds fTempo*10 to the hundredths clock, so tempo 100 advances 10 units and tempo 200
     * advances 20. Rendering continues 1000 units past the end to catch tails. Afterwards it
     * stops, restores the time type and restarts output, and for Ext 2 writes the title, album,
     * genre and artist tags.
     */
    public void ExportToAudioFile(String FileName, int Ext, int Quality, int Mode,
            int Bitrate, int Samplerate) { // Ext: 1-wave, 2-mp3
        OutDeviceStop();
        fTracks.fTimeType = 0;
        try {
            AudioWriter aw = new AudioWriter(FileName, Ext,fOutSampleRate, fOutChannels, fOutBitsPerSample, Quality, Mode, Bitrate, Samplerate);
            fTracks.fNow100Time = 0;
            fTracks.fNowTime = 0;
            Play();
            // A failing tick is skipped and the loop keeps advancing the clock, so one bad buffer
            // does not end the export.
            while (fTracks.fNowTime <= fTracks.fEndTime + 1000) {
                fTracks.PlayNext();
                fTracks.fNow100Time += fTempo * TimePerProcess;
                fTracks.fNowTime = (int) (fTracks.fNow100Time / 100);
                try {
                    Process();
                    aw.Write(fOutBuffer, fOutBufferSize);
                } catch (Exception e) {
                }
            }
            aw.Close();
            Stop();
            Break(true, true, true, true);
        } catch (IOException e) {
        }
        fTracks.fTimeType = 1;
        OutDeviceStart();
        MusicMetadataSet set = null;
        if (Ext == 2) {
            File f = new File(FileName);
            try {
                set = new MyID3().read(f);
            } catch (Exception ex) {
            }
            if (set != null) {
                try {
                    IMusicMetadata meta = set.getSimplified();
                    meta.setSongTitle(fName);
                    meta.setAlbum(fInfoAlbum);
                    meta.setGenreName(fInfoType);
                    meta.setArtist(fInfoCopyright);
                    new MyID3().update(f, set, meta);
                } catch (Exception ex) {
                }
            }
        }
    }

    public void ExportToAudioFile(String FileName, int Ext) {
        ExportToAudioFile(FileName, Ext, 7, 2, 128000, 44100);
    }

    public FXs FXs(Track Track) {
        return Track.fChannels.fFXs;
    }

    public Effect[] Effects(Track Track) {
        return Track.fChannels.fEffects;
    }

    public void InstrumentSave(int Instrument, String FileName) {
        try {
            fInstruments.Get(Instrument).SaveToFile(FileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks whose instrument index lies above the removed one are shifted down by one so they
     * keep pointing to the same instrument after Delete.
     */
    public void InstrumentRemove(int Instrument) {
        for (int c = 0; c < fTracks.Count(-1); c++)
            if (fTracks.Get(c).fInstrument > Instrument)
                --fTracks.Get(c).fInstrument;
        fInstruments.Delete(Instrument);
    }

    /**
     * Index 0 is never removed. After a removal, i-- revisits the same index, which after the
     * renumbering in InstrumentRemove holds the next instrument.
     */
    public void InstrumentRemoveUnused(int Type) {
        // type -1=all
        for (int i = 1; i < fInstruments.Count(-1); i++)
        {
            boolean used = false;
            for (int j = 0; j < fTracks.Count(-1); j++)
                if (fTracks.Get(j).fInstrument == i) {
                    // instruments in use
                    used = true;
                    break;
                }
            if (!used)
                if (Type == -1 || fInstruments.Get(i).fType == Type) {
                    InstrumentRemove(i);
                    i--;
                }
        }
    }

    /**
     * Unlike the mode methods this includes the first main track; the first recording track with a
     * non-zero family wins, else 0.
     */
    public byte InstrumentFamily() {
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        for (Track track : _tracks)
            if (track.fRecord && fInstruments.Get(track.fInstrument).fFamily != 0)
                return fInstruments.Get(track.fInstrument).fFamily;
        return 0;
    }

    /**
     * Stops output if running, stores the new format and reinitializes the reverb with the old
     * handle for the new rate. The finally block restarts output even if GVerb.init throws, so a
     * failed change does not leave the device stopped.
     */
    public void OutFormatSet(int samplerate, int BitsPerSample, int channels, int BufferCount) {
        boolean Active;
        Active = fOutActive;
        if (Active)
            OutDeviceStop();
        try {
            fOutSampleRate = samplerate;
            fOutBitsPerSample = (byte) BitsPerSample;
            fOutChannels = (byte) channels;
            fOutBufferCount = BufferCount;
            globalReverb = GVerb.init(globalReverb, fOutSampleRate, 41.0f,
                    40.0f, 7f, 0.8f, 0.5f, 0.5f, 0.5f, 0.5f);
        } finally {
            if (Active)
                OutDeviceStart();
        }
    }

    /**
     * Group -1 sets the master music chain. Otherwise each track in the group, or in a group whose
     * parent is Group, is updated: Main selects tracks whose instrument is type 0, and the others
     * are set when Main is false.
     */
    public void VolumeSet(int Volume, int Group, boolean Main) {
        if (Group == -1)
            fFXMusic.Volume = Volume;
        else
            for (int tr = 0; tr < fTracks.Count(-1); tr++) {
                if (fTracks.Get(tr).fGroup == Group || fTracks.Group(fTracks.Get(tr).fGroup).Parent == Group) {
                    if (Main && fInstruments.Get(fTracks.Get(tr).fInstrument).fType == 0)
                        fTracks.Get(tr).fChannels.fFXs.Volume = Volume;
                    else if (!Main && fInstruments.Get(fTracks.Get(tr).fInstrument).fType != 0)
                        fTracks.Get(tr).fChannels.fFXs.Volume = Volume;
                }
            }
    }

    public void VolumeSet(int Volume) {
        VolumeSet(Volume, -1, false);
    }

    /**
     * Uses the same matching as VolumeSet but returns the first matching track's volume, or 0 when
     * none matches.
     */
    public int VolumeGet(int group, boolean Main) {
        if (group == -1)
            return fFXMusic.Volume;
        else
            for (int tr = 0; tr < fTracks.Count(-1); tr++) {
                if (fTracks.Get(tr).fGroup == group || fTracks.Group(fTracks.Get(tr).fGroup).Parent == group) {
                    if (Main && fInstruments.Get(fTracks.Get(tr).fInstrument).fType == 0)
                        return fTracks.Get(tr).fChannels.fFXs.Volume;
                    else if (!Main && fInstruments.Get(fTracks.Get(tr).fInstrument).fType != 0)
                        return fTracks.Get(tr).fChannels.fFXs.Volume;
                }
            }
        return 0;
    }

    public int VolumeGet() {
        return VolumeGet(-1, false);
    }

    /**
     * True if any group play slot holds a non-zero current chord.
     */
    public boolean IsChord() {
        for (int c = 0; c < fTracks.fGroupPlayCount; c++)
            if (fTracks.fGroupPlayList[c].CurrentChord != 0)
                return true;
        return false;
    }

    /**
     * Works like ModeState but over every main track including the first; the effective pedal is
     * fPedalMode unless that is -1, in which case fPedal is used, and 1 counts as on.
     */
    public int PedalState() {
        int r;
        ArrayList<Track> _tracks = fTracks.fTracksMain;
        boolean on = true, off = true;
        for (int t = 0; t < _tracks.size(); t++) {
            Track track = _tracks.get(t);
            if (track.fRecord)
                if (track.fType == 1) {
                    int x;
                    if (track.fPedalMode == -1)
                        x = track.fPedal;
                    else
                        x = track.fPedalMode;
                    if (x == 1)
                        off = false;
                    else
                        on = false;
                }
        }
        if (off)
            r = 0;
        else if (on)
            r = 1;
        else
            r = 2;
        return r;
    }

    /**
     * Only tracks whose instrument is type 0 get the new tuning system.
     */
    public void SystemSet(int System) {
        for (int c = 0; c < fTracks.Count(-1); c++)
            if (fInstruments.Get(fTracks.Get(c).fInstrument).fType == 0)
                fTracks.Get(c).fSystem = System;
    }

    /**
     * Copies array.length values, so an array longer than the system's table throws.
     */
    public void SystemArraySet(int s, double[] array) {
        for (int i = 0; i < array.length; i++)
            fSystems.Get(s).fTable.Table[i] = array[i];
    }

    /**
     * Always returns 24 values, the table length KeyToPitch indexes modulo 24.
     */
    public double[] SystemArrayGet(int s) {
        double[] result = new double[24];
        for (int i = 0; i < 24; i++)
            result[i] = fSystems.Get(s).fTable.Table[i];
        return result;
    }

    public String SystemName(int s) {
        return fSystems.Get(s).fName;
    }

    public void SystemNameSet(int s, String name) {
        fSystems.Get(s).fName = name;
    }

    public boolean SystemLoad(int s, String fileName) {
        boolean result = false;
        try {
            result = fSystems.Get(s).LoadFromFile(fileName, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void SystemSave(int s, String fileName) {
        try {
            fSystems.Get(s).SaveToFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * These Play/Record methods forward unchanged to the track collection.
     */
    public void PlayTrack(Track track, int device, int channel, int note, int a, int velocity) {
        fTracks.PlayTrack(track, device, channel, note, a, velocity);
    }

    public void RecordTrack(Track track, int device, int channel, int note, int a, int velocity) {
        fTracks.RecordTrack(track, device, channel, note, a, velocity);
    }

    public void RecordMusic(int device, int channel, int note, int a, int velocity) {
        fTracks.RecordMusic(device, channel, note, a, velocity);
    }

    public void RecordRhythm(int group) {
        fTracks.RecordRhythm(group);
    }

    public void RecordRhythmStop(boolean StopAnnoying) {
        fTracks.RecordRhythmStop(StopAnnoying);
    }

    public void RecordChord(int chord) {
        fTracks.RecordChord(chord);
    }

    public void RecordChordStop() {
        fTracks.RecordChordStop();
    }

    /**
     * With RecordTracks true only recording tracks are closed; both key arrays are cleared in
     * every case.
     */
    public void CloseAllChannels(boolean RecordTracks) {
        for (int tr = 0; tr < fTracks.Count(-1); tr++) {
            if (!RecordTracks || fTracks.Get(tr).fRecord)
                fTracks.Get(tr).fChannels.CloseAll(false);
        }
        Arrays.fill(fKeySet, false);
        Arrays.fill(fKeyChordSet, false);
    }

    public int InstrumentCount() {
        return fInstruments.Count(-1);
    }

    public String InstrumentName(int instrument) {
        return fInstruments.Get(instrument).fName;
    }

    /**
     * The section accessors below all read sound list 0 of the instrument.
     */
    public boolean InstrumentSectionExists(int instrument, int section) {
        return fInstruments.Get(instrument).fSndList[0].fList[section].WaveData.Wave != null;
    }

    public String InstrumentSectionName(int instrument, int section) {
        return fInstruments.Get(instrument).fSndList[0].fList[section].Name;
    }

    public int InstrumentSectionVolumeGet(int instrument, int section) {
        return fInstruments.Get(instrument).fSndList[0].fList[section].Volume;
    }

    public void InstrumentSectionVolumeSet(int instrument, int section, int value) {
        fInstruments.Get(instrument).fSndList[0].fList[section].Volume = value;
    }

    public int InstrumentSectionPanGet(int instrument, int section) {
        return fInstruments.Get(instrument).fSndList[0].fList[section].Pan;
    }

    public void InstrumentSectionPanSet(int instrument, int section, int value) {
        fInstruments.Get(instrument).fSndList[0].fList[section].Pan = value;
    }

    public byte InstrumentSectionLoopGet(int instrument, int section) {
        return fInstruments.Get(instrument).fSndList[0].fList[section].Loop;
    }

    public void InstrumentSectionLoopSet(int instrument, int section, byte value) {
        fInstruments.Get(instrument).fSndList[0].fList[section].Loop = value;
    }

    public int InstrumentSectionTuneGet(int instrument, int section) {
        return fInstruments.Get(instrument).fSndList[0].fList[section].Tune;
    }

    public void InstrumentSectionTuneSet(int instrument, int section, int value) {
        fInstruments.Get(instrument).fSndList[0].fList[section].Tune = value;
    }

    public int InstrumentType(int instrument) {
        return fInstruments.Get(instrument).fType;
    }

    public int InstrumentFamily(int instrument) {
        return fInstruments.Get(instrument).fFamily;
    }

    /**
     * The slot is added before loading, so it stays in the list when loading fails or throws.
     */
    public boolean InstrumentAdd(String FileName) {
        boolean r = false;
        try {
            r = fInstruments.Add(-1).LoadFromFile(FileName, false);
        } catch (IOException e) {
        }
        return r;
    }

    public boolean InstrumentAddFromAudioFile(int section, String FileName, byte Type) {
        boolean r = false;
        try {
            r = fInstruments.Add(-1).LoadFromAudioFile((byte) 0,
                    section, FileName, Type);
        } catch (IOException e) {
        }
        return r;
    }

    public boolean InstrumentLoad(int instrument, String FileName, boolean Merge) {
        boolean r = false;
        try {
            r = fInstruments.Get(instrument).LoadFromFile(FileName, Merge);
        } catch (IOException e) {
        }
        return r;
    }

    public boolean InstrumentLoadFromAssets(int instrument, String FileName, boolean Merge) {
        boolean r = false;
        try {
            r = fInstruments.Get(instrument).LoadFromAssets(FileName, Merge);
        } catch (IOException e) {
        }
        return r;
    }

    public boolean InstrumentLoadFromAudioFile(int instrument, int Section,
                                               String FileName, byte Type) {
        boolean r = false;
        try {
            r = fInstruments.Get(instrument).LoadFromAudioFile((byte) 0, Section, FileName, Type);
        } catch (IOException e) {
        }
        return r;
    }

    public boolean InstrumentLoadSectionFromAudioFile(int instrument,
            int section, String FileName, byte Format) {
        boolean r = false;
        try {
            r = fInstruments.Get(instrument).fSndList[0].fList[section].LoadFromAudioFile(FileName, Format);
        } catch (IOException e) {
        }
        return r;
    }

    public void InstrumentSaveSectionToAudioFile(int instrument, int Section, String FileName) {
        try {
            fInstruments.Get(instrument).fSndList[0].fList[Section].SaveToAudioFile(FileName);
        } catch (IOException e) {
        }
    }

    public int TrackCount(int group, int type) {
        return fTracks.Count(group, type);
    }

    public int TrackCount(int group) {
        return fTracks.Count(group);
    }

    public Track Track(int tr) {
        return fTracks.Get(tr);
    }

    /**
     * A missing group yields null; an index outside the list throws.
     */
    public Track Track(int group, int tr) {
        ArrayList<Track> z = fTracks.TrackList(group);
        return z != null ? z.get(tr) : null;
    }

    /**
     * Returns the first track in the group with exactly this name, or null.
     */
    public Track Track(int group, String name) {
        ArrayList<Track> z = fTracks.TrackList(group);
        if (z != null) {
            for (Track o : z) {
                if (o.fName.equals(name)) {
                    return o;
                }
            }
            return null;
        } else
            return null;
    }

    public int TrackIndex(int group, String name) {
        return fTracks.Index(group, name);
    }

    /**
     * Maps track type to Channels type: 2 to the wave bus (2), 3 to the rhythm bus (1), and 1 to
     * the music bus (0) only in group 0. The bus arrays are attached at the next OutDeviceStart or
     * OutDeviceRebuild.
     */
    public Track TrackAdd(int group, short type) {
        Track track = fTracks.Add(group);
        track.fType = type;
        switch (track.fType) {
            case 1:
                if (group == 0)
                    track.fChannels.fType = 0;
                break;
            case 2:
                track.fChannels.fType = 2;
                break;
            case 3:
                track.fChannels.fType = 1;
                break;
        }
        return track;
    }

    /**
     * If another main track shares this track's instrument, the track first gets a fresh
     * instrument slot, the last index, so loading does not change the other track's sound.
     */
    public boolean TrackInstrumentLoad(Track track, String FileName, boolean merge) {
        boolean r = false;
        try {
            ArrayList<Track> z = fTracks.fTracksMain;
            for (Track track2 : z) {
                if (track2 != track)
                    if (track2.fInstrument == track.fInstrument) {
                        fInstruments.Add(-1);
                        track.fInstrument = fInstruments.Count(-1) - 1;
                        break;
                    }
            }
            r = fInstruments.Get(track.fInstrument).LoadFromFile(FileName, merge);
            track.InstrumentChange(track.fInstrument);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Same instrument split as above, but InstrumentChange is not called afterwards.
     */
    public boolean TrackInstrumentLoadFromAudioFile(Track track, int Section,
                                                    String FileName, byte Type) {
        boolean r = false;
        try {
            ArrayList<Track> z = fTracks.fTracksMain;
            for (Track track2 : z) {
                if (track2 != track)
                    if (track2.fInstrument == track.fInstrument) {
                        fInstruments.Add(-1);
                        track.fInstrument = fInstruments.Count(-1) - 1;
                        break;
                    }
            }
            r = fInstruments.Get(track.fInstrument).LoadFromAudioFile(
                    (byte) 0, Section, FileName, Type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Turning recording off sends a device-3 RecordTrack event with all other arguments zero.
     */
    public void TrackRecordSet(Track track, boolean record) {
        track.fRecord = record;
        if (!track.fRecord)
            RecordTrack(track, 3, 0, 0, 0, 0);
    }

    public void TrackRecordSet(int tr, boolean record) {
        TrackRecordSet(fTracks.Get(tr), record);
    }

    public void TrackRecordReverse(Track track) {
        TrackRecordSet(track, !track.fRecord);
    }

    /**
     * Affects only group 0 tracks; type -1 matches every type.
     */
    public void TrackTypeKeyAreaSet(int type, int a, int b) {
        for (int c = 0; c < fTracks.Count(-1); c++)
            if (fTracks.Get(c).fGroup == 0 && (type == -1 || fTracks.Get(c).fType == type)) {
                fTracks.Get(c).fKeyAreaFromKey = a;
                fTracks.Get(c).fKeyAreaToKey = b;
            }
    }

    public void TrackKeyAreaSet(int tr, int a, int b) {
        fTracks.Get(tr).fKeyAreaFromKey = a;
        fTracks.Get(tr).fKeyAreaToKey = b;
    }

    public int TrackChannelsCount(Track track) {
        return track.fChannels.fCount;
    }

    public boolean TrackChannelsIDExistsAndOpen(Track track, int ID) {
        return track.fChannels.ExistsAndOpen(ID);
    }

    /**
     * Pads the system list to 12 entries, each copying the name and table of system 0; existing
     * systems are left unchanged.
     */
    public void STSInit() {
        System_ s = fSystems.Get(0);
        int c = fSystems.Count(-1);
        if (c < 12) {
            for (int i = c; i < 12; i++) {
                fSystems.Add(-1);
                System_ s2 = fSystems.Get(i);
                s2.fName = s.fName;
                for (int j = 0; j < s.fTable.Table.length; j++)
                    s2.fTable.Table[j] = s.fTable.Table[j];
            }
        }
    }

    /**
     * i is 1-based: the settings go into slot i-1 on the first main track, every other main track
     * saves its own slot, and system 0 is copied into system i. After STSInit has made 12 systems,
     * i can range from 1 to 11.
     */
    public void STSSave(int i, int instrument, int Pedal, int system) {
        Track track = fTracks.Get(0);
        track.fSTSEnable[i - 1] = true;
        if (track.fSTS[i - 1] == null)
            track.fSTS[i - 1] = new STS();
        track.fSTS[i - 1].Instruement = instrument;
        track.fSTS[i - 1].Data = Pedal;
        track.fSTS[i - 1].System = system;
        for (int t = 1; t < fTracks.fTracksMain.size(); t++) {
            Track track2 = fTracks.fTracksMain.get(t);
            track2.STSSave(i);
        }
        System_ s = fSystems.Get(0);
        System_ s2 = fSystems.Get(i);
        s2.fName = s.fName;
        for (int j = 0; j < s.fTable.Table.length; j++)
            s2.fTable.Table[j] = s.fTable.Table[j];
    }

    /**
     * Wave tracks (type 2) are skipped; when system is true, i is passed as the note of a
     * RecordMusic call with device 0xdf.
     */
    public void STSLoad(int i, boolean instrument, boolean FX, boolean system) {
        for (int c = 1; c < fTracks.fTracksMain.size(); c++) {
            Track track = fTracks.fTracksMain.get(c);
            if (track.fType != 2)
                track.STSLoad(i, instrument, FX);
        }
        if (system)
            RecordMusic(0xdf, 0, i, 0, 0);
    }

    /**
     * what selects instrument (1), pedal data (2) or system (3), and any other value returns 0;
     * the slot must have been saved first, or its null entry throws.
     */
    public int STSData(int i, int what) {
        int r = 0;
        Track track = fTracks.Get(0);
        switch (what) {
            case 1:
                r = track.fSTS[i - 1].Instruement;
                break;
            case 2:
                r = track.fSTS[i - 1].Data;
                break;
            case 3:
                r = track.fSTS[i - 1].System;
                break;
        }
        return r;
    }

    /**
     * Clears the flag on the first main track but keeps its saved object; the other tracks have
     * slot i-1 removed and nulled.
     */
    public void STSRemove(int i) {
        fTracks.Get(0).fSTSEnable[i - 1] = false;
        for (int t = 1; t < fTracks.fTracksMain.size(); t++) {
            for (int c = 0; c < fTracks.fTracksMain.get(t).fSTSEnable.length; c++)
                if (c == i - 1 && fTracks.fTracksMain.get(t).fSTSEnable[c]) {
                    fTracks.fTracksMain.get(t).fSTSEnable[c] = false;
                    fTracks.fTracksMain.get(t).fSTS[c].Remove();
                    fTracks.fTracksMain.get(t).fSTS[c] = null;
                }
        }
    }

    public boolean STSExists(int i) {
        return fTracks.Get(0).fSTSEnable[i - 1];
    }

    public int GroupCount() {
        return fTracks.fGroupList.size();
    }

    public int GroupByIndex(int i) {
        return fTracks.fGroupList.get(i).Group;
    }

    public int GroupParent(int i) {
        return fTracks.fGroupList.get(i).Parent;
    }

    public String GroupNameFromIndex(int i) {
        return fTracks.fGroupList.get(i).Name;
    }

    public String GroupName(int Group) {
        TrackGroup group = fTracks.Group(Group);
        return group != null ? group.Name : "empty";
    }

    /**
     * The section is shifted by 112 before lookup, so section 1 looks up device 113; a missing
     * group yields 0.
     */
    public int GroupByShortCutKeyDevice(int Group, int section) {
        TrackGroup group = fTracks.GroupByShortCutKeyDevice(section + 113 - 1, Group);
        return group != null ? fTracks.GroupByShortCutKeyDevice(section + 113 - 1, Group).Group : 0;
    }

    public int GroupShortCutKeyDevice(int i) {
        return fTracks.fGroupList.get(i).ShortCutKeyDevice;
    }

    /**
     * The getter and setter below do not check for a missing group.
     */
    public byte GroupChordBaseGet(int i, int Pos) {
        return fTracks.GroupByShortCutKeyDevice(Pos + 113 - 1, i).ChordBase;
    }

    public void GroupChordBaseSet(int i, int Pos, byte ChordBase) {
        fTracks.GroupByShortCutKeyDevice(Pos + 113 - 1, i).ChordBase = ChordBase;
    }

    public void GroupTempoSet(int i, short Tempo) {
        fTracks.fGroupList.get(i).Tempo = Tempo;
    }

    public short GroupTempoGet(int i) {
        return fTracks.fGroupList.get(i).Tempo;
    }

    public boolean GroupPlayIsEmpty() {
        return fTracks.GroupPlayIsEmpty();
    }

    /**
     * These three lookups use the first group play slot that has a current group, and return 0
     * when none has one.
     */
    public int GroupPlayCurrentParent() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++)
            if (fTracks.fGroupPlayList[i].Current != null)
                return fTracks.fGroupPlayList[i].Current.Parent;
        return 0;
    }

    public int GroupPlayCurrent() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++)
            if (fTracks.fGroupPlayList[i].Current != null)
                return fTracks.fGroupPlayList[i].Current.Group;
        return 0;
    }

    /**
     * Returns -1 for an index outside the slot count or an empty slot.
     */
    public int GroupPlayCurrentShortCutKeyDevice(int n) {
        return n >= 0 && n < fTracks.fGroupPlayCount && fTracks.fGroupPlayList[n].Current != null ?
                fTracks.fGroupPlayList[n].Current.ShortCutKeyDevice : -1;
    }

    public int GroupPlayCurrentChord() {
        for (int i = 0; i < fTracks.fGroupPlayCount; i++)
            if (fTracks.fGroupPlayList[i].Current != null)
                return fTracks.fGroupPlayList[i].CurrentChord;
        return 0;
    }

    public void GroupRemove(int group) {
        fTracks.GroupRemove(group, true, true);
    }

    public void GroupAdd(int group, int parent, String name, byte type, boolean Loop,
            boolean Limit, int LimitStart, int LimitEnd, int JumpGroup, int Color,
            int Tempo, int ShortCutKeyDevice, int ShortCutKeyMIDI) {
        fTracks.GroupAdd(group, parent, name, type, Loop, Limit,
                LimitStart, LimitEnd, JumpGroup, Color, Tempo, ShortCutKeyDevice, ShortCutKeyMIDI);
    }

    public void SaveRhythmToFile(String FileName, int Group) {
        try {
            fTracks.SaveRhythmToFile(FileName, Group);
        } catch (IOException e) {
        }
    }

    public int LoadRhythmFromFile(String FileName) {
        int r = -1;
        try {
            r = fTracks.LoadRhythmFromFile(FileName);
        } catch (IOException e) {
        }
        return r;
    }

    public int CreateEmptyRhythm(String GroupName) {
        return fTracks.CreateEmptyRhythm(GroupName);
    }

    public int LoadRhythmFromAudioFile(String FileName, int parent,
            int section) {
        int r = -1;
        try {
            r = fTracks.LoadRhythmFromAudioFile(FileName, parent, section);
        } catch (IOException e) {
        }
        return r;
    }

    public boolean[] OpenKeys() {
        return fTracks.OpenKeys();
    }

    public String Version() {
        return fVersion;
    }
}
