/*
 * Keeps every track of a song in one flat list and sorts the tracks into groups: group 0 holds the
 * main tracks, and each rhythm style is a group whose child groups are its sections, each with its
 * own tracks. PlayNext is called once per step and advances two tempo-scaled clocks, one while
 * playing or recording the main tracks and one for idle rhythm play. It also drives 16 group-play
 * slots, which queue, loop, jump between and chord-switch sections through GroupPlayNext,
 * _PlayGroup and GroupSection. The Record* methods play live input at once, track held keys to
 * detect chords, and write events into armed tracks with times taken from those clocks. Groups and
 * styles load from and save to little-endian files that start with a 32-byte text header, and
 * 16-bit PCM audio files are cut into slices of a new sampled instrument.
 */
package garberex.music;

import ir.tapsell.plus.CommonUtils2;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.AudioFileReader;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * fGroupList and fGroupListGroup are parallel: the group at index i has the id at index i, and
 * GroupIndex relies on that, so every add or remove must touch both. fGroupListTracks maps a group
 * id to its tracks, which also sit in the flat fList.
 */
class Tracks extends MusicCollection {
    /**
     * Set by GroupAdd to group 0. PlayNext plays it on the play clock in play modes 3 and 4.
     */
    TrackGroup fGroupCurrent;
    /**
     * Track list of group 0, the same list object that fGroupListTracks holds for id 0, so adding
     * to one adds to the other.
     */
    ArrayList<Track> fTracksMain;

    /**
     * PlayNext stops playback once fTimeNow1 reaches this time and no slot has a queued group;
     * RemoveStartBlank lowers it.
     */
    int fEndTime;
    /**
     * Play clock. fNow100Time1 accumulates elapsed fNow times tempo, and fTimeNow1 is that sum
     * divided by 120, so at tempo 120 one fNow unit is one time unit. fLast100Time1 is the fNow of
     * the previous step.
     */
    long fNow100Time1;
    int fTimeNow1;
    long fLast100Time1;

    /**
     * Marker groups queued into slot 0. GroupPlayNext toggles fChordMute or fDrumMute when one
     * reaches the head of the queue, instead of playing it.
     */
    TrackGroup	fTrackGroupChordMute	= new TrackGroup();
    TrackGroup	fTrackGroupDrumMute		= new TrackGroup();
    /**
     * While set, _PlayGroup skips non-drum tracks (fChordMute) or drum tracks (fDrumMute).
     */
    boolean		fChordMute				= false;
    boolean		fDrumMute				= false;

    /**
     * Idle clock, advanced the same way as the play clock but only in play mode 0; rhythm takes
     * are timed against fTimeNow2.
     */
    long fNow100Time2;
    int fTimeNow2;
    long fLast100Time2;

    /**
     * Time base of all group-play slots, in the same 120-per-unit scale. PlayNext resets it to 0
     * whenever no slot has a current group.
     */
    long fGroupPlay100Time;

    /**
     * fGroupListGroup holds each group's id at the same index as the group in fGroupList.
     */
    ArrayList<TrackGroup>			fGroupList			= new ArrayList<TrackGroup>();
    ArrayList<Integer>				fGroupListGroup		= new ArrayList<Integer>();
    Map<Integer, ArrayList<Track>>	fGroupListTracks	= new HashMap<Integer, ArrayList<Track>>();

    /**
     * Groups whose tracks own voice lists. PlayNext adds the playing groups, and ProcessListRemove
     * and ProcessListClear hand the voice lists back to fMusic.
     */
    final ArrayList<TrackGroup>	fProcessList	= new ArrayList<TrackGroup>();
    /**
     * A fair lock. RecordTrack waits up to 50 ms for it around a live Play call and plays anyway
     * if the wait fails.
     */
    final ReentrantLock			fProcessLock	= new ReentrantLock(true);

    /**
     * 16 group-play slots. Each slot has a Current group, a queue List, a one-shot Jump and the
     * LastLoop group it returns to.
     */
    GroupPlay[]  fGroupPlayList		= new GroupPlay[16];
    /**
     * One past the highest slot index used so far; the loops over slots stop here.
     */
    int          fGroupPlayCount;
    /**
     * Pitch-class bit mask of the chord in play, 0 for none.
     */
    int          fCurrentChord		= 0;
    /**
     * Index into fMusic.fChordTable found by ChordFind, or -1. GroupSection reads fChordNo / 12 as
     * a bit number in ChordVars.
     */
    int          fChordNo			= -1;

    int          fChordOctaveMove	= 0;
    /**
     * State of live rhythm recording, 0 to 4, stepped by RecordRhythmSet and RecordRhythmTrack; 3
     * and 4 write events into armed rhythm tracks.
     */
    int          RecordRhythmMode	= 0;
    /**
     * fTimeNow2 when the current rhythm take began; time since then is the event time, or the loop
     * length, when nothing is playing.
     */
    int          RhythmLastTimeNow	= 0;

    /**
     * Builds the 16 empty slots and group 0. Group 0 has to exist before tracks can be listed
     * under it, so GroupAdd runs here after the base class has created the master track.
     */
    public Tracks(OutputSink p, Music m) {
        super(p, m);
        Get(0).fChannels.fType = 1;
        for (int i = 0; i < fGroupPlayList.length; i++) {
            fGroupPlayList[i] = new GroupPlay();
        }
        TrackGroup g = new TrackGroup();
        g.Group = 0;
        g.Type = 0;
        g.Name = "";
        GroupAdd(g);
        // The master track was added before group 0 existed, so it joins the main tracks here.
        fTracksMain.add(Get(0));
    }

    /**
     * Deletes every track whose fGroup equals group. The index only advances past a kept track,
     * because Delete shifts the next track into the same index.
     */
    private void GroupRemoveTracks(int group) {
        int i = 0;
        while (i < Count(-1)) {
            if (Get(i).fGroup == group) {
                Delete(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Removes a group, and optionally its tracks and all its descendants depth-first. Any slot
     * whose current group it was then goes idle. Synchronized so that two removals don't
     * interleave on the shared lists.
     */
    synchronized private void _GroupRemove(int group, boolean subGroups, boolean delTracks) {
        if (delTracks) {
            GroupRemoveTracks(group);
        }

        if (subGroups) {
            int i = 0;
            // The index doesn't advance after a child is found, because the recursive call removes
            // that child from fGroupList and shifts the next group into index i.
            while (i < fGroupList.size()) {
                TrackGroup g = fGroupList.get(i);
                if (g.Parent == group) {
                    _GroupRemove(fGroupList.get(i).Group, subGroups, delTracks);
                } else {
                    i++;
                }
            }
        }

        int i = GroupIndex(group);
        if (i >= 0 && i < fGroupList.size()) {
            // A group that played leaves fProcessList too, or the mix looks up its dropped tracks.
            fProcessList.remove(fGroupList.get(i));
            fGroupList.remove(i);
            fGroupListGroup.remove(i);

            fGroupListTracks.remove(Integer.valueOf(group));
        }
        // Slots only forget a current group that was removed; queued and jump references stay.
        for (i = 0; i < fGroupPlayCount; i++) {
            GroupPlay p = fGroupPlayList[i];
            if (p.Current != null && p.Current.Group == group) {
                p.Current = null;
            }
        }
    }

    int _metronome;
    /**
     * Receives a clock's time before and after one PlayNext step. It clicks at most once per step,
     * so a step that spans several beats still gives one click.
     */
    private void _Metronome(int timeBefore, int timeNow) {
        // This is the beat length in time units. For example, fMetronomeY 4 and fMetronomeLevel 6
        // give 12000 / 24 = 500, the 500 ms of a beat at tempo 120.
        _metronome = 12000 / (fMusic.fMetronomeY * fMusic.fMetronomeLevel);
        // A clock clicks as it passes a beat of its own grid, counted from its start, so the play
        // clock and the idle clock each keep their beats across takes.
        if (timeNow / _metronome > timeBefore / _metronome) {
            // A long click falls on the first of every fMetronomeX beats, and short clicks fill
            // the others when enabled.
            if (fMusic.fMetronomeLong && timeNow / _metronome % fMusic.fMetronomeX == 0) {
                fMusic.MetronomePlay(0);
            } else if (fMusic.fMetronomeShort) {
                fMusic.MetronomePlay(1);
            }
        }
    }

    /**
     * Returns the time grid on which slot switches and group restarts line up, or -1 for no
     * change. fGroupPlayChangeMethod picks the rule, and a group with Parent Integer.MIN_VALUE
     * always uses rule 0.
     */
    public int CalcRhythmScale(TrackGroup p) {
        int changeMethod = fMusic.fGroupPlayChangeMethod;
        if (p != null && p.Parent == Integer.MIN_VALUE) {
            changeMethod = 0;
        }

        // The grid is 1000 unless the group is limited and its length is a whole number of bars.
        int scale = 1000;
        if (p != null) {
            int MeterX = p.MeterX;
            int MeterY = p.MeterY;
            // A group without its own meter uses the metronome's meter.
            if (MeterX == 0 || MeterY == 0) {
                MeterX = fMusic.fMetronomeX;
                MeterY = fMusic.fMetronomeY;
            }
            // Bar length: meter 4/4 gives 2 * 1000 * 4 / 4 = 2000, and 3/4 gives 1500. A limit of
            // 4000 with 4/4 is two whole bars, so scale becomes 2000, while a limit of 3000 keeps
            // 1000.
            int meterScale = 2 * 1000 * MeterX / MeterY;

            if (p.Limit) {
                int len = p.LimitEnd - p.LimitStart;
                if (len != 0 && len % meterScale == 0) {
                    scale = meterScale;
                }
            }
        }

        if (changeMethod == 0) {
            if (p == null) {
                return scale;
            } else {
                // Sections whose code has high nibble 6 take no grid under rule 0.
                if ((p.Section >> 4) == 6) {
                    return -1;
                } else {
                    // Halves to below 2000. For example, 2000 becomes 1000, and 1500 stays 1500.
                    while (scale >= 2000) {
                        scale /= 2;
                    }
                    // If the limited length isn't a multiple of the grid, falls back to a grid of
                    // 10. For example, a limit of 4500 with a grid of 1000 gives 10.
                    if (p.Limit && scale > 10) {
                        if ((p.LimitEnd - p.LimitStart) % scale != 0) {
                            scale = 10;
                        }
                    }
                }
            }
        } else if (changeMethod == 1) {
            // Rule 1 halves to 500 or less. For example, 2000 gives 1000 and then 500, and 1500
            // gives 750.
            while (scale > 500) {
                scale /= 2;
            }
        } else if (changeMethod == 2) {
            // Rule 2 keeps the full bar length.
            return scale;
        } else if (changeMethod == 3) {
            // Rule 3 uses the whole limited length of the group as the grid.
            if ((p != null) && p.Limit && (p.LimitEnd - p.LimitStart > 0)) {
                scale = p.LimitEnd - p.LimitStart;
            }
        } else {
            return -1;
        }
        return scale;
    }

    /**
     * Finds the chord-table entry best covered by a pitch-class mask, or -1. An entry fits only if
     * every one of its bits is in notes. The fitting entry with the most bits, at least 3, wins,
     * and an earlier entry wins a tie.
     */
    public int ChordFind(int notes) {
        int res = -1;
        int c = 0;
        for (int i = 0; i < 12; i++) {
            if ((notes & (1 << i)) != 0) {
                c++;
            }
        }
        // A mask of fewer than three pitch classes never matches.
        if (c >= 3) {
            int maxi = 0;
            // The table holds fChordCount * 12 masks.
            for (int i = 0; i < fMusic.fChordCount * 12; i++) {
                c = 0;
                for (int j = 0; j < 12; j++) {
                    int idx = 1 << j;
                    if ((fMusic.fChordTable[i] & idx) != 0) {
                        if ((idx & notes) != 0) {
                            c++;
                        } else {
                            // One table note that isn't held rejects the whole entry. For example,
                            // an entry with bits 0, 4, 7 and 10 fails against held bits 0, 4 and
                            // 7.
                            c = 0;
                            break;
                        }
                    }
                }
                // Strict comparison, so a later entry with the same count doesn't replace an
                // earlier one.
                if (c >= 3 && maxi < c) {
                    res = i;
                    maxi = c;
                }
            }
        }
        return res;
    }

    /**
     * Builds a pitch-class mask from the keys marked in fChordKeySet, scanned from key 0 up. Chord
     * type 1 returns ChordSingles for the lowest held key's class at once. Chord type 2 may
     * replace a two-note mask through ChordDuals.
     */
    public int ChordGet() {
        int res = 0;
        for (int i = 0; i < 128; i++) {
            if (fMusic.fChordKeySet[i]) {
                if (fMusic.fChordType == 1) {
                    return Music.ChordSingles[i % 12];
                }
                int idx = i % 12;
                int mask = (1 << idx);
                // A repeated class comes from a higher octave because keys are scanned upward. For
                // example, classes 4 and 9 plus another key of class 9 give 4, 9 and 0.
                if ((res & mask) != 0) {
                    // a repeated note in another octave completes some two-note sets to a chord
                    switch (idx) {
                        case 9:
                            if (res == (1 << 4) + (1 << 9)) {
                                res |= 1 << 0;
                            }
                            break;
                        case 7:
                            if (res == (1 << 2) + (1 << 7)) {
                                res |= (1 << 7) + (1 << 11);
                            }
                            break;
                        case 5:
                            if (res == (1 << 0) + (1 << 5)) {
                                res |= (1 << 5) + (1 << 8);
                            }
                            break;
                        case 4:
                            if (res == (1 << 4) + (1 << 11)) {
                                res |= (1 << 7) + (1 << 11);
                            }
                            break;
                        case 0:
                            if (res == (1 << 0) + (1 << 7)) {
                                res |= (1 << 4) + (1 << 7);
                            }
                            break;
                        case 2:
                            if (res == (1 << 2) + (1 << 9)) {
                                res |= (1 << 5) + (1 << 9);
                            }
                            break;
                        case 11:
                            if (res == (1 << 5) + (1 << 11)) {
                                res |= (1 << 2) + (1 << 11);
                            }
                            break;
                        default:
                            break;
                    }
                    res |= mask;
                } else {
                    res |= 1 << (i % 12);
                }
            }
        }
        // A mask of exactly two classes is mapped through ChordDuals only if the mapped mask is a
        // chord ChordFind knows; otherwise the raw mask is returned.
        if (fMusic.fChordType == 2) {
            int c = 0;
            for (int i = 0; i < 12; i++) {
                if ((res & (1 << i)) != 0) {
                    c++;
                }
            }
            if (c == 2 && res < Music.ChordDuals.length && ChordFind(Music.ChordDuals[res]) >= 0) {
                return Music.ChordDuals[res];
            }
        }
        return res;
    }

    /**
     * Resets both clocks and the group-play time, drops every group, and then lets the base class
     * clear the tracks.
     */
    @Override
    public void Clear(boolean resetVersion) {
        fNow100Time1 = 0;
        fLast100Time1 = 0;
        fTimeNow1 = 0;
        fNow100Time2 = 0;
        fLast100Time2 = 0;
        fTimeNow2 = 0;
        fGroupPlay100Time = 0;
        GroupRemoveAll();
        fEndTime = 0;
        super.Clear(resetVersion);
    }

    /**
     * Counts tracks of one type across all tracks (group -1) or within one group's track list.
     */
    public int Count(int group, int type) {
        int c = 0;
        if (group == -1) {
            for (int i = 0; i < fList.size(); i++) {
                if (Get(i).fType == type) {
                    c++;
                }
            }
        } else {
            for (Track t : TrackList(group)) {
                if (t.fType == type) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * Creates a style group with a random id and one child section, "Variation 1", with code 0x20,
     * type 1, loop and limit set. Returns the new style id after rebuilding the output device.
     */
    public int CreateEmptyRhythm(String name) {
        int group = TextConstants.randomInt(1, Integer.MAX_VALUE);
        GroupAdd(group, -1, name, (byte) 0x0, (byte) 0, false, false, 0, 0, 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
        GroupAdd(TextConstants.randomInt(1, Integer.MAX_VALUE), group, "Variation 1", (byte) 0x20, (byte) 1, true, true, 0, 0, 0, 0x0, 0, 0x73, (byte) 3, (byte) 0, (byte) 0);
        fMusic.OutDeviceRebuild(false);
        return group;
    }

    /** Get current time of tracks.
     * @param group Group of tracks that wants current time.
     * If it is -1 returns the maximum time from all.
     * @return current time. */
    public int CurTime(int group) {
        int u = 0;
        if (group != -1) {
            for (Track t : TrackList(group)) {
                if (u < t.CurTime()) {
                    u = t.CurTime();
                }
            }
        } else {
            for (int i = 0; i < Count(-1); i++) {
                Track track = Get(i);
                if (u < track.CurTime()) {
                    u = track.CurTime();
                }
            }
        }
        return u;
    }

    /**
     * Takes the track out of every group list before the base class removes it from fList. Any
     * failure, or an index out of range, returns false.
     */
    @Override
    public boolean Delete(int index) {
        try {
            if (index >= 0 && index < Count(-1)) {
                Track t = Get(index);
                for (ArrayList<Track> c : fGroupListTracks.values()) {
                    c.remove(t);
                }
                return super.Delete(index);
            }
        } catch (Throwable t) {
            return false;
        }
        return false;
    }

    /**
     * Latest end among the tracks of one group, or of all tracks for -1. An unknown group gives 0.
     */
    public int EndTime(int group) {
        int u = 0;
        if (group != -1) {
            if (TrackList(group) != null) {
                for (Track t : TrackList(group)) {
                    if (u < t.EndTime()) {
                        u = t.EndTime();
                    }
                }
            }
        } else {
            for (int i = 0; i < Count(-1); i++) {
                Track track = Get(i);
                if (u < track.EndTime()) {
                    u = track.EndTime();
                }
            }
        }
        return u;
    }

    @Override
    public Track Get(int index) {
        return (Track) super.Get(index);
    }
    @Override
    public Track Get(int i, String sign) {
        return (Track) super.Get(i, sign);
    }
    
    /**
     * Moves the play clock to the group's end and puts each of its tracks at its end.
     */
    public void GoEnd(int group) {
        setTimeNow(EndTime(group));
        for (Track t : TrackList(group)) {
            t.GoEnd();
        }
    }

    public void GoFirst(int group) {
        GoTime(0, group);
    }

    /**
     * Clamps the target to 0 through the group's end, for example -5 to 0, or 9000 to 8000 when
     * the end is 8000. It closes all channels at once and seeks each track to the clamped time.
     */
    public void GoTime(int position, int group) {
        setTimeNow(Math.min(Math.max(position, 0), EndTime(group)));

        for (Track t : TrackList(group)) {
            t.fChannels.CloseAll(true);
            t.GoTime(fTimeNow1);
        }
    }

    /**
     * Keeps the accumulator consistent with the time. For example, 500 gives fNow100Time1 = 60000,
     * and 60000 / 120 is again 500.
     */
    public void setTimeNow(int timeNow) {
        fTimeNow1 = timeNow;
        fNow100Time1 = timeNow * 120L;
    }

    /**
     * First group in list order with this name, under the given parent or under any parent for -1.
     */
    public TrackGroup Group(int parent, String name) {
        for (TrackGroup g : fGroupList) {
            if ((parent == -1 || g.Parent == parent) && g.Name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Registers a group, replacing any group with the same id, and gives it a new empty track
     * list. Callers that reuse an id must add the tracks back themselves, as the loaders' relink
     * loops do.
     */
    public void GroupAdd(TrackGroup g) {
        TrackGroup k = Group(g.Group);
        if (k != null) {
            fGroupList.remove(k);
            // Removes by value, not by index, so the parallel id list stays aligned with
            // fGroupList.
            fGroupListGroup.remove(Integer.valueOf(g.Group));
        }
        fGroupList.add(g);
        fGroupListGroup.add(g.Group);

        ArrayList<Track> l = new ArrayList<Track>();
        fGroupListTracks.put(g.Group, l);

        // Registering group 0 also replaces fGroupCurrent and the list behind fTracksMain.
        if (g.Group == 0) {
            fGroupCurrent = g;
            fTracksMain = l;
        }
    }

    /**
     * Walks from a group up through its parents to the first group whose effect chain is active
     * and has an enabled effect. Reaching group 0, or a parent that isn't registered, returns
     * group 0's chain.
     */
    public EffectChain GroupFXs(TrackGroup g) {
        while (g != null) {
            if (g.Group == 0) {
                return Group(0).fxs;
            }
            if (g.fxs != null && g.fxs.active && g.fxs.getEnabledCount() > 0) {
                return g.fxs;
            }
            g = Group(g.Parent);
        }
        return Group(0).fxs;
    }

    public int GroupIndex(int group) {
        if (fGroupListGroup == null) {
            return -1;
        }
        return fGroupListGroup.indexOf(group);
    }

    /**
     * Loads a saved group file. The file's top group, which has Parent -1, goes under section with
     * the code sectionCode, and its id is returned. Playback stops first, and the output device is
     * rebuilt even if reading fails.
     */
    public int GroupLoadFromFile(int section, byte sectionCode, String fileName) throws IOException {
        int group = -1;
        if (fMusic.fPlayMode != 0) {
            fMusic.Stop(0);
        }
        LittleEndianInputStream	f	= new LittleEndianInputStream(new BufferedInputStream(new FileInputStream(fileName), 128*1024));
        try {
            // The header is 32 bytes of text ending at the first zero byte. If there is no zero
            // byte, the first 31 bytes are used.
            byte[] b = new byte[0x20];
            f.read(b);
            int z = 31;
            for (int i = 0; i < b.length; i++) {
                if (b[i] == 0) {
                    z = i;
                    break;
                }
            }
            String sig			= new String(b, 0, z);
            // The text is the format name, then a carriage return and the format version. Files
            // without a version are read as "1.4.1".
            String[] signature	= sig.split("\r", -1);
            String fullVersion	= "1.4.1";
            if (signature.length > 1 && !signature[1].isEmpty()) {
                fullVersion=signature[1];
            }
            if (signature.length > 0 && signature[0].equalsIgnoreCase("Music Studio Group")) {
                int c = f.readLittleEndianInt();

                for (int i = 0; i < c; i++) {
                    TrackGroup g = new TrackGroup();
                    g.ReadFromStream(f, fullVersion);
                    // The group whose Parent is -1 is the top group of the file. If several have
                    // it, the last one is returned.
                    if (g.Parent == -1) {
                        group = g.Group;
                        g.Parent = section;
                        g.Section = sectionCode;
                    }
                    GroupAdd(g);
                }

                c = f.readLittleEndianInt();
                for (int i = 0; i < c; i++) {
                    // Each track is added under group -1, which has no list. ReadFromStream then
                    // sets the real fGroup, and the loop below links the track into it.
                    Track t = Add( -1);
                    t.ReadFromStream(f, false);
                    t.fChannels.fType = 1;
                    // The high flag bits mark a track whose instrument follows it in the file. An
                    // equal instrument found above index 0 is reused; otherwise the loaded one is
                    // appended.
                    if ((t.fInstrument & 0xf0000000) != 0) {
                        Instrument inst = new Instrument(fPlatform, fMusic, -1);
                        inst.ReadFromStream(f, false);
                        t.fInstrument = 0;
                        for (int k = 0; k < fMusic.fInstruments.Count(-1); k++) {
                            if (inst.Equals(fMusic.fInstruments.Get(k))) {
                                t.fInstrument = k;
                                break;
                            }
                        }
                        if (t.fInstrument == 0) {
                            fMusic.fInstruments.fList.add(inst);
                            t.fInstrument = fMusic.fInstruments.fList.size() - 1;
                        } else {
                            inst.Clear(false);
                        }
                    }
                }
                // Relinks every track, old and new, into its group's list. GroupAdd gave any group
                // id that was already present an empty list, so its existing tracks must go back
                // in too.
                for (int i = 0; i < Count(-1); i++) {
                    if (TrackList(Get(i).fGroup) != null && !TrackList(Get(i).fGroup).contains(Get(i))) {
                        (TrackList(Get(i).fGroup)).add(Get(i));
                    }
                }
            } else {
                Error("Error", "Wrong file format for Section!");
            }
        } finally {
            f.close();
            fMusic.OutDeviceRebuild(false);
        }
        return group;
    }

    /**
     * Queues g into a slot, with an index past the end going to the last slot. A non-section group
     * (Section 0) instead takes the first idle slot, or the last slot if none is idle.
     */
    public void GroupPlayAdd(int index, TrackGroup g) {
        if (index >= fGroupPlayList.length) {
            index = fGroupPlayList.length - 1;
        }
        if (g != null && g.Section == 0) {
            index = 0;
            while ((fGroupPlayList[index].Current != null || fGroupPlayList[index].List.size() > 0) && index < fGroupPlayList.length - 1) {
                index++;
            }
        }
        // Raises fGroupPlayCount so that PlayNext visits this slot.
        if (fGroupPlayCount < (index + 1)) {
            fGroupPlayCount = index + 1;
        }
        int s = fGroupPlayList[index].List.size();
        TrackGroup p = null;
        if (s == 0) {
            p = fGroupPlayList[index].Current;
        } else {
            p = fGroupPlayList[index].List.get(s - 1);
        }

        // Skips queuing a looping group behind itself, and stops at nine queued entries (s runs
        // from 0 to 8). A null g can be queued.
        if ((p == null || p != g || !p.Loop) && s <= 8) {
            fGroupPlayList[index].List.add(g);
        }
        if (g != null) {
            g.tempLoop = false;
        }
    }

    /**
     * The marker joins slot 0's queue like a group, so the mute flag flips at a switch point and
     * not at once.
     */
    public void GroupPlayAddChordMute() {
        fGroupPlayList[0].List.add(fTrackGroupChordMute);
    }

    public void GroupPlayAddDrumMute() {
        fGroupPlayList[0].List.add(fTrackGroupDrumMute);
    }

    /**
     * Sets the chord in play and retunes the held notes of the slot's current group to it. Chord 0
     * silences guitars and marks their channels closed. A section group is then swapped for its
     * variant that matches the new chord.
     */
    public void GroupPlayChord(int index, int chord, int octaveMove) {
        if (index >= fGroupPlayList.length) {
            index = fGroupPlayList.length - 1;
        }
        if (fGroupPlayCount < (index + 1)) {
            fGroupPlayCount = index + 1;
        }
        fCurrentChord = chord;
        fChordNo = ChordFind(fCurrentChord);
        fChordOctaveMove = octaveMove;
        if (fGroupPlayList[index].Current != null) {
            for (Track t : TrackList(fGroupPlayList[index].Current.Group)) {
                if (fCurrentChord == 0) {
                    if (t.fGuitar != null) {
                        t.fGuitar.Silence();
                    }
                }
                // Only tracks with an instrument of type 0 and fKind other than 1 are retuned, the
                // same tracks _PlayGroup treats as non-drum.
                if (!(fMusic.fInstruments.Get(t.fInstrument).fType == 0 && t.fKind != 1)) {
                    continue;
                }
                for (int j = 0; j < t.fChannels.fListCount; j++) {
                    if (t.fChannels.fList[j].idx > 0) {
                        if (fCurrentChord == 0) {
                            t.fChannels.fList[j].Close = true;
                        }
                        if (t.fChannels.fList[j].Close) {
                            continue;
                        }
                        // Channels with a Length under 1000 are left to finish unchanged.
                        if (t.fChannels.fList[j].Length < 1000) {
                            continue;
                        }
                        // Searches the data already passed (below fDataPos) for the event with
                        // code 0x02 that opened this channel, matched by ID, to get the key as
                        // written.
                        for (int z = 0; z < t.fDataPos; z++) {
                            KeyData data = t.data().get(z);
                            if (data.Event == 0x02 && t.fChannels.fList[j].ID == data.ID) {
                                int key = t.CalcChordKey(data.Key, fChordNo);
                                // The note is reopened on the same channel slot j with its
                                // remaining length. This happens when the chord-mapped key
                                // differs, or when the music effects' loudnessLevel isn't 0.
                                if (t.fChannels.fList[j].Key != key || fMusic.fFXMusic.loudnessLevel != 0) {
                                    t.fChannels.OpenKey(data.ID, key, data.Touch, false, t.fChannels.fList[j].Length, t.fInstrument, t.fSystem, t.KeyTouch, t.KeyBalance, 0, 0x00, 0, t.KeyPitchMove, t.fPedalMode, t.fPedal, true, j, 0);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            TrackGroup old = fGroupPlayList[index].Current;
            byte section = old.Section;
            if (section > 0) {
                fGroupPlayList[index].Current = GroupSection(old, old.Parent, section);
            }
        }
    }

    public boolean GroupPlayIsEmpty() {
        return GroupPlayIsEmpty(-1);
    }
    /**
     * -1 checks every slot below fGroupPlayCount. Any other index checks that one slot.
     */
    public boolean GroupPlayIsEmpty(int index) {
        if (index == -1) {
            for (int i = 0; i < fGroupPlayCount; i++) {
                GroupPlay p = fGroupPlayList[i];
                if (p.Current != null || !p.List.isEmpty()) {
                    return false;
                }
            }
        } else {
            GroupPlay p = fGroupPlayList[index];
            if (p.Current != null || !p.List.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the group a slot moves to when its current group ends. It is used once, and takes
     * precedence over the group's JumpGroup.
     */
    public void GroupPlayJump(int index, TrackGroup g) {
        fGroupPlayList[index].Jump = g;
        if (g != null) {
            g.tempLoop = false;
        }
    }

    /**
     * Switches a slot's group, but only in the short window at the start of a rhythmScale period.
     * It then applies the tempo of the group now current, changes type-2 instruments of tracks
     * with fKind > 1 to type 0, and copies the group's effects into fFXRhythm.
     */
    public void GroupPlayNext(int index, int timeNow) {
        if (index >= fGroupPlayList.length) {
            index = fGroupPlayList.length - 1;
        }
        if (fGroupPlayCount < (index + 1)) {
            fGroupPlayCount = index + 1;
        }

        // The window grows with tempo: fTempo * 10 / 120 is 10 units at tempo 120 and 5 at tempo
        // 60. With rhythmScale 1000, times 2000 to 2010 switch at tempo 120.
        if (timeNow % fMusic.rhythmScale <= fMusic.fTempo * 10 / 120) {
            GroupPlay p = fGroupPlayList[index];
            TrackGroup b = p.Current;
            if (!p.List.isEmpty()) {
                // A mute marker at the head of the queue only flips its flag and is dropped. The
                // return also skips the tempo and effect updates below for this call.
                if (p.List.get(0) == fTrackGroupChordMute || p.List.get(0) == fTrackGroupDrumMute) {
                    if (p.List.get(0) == fTrackGroupChordMute) {
                        fChordMute = !fChordMute;
                    }
                    if (p.List.get(0) == fTrackGroupDrumMute) {
                        fDrumMute = !fDrumMute;
                    }
                    p.List.remove(0);
                    return;
                }
                // A queued group replaces the current one, even if the current one loops.
                p.Current = p.List.get(0);
                p.List.remove(0);
            } else if (p.Current != null && !p.Current.Loop && !p.Current.tempLoop) {
                if (p.Jump != null) {
                    p.Current = p.Jump;
                    p.Jump = null;
                } else if (p.Current.JumpGroup < 0) {
                    p.Current = p.LastLoop;
                } else if (p.Current.JumpGroup > 0) {
                    p.Current = Group(p.Current.JumpGroup);
                } else {
                    p.Current = null;
                }
            }

            // A section group is resolved to its variant for the current chord.
            if (p.Current != null) {
                byte section = p.Current.Section;
                if (section > 0) {
                    p.Current = GroupSection(p.Current, p.Current.Parent, section);
                }
            }
            // Negative group ids are never played.
            if (p.Current != null && p.Current.Group < 0) {
                p.Current = null;
            }
            // Remembered for a later JumpGroup below zero.
            if (p.Current != null && p.Current.Loop) {
                p.LastLoop = p.Current;
            }
            if (p.Current != null) {
                int scale = CalcRhythmScale(p.Current);
                // A fine grid (10 or less) takes effect before GroupPlayStart rounds the start
                // time. Any other valid grid only applies after the start.
                if (scale != -1 && scale <= 10) {
                    fMusic.rhythmScale = scale;
                }
                GroupPlayStart(p.Current, timeNow);

                if (scale != -1) {
                    fMusic.rhythmScale = scale;
                }
            }

            // The group that was replaced stops its notes gracefully (CloseAll(false)).
            if (b != null && b != p.Current && TrackList(b.Group) != null) {
                for (Track t : TrackList(b.Group)) {
                    t.fChannels.CloseAll(false);
                }
            }
        }

        TrackGroup b = fGroupPlayList[index].Current;
        if (b != null) {
            // Group tempo applies unless the user locked tempo, the group has none, or the section
            // code's high nibble is 6.
            if (!fMusic.fTempoLock && b.Tempo > 0 && (b.Section >> 4) != 6) {
                fMusic.fTempo = b.Tempo;
            }
            for (Track t : TrackList(b.Group)) {
                if (t.fKind > 1) {
                    if (fMusic.fInstruments.Get(t.fInstrument).fType == 2) {
                        fMusic.fInstruments.Get(t.fInstrument).SetType((byte) 0);
                    }
                }
            }

            fMusic.fFXRhythm.copySettings(GroupFXs(fGroupPlayList[index].Current), false, false, false, false, false, false, true, true);
        }
    }

    /**
     * Starts every track of the group at an offset into it. The offset is timeNow rounded down to
     * the rhythm grid, minus LimitStart. For example, 5300 on a grid of 1000 gives 5000, or 4000
     * if the group's 0-to-4000 limit becomes the grid.
     */
    public void GroupPlayStart(TrackGroup p, int timeNow) {
        int rhythmScale = fMusic.rhythmScale;
        int n = timeNow / rhythmScale * rhythmScale;
        int changeMethod = fMusic.fGroupPlayChangeMethod;
        // Under change rules 1 and 2, sections with code high nibble 2, 3, 4 or 6 use their
        // limited length as the grid when it is positive; under rule 1 every group does. Groups
        // with Parent Integer.MIN_VALUE are excluded.
        if (changeMethod > 0 && changeMethod < 3 && p.Parent != Integer.MIN_VALUE) {
            if ((p.Section & 0xF0) == 0x20 || (p.Section & 0xF0) == 0x30 || (p.Section & 0xF0) == 0x40 || (p.Section & 0xF0) == 0x60 || changeMethod == 1) {
                int scale = 0;

                if (p.Limit) {
                    scale = p.LimitEnd - p.LimitStart;
                }
                if (scale > 0) {
                    rhythmScale = scale;
                }
                n = timeNow / rhythmScale * rhythmScale;
            }
        }

        if (p.Limit) {
            n -= p.LimitStart;
        }
        for (Track t : TrackList(p.Group)) {
            t.Start(n);
        }
    }

    /**
     * Bit i is set for each busy slot i. For example, slots 0 and 2 busy give 5.
     */
    public int GroupPlayState() {
        int res = 0;
        for (int i = 0; i < fGroupPlayCount; i++) {
            GroupPlay p = fGroupPlayList[i];
            if (p.Current != null || !p.List.isEmpty()) {
                res += 1 << i;
            }
        }
        return res;
    }

    /**
     * Rebuilds the output device even if the removal throws.
     */
    public void GroupRemove(int group, boolean subGroups, boolean delTracks) {
        try {
            _GroupRemove(group, subGroups, delTracks);
        } finally {
            fMusic.OutDeviceRebuild(false);
        }
    }

    /**
     * Stops the output device while the lists are cleared, if it was running, and restarts it
     * afterwards even on failure. The process list is emptied through ProcessListClear so that its
     * voice lists are handed back.
     */
    public void GroupRemoveAll() {
        if (fGroupList != null) {
            boolean b = fMusic.fOutActive;
            if (b) {
                fMusic.OutDeviceStop();
            }
            try {
                fGroupList.clear();
                fGroupListGroup.clear();
                fGroupListTracks.clear();
                ProcessListClear();
            } finally {
                if (b) {
                    fMusic.OutDeviceStart();
                }
            }
        }
    }

    /**
     * Writes one group, its direct child groups, and the tracks whose fGroup is the group itself.
     * Ids are replaced by random ones: the group gets id m with parent -1, and each child gets its
     * own id with parent m.
     */
    public void GroupSaveToFile(int index, String fileName) throws IOException {
        LittleEndianOutputStream f = new LittleEndianOutputStream(new BufferedOutputStream(new FileOutputStream(fileName), 128*1024));
        try {
            String ver = "1.5.0";
            String b = "Music Studio Group" + "\r" + ver;
            // Arrays.copyOf pads the header with zero bytes to 32, or cuts it, and the loaders
            // read it back up to the first zero byte.
            f.write(Arrays.copyOf(b.getBytes(), 32), 0, 32);

            int[] groups = new int[256];
            groups[0] = index;
            int c = 0;
            // c counts only the tracks of the group itself, matching the tracks written below.
            for (int j = 0; j < Count(-1); j++) {
                if (Get(j).fGroup == groups[0]) {
                    c++;
                }
            }
            int n = 0;
            for (TrackGroup g : fGroupList) {
                if (g.Group == index || g.Parent == index) {
                    n++;
                }
            }
            f.writeIntLittleEndian(n);
            int m = TextConstants.randomInt(1, Integer.MAX_VALUE);
            for (TrackGroup g : fGroupList) {
                if (g.Group == index) {
                    g.WriteToStream(f, m, -1);
                    // tempGroup keeps the written id so the tracks below can be written under it.
                    g.tempGroup=m;
                } else if (g.Parent == index) {
                    g.tempGroup = TextConstants.randomInt(1, Integer.MAX_VALUE);
                    g.WriteToStream(f, g.tempGroup, m);
                }
            }

            f.writeIntLittleEndian(c);
            for (int j = 0; j < Count(-1); j++) {
                if (Get(j).fGroup == groups[0]) {
                    // Tracks using an audio instrument (type 2) or an instrument of priority 1
                    // carry the instrument itself. The flag bits are set for the write and cleared
                    // afterwards, and the instrument follows the track.
                    if (fMusic.fInstruments.Get(Get(j).fInstrument).fType == 2 || fMusic.fInstruments.Get(Get(j).fInstrument).fPriority == 1) {
                        Get(j).fInstrument |= 0xf0000000;
                        // fGroup is swapped to the written id only for the write and is restored
                        // at once.
                        int x = Get(j).fGroup;
                        Get(j).fGroup = Group(x).tempGroup;
                        Get(j).WriteToStream(f);
                        Get(j).fGroup = x;
                        Get(j).fInstrument = Get(j).fInstrument & 0x0fffffff;
                        fMusic.fInstruments.Get(Get(j).fInstrument).WriteToStream(f);
                    } else {
                        int x = Get(j).fGroup;
                        Get(j).fGroup = Group(x).tempGroup;
                        Get(j).WriteToStream(f);
                        Get(j).fGroup = x;
                    }
                }
            }
        } finally {
            f.close();
        }
    }

    /**
     * Picks the variant of a section under parent that fits the chord in play. With no chord this
     * is the first group with that section code; otherwise it is the first one whose ChordVars has
     * bit fChordNo / 12, or the first one of that code if none has it. If none has the code, group
     * is returned unchanged.
     */
    public TrackGroup GroupSection(TrackGroup group, int parent, int section) {
        TrackGroup res = null;
        for (TrackGroup g : fGroupList) {
            if (g.Parent != parent || g.Section != section) {
                continue;
            }

            if (res == null) {
                res = g;
            }
            if (fChordNo < 0) {
                break;
            }
            // For example, fChordNo 27 tests bit 2. Chord numbers of 384 and above never match a
            // variant.
            if (fChordNo / 12 < 32 && (g.ChordVars & (1 << (fChordNo / 12))) != 0) {
                res = g;
                break;
            }
        }

        if (res == null) {
            res = group;
        }
        // On a change, the old variant's notes end gracefully and the new variant starts from 0.
        if (group != null && res != group) {
            for (Track t : TrackList(group.Group)) {
                t.fChannels.CloseAll(false);
            }
            for (Track t : TrackList(res.Group)) {
                t.Start(0);
            }
        }
        return res;
    }

    public boolean IsEmpty() {
        for (int i = 0; i < Count(-1); i++) {
            if (!Get(i).IsEmpty()) {
                return false;
            }
        }
        return true;
    }

    int _key;
    /**
     * One array reused by every OpenKeys call. A caller holding the previous result sees it
     * overwritten.
     */
    boolean[] _keys = null;
    /**
     * Marks the keys sounding on the main tracks of types 0 and 1, and of type 3 when withRecord
     * is set, as open channels not yet closing.
     */
    public boolean[] OpenKeys(boolean withRecord) {
        if (_keys == null) {
            _keys = new boolean[128];
        } else {
            Arrays.fill(_keys, false);
        }

        for (Track t : fTracksMain) {
            if (t.fType == 1 || t.fType == 0 || (withRecord && t.fType == 3)) {
                for (int j = 0; j < t.fChannels.fListCount; j++) {
                    if (t.fChannels.fList[j].idx > 0) {
                        if (!t.fChannels.fList[j].Close) {
                            // Undoes the channel's shifts: it subtracts loudnessLevel plus 12
                            // times stereoWidth, first for the track's effects and then for the
                            // music's. For example, key 64 with a track loudnessLevel of 2 and a
                            // stereoWidth of 1 gives 50. Results outside 0 to 127 are dropped.
                            _key = t.fChannels.fList[j].Key - t.fChannels.fFXs.loudnessLevel - 12 * t.fChannels.fFXs.stereoWidth;
                            _key -= fMusic.fFXMusic.loudnessLevel + 12 * fMusic.fFXMusic.stereoWidth;
                            if (_key >= 0 && _key <= 127) {
                                _keys[_key] = true;
                            }
                        }
                    }
                }
            }
        }
        return _keys;
    }

    /**
     * Scratch state shared by PlayNext and _PlayGroup. _PlayGroup reads _solo, which PlayNext
     * sets, so neither may run on two threads at once.
     */
    boolean _endGroup, _empty, _solo, _endAll, _result;
    int _endTime, _count;
    long _now;
    ArrayList<Track> _tracks;
    int _instType;
    boolean[] _inst = new boolean[11]; // inst 0 to 10
    /**
     * One playback step, timed by fMusic.fNow. Play modes 3 and 4 play group 0 and the slots on
     * the play clock, mode 0 plays the slots on the idle clock, and other modes only keep
     * fLast100Time1 current. Every step then lists the playing groups in fProcessList.
     */
    public void PlayNext() {
        long now = _now = fMusic.fNow;
        long t = 0;
        if (fMusic.fPlayMode == 3 || fMusic.fPlayMode == 4) {
            // Keeps the idle clock's base current, so returning to mode 0 doesn't add the time
            // spent playing.
            fLast100Time2 = now;
            _solo = false;
            _endAll = true;
            _endTime = fEndTime;
            if (fGroupCurrent != null) {
                // The main group plays at the play-clock time with no slot and no chord.
                _PlayGroup(fGroupCurrent, fTimeNow1, -1, 0, false);
            }

            _empty = true;
            for (_count = 0; _count < fGroupPlayCount; _count++) {
                if (fGroupPlayList[_count].Current != null) {
                    _empty = false;
                }
            }
            // With no slot playing, group-play time restarts at 0, so the next group starts at the
            // start of its grid.
            if (_empty) {
                fGroupPlay100Time = 0;
            }
            // Idle slots may pick up their queued group first, and then each busy slot plays at
            // the group-play time.
            for (_count = 0; _count < fGroupPlayCount; _count++) {
                if (!fGroupPlayList[_count].List.isEmpty()) {
                    _endAll = false;
                }
                if (fGroupPlayList[_count].Current == null) {
                    GroupPlayNext(_count, (int) (fGroupPlay100Time / 120));
                }

                if (fGroupPlayList[_count].Current != null) {
                    _PlayGroup(fGroupPlayList[_count].Current, (int) (fGroupPlay100Time / 120), _count, fCurrentChord, false);
                }
            }
            // Playback stops by itself only in mode 3, once the play clock passes fEndTime and no
            // slot has anything queued.
            if (_endAll) {
                if (fMusic.fPlayMode != 4 && fTimeNow1 >= _endTime) {
                    for (_count = 0; _count < fMusic.fTracks.Count(-1); _count++) {
                        fMusic.fTracks.Get(_count).fChannels.CloseAll(false);
                    }
                    fMusic.Stop(0);
                }
            }
            // Both times advance by the elapsed fNow times tempo. For example, 10 units at tempo
            // 120 add 1200, which is 10 time units, and at tempo 60 they add 5.
            fNow100Time1 += (_now - fLast100Time1) * fMusic.fTempo;
            fGroupPlay100Time += (_now - fLast100Time1) * fMusic.fTempo;
            t = fNow100Time1 / 120;
            // The metronome needs the old and new times, so it runs before fTimeNow1 is stored.
            _Metronome(fTimeNow1, (int) t);
            fTimeNow1 = (int) t;
            fLast100Time1 = _now;
        } else {
            // Keeps the play clock's base current, so starting playback doesn't count idle time.
            fLast100Time1 = now;
            if (fMusic.fPlayMode == 0) {
                _solo = false;
                _empty = true;
                for (_count = 0; _count < fGroupPlayCount; _count++) {
                    if (fGroupPlayList[_count].Current != null) {
                        _empty = false;
                    }
                }
                if (_empty) {
                    fGroupPlay100Time = 0;
                }
                for (_count = 0; _count < fGroupPlayCount; _count++) {
                    if (fGroupPlayList[_count].Current == null) {
                        GroupPlayNext(_count, (int) (fGroupPlay100Time / 120));
                    }
                    if (fGroupPlayList[_count].Current != null) {
                        // While RecordRhythmMode is set, slots play as rhythm recording, which
                        // keeps chord-section tracks sounding without a chord.
                        _PlayGroup(fGroupPlayList[_count].Current, (int) (fGroupPlay100Time / 120), _count, fCurrentChord, (RecordRhythmMode != 0));
                    }
                }
                // Idle clock and group-play time advance by elapsed fNow times tempo, as the play
                // clock does.
                fNow100Time2 += (_now - fLast100Time2) * fMusic.fTempo;
                fGroupPlay100Time += (_now - fLast100Time2) * fMusic.fTempo;
                t = fNow100Time2 / 120;
                _Metronome(fTimeNow2, (int) t);
                fTimeNow2 = (int) t;
                fLast100Time2 = _now;
            }
        }
        if (fGroupCurrent != null && !fProcessList.contains(fGroupCurrent)) {
            fProcessList.add(fGroupCurrent);
        }
        for (_count = 0; _count < fGroupPlayCount; _count++) {
            TrackGroup p = fGroupPlayList[_count].Current;
            if (p != null) {
                if (!fProcessList.contains(p)) {
                    fProcessList.add(fGroupPlayList[_count].Current);
                }
            }
        }
        // More than 8 listed groups: the first one that isn't group 0 leaves, and its voice lists
        // are handed back. Only one leaves per step.
        if (fProcessList.size() > 8) {
            for (_count = 0; _count < fProcessList.size(); _count++) {
                if (fProcessList.get(_count).Group != 0) {
                    ProcessListRemove(_count);
                    return;
                }
            }
        }
    }
    /**
     * Plays one step of each track in a group and decides whether the group restarts or hands
     * over. _result stays true only if no track's PlayNext returns true, which ends a looping
     * group's pass. A group of type 1 in a slot then calls GroupPlayNext.
     */
    private void _PlayGroup(TrackGroup p, int timeNow, int groupPlayIndex, int chord, boolean isRhythmRecord) {
        _result = true;
        _tracks = TrackList(p.Group);

        // _inst stops two non-drum tracks in one slot group from using the same instrument index 0
        // to 10. Chord quality 0 blocks 7, 8 and 9 from the start, quality 1 blocks 8, and quality
        // 2 turns the check off.
        Arrays.fill(_inst, false);
        if (fMusic.fChordQuality == 0) {
            _inst[7] = _inst[8] = _inst[9] = true;
        } else if (fMusic.fChordQuality == 1) {
            _inst[8] = true;
        }

        for (Track t : _tracks) {
            _instType = fMusic.fInstruments.Get(t.fInstrument).fType;
            // A track counts as non-drum only with an instrument of type 0 and fKind other than 1.
            boolean isDrum = !(_instType == 0 && t.fKind != 1);
            // A section group that isn't type 0 plays its non-drum tracks only while a chord is
            // set, or while a rhythm is being recorded.
            if (p.Type != 0 && p.Section != 0 && !isRhythmRecord && chord == 0 && !isDrum) {
                continue;
            }

            // Unmuted tracks play. Other tracks close their channels at once, so muting silences
            // them right away.
            if ((_solo && t.fSolo) || (!_solo && !t.fMute) || (!isRhythmRecord && !t.fMute && p.Type == 1)) {
                if (groupPlayIndex != -1 && fMusic.fChordQuality != 2 && !isDrum) {
                    if (t.fInstrument <= 10) {
                        if (_inst[t.fInstrument]) {
                            continue;
                        }
                    }
                }
                // A track that doesn't play because of a mute flag still counts as using its
                // instrument index.
                if ((!fChordMute || isDrum) && (!fDrumMute || !isDrum)) {
                    if (t.PlayNext(timeNow, p, chord, fChordNo)) {
                        _result = false;
                    }
                }
                if (!isDrum) {
                    if (t.fInstrument <= 10) {
                        _inst[t.fInstrument] = true;
                    }
                }
            } else {
                t.fChannels.CloseAll(true);
            }
        }
        // A restart happens when every track is done, or at a switch window while the slot has a
        // queued entry that isn't a mute marker. Either case restarts a looping group at the
        // grid-aligned time.
        if (_result || ((timeNow % fMusic.rhythmScale <= (fMusic.fTempo * 10) / 120) && groupPlayIndex != -1 && !fGroupPlayList[groupPlayIndex].List.isEmpty())) {
            // When _result is false, this side only runs with groupPlayIndex valid, because the
            // condition above required it.
            if (_result || (fGroupPlayList[groupPlayIndex].List.get(0) != fTrackGroupChordMute && fGroupPlayList[groupPlayIndex].List.get(0) != fTrackGroupDrumMute)) {
                if (p.Loop || p.tempLoop) {
                    GroupPlayStart(p, timeNow);
                }
            }
            if (p.Type == 1 && groupPlayIndex != -1) {
                GroupPlayNext(groupPlayIndex, timeNow);
            }
        }
        // With GroupFXTest set, the effects are copied on every step and not only at switches. A
        // failure there is ignored.
        if (fMusic.GroupFXTest && groupPlayIndex >= 0 && fGroupPlayList[groupPlayIndex].Current != null) {
            try {
                fMusic.fFXRhythm.copySettings(GroupFXs(fGroupPlayList[groupPlayIndex].Current), false, false, false, false, false, false, true, true);
            } catch (Exception ex) {

            }
        }
    }

    public void PlayTrack(Track t, int command, int id, int key, int touch) {
        t.Play(command, id, key, touch, -1, 0, 0);
    }

    /**
     * Hands back the voice lists of every listed group's tracks and leaves them null. A group that
     * has lost its track list is skipped through the swallowed exception.
     */
    public synchronized void ProcessListClear() {
        for (int i = 0; i < fProcessList.size(); i++) {
            try {
                for (Track t : TrackList(fProcessList.get(i).Group)) {
                    t.fChannels.fListCount = 0;
                    fMusic.VoiceListGive(t.fChannels.fList);
                    t.fChannels.fList = null;
                }
            } catch (Exception ex) {
            }
        }
        fProcessList.clear();
    }
    public synchronized void ProcessListRemove(int index) {
        try {
            // The track list is taken before the entry is removed, because the index no longer
            // names that group afterwards.
            ArrayList<Track> tracks = TrackList(fProcessList.get(index).Group);
            fProcessList.remove(index);
            for (Track t : tracks) {
                t.fChannels.fListCount = 0;
                fMusic.VoiceListGive(t.fChannels.fList);
                t.fChannels.fList = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * After the base class reads the tracks, this replaces all groups with the stored ones. It
     * makes track 0 a master track with instrument 0, relinks every track into its group, and sets
     * the channel type per track.
     */
    @Override
    public void ReadFromStream(LittleEndianInputStream f, boolean notSaveOptions) throws IOException {
        super.ReadFromStream(f, notSaveOptions);

        GroupRemoveAll();
        int c = f.readLittleEndianInt();
        for (int i = 0; i < c; i++) {
            TrackGroup g = new TrackGroup();
            g.ReadFromStream(f, fVersion);
            GroupAdd(g);
        }

        // If the stored first track isn't on instrument 0, a new master track is inserted in front
        // of it instead of changing it.
        if (Get(0).fInstrument != 0) {
            Track t = Add(0, 0);
            t.fName = "Master";
            t.fInstrument = 0;
            t.fPedalMode = 0;
        } else {
            Track t = Get(0);
            t.fName = "Master";
            t.fInstrument = 0;
            t.fPedalMode = 0;
        }

        for (int i = 0; i < Count(-1); i++) {
            Track t			= Get(i);
            ArrayList<Track> g		= TrackList(t.fGroup);
            if (g != null && !g.contains(t)) {
                g.add(t);
            }
            TrackGroup p	= Group(t.fGroup);
            // The master track, tracks without a group, tracks of type-1 groups and type-3 tracks
            // use channel type 1; type-2 tracks use channel type 2.
            if ((i == 0 || p == null || p.Type == 1 || t.fType == 3)) {
                t.fChannels.fType = 1;
            } else if (t.fType == 2) {
                t.fChannels.fType = 2;
            }
            // Versions are compared as text, so "1.4.1" counts as older and copies its chord root
            // and type from the group.
            if (fVersion.compareToIgnoreCase("1.4.8") < 0 && p != null) {
                t.fChordRoot=p.ChordBase;
                t.fChordType=p.ChordType;
            }
        }

        if (!Get(0).STS(0).Enable) {
            fMusic.STSSet(0);
        }
    }

    /**
     * Sends chord mask i, and the highest octave with a held chord key, to every armed main track
     * of type 3. Key 60 gives octave 5. In play mode 4 it also records the chord at the play-clock
     * time with a random id.
     */
    public void RecordChord(int i) {
        int maxo = 0;
        for (int j = 0; j < 128; j++) {
            if (fMusic.fChordKeySet[j]) {
                int o = j / 12;
                if (maxo < o) {
                    maxo = o;
                }
            }
        }

        for (Track t : fTracksMain) {
            if (t.fRecord) {
                if (t.fType == 3) {
                    t.Play(0xCA, -1, i, -1, -1, maxo, 0);
                    if (fMusic.fPlayMode == 4) {
                        t.RecordRhythm(fTimeNow1, (short) 0xCA, TextConstants.randomInt(1, Integer.MAX_VALUE), i, 0, maxo);
                    }
                }
            }
        }
    }

    public void RecordChordStop() {
        RecordChord(0);
    }

    /**
     * The controller value and number share one int, for example nn 7 and vv 100 give 100 << 8 | 7
     * = 25607. That int goes to armed main tracks of types 0 and 1 as command 0xff, key 0xb0.
     */
    public void RecordController(int nn, int vv) {
        for (Track t : fTracksMain) {
            if (t.fRecord) {
                if (t.fType == 0 || t.fType == 1) {
                    // Passing -1 as the id lets RecordTrack make a random one.
                    RecordTrack(t, (short) 0xff, -1, 0xb0, vv << 8 | nn);
                }
            }
        }
    }

    /**
     * Plays and records a live event on the main tracks. It keeps fKeySet up to date, where 0x02
     * and 0x04 mark a key held and 0x01 clears it. On chord tracks it also updates the held chord
     * keys and sends the detected chord.
     */
    public void RecordMusic(short command, int id, int key, int touch) {
        // Commands above 0xd2 go to the master track only.
        if (command > 0xd2) {
            RecordTrack(Get(0), command, id, key, touch);
            return;
        }
        switch (command) {
            case 0x01:
                if (key >= 0) {
                    fMusic.fKeySet[key] = false;
                }
                break;
            case 0x02:
            case 0x04:
                fMusic.fKeySet[key] = true;
                break;
        }

        for (Track t : fTracksMain) {
            // Command 0x01 reaches every main track, armed or not. Other commands reach armed
            // tracks only, and 0x02 and 0x04 only when the key lies inside the track's key area,
            // both ends included.
            if (command == 0x01 || (t.fRecord && ((command != 0x02 && command != 0x04) || !(key < t.fKeyAreaFromKey || key > t.fKeyAreaToKey)))) {
                if (t.fType == 0 || t.fType == 1) {
                    RecordTrack(t, command, id, key, touch);
                } else if (t.fType == 3) {
                    // A chord track with fKind -1 also plays and records the key itself.
                    if (t.fKind == -1) {
                        RecordTrack(t, command, id, key, touch);
                    }
                    switch (command) {
                        case 0x01:
                            if (key >= 0) {
                                fMusic.fChordKeySet[key] = false;
                            }
                            break;
                        case 0x02:
                        case 0x04:
                            fMusic.fChordKeySet[key] = true;
                            break;
                    }
                    // A recognised chord is sent only when a key goes down. A key release that
                    // still leaves a chord sends nothing.
                    int i = ChordGet();
                    if (i != 0 && ChordFind(i) >= 0) {
                        if (command == 0x02 || command == 0x04) {
                            RecordChord(i);
                        }
                    } else {
                        // With chord memory on, the last chord keeps sounding after the keys no
                        // longer form a chord.
                        if (!fMusic.fChordMemory) {
                            RecordChordStop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a rhythm command to every armed main track of type 3, and records it at the play-clock
     * time in play mode 4.
     */
    public void RecordRhythm(short command, int id, int k) {
        for (Track t : fTracksMain) {
            if (t.fRecord) {
                if (t.fType == 3) {
                    t.Play(command, -1, id, k, -1, 0, 0);
                    if (fMusic.fPlayMode == 4) {
                        t.RecordRhythm(fTimeNow1, command, TextConstants.randomInt(1, Integer.MAX_VALUE), id, k, 0);
                    }
                }
            }
        }
    }

    /**
     * Arms one rhythm track of a style section (track -1 arms none) and steps RecordRhythmMode
     * through its take cycle. Returns true if any track of the section has data. The chord state
     * is reset so the take starts without a chord.
     */
    public boolean RecordRhythmSet(int style, int section, int track) {
        if (fMusic.fPlayMode != 0) {
            fMusic.Stop(0);
        }

        Track t = null;
        boolean empty = true;
        TrackGroup g = RhythmSection(style, section);
        // The other tracks of the section are disarmed, unless a take is running (mode 2 or
        // higher) with LiveStyleMix on.
        for (int i = 0; i < Music.RhythmTrackName.length; i++) {
            Track h = RhythmTrack(style, section, i);
            if (h != null) {
                if (track == i) {
                    t = h;
                } else {
                    if (RecordRhythmMode < 2 || !fMusic.LiveStyleMix) {
                        h.fRecord = false;
                    }
                }
                if (!h.IsEmpty()) {
                    empty = false;
                }
            }
        }
        if (t != null) {
            // Modes 0 and 1 arm and wait: mode 2 when nothing is playing, otherwise mode 3 against
            // the group-play time.
            switch (RecordRhythmMode) {
                case 0:
                case 1:
                    if (GroupPlayIsEmpty()) {
                        RecordRhythmMode = 2;
                    } else {
                        RecordRhythmMode = 3;
                    }
                    t.fRecord = true;
                    break;
                // A second press on an armed track starts the take now, unless LiveStyleFree is
                // on.
                case 2:
                    if (t.fRecord && !fMusic.LiveStyleFree) {
                        RecordRhythmMode = 3;
                        RhythmLastTimeNow = fTimeNow2;
                    }
                    t.fRecord = true;
                    break;
                // Ends the first pass. An empty section goes back to mode 1. Otherwise the loop
                // length is the time since the take started, for example 20000 - 12000 = 8000, and
                // with no slot playing the section is sent command 0xC9 with its id.
                case 3:
                    if (empty) {
                        RecordRhythmMode = 1;
                    } else {
                        RecordRhythmMode = 4;
                        g.LimitEnd = Math.max(0, fTimeNow2 - RhythmLastTimeNow);
                        if (GroupPlayIsEmpty()) {
                            RecordRhythm((short) 0xC9, g.Group, 0);
                        }
                    }
                    t.fRecord = true;
                    break;
                // In mode 4, an emptied section starts a new take. Otherwise the press toggles
                // arming of this track, and arming with no slot playing sends 0xC9 for the
                // section.
                case 4:
                    if (empty) {
                        RecordRhythmMode = 2;
                        t.fRecord = true;
                        RhythmLastTimeNow = fTimeNow2;
                    } else {
                        t.fRecord = !t.fRecord;
                        if (t.fRecord && GroupPlayIsEmpty()) {
                            RecordRhythm((short) 0xC9, g.Group, 0);
                        }
                    }
                    break;
            }
            g.ChordBase = 0;
            fCurrentChord = 0;
            fChordNo = -1;
        }
        return !empty;
    }

    /**
     * Starts a take now in mode 3 and sends the stop command to every slot.
     */
    public void RecordRhythmStart() {
        RecordRhythmMode = 3;
        RhythmLastTimeNow = fTimeNow2;
        RecordRhythmStop(-1);
    }

    /**
     * Marks the key held or released in fKeySet, then offers the event to every rhythm track of
     * the section. Returns true if any of them was empty before this event was written.
     */
    public boolean RecordRhythmTrack(int style, int section, short command, int id, int key, int touch) {
        if (command == 0x01) {
            if (key >= 0) {
                fMusic.fKeySet[key] = false;
            }
        } else if ((command == 0x02 || command == 0x04) && key >= 0) {
            fMusic.fKeySet[key] = true;
        }
        boolean changeFirstTime = false;
        for (int i = 0; i < Music.RhythmTrackName.length; i++) {
            changeFirstTime |= RecordRhythmTrack(style, section, i, command, id, key, touch, false);
        }
        return changeFirstTime;
    }

    /**
     * Plays one event on a rhythm track, and writes it when armed or continued during a running
     * take (mode 3 or higher). Returns true if the track was empty before the write.
     */
    public boolean RecordRhythmTrack(int style, int section, int track, short command, int id, int key, int touch, boolean continued) {
        Track t = RhythmTrack(style, section, track);
        TrackGroup g = RhythmSection(style, section);
        boolean changeFirstTime = false;
        if (t != null) {
            if (t.fRecord || continued) {
                // A negative key selects from the instrument's fSelected table. For example, -3
                // reads fSelected[3].
                if (key < 0) {
                    if (fMusic.fInstruments.Count(-1) > t.fInstrument) {
                        key = fMusic.fInstruments.Get(t.fInstrument).fSelected[-key];
                    }
                }

                // The section joins fProcessList so its tracks get voice lists before they play.
                if (!fProcessList.contains(g)) {
                    fProcessList.add(g);
                }
                id = RecordTrack(t, command, id, key, touch);

                // With no slot playing and no take pending (modes 2 and 3), the event is only
                // played.
                if (GroupPlayIsEmpty() && RecordRhythmMode != 2 && RecordRhythmMode != 3) {
                    return false;
                }
                // In mode 2, the first played event starts the take, unless LiveStyleFree is on.
                if (RecordRhythmMode == 2 && !fMusic.LiveStyleFree) {
                    RecordRhythmMode = 3;
                    RhythmLastTimeNow = fTimeNow2;
                }
                int timeNow;

                if ((t.fRecord || continued) && (RecordRhythmMode >= 3)) {
                    // While slots play and the section has a loop length, the event time is the
                    // group-play time, wrapped into the loop if it is limited and loops. For
                    // example, time 10000 with LimitEnd 4000 gives 2000.
                    if (!GroupPlayIsEmpty() && !(g.LimitEnd == 0)) {
                        timeNow = (int) (fGroupPlay100Time / 120);
                        if (g.Limit && g.Loop) {
                            timeNow = timeNow % g.LimitEnd;
                        }
                    } else {
                        // Otherwise the event time is measured from the start of the take on the
                        // idle clock.
                        timeNow = fTimeNow2 - RhythmLastTimeNow;
                    }

                    // Clears IsNew on every existing entry before this event is written.
                    for (int z = 0; z < t.data().size(); z++) {
                        t.data().get(z).IsNew = false;
                    }
                    if (!fMusic.LiveStyleFree) {

                        changeFirstTime = t.IsEmpty();
                        t.RecordMusic(timeNow, command, id, key, touch);
                        t.Sort();
                    }
                }
            }
        }
        return changeFirstTime;
    }

    /**
     * Plays a live event on a track and records it at the play-clock time in play mode 4. Returns
     * the event id so that callers can match later events to it.
     */
    public int RecordTrack(Track t, short command, int id, int key, int touch) {
        if (id < 0) {
            // Key events get ids that pair a release with its start. Commands 0x02 and 0x04 draw a
            // new 16-bit tag for the key, and 0x01 reuses the stored tag.
            if (key >= 0 && (command == 0x02 || command == 0x04 || command == 0x01)) {
                if (t.fKeyRandoms == null) {
                    t.fKeyRandoms = new int[128];
                }

                if (command != 0x01) {
                    t.fKeyRandoms[key] = TextConstants.randomInt(1, 0xFFFF);
                }
                // For example, tag 0x1234, fRecordCounter 5 and key 60 give 0x12340000 + 0x500 +
                // 60 = 0x1234053C.
                id = (t.fKeyRandoms[key] << 16) + (fMusic.fRecordCounter << 8) + key;
            } else {
                id = TextConstants.randomInt(1, Integer.MAX_VALUE);
            }
            // Commands 0x33 to 0x35 carry the record counter as their touch value when their id is
            // generated.
            if (command == 0x33 || command == 0x34 || command == 0x35) {
                touch = fMusic.fRecordCounter;
            }
        }

        boolean lockAquired = false;
        try {
            // Waits at most 50 ms, so live input isn't held up long. The event plays without the
            // lock if the wait fails or is interrupted.
            lockAquired = fProcessLock.tryLock(50, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        try {
            // The master track plays with low-latency method 0, and other tracks use
            // fLowLatencyMethod.
            t.Play(command, id, key, touch, -1, 0, (t == Get(0)) ? 0 : fMusic.fLowLatencyMethod);
        } finally {
            if (lockAquired) {
                fProcessLock.unlock();
            }
        }

        if (fMusic.fPlayMode == 4) {
            t.RecordMusic(fTimeNow1, command, id, key, touch);
        }

        return id;
    }

    public void RecordTrack(Track t, short command, int key) {
        RecordTrack(t, command, -1, key, -1);
    }

    public void RecordTrack(Track t, short command) {
        RecordTrack(t, command, -1, -1, -1);
    }

    /**
     * Records wave data on armed main tracks of type 2, only in play mode 4, at the play-clock
     * time.
     */
    public void RecordWave(short command, short[] wave, int from, int to) {
        for (Track t : fTracksMain) {
            if (t.fRecord) {
                if (t.fType == 2 && fMusic.fPlayMode == 4) {
                    t.RecordWave(fTimeNow1, command, TextConstants.randomInt(1, Integer.MAX_VALUE), wave, from, to);
                }
            }
        }
    }

    /**
     * Moves all events of a group earlier by its first event time, rounded down to a multiple of
     * 2000. For example, a first event at 4700 shifts everything by 4000, so it lands at 700. With
     * no events, nothing moves.
     */
    public void RemoveStartBlank(int index) {
        ArrayList<Track> tl = TrackList(index);
        if (tl != null) {
            int mintime = Integer.MAX_VALUE;
            for (Track t : tl) {
                if (!t.data().isEmpty()) {
                    t.Sort();
                    if (mintime > t.data().get(0).Time) {
                        mintime = t.data().get(0).Time;
                    }
                }
            }
            mintime = (mintime == Integer.MAX_VALUE) ? 0 : (mintime / 2000) * 2000;
            for (Track t : tl) {
                for (KeyData d : t.data()) {
                    d.Time -= mintime;
                }
            }
            // For group 0, fEndTime follows the shift.
            if (index == 0) {
                fEndTime = EndTime(index) - mintime;
            }
        }
    }

    /**
     * Creates a style with one section per entry of RhythmSectionCodeName, each with one track per
     * RhythmTrackName, unless the group id already exists. Returns the id, which is a random one
     * when group is 0.
     */
    public int RhythmCreate(String name, int group, int parent) {
        if (group == 0) {
            group = TextConstants.randomInt(1, Integer.MAX_VALUE);
        }
        int i;
        if (GroupIndex(group) < 0) {
            GroupAdd(group, parent, name, (byte) 0x0, (byte) 0, false, false, 0, 0, 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
            TrackGroup[] pt = new TrackGroup[3];
            for (i = 0; i < Music.RhythmSectionCodeName.length; i++) {
                int m = TextConstants.randomInt(1, Integer.MAX_VALUE);
                TrackGroup p = GroupAdd(m, group, Music.RhythmSectionCodeName[i], (byte) Music.RhythmSectionCode[i], (byte) 1, false, true, 0, 0, 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
                // The high nibble of a section code sets its colour, and sets loop for nibbles 2
                // and 6.
                switch (Music.RhythmSectionCode[i] >> 4) {
                    case 0x1:
                        p.Color = 0xffff0000;
                        p.Loop = false;
                        break;
                    case 0x2:
                        p.Color = 0xff0000ff;
                        p.Loop = true;
                        break;
                    case 0x3:
                        p.Color = 0xff00ff00;
                        p.Loop = false;
                        break;
                    case 0x4:
                        p.Color = 0xff00ffff;
                        p.Loop = false;
                        break;
                    case 0x5:
                        p.Color = 0xffffff00;
                        p.Loop = false;
                        break;
                    case 0x6:
                        p.Color = 0xffff00ff;
                        p.Loop = true;
                        break;
                }
                // Sections 3, 4 and 5 become the jump targets of sections 0, 1 and 2. Sections 7
                // to 11 jump back to the last looping group (JumpGroup -2).
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        pt[i] = p;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        pt[i - 3].JumpGroup = p.Group;
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        p.JumpGroup = -2;
                    default:
                        break;
                }

                int inst = 0;
                for (int z = 0; z < Music.RhythmTrackName.length; z++) {
                    Track t = Add(p.Group);
                    t.fName = Music.RhythmTrackName[z];
                    t.fType = 1;
                    t.fChannels.fType = 1;
                    // TextConstants.clampInt gives the default instrument, which the search below
                    // replaces when it finds a fit.
                    t.fInstrument = TextConstants.clampInt(fMusic.fInstruments.Count(-1) - 1, 0, 1);
                    t.fPedalMode = (byte) -1;
                    t.fPedal = 1;
                    // Tracks 0 and 1 take the first type-1 instrument from index 1 up, and track 2
                    // the first type-0 instrument whose name contains "bass".
                    for (int j = 1; j < fMusic.fInstruments.Count(-1); j++) {
                        if (z < 2 && fMusic.fInstruments.Get(j).fType == 1) {
                            t.fColor = 0xC08000;
                            t.fInstrument = j;
                            break;
                        } else if (z == 2 && fMusic.fInstruments.Get(j).fType == 0 && fMusic.fInstruments.Get(j).fName.toLowerCase(Locale.UK).contains("bass")) {
                            t.fColor = 0xC08080;
                            t.fInstrument = j;
                            break;
                        } else if (z > 2 && fMusic.fInstruments.Get(j).fType == 0) {
                            t.fColor = 0x808000;
                            t.fInstrument = j;
                            if (j > inst) {
                                inst = j;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return group;
    }

    /**
     * Rounds each section's loop length of a style down to whole thousands (at least 1000). It
     * scales the section tempo and the events by the same ratio. For example, 4300 becomes 4000
     * with ratio about 0.930, tempo 120 becomes 112, and an event at 2150 moves to 2000.
     */
    public void RhythmFit(int style) {
        int def = fMusic.fTempo;
        for (int i = 0; i < Music.RhythmSectionCode.length; i++) {
            TrackGroup p = RhythmSection(style, Music.RhythmSectionCode[i]);
            if (p != null && p.LimitEnd > 0) {
                int a = p.LimitEnd;
                if (a >= 1000) {
                    a = 1000 * (a / 1000);
                } else {
                    a = 1000;
                }
                float ratio = (float) (a) / p.LimitEnd;
                p.LimitEnd = a;
                // fTempo is overwritten for every section, so a section without its own tempo
                // takes the tempo from before the call.
                if (p.Tempo == 0) {
                    fMusic.fTempo = def;
                    p.Tempo = (short) fMusic.fTempo;
                }
                fMusic.fTempo = p.Tempo = (short) Math.round(p.Tempo * ratio);

                if (ratio > 0) {
                    for (int j = 0; j < Music.RhythmTrackName.length; j++) {
                        Track t = RhythmTrack(style, Music.RhythmSectionCode[i], j);
                        if (t != null) {
                            for (int z = 0; z < t.data().size(); z++) {
                                t.data().get(z).Time = Math.round(t.data().get(z).Time * ratio);
                                if (t.data().get(z).Length > 0) {
                                    t.data().get(z).Length = Math.round(t.data().get(z).Length * ratio);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Turns a 16-bit PCM wave file into a style section played by a new audio instrument. The
     * sound is cut at quiet points by _DetectBreakPoints, and each slice is placed so the slices
     * fill a whole number of thousands. Returns the style id, or -1 for an unsupported file.
     */
    public int RhythmLoadFromAudioFile(String fileName, int group, int section, boolean resizeSection) throws IOException {
        int res = -1;
        if (fMusic.fPlayMode != 0) {
            fMusic.Stop(0);
        }
        AudioFileReader f = new AudioFileReader(fileName, fPlatform);
        try {
            if (!f.isWavePCM || f.bitsPerSample != 16 || f.frames >= 200 * 24 * 3000) {
                Error("Sorry", "This file type is not supported.");
                return -1;
            }

            // Loading doesn't count as a change: fModified is restored afterwards, even on
            // failure.
            boolean m = fMusic.fModified;
            try {
                Instrument inst = new Instrument(fPlatform, fMusic, -1);
                String bn = CommonUtils2.getFileName(fileName, false);
                // The instrument name is the file name without its extension, cut to 20
                // characters, plus " (Audio)".
                bn = ((bn.length()) > 20 ? (String) bn.subSequence(0, 20) : bn) + " (Audio)";
                inst.fName = bn;
                inst.fModeList[0].Mix[0].Release = 100;
                inst.fSndList[0].PitchMode = 0;
                inst.fType = 2;
                int[] list = _DetectBreakPoints(inst, f);

                int dur = 0;
                // Each slice's length in ms is (Length * 1000 - 1) / SampleRate.
                for (int i = 0; i < list[1]; i++) {
                    WaveData wi = inst.fSndList[0].fList[list[0] + i].WaveData;
                    dur += ((wi.Length * 1000 - 1) / wi.SampleRate);
                }
                // For example, slices totalling 3700 give footlen 4190 and elen 4000, and dur
                // becomes 3690.
                int gap = 490;
                int footlen = (dur + gap);
                dur = dur - 10;
                int elen = (footlen / 1000) * 1000;
                if (elen < 1000) {
                    elen = 1000;
                }
                // With that example, tempo is 4000 * 120 / 3690 = 130.
                int tempo = elen * 120 / dur;

                fMusic.fInstruments.fList.add(inst);
                int i = fMusic.fInstruments.fList.size() - 1;

                int group2 = group;
                // With group 0, a new style group is created under a random id with the computed
                // tempo.
                if (group == 0) {
                    group = TextConstants.randomInt(1, Integer.MAX_VALUE);
                    GroupAdd(group2 = group, -1, CommonUtils2.getFileName(fileName, false), (byte) 0x0, (byte) 0, false, false, 0, 0, 0, 0, tempo, 0, (byte) 0, (byte) 0, (byte) 0);
                }
                TrackGroup p2 = null;
                // Section 0 means code 0x20.
                if (section == 0) {
                    section = 0x20;
                }
                int ps2 = 0;
                // A code with high nibble 1 needs a section with code 0x20 plus the same low
                // nibble, created if missing, and jumps to it. Codes with high nibble 3 or 4 jump
                // to the last looping group (-1).
                switch (section >> 4) {
                    case 1:
                        ps2 = (section & 0xf) + 0x20;
                        p2 = GroupSection(null, group, ps2);
                        if (p2 == null) {
                            GroupAdd(TextConstants.randomInt(1, Integer.MAX_VALUE), group, Music.RhythmSection[2] + " " + ((section & 0xf) + 1), (byte) ps2, (byte) 1, true, true, 0, 2000, 0, 0, tempo, 0, (byte) 0, (byte) 0, (byte) 0);
                        }
                        p2 = GroupSection(null, group, ps2);
                        ps2 = p2.Group;
                        break;
                    case 3:
                    case 4:
                        ps2 = -1;
                        break;
                }
                // An existing section with this code keeps its id but loses its tracks. It is then
                // reconfigured: loop for high nibble 2, limit for every nibble but 5, and length
                // elen.
                TrackGroup	p1 = GroupSection(null, group, section);
                int			m1 = (p1 == null) ? (TextConstants.randomInt(1, Integer.MAX_VALUE)) : p1.Group;
                if (p1 != null) {
                    GroupRemoveTracks(m1);
                }
                p1 = GroupAdd(m1, group, Music.RhythmSection[section >> 4] + " " + ((section & 0xf) + 1), (byte) (section), (byte) 1, (section >> 4) == 2, ((section >> 4) != 5), 0, elen, ps2, 0, tempo, 0, (byte) 0, (byte) 0, (byte) 0);

                Track t1 = Add(p1.Group);
                t1.fInstrument = i;
                t1.fChannels.fType = 1;
                t1.fChannels.fFXs.volume = 150;

                int len = 0;
                for (int j = 0; j < list[1]; j++) {
                    WaveData wi = inst.fSndList[0].fList[list[0] + j].WaveData;
                    int len2 = ((wi.Length * 1000 - 1) / wi.SampleRate);
                    // Each slice starts at its place in the sound stretched onto elen, and plays
                    // 10 longer than its own length. For example, a slice starting at 1850 of 3690
                    // lands at 1850 * 4000 / 3690 = 2005.
                    t1.Write((short) 2, 0, list[0] + j, 100, len * elen / dur, len2 + 10, 0);
                    len += len2;
                }

                // The new track was added before its section was re-registered, so every track is
                // relinked into its group's list.
                for (int j = 0; j < Count(-1); j++) {
                    if (TrackList(Get(j).fGroup) != null && TrackList(Get(j).fGroup).indexOf(Get(j)) == -1) {
                        TrackList(Get(j).fGroup).add(Get(j));
                    }
                }
                res = group2;
            } finally {
                fMusic.fModified = m;
                fMusic.OutDeviceRebuild(false);
            }
        } finally {
            f.close();
        }

        return res;
    }

    /**
     * Like RhythmLoadFromAudioFile, but cuts the sound into equal slices and places them evenly.
     * tempoMode makes the section a whole number of 2000 units and changes tempo to fit. Otherwise
     * the section keeps the sound's length and tempo is locked.
     */
    public int RhythmLoadFromAudioFile2(String fileName, int group, int section, boolean tempoMode) throws IOException {
        int res = -1;
        if (fMusic.fPlayMode != 0) {
            fMusic.Stop(0);
        }
        AudioFileReader f = new AudioFileReader(fileName, fPlatform);
        try {
            if (!f.isWavePCM || f.bitsPerSample != 16) {
                Error("Sorry", "This file type is not supported.");
                return -1;
            }

            boolean m = fMusic.fModified;
            try {
                Instrument inst = new Instrument(fPlatform, fMusic, -1);
                String bn = CommonUtils2.getFileName(fileName, false);
                bn = ((bn.length()) > 20 ? (String) bn.subSequence(0, 20) : bn) + " (Audio)";
                inst.fName = bn;
                inst.fModeList[0].Mix[0].Release = 100;
                inst.fSndList[0].PitchMode = 0;
                inst.fType = 2;

                // For example, 225000 frames at 44100 Hz give dur 10204, which is 5 whole periods
                // of 2000, and so 30 slices.
                int dur = (int) (((long) f.frames * 2000) / f.sampleRate);
                int lc = dur / 2000;
                // Six slices per period of 2000, with at least 1 and at most 127.
                int i = Math.min(lc * 6, 127);
                if (i <= 0) {
                    i = 1;
                }
                dur = (dur < 2000) ? 2000 : dur;
                // Every slice has frames / i frames, and the last one also takes the remainder.
                int l2 = f.frames / i;
                int l3 = l2 * (i - 1);
                int l4 = f.frames - l3;

                int footlen = dur;
                // Rounds to a multiple of 2000, rounding up only when more than 1000 remains. For
                // example, 10204 gives 10000, and 5100 gives 6000.
                int elen = (footlen / 2000) * 2000;
                if (footlen - elen > 1000) {
                    elen = elen + 2000;
                }
                int tempo;
                // Example: 10000 * 120 / 10204 = 117, and the slices then fill exactly 10000. A
                // section code with high nibble 6 leaves the tempo lock as it is.
                if (tempoMode) {
                    tempo = (elen * 120 / dur);
                    if ((section >> 4) != 6) {
                        fMusic.fTempoLock = false;
                    }
                    dur = elen;
                } else {
                    // Example: 10204 * 120 / 10000 = 122, and the slices keep their 10204.
                    tempo = (dur * 120 / elen);
                    if ((section >> 4) != 6) {
                        fMusic.fTempoLock = true;
                    }
                }

                int delta = dur / i;

                // Slices are centred among the instrument's 128 sound sections. For example, 30
                // slices use sections 49 to 78.
                int off = 64 - (i / 2);
                dur = (dur < 2000) ? 2000 : dur;
                for (int j = 0; j < i - 1; j++) {
                    inst.fSndList[0].fList[off + j] = new InstSec();
                    inst.fSndList[0].fList[off + j].LoadFromAudioReader(f, Integer.toString(j), l2, (byte) 0);
                }
                inst.fSndList[0].fList[off + i - 1] = new InstSec();
                inst.fSndList[0].fList[off + i - 1].LoadFromAudioReader(f, Integer.toString(i - 1), l4, (byte) 0);

                fMusic.fInstruments.fList.add(inst);
                int instIndex = fMusic.fInstruments.fList.size() - 1;

                int group2 = group;
                if (group == 0) {
                    group = TextConstants.randomInt(1, Integer.MAX_VALUE);
                    GroupAdd(group2 = group, -1, CommonUtils2.getFileName(fileName, false), (byte) 0x0, (byte) 0, false, false, 0, 0, 0, 0, tempo, 0, (byte) 0, (byte) 0, (byte) 0);
                }
                TrackGroup p2 = null;
                if (section == 0) {
                    section = 0x20;
                }
                int ps2 = 0;
                switch (section >> 4) {
                    case 1:
                        ps2 = (section & 0xf) + 0x20;
                        p2 = GroupSection(null, group, ps2);
                        if (p2 == null) {
                            GroupAdd(TextConstants.randomInt(1, Integer.MAX_VALUE), group, Music.RhythmSection[2] + " " + ((section & 0xf) + 1), (byte) ps2, (byte) 1, true, true, 0, 2000, 0, 0, tempo, 0, (byte) 0, (byte) 0, (byte) 0);
                        }
                        p2 = GroupSection(null, group, ps2);
                        ps2 = p2.Group;
                        break;
                    case 3:
                    case 4:
                        ps2 = -1;
                        break;
                }
                TrackGroup	p1 = GroupSection(null, group, section);
                int			m1 = (p1 == null) ? (TextConstants.randomInt(1, Integer.MAX_VALUE)) : p1.Group;
                if (p1 != null) {
                    GroupRemoveTracks(m1);
                }
                // The section's loop length is dur, which is elen in tempo mode.
                p1 = GroupAdd(m1, group, Music.RhythmSection[section >> 4] + " " + ((section & 0xf) + 1), (byte) (section), (byte) 1, (section >> 4) == 2, ((section >> 4) != 5), 0, dur, ps2, 0, tempo, 0, (byte) 0, (byte) 0, (byte) 0);

                Track t1 = Add(p1.Group);
                t1.fInstrument = instIndex;
                t1.fChannels.fType = 1;
                t1.fChannels.fFXs.volume = 150;

                int len = 0;
                for (int j = 0; j < i; j++) {
                    // Slice j starts at j * delta and overlaps the next by 10.
                    t1.Write((short) 2, 0, off + j, 100, len * delta, delta + 10, 0);
                    len++;
                }

                for (int j = 0; j < Count(-1); j++) {
                    if (TrackList(Get(j).fGroup) != null && !TrackList(Get(j).fGroup).contains(Get(j))) {
                        TrackList(Get(j).fGroup).add(Get(j));
                    }
                }
                res = group2;
            } finally {
                fMusic.fModified = m;
                fMusic.OutDeviceRebuild(false);
            }
        } finally {
            f.close();
        }

        return res;
    }

    /**
     * Loads a style file and returns the id of its top group. If a group id that is already
     * registered is met, that id is returned at once and reading stops. The output device is
     * rebuilt even on failure.
     */
    public int RhythmLoadFromFile(String fileName, boolean copy) throws IOException {
        int res = -1;
        if (fMusic.fPlayMode != 0) {
            fMusic.Stop(0);
        }
        LittleEndianInputStream f = new LittleEndianInputStream(new BufferedInputStream(new FileInputStream(fileName), 128*1024));
        try {
            byte[] b = new byte[0x20];
            f.read(b);
            int z = 31;
            for (int i = 0; i < b.length; i++) {
                if (b[i] == 0) {
                    z = i;
                    break;
                }
            }
            String sig			= new String(b, 0, z);
            String[] signature	= sig.split("\r", -1);
            String fullVersion	= "1.4.1";
            if (signature.length > 1 && !signature[1].isEmpty()) {
                fullVersion = signature[1];
            }

            if (signature.length > 0 && signature[0].equalsIgnoreCase("Music Studio Rhythm")) {
                int c = f.readLittleEndianInt();
                // A copy (the LiveStyle) takes fresh ids, so a listed style of the same file stays.
                HashMap<Integer, Integer> ids = new HashMap<>();

                for (int i = 0; i < c; i++) {
                    TrackGroup g = new TrackGroup();
                    g.ReadFromStream(f, fullVersion);
                    // Each loaded group's id is mapped to a fresh random one, and later parents,
                    // jump targets and tracks follow the map.
                    if (copy) {
                        ids.put(g.Group, TextConstants.randomInt(1, Integer.MAX_VALUE));
                        g.Group = ids.get(g.Group);
                    }
                    if (Group(g.Group) != null) {
                        return g.Group;
                    }
                    if (g.Parent == -1) {
                        res = g.Group;
                    }
                    GroupAdd(g);
                }
                // Only groups loaded in this call are remapped; their parent and jump fields that
                // name no loaded group stay as they are.
                for (TrackGroup g : fGroupList) {
                    if (ids.containsValue(g.Group)) {
                        g.Parent = ids.getOrDefault(g.Parent, g.Parent);
                        g.JumpGroup = ids.getOrDefault(g.JumpGroup, g.JumpGroup);
                    }
                }

                c = f.readLittleEndianInt();
                for (int i = 0; i < c; i++) {
                    Track t = Add( -1);
                    t.ReadFromStream(f, false);
                    // Tracks are remapped before linking, so they join the renamed groups.
                    t.fGroup = ids.getOrDefault(t.fGroup, t.fGroup);
                    t.fChannels.fType = 1;
                    if ((t.fInstrument & 0xf0000000) != 0) {
                        Instrument inst = new Instrument(fPlatform, fMusic, -1);
                        inst.ReadFromStream(f, false);
                        t.fInstrument = 0;
                        for (int k = 0; k < fMusic.fInstruments.Count(-1); k++) {
                            if (inst.Equals(fMusic.fInstruments.Get(k))) {
                                t.fInstrument = k;
                                break;
                            }
                        }
                        if (t.fInstrument == 0) {
                            fMusic.fInstruments.fList.add(inst);
                            t.fInstrument = fMusic.fInstruments.fList.size() - 1;
                        } else {
                            inst.Clear(false);
                        }
                    }
                }

                for (int i = 0; i < Count(-1); i++) {
                    if (TrackList(Get(i).fGroup) != null && !TrackList(Get(i).fGroup).contains(Get(i))) {
                        TrackList(Get(i).fGroup).add(Get(i));
                    }
                }
            } else {
                Error("Error", "Wrong file format for Style!");
            }
        } finally {
            f.close();
            fMusic.OutDeviceRebuild(false);
        }
        return res;
    }

    /**
     * Writes a style, its direct child sections, and the tracks of those groups. Ids are replaced
     * by fresh random ones, with the style written as id m and parent -1 and each section with
     * parent m.
     */
    public void RhythmSaveToFile(int group, String fileName) throws IOException {
        LittleEndianOutputStream f = new LittleEndianOutputStream(new BufferedOutputStream(new FileOutputStream(fileName), 128*1024));
        try {
            String ver = "1.5.0";
            String b = "Music Studio Rhythm" + "\r" + ver;
            f.write(Arrays.copyOf(b.getBytes(), 32), 0, 32);

            // The style and its sections are collected here, up to 256 of them, and d counts their
            // tracks.
            int[] groups = new int[256];
            int c = 0;
            for (TrackGroup g : fGroupList) {
                if (g.Group == group || g.Parent == group) {
                    groups[c++] = g.Group;
                }
            }
            int d = 0;
            for (int j = 0; j < Count(-1); j++) {
                for (int i = 0; i < c; i++) {
                    if (Get(j).fGroup == groups[i]) {
                        d++;
                        break;
                    }
                }
            }

            f.writeIntLittleEndian(c);

            int m = TextConstants.randomInt(1, Integer.MAX_VALUE);
            // Every group gets a fresh tempGroup first, so jump targets can be written under the
            // id their target receives.
            for (TrackGroup g : fGroupList) {
                g.tempGroup = TextConstants.randomInt(1, Integer.MAX_VALUE);
            }
            for (TrackGroup g : fGroupList) {
                // A section's jump target is written under the target's fresh id too.
                int jump = g.JumpGroup;
                g.JumpGroup = jump > 0 && Group(jump) != null ? Group(jump).tempGroup : jump;
                if (g.Group == group) {
                    g.WriteToStream(f, m, -1);
                } else if (g.Parent == group) {
                    g.WriteToStream(f, g.tempGroup, m);
                }
                g.JumpGroup = jump;
            }

            f.writeIntLittleEndian(d);
            // A track is written once, under the first collected group that matches its group;
            // flagged tracks carry their instrument, as in GroupSaveToFile.
            for (int j = 0; j < Count(-1); j++) {
                for (int i = 0; i < c; i++) {
                    if (Get(j).fGroup == groups[i]) {
                        if (fMusic.fInstruments.Get(Get(j).fInstrument).fType == 2 || fMusic.fInstruments.Get(Get(j).fInstrument).fPriority == 1) {
                            Get(j).fInstrument |= 0xf0000000;
                            int x = Get(j).fGroup;
                            Get(j).fGroup = Group(x).tempGroup;
                            Get(j).WriteToStream(f);
                            Get(j).fGroup = x;
                            Get(j).fInstrument = Get(j).fInstrument & 0x0fffffff;
                            fMusic.fInstruments.Get(Get(j).fInstrument).WriteToStream(f);
                        } else {
                            int x = Get(j).fGroup;
                            Get(j).fGroup = Group(x).tempGroup;
                            Get(j).WriteToStream(f);
                            Get(j).fGroup = x;
                        }
                        break;
                    }
                }
            }
        } finally {
            f.close();
        }
    }

    /**
     * First section of the style with the given section code, or null.
     */
    public TrackGroup RhythmSection(int style, int type) {
        for (TrackGroup g : fGroupList) {
            if (g.Parent == style && g.Section == type) {
                return g;
            }
        }
        return null;
    }

    /**
     * Position of the group-play time within a looping limited section, as a percentage. For
     * example, time 10000 with LimitEnd 4000 gives 2000 * 100 / 4000 = 50. Returns 0 while no slot
     * plays.
     */
    public long RhythmTimePercent(int style, int group) {
        if (!GroupPlayIsEmpty()) {
            TrackGroup g = RhythmSection(style, group);
            if (g != null && g.Limit && g.Loop && g.LimitEnd > 0) {
                return ((fGroupPlay100Time / 120) % g.LimitEnd) * 100 / g.LimitEnd;
            }
        }
        return 0;
    }
    /**
     * Finds a section's track by its name in RhythmTrackName, or null.
     */
    public Track RhythmTrack(int style, int type, int track) {
        TrackGroup g = RhythmSection(style, type);
        if (g != null) {
            for (Track t : TrackList(g.Group)) {
                if (t.fName.equals(Music.RhythmTrackName[track])) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Clears and disarms the rhythm tracks of a style, where -1 for type or track means all of
     * them. Recording is stopped first.
     */
    public void RhythmTrackClear(int style, int type, int track) {
        RecordRhythmStop(-1);
        for (int j = 0; j < Music.RhythmSectionCode.length; j++) {
            if (type == -1 || type == Music.RhythmSectionCode[j]) {
                for (int i = 0; i < Music.RhythmTrackName.length; i++) {
                    if (track == -1 || track == i) {
                        Track t = RhythmTrack(style, Music.RhythmSectionCode[j], i);
                        if (t != null) {
                            t.DataClear();
                            t.fRecord = false;
                        }
                    }
                }
            }
        }
        // With track -1 no track is armed and the mode stays; other tracks are disarmed unless a
        // take is running with LiveStyleMix.
        RecordRhythmSet(style, type, -1);
    }

    /**
     * Sends command 0xC9 with id -2 to one slot index, or to all 16 for a negative j.
     */
    public void RecordRhythmStop(int j) {
        if (j < 0) {
            for (int i = 0; i < fGroupPlayList.length; i++) {
                RecordRhythm((short) 0xC9, -2, i);
            }
        } else {
            RecordRhythm((short) 0xC9, -2, j);
        }
    }

    @Override
    public String Signature() {
        return "Tracks";
    }

    /**
     * Returns null for a group id that isn't registered, and callers that loop over the result
     * must check for that.
     */
    public ArrayList<Track> TrackList(int index) {
        return fGroupListTracks.get(index);
    }

    /**
     * Writes an event at timeNow into the armed main tracks of types 0 and 1. For 0x02 and 0x04 it
     * also writes a 0x01 with the same id at timeNow + length, so the key is released after
     * length.
     */
    public void WriteMusic(int timeNow, int length, short command, int id, int key, int touch) {
        for (Track t : fTracksMain) {
            if (t.fRecord) {
                if (t.fType == 0 || t.fType == 1) {
                    t.RecordMusic(timeNow, command, id, key, touch);
                    if (command == 0x02 || command == 0x04) {
                        t.RecordMusic(timeNow + length, (short) 0x01, id, key, touch);
                    }
                }
            }
        }
    }

    /**
     * Groups follow the tracks written by the base class, each written with 0 for both extra
     * arguments, unlike the group and style files.
     */
    @Override
    public void WriteToStream(LittleEndianOutputStream f) throws IOException {
        super.WriteToStream(f);

        f.writeIntLittleEndian(fGroupList.size());
        for (TrackGroup t : fGroupList) {
            t.WriteToStream(f,0,0);
        }
    }

    /**
     * Reads the whole sound, picks up to 126 cut points at its quietest places, and loads the
     * pieces into the instrument's sound sections, centred among 128. Returns the first section
     * index and the number of sections.
     */
    public int[] _DetectBreakPoints(Instrument inst, AudioFileReader f) throws IOException {
        int[] list = new int[128 + 1];
        int l = f.frames;
        // Samples are interleaved: frame k of channel c is at k * channels + c.
        short[] buff = new short[f.channels * l];
        f.read(buff, l);
        // The stream is reopened and its header read again, so the sections below load from the
        // first frame.
        f.stream.close();
        f.stream = new LittleEndianInputStream(new BufferedInputStream(new FileInputStream(f.fileName), 128*1024));
        f.readHeader();

        int duration = (int) ((long) (f.frames - 1) * 1000 / f.sampleRate);
        int div = 126;
        // Takes as many pieces as keeps each at least 50 ms long. For example, a sound of 3000 ms
        // gives 60 pieces, and one under 100 ms gives 1.
        while (div > 1 && duration / div < 50) {
            div--;
        }
        int point = 0;
        // lastlen is the average piece length in frames, and the window is a fifth of it, but at
        // least 10 frames.
        int lastlen = (f.frames - 1) / div;
        int winlen = Math.max(10, lastlen / 5);
        Arrays.fill(list, 0);
        for (int i = 0; i < div; i++) {
            list[i] = 0;
            // search for the quietest window after the previous break point
            int p = point + (lastlen / 4);
            // Each cut is searched from a quarter to a whole piece length past the previous cut.
            // The window must end before the last frame.
            int end = point + lastlen;
            long sglen = -1;
            while (p < end && (p + winlen < f.frames)) {
                long len = 0;
                for (int j = 0; j < winlen; j++) {
                    for (int i2 = 0; i2 < f.channels; i2++) {
                        // The window covers the winlen frames ending at p, summing the squared
                        // samples of every channel.
                        int idx = (p - j) * f.channels + i2;
                        len += (long) buff[idx] * buff[idx];
                    }
                    // Stops summing once the window is louder than the best one so far.
                    if ((sglen != -1) && len >= sglen) {
                        break;
                    }
                }

                // A quieter window moves the cut here. A piece with no candidate keeps 0.
                if (sglen == -1 || len < sglen) {
                    sglen = len;
                    list[i] = p;
                    point = p;
                }
                p++;
            }
        }

        // Trailing pieces without a cut are dropped, and the last frame closes the final piece.
        int n = div;
        while (n > 1 && list[n - 1] == 0) {
            n--;
        }
        list[n] = f.frames - 1;

        // For example, 59 cuts give 60 pieces in sections 34 to 93.
        int off = (128 - n) / 2;
        point = 0;
        for (int m = off, i = 0; i <= n; i++, m++) {
            inst.fSndList[0].fList[m] = new InstSec();
            // Each piece runs from the previous cut to this one, both included.
            inst.fSndList[0].fList[m].LoadFromAudioReader(f, Integer.toString(m), list[i] - point + 1, (byte) 0);
            point = list[i];
        }
        return new int[]{off, n + 1};
    }

    /**
     * Removes the first group with this name under parent group (any parent for -1).
     */
    public void GroupRemove(int group, String name, boolean subGroups, boolean delTracks) {
        TrackGroup tg = Group(group, name);
        if (tg != null) {
            GroupRemove(Group(group, name).Group, subGroups, delTracks);
        }
    }

    /**
     * Inserts a track at index and lists it in its group when the group is registered. Otherwise
     * it only enters fList, as the loaders' tracks under group -1 do.
     */
    @Override
    public Track Add(int index, int group) {
        Track t = new Track(fPlatform, fMusic, group);
        fList.add(index, t);
        if (GroupIndex(group) >= 0) {
            TrackList(group).add(t);
        }
        return t;
    }

    /**
     * Appends a track and lists it in its group when the group is registered.
     */
    @Override
    public Track Add(int group) {
        Track t = new Track(fPlatform, fMusic, group);
        fList.add(t);
        if (GroupIndex(group) >= 0) {
            TrackList(group).add(t);
        }
        return t;
    }

    /**
     * Looks a group up by its id, returning null when it is not registered.
     */
    public TrackGroup Group(int index) {
        int i = GroupIndex(index);
        if (i >= 0) {
            return fGroupList.get(i);
        } else {
            return null;
        }
    }

    /**
     * Track count of all tracks (-1) or of one group, and 0 for a group that isn't registered.
     */
    @Override
    public int Count(int index) {
        if (index == -1) {
            return fList.size();
        } else if (TrackList(index) != null) {
            return TrackList(index).size();
        }
        return 0;
    }

    /**
     * Sets every field of a group, creating and registering it if the id is new. An existing group
     * keeps its track list and its place in the list. Returns the group.
     */
    public TrackGroup GroupAdd(int group, int parent, String name, byte section, byte type, boolean loop, boolean limit, int limitStart, int limitEnd, int groupJump, int color, int tempo, int shortcutKey, byte shortcutKeyMidi, byte MeterX, byte MeterY) {
        TrackGroup g = Group(group);
        if (g == null) {
            g = new TrackGroup();
            g.Group = group;
            GroupAdd(g);
        }

        g.Group			= group;
        g.Parent		= parent;
        g.Name			= name;
        g.Section		= section;
        g.Type			= type;
        g.Loop			= loop;
        g.Limit			= limit;
        g.LimitStart	= limitStart;
        g.LimitEnd		= limitEnd;
        g.JumpGroup		= groupJump;
        g.Color			= color;
        g.Tempo			= (short) tempo;
        g.ShortCutKeyDevice		= shortcutKey;
        g.ShortCutKeyMIDI		= shortcutKeyMidi;
        g.MeterX			= MeterX;
        g.MeterY			= MeterY;
        return g;
    }
}
