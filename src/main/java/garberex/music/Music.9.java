package garberex.music;

import ir.tapsell.plus.fo;
import ir.tapsell.plus.gl0;
import ir.tapsell.plus.m21;
import ir.tapsell.plus.n;
import ir.tapsell.plus.pu0;
import ir.tapsell.plus.qu0;
import ir.tapsell.plus.r0;
import ir.tapsell.plus.vh;
import ir.tapsell.plus.wk0;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Music extends MusicObject {
    /**
     * Holds 12 entries, so set_ChordSingles takes an index from 0 to 11. Both arrays are static
     * and shared by every Music instance.
     */
    public static int[] ChordSingles = new int[]{145, 290, 548, 1096, 2192, 545, 1090, 2180, 265, 532, 1060, 2084};
    /**
     * Has 4096 entries, so set_ChordDuals takes an index from 0 to 4095.
     */
    public static int[] ChordDuals = new int[4096];
    public String fInfoAlbum;
    public String fInfoCopyright;
    public String fInfoType;
    public int fMaxMusicChannel = 10;
    public int fMaxRhythmChannel = 14;
    public int fOutBufferSize;
    public boolean fProtExposed;
    public boolean fOutActive;
    public boolean LiveStyleMix = false;
    public boolean LiveStyleFree = false;
    public boolean LiveStyleAdditive = false;
    public String fInfoPassword = "";
    public String[] fInfoUser = null;
    public boolean fPasswordOk = true;
    public int fPitchSpeed = 2;
    public int fTempo = 120;
    public boolean fTempoLock = false;
    public boolean GroupFXTest = false;
    public int fMetronomeVolume = 50;
    public int fMetronomeLevel = 6;
    public int fMetronomeX = 4;
    public int fMetronomeY = 4;
    public boolean fModified = false;
    public int fOutBufferCount = 16;
    public int fMixerMusic = 1;
    public int fMixerWave = 1;
    public int fMixerRhythm = 0;
    public fo fFXWave;
    public boolean fLoopTempo = true;
    public int fChordType = 0;
    public int fChordControl = 0;
    public int fChordQuality = 2;
    public int fChordScan = 3;
    public boolean fChordMemory = true;
    public boolean fChordSyncStart = true;
    public boolean fChordSyncStop = false;
    public int fGroupPlayChangeMethod = 0;
    public int fKeyConnectionMethod = 0;
    public boolean[] fSTSChanges = {false, false, false, false, false, false, false, true, true, true, true, true,
            false, true, true, true, true, true, true, true, false};
    public int fLowLatencyMethod = 0;
    public int fGlobalReverbLevel = 0;
    private int volumeLeft;
    private int volumeRight;
    Instruments fInstruments;
    Systems fSystems;
    Tracks fTracks;
    public int fPlayMode;
    public String fFileName;
    public long fNow;
    public boolean fMetronomeLong;
    public boolean fMetronomeShort;
    public short[] fOutBuffer;

    public int get_fMaxRhythmChannel() {
        return this.fMaxRhythmChannel;
    }

    public int get_fMetronomeLevel() {
        return this.fMetronomeLevel;
    }

    public boolean get_fMetronomeLong() {
        return this.fMetronomeLong;
    }

    public boolean get_fMetronomeShort() {
        return this.fMetronomeShort;
    }

    public int get_fMetronomeVolume() {
        return this.fMetronomeVolume;
    }

    public int get_fMetronomeX() {
        return this.fMetronomeX;
    }

    public int get_fMetronomeY() {
        return this.fMetronomeY;
    }

    public int get_fMixerMusic() {
        return this.fMixerMusic;
    }

    public int get_fMixerRhythm() {
        return this.fMixerRhythm;
    }

    public int get_fMixerWave() {
        return this.fMixerWave;
    }

    public boolean get_fModified() {
        return this.fModified;
    }

    public long get_fNow() {
        return this.fNow;
    }

    public boolean get_fOutActive() {
        return this.fOutActive;
    }

    public short[] get_fOutBuffer() {
        return this.fOutBuffer;
    }

    public int get_fOutBufferCount() {
        return this.fOutBufferCount;
    }

    public int get_fOutBufferSize() {
        return this.fOutBufferSize;
    }

    public boolean get_fPasswordOk() {
        return this.fPasswordOk;
    }

    public int get_fPitchSpeed() {
        return this.fPitchSpeed;
    }

    public int get_fPlayMode() {
        return this.fPlayMode;
    }

    public boolean get_fProtExposed() {
        return this.fProtExposed;
    }

    public int get_fSTSChanges() {
        return m21.a(this.fSTSChanges);
    }

    public int get_fTempo() {
        return this.fTempo;
    }

    public boolean get_fTempoLock() {
        return this.fTempoLock;
    }

    /**
     * Returns the Section of the first current group in the play list that has tempLoop set.
     * Groups with no current entry are skipped, and -1 means no group matched.
     */
    public int groupPlayTempLoop() {
        for (int i = 0; i < this.fTracks.fGroupPlayList.length; ++i) {
            TrackGroup group = this.fTracks.fGroupPlayList[i].Current;
            if (group == null || !group.tempLoop) continue;
            return group.Section;
        }
        return -1;
    }

    /**
     * Only methods 3 and 4 do anything; any other value returns without effect.
     */
    public void lowLatencyInstruments(final int[] instruments, final int mode, final String path) {
        switch (this.fLowLatencyMethod) {
            case 3: {
                this.fPlatform.b.a(new vh((byte) 22));
                break;
            }
            case 4: {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        // Runs seven times, for i = 3..9, and each message gets a zero-based a of
                        // 0..6. Each file gets a random numeric name under path.
                        for (int i = 3; i < 10; ++i) {
                            String s = Integer.toString(m21.e(0, Integer.MAX_VALUE));
                            Music.this.ExportKeyToAudioFile(r0.p(new StringBuilder().append(path), File.separator, s, ".wav"), 1, mode, 0, i, instruments, 0, 1);
                            try {
                                gl0 platform = Music.this.fPlatform;
                                String fileName = path + File.separator + s + ".wav";
                                wk0 message = new wk0();
                                message.a = i - 3;
                                message.b = fileName;
                                platform.b.a(message);
                            } catch (Exception exception) { }

                        }
                    }
                };
                thread.start();
                break;
            }
        }
    }

    /**
     * Splits each stored entry on "\r" and drops empty pieces. An entry starting with "@" is then
     * moved to the front; only the first such entry is moved, and index 0 is already at the front.
     */
    public String[] protectedUsers() {
        ArrayList<String> result = new ArrayList<String>();
        if (this.fInfoUser != null) {
            for (String user : this.fInfoUser) {
                for (String curr : user.split("\r"))
                    if (!curr.isEmpty()) result.add(curr);
            }
        }
        for (int i = 1; i < result.size(); ++i) {
            if (!result.get(i).startsWith("@")) continue;
            result.add(0, result.remove(i));
            break;
        }
        return result.toArray(new String[0]);
    }

    public void setInAudioTrackVolume() {
        // c acts as a balance: a positive c lowers the left side and a negative c lowers the
        // right. For example, b = 80 and c = 20 give left 80*80/100 = 64 and right
        // 80*min(100,120)/100 = 80. Integer division truncates.
        this.volumeLeft = this.fFXWave.b * Math.min(100, 100 - this.fFXWave.c) / 100;
        this.volumeRight = this.fFXWave.b * Math.min(100, this.fFXWave.c + 100) / 100;
        // The message carries the raw b and c, not the computed left and right volumes.
        n message = new n();
        message.a = this.fFXWave.b;
        message.b = this.fFXWave.c;
        this.fPlatform.b.a(message);
    }

    public void set_ChordDuals(int n, int n2) {
        Music.ChordDuals[n] = n2;
    }

    public void set_ChordSingles(int n, int n2) {
        Music.ChordSingles[n] = n2;
    }

    public void set_GroupFXTest(boolean bl) {
        this.GroupFXTest = bl;
    }

    public void set_LiveStyleAdditive(boolean bl) {
        this.LiveStyleAdditive = bl;
    }

    public void set_LiveStyleFree(boolean bl) {
        this.LiveStyleFree = bl;
    }

    public void set_LiveStyleMix(boolean bl) {
        this.LiveStyleMix = bl;
    }

    public void set_System(int n, int n2, double d) {
        this.fSystems.Get(n).fTable.Table[n2] = d;
    }

    public void set_fChordControl(int n) {
        this.fChordControl = n;
    }

    public void set_fChordMemory(boolean bl) {
        this.fChordMemory = bl;
    }

    public void set_fChordQuality(int n) {
        this.fChordQuality = n;
    }

    public void set_fChordScan(int n) {
        this.fChordScan = n;
    }

    public void set_fChordSyncStart(boolean bl) {
        this.fChordSyncStart = bl;
    }

    public void set_fChordSyncStop(boolean bl) {
        this.fChordSyncStop = bl;
    }

    public void set_fChordType(int n) {
        this.fChordType = n;
    }

    public void set_fFileName(String string) {
        this.fFileName = string;
    }

    public void set_fGlobalReverbLevel(int n) {
        this.fGlobalReverbLevel = n;
    }

    public void set_fGroupPlayChangeMethod(int n) {
        this.fGroupPlayChangeMethod = n;
    }

    public void set_fInfoAlbum(String string) {
        this.fInfoAlbum = string;
    }

    public void set_fInfoCopyright(String string) {
        this.fInfoCopyright = string;
    }

    public void set_fInfoPassword(String string) {
        this.fInfoPassword = string;
    }

    public void set_fInfoType(String string) {
        this.fInfoType = string;
    }

    public void set_fKeyConnectionMethod(int n) {
        this.fKeyConnectionMethod = n;
    }

    public void set_fLoopTempo(boolean bl) {
        this.fLoopTempo = bl;
    }

    public void set_fLowLatencyMethod(int n) {
        this.fLowLatencyMethod = n;
    }

    public void set_fMaxMusicChannel(int n) {
        this.fMaxMusicChannel = n;
    }

    public void set_fMaxRhythmChannel(int n) {
        this.fMaxRhythmChannel = n;
    }

    public void set_fMetronomeLevel(int n) {
        this.fMetronomeLevel = n;
    }

    public void set_fMetronomeLong(boolean bl) {
        this.fMetronomeLong = bl;
    }

    public void set_fMetronomeShort(boolean bl) {
        this.fMetronomeShort = bl;
    }

    public void set_fMetronomeVolume(int n) {
        this.fMetronomeVolume = n;
    }

    public void set_fMetronomeX(int n) {
        this.fMetronomeX = n;
    }

    public void set_fMetronomeY(int n) {
        this.fMetronomeY = n;
    }

    public void set_fMixerMusic(int n) {
        this.fMixerMusic = n;
    }

    public void set_fMixerRhythm(int n) {
        this.fMixerRhythm = n;
    }

    public void set_fMixerWave(int n) {
        this.fMixerWave = n;
    }

    public void set_fModified(boolean bl) {
        this.fModified = bl;
    }

    public void set_fPasswordOk(boolean bl) {
        this.fPasswordOk = bl;
    }

    public void set_fPitchSpeed(int n) {
        this.fPitchSpeed = n;
    }

    /**
     * Bit i of n sets fSTSChanges[i], so only bits 0..20 are used. For example, n = 5 sets entries
     * 0 and 2 and clears the rest.
     */
    public void set_fSTSChanges(int n) {
        String text = m21.a;
        for (int i = 0; i < this.fSTSChanges.length; ++i) {
            this.fSTSChanges[i] = (1 << i & n) != 0;
        }
    }

    public void set_fTempo(int n) {
        this.fTempo = n;
    }

    public void set_fTempoLock(boolean bl) {
        this.fTempoLock = bl;
    }

    public void RecordTrack(Track track, short n, int n2) {
        this.fTracks.RecordTrack(track, n, n2);
    }

    public boolean GroupPlayIsEmpty() {
        return this.fTracks.GroupPlayIsEmpty();
    }

    public void RecordTrack(Track track, short n) {
        this.fTracks.RecordTrack(track, n);
    }

    public int TrackCount(int n, int n2) {
        return this.fTracks.Count(n, n2);
    }

    public void TrackRecordSet(int index, boolean recording) {
        this.TrackRecordSet(this.fTracks.Get(index), recording);
    }

    public boolean RecordRhythmTrack(int n, int n2, short n3, int n4, int n5, int n6) {
        return this.fTracks.RecordRhythmTrack(n, n2, n3, n4, n5, n6);
    }

    /**
     * Any exception during add or load is reported as false.
     */
    public boolean SystemAdd(String name) {
        try {
            return this.fSystems.Add(-1).LoadFromFile(name, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Values are passed on in argument order, as two-element arrays.
     */
    public boolean ScriptEvent(String sender, String value1, String value2, int valueInt1, int valueInt2) {
        String[] values = new String[]{value1, value2};
        int[] valuesInt = new int[]{valueInt1, valueInt2};
        return this.ScriptEvent(sender, values, valuesInt);
    }

    public boolean ScriptEvent(String sender, String value1, String value2, String value3, int valueInt1, int valueInt2, int valueInt3) {
        String[] values = new String[]{value1, value2, value3};
        int[] valuesInt = new int[]{valueInt1, valueInt2, valueInt3};
        return this.ScriptEvent(sender, values, valuesInt);
    }

    public fo FXs(Track track) {
        return track.fChannels.fFXs;
    }

    /**
     * An out-of-range index gives 0, and an instrument of fType 1 gives 1 whatever its fFamily is.
     */
    public int InstrumentFamily(int n) {
        if (n < 0 || n >= this.fInstruments.Count(-1)) {
            return 0;
        }
        if (this.fInstruments.Get(n).fType == 1) {
            return 1;
        }
        return this.fInstruments.Get(n).fFamily;
    }

    /**
     * Returns null when the group has no track list. The index is not checked, so ArrayList.get
     * throws if it is out of range.
     */
    public Track Track(int group, int index) {
        ArrayList<Track> tracks = this.fTracks.TrackList(group);
        if (tracks != null) return tracks.get(index);
        return null;
    }

    public Track Track(int index) {
        return this.fTracks.Get(index);
    }

    public void ExportToAudioFile(final String fileName, final int tempo) {
        this.ExportToAudioFile(fileName, tempo, 7, 2, 128000, 44100);
    }

    /**
     * The connect count is reset only after every channel of that track is closed.
     */
    public void CloseAllChannels(int index) {
        this.fTracks.Get(index).fChannels.CloseAll(true);
        this.fTracks.Get(index).fChannels.fConnectCount = 0;
    }

    public Effect ModeEffects(int mode, int index) {
        return this.ModeEffects(mode)[index];
    }

    /**
     * fType 0 selects wave tracks and any other fType selects the rest. Returns the mute state of
     * the first matching track, or true when none matches.
     */
    public boolean RhythmTrackMuteGet(int instrument, boolean wave) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    return track.fMute;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                return track.fMute;
            }
        }
        return true;
    }

    /**
     * Returns the volume of the first matching track, or 0 when none matches.
     */
    public int RhythmTrackVolumeGet(int instrument, boolean wave) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    return track.fChannels.fFXs.b;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                return track.fChannels.fFXs.b;
            }
        }
        return 0;
    }

    /**
     * Unlike the getter, this sets the volume on every matching track, not just the first.
     */
    public void RhythmTrackVolumeSet(int instrument, boolean wave, int value) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    track.fChannels.fFXs.b = value;
                    continue;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                track.fChannels.fFXs.b = value;
            }
        }
    }

    /**
     * Records code 13 to mute and 14 to unmute on every matching track.
     */
    public void RhythmTrackMuteSet(int instrument, boolean wave, boolean mute) {
        for (TrackGroup group : this.fTracks.fGroupList) {
            if (group.Parent != instrument) continue;
            for (Track track : this.fTracks.TrackList(group.Group)) {
                if (wave) {
                    if (this.fInstruments.Get(track.fInstrument).fType != 0) continue;
                    this.RecordTrack(track, mute ? (short) 13 : 14);
                    continue;
                }
                if (this.fInstruments.Get(track.fInstrument).fType == 0) continue;
                this.RecordTrack(track, mute ? (short) 13 : 14);
            }
        }
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface Listener {
        boolean func(String name, String value, double[] params, boolean enabled);
    }

    /**
     * Discards all data and only counts bytes, so it can measure the size of output without
     * storing it.
     */
    static final class CountingOutputStream extends OutputStream {
        long count = 0L;

        public CountingOutputStream() {
        }

        @Override
        public void write(int value) {
            ++this.count;
        }

        @Override
        public void write(byte[] buf, int offs, int len) {
            this.count += (long) len;
        }
    }

    static final class CtrInputStream extends InputStream {
        private final InputStream _in;
        private final pu0 _ctr;
        private final qu0 _mac;
        private long _left;

        public CtrInputStream(InputStream in, byte[] aeskey, byte[] iv, long length, qu0 mac) {
            this._in = in;
            this._ctr = new pu0(aeskey, iv);
            this._left = length;
            this._mac = mac;
        }

        /**
         * Reads and discards whatever is left of the declared length in 64 KiB chunks, so the MAC
         * covers every byte even if the caller stopped early.
         */
        public void finish() throws IOException {
            byte[] temp = new byte[65536];
            while (this._left > 0L) {
                this.read(temp, 0, (int) Math.min(65536L, this._left));
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Once length bytes have been consumed this stream reports end of stream, whatever _in
            // still holds.
            if (this._left <= 0L) {
                return -1;
            }
            // Never read past the declared length, even if _in holds more data.
            int actual = (int) Math.min((long) len, this._left);
            int loc = 0;
            // Keep reading until the whole chunk is filled; hitting the end of _in before length
            // bytes is treated as damaged input.
            while (loc < actual) {
                int read = this._in.read(b, off + loc, actual - loc);
                if (read < 0) {
                    throw Music.damaged();
                }
                loc += read;
            }
            // The MAC is fed the bytes exactly as read from _in, before _ctr.a is applied to them,
            // so the order of these two calls matters.
            this._mac.c.update(b, off, actual);
            this._ctr.a(b, off, actual);
            this._left -= (long) actual;
            return actual;
        }

        @Override
        public int read() throws IOException {
            byte[] buf = new byte[1];
            int res = this.read(buf, 0, 1);
            // A result of 0 or -1 both mean nothing was read. Masking with 0xFF returns the byte
            // as 0..255, as InputStream requires.
            if (res <= 0) {
                return -1;
            }
            return buf[0] & 0xFF;
        }
    }

    static final class CtrOutputStream extends OutputStream {
        long count = 0L;
        private final OutputStream _out;
        private final pu0 _ctr;
        private final qu0 _mac;

        public CtrOutputStream(OutputStream out, byte[] aeskey, byte[] iv, qu0 mac) {
            this._out = out;
            this._ctr = new pu0(aeskey, iv);
            this._mac = mac;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Work on a copy so that _ctr.a never alters the caller's array.
            b = Arrays.copyOfRange(b, off, off + len);
            this._ctr.a(b, 0, len);
            // Unlike the input stream, the MAC here sees the bytes after _ctr.a, which are the
            // bytes that reach _out. Both streams therefore feed the MAC the same stored bytes.
            this._mac.c.update(b, 0, len);
            this._out.write(b, 0, len);
            this.count += (long) len;
        }

        @Override
        public void write(int b) throws IOException {
            byte[] buf = new byte[]{(byte) b};
            this.write(buf, 0, 1);
        }
    }
}
