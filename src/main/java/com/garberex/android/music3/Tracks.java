/*
 * Manages a song's tracks as both a flat list and per-group lists, and drives their playback, live
 * recording, and rhythm import and export. Groups live in three parallel lists that GroupAdd and
 * _GroupRemove keep aligned. Group 0 is the main group: its track list is fTracksMain, and the
 * recording methods send live events to its record-enabled tracks. PlayNext is called repeatedly.
 * It advances a tempo-scaled clock from fMusic.fNow, plays group 0 (in play modes 3 and 4) and
 * each GroupPlay slot's current group through _PlayGroup, and GroupPlayNext swaps queued groups in
 * at beat boundaries. Rhythm files and audio imports add groups and tracks, then link every track
 * into its group's list.
 */
package com.garberex.android.music3;

import android.app.Activity;

import com.garberex.android.audio3.AudioReader;
import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.file3.FileTools;
import com.garberex.android.tools.R;
import com.garberex.android.tools3.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

class Tracks extends MusicCollection {

	/**
	 * Entry i of fGroupList, fGroupListGroup and fGroupListTracks describes the same group: its
	 * settings, its id and its linked tracks. Lookups find the index by id in fGroupListGroup and
	 * read the other two lists there, so any insert or removal must touch all three at the same
	 * index.
	 */
	ArrayList<TrackGroup> fGroupList = new ArrayList<TrackGroup>();
	ArrayList<Integer> fGroupListGroup = new ArrayList<Integer>();
	ArrayList<ArrayList<Track>> fGroupListTracks = new ArrayList<ArrayList<Track>>();
	/**
	 * The track list of group 0. GroupAdd sets it whenever a group with id 0 is added.
	 * RecordMusic, RecordWave, RecordRhythm, RecordChord and OpenKeys iterate only this list.
	 */
	ArrayList<Track> fTracksMain;

	TrackGroup fGroupCurrent;
	/**
	 * The constructor fills all 256 slots, so a slot is never null. fGroupPlayCount is one past
	 * the highest slot index used so far, and the playback loops stop there.
	 */
	GroupPlay[] fGroupPlayList = new GroupPlay[256];
	int fGroupPlayCount;
	/**
	 * Time of the last group switch. GroupPlayNext and _PlayGroup test (timeNow - fGroupNowTime) %
	 * bit against a small window to detect a beat boundary.
	 */
	int fGroupNowTime;
	int fTimeType;
	/**
	 * Song time times 100, so tempo-scaled increments keep their fraction. PlayNext adds (elapsed
	 * * fTempo) and divides by 100. For example, with tempo 100 and 20 clock units elapsed,
	 * fNowTime grows by 20; with tempo 50 it grows by 10. The fields ending in 2 form a second
	 * clock used when the play mode is neither 3 nor 4.
	 */
	long fNow100Time;
	int fNowTime, fNowTime2;
	long fNowLast, fNowLast2;
	long fNow100Time2;

	/**
	 * PlayNext stops playback once fNowTime reaches this value. RemoveStartBlank shifts it back by
	 * the blank it removes.
	 */
	int fEndTime;

	int fMetronomeCount;
	int fMetronomeTime;

	/**
	 * Get(0) requires the superclass constructor to have put a track at index 0. Registering group
	 * 0 last makes it fGroupCurrent and binds fTracksMain to its list.
	 */
	public Tracks(Activity activity, Music music) {
		super(activity, music);
		Get(0).fChannels.fType = 1;
		int _i;
		for (_i = 0; _i < fGroupPlayList.length; _i++) {
			fGroupPlayList[_i] = new GroupPlay();
		}
		TrackGroup _trackGroup = new TrackGroup();
		_trackGroup.Group = 0;
		_trackGroup.Type = 0;
		GroupAdd(_trackGroup);
	}

	@Override
	public void Clear(boolean init) {
		fTimeType = 1;
		fNow100Time = 0;
		fNowTime = 0;
		fNowLast = 0;
		fNow100Time2 = 0;
		fNowTime2 = 0;
		fNowLast2 = 0;
		fGroupNowTime = 0;
		GroupRemoveAll();
		fEndTime = 0;
		super.Clear(init);
	}

	@Override
	public String Signature() {
		return "Tracks";
	}

	@Override
	public Track Add(int index, int group) {
		Track _track = new Track(fActivity, fMusic, group);
		fList.add(index, _track);
		int _i = GroupIndexOf(group);
		if (_i >= 0) {
			TrackList(group).add(_track);
		}
		return _track;
	}

	@Override
	public Track Add(int group) {
		Track _track = new Track(fActivity, fMusic, group);
		fList.add(_track);
		int _i = GroupIndexOf(group);
		if (_i >= 0) {
			TrackList(group).add(_track);
		}
		return _track;
	}

	@Override
	public Track Get(int index) {
		return (Track) super.Get(index);
	}

	@Override
	public Track Get(int group, String name) {
		return (Track) super.Get(group, name);
	}

	@Override
	public boolean Delete(int index) {
		int _i;
		int _index;
		for (_i = 0; _i < fGroupListTracks.size(); _i++) {
			_index = fGroupListTracks.get(_i).indexOf(Get(index));
			if (_index != -1) {
				fGroupListTracks.get(_i).remove(_index);
			}
		}
		return super.Delete(index);
	}

	@Override
	public int Count(int group) {
		int _result = 0;
		if (group == -1) {
			_result = fList.size();
		}
		else {
			if (TrackList(group) != null) {
				_result = TrackList(group).size();
			}
		}
		return _result;
	}
	
	/**
	 * Unlike Count(group), the non-(-1) branch uses TrackList's result without a null check, so
	 * the group must be registered.
	 */
	public int Count(int group, int type) {
		int _result = 0;
		int _i;
		if (group == -1) {
            for (_i = 0; _i < fList.size(); _i++) {
            	if (Get(_i).fType == type) {
                    _result++;
            	}
            }
            return _result;
        }
        else {
            ArrayList<Track> _tracks = TrackList(group);
            for (_i = 0; _i < _tracks.size(); _i++) {
            	if (_tracks.get(_i).fType == type) {
                    _result++;
            	}
            }
        }
        return _result;
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		int _i;
		stream.writeReverseInt(fGroupList.size());
		for (_i = 0; _i < fGroupList.size(); _i++) {
			fGroupList.get(_i).WriteToStream(stream);
		}
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream stream, boolean merge)
			throws IOException {
		super.ReadFromStream(stream, merge);
		GroupRemoveAll();
		int _count = stream.readReverseInt();
		int _i;
		Track _track;
		TrackGroup _trackGroup;
		for (_i = 0; _i < _count; _i++) {
			_trackGroup = new TrackGroup();
			_trackGroup.ReadFromStream(stream);
			GroupAdd(_trackGroup);
		}
		// Index 0 must end up as a master track with instrument 0. If the loaded first track uses
		// another instrument, a new track is inserted ahead of it and every loaded track shifts up
		// by one. Otherwise the loaded first track is renamed and reset in place.
		if (Get(0).fInstrument != 0) {
			_track = Add(0, 0);
			_track.fName = "Master";
			_track.fInstrument = 0;
			_track.fPedalMode = 0;
		}
		else {
			_track = Get(0);
			_track.fName = "Master";
			_track.fInstrument = 0;
			_track.fPedalMode = 0;
		}
		// Every track of a loaded group is linked into its group list, and indexOf prevents a
		// second entry for tracks Add already linked. Track 0, tracks of Type 1 groups or unknown
		// groups, and fType 3 tracks get channel type 1. Elsewhere only fType 2 tracks change, to 2.
		for (_i = 0; _i < Count(-1); _i++) {
			_track = Get(_i);
			if (TrackList(_track.fGroup) != null
					&& TrackList(_track.fGroup).indexOf(Get(_i)) == -1) {
				TrackList(_track.fGroup).add(Get(_i));
			}
			_trackGroup = Group(_track.fGroup);
			if (_i != 0 && _trackGroup != null && _trackGroup.Type != 1
					&& _track.fType != 3) {
				if (_track.fType == 2) {
					_track.fChannels.fType = 2;
				}
			}
			else {
				_track.fChannels.fType = 1;
			}
		}
	}

	/**
	 * Writes, in order: a 32-byte zero-padded signature, the count and records of the chosen
	 * groups, then the count and records of their tracks. Chosen groups are the group itself and
	 * its direct children only, in fGroupList order.
	 */
	public void SaveRhythmToFile(String fileName, int group) throws IOException {
		DelphiDataOutputStream _stream = new DelphiDataOutputStream(
				new BufferedOutputStream(new FileOutputStream(fileName),
						32768));
		try {
			String _signature = "Music Studio Rhythm";
			// The signature must fit in 32 bytes. LoadRhythmFromFile reads back exactly 32 bytes
			// and compares only the signature's length.
			byte[] _signatureBuffer = new byte[32];
			Arrays.fill(_signatureBuffer, (byte) 0);
			System.arraycopy(_signature.getBytes(), 0, _signatureBuffer, 0,
					_signature.getBytes().length);
			_stream.write(_signatureBuffer, 0, _signatureBuffer.length);			

			int _i, _j;
			int _groupCount = 0;
			// Holds at most 256 group ids, so at most 256 groups may match group or have it as
			// parent.
			int[] _groupList = new int[256];
			for (_i = 0; _i < fGroupList.size(); _i++) {
				if (fGroupList.get(_i).Group == group
						|| fGroupList.get(_i).Parent == group) {
					_groupList[_groupCount] = fGroupList.get(_i).Group;
					_groupCount++;
				}
			}
			// Counted in a first pass because the file stores the track count before the track
			// records.
			int _trackCount = 0;
			for (_i = 0; _i < Count(-1); _i++) {
				for (_j = 0; _j < _groupCount; _j++) {
					if (Get(_i).fGroup == _groupList[_j]) {
						_trackCount++;
						break;
					}
				}
			}

			_stream.writeReverseInt(_groupCount);
			for (_i = 0; _i < fGroupList.size(); _i++) {
				if (fGroupList.get(_i).Group == group
						|| fGroupList.get(_i).Parent == group) {
					fGroupList.get(_i).WriteToStream(_stream);
				}
			}

			_stream.writeReverseInt(_trackCount);
			for (_i = 0; _i < Count(-1); _i++) {
				for (_j = 0; _j < _groupCount; _j++) {
					if (Get(_i).fGroup == _groupList[_j]) {
						// Flag the track and store its instrument right after it
						if (fMusic.fInstruments.Get(Get(_i).fInstrument).fType == 2
								|| fMusic.fInstruments.Get(Get(_i).fInstrument).fPriority == 1) {
							// The top four bits of fInstrument are ORed in while the track is
							// written, so the stored record carries the flag. The mask then
							// restores the low 28 bits, and that index selects the instrument
							// record written right after the track. LoadRhythmFromFile tests the
							// same bits to know an instrument record follows.
							Get(_i).fInstrument |= 0xf0000000;
							Get(_i).WriteToStream(_stream);
							Get(_i).fInstrument &= 0xfffffff;
							fMusic.fInstruments.Get(Get(_i).fInstrument)
									.WriteToStream(_stream);
						}
						else {
							Get(_i).WriteToStream(_stream);
						}
						break;
					}
				}
			}
		} finally {
			_stream.close();
		}
	}

	/**
	 * Returns the id of the loaded group whose Parent is -1, or -1 if the signature does not
	 * match. If a loaded group id already exists, it returns that id at once. Groups added before
	 * that point stay, no tracks are read, and the finally block still runs.
	 */
	public int LoadRhythmFromFile(String fileName) throws IOException {
		int _result = -1;
		DelphiDataInputStream _stream = new DelphiDataInputStream(
				new BufferedInputStream(new FileInputStream(fileName),
						32768));
		try {
			byte[] _temp = new byte[32];
			_stream.read(_temp);
			String _signature = "Music Studio Rhythm";
			if ((new String(_temp, 0, _signature.length()))
					.compareTo(_signature) != 0) {
				Tools.MessageBox(fActivity, "Error",
						"Wrong file format for Style!", R.drawable.ic_error);
				return _result;
			}

			TrackGroup _trackGroup;
			Track _track;
			Instrument _instrument;
			int _j;
			int _i;
			// Groups are read first because the track loop below needs their ids to link tracks.
			int _count = _stream.readReverseInt();
			for (_i = 0; _i < _count; _i++) {
				_trackGroup = new TrackGroup();
				_trackGroup.ReadFromStream(_stream);
				if (Group(_trackGroup.Group) != null) {
					return _trackGroup.Group;
				}
				if (_trackGroup.Parent == -1) {
					_result = _trackGroup.Group;
				}
				GroupAdd(_trackGroup);
			}

			_count = _stream.readReverseInt();
			for (_i = 0; _i < _count; _i++) {
				// Add(-1) only places the track in the flat list. Its real fGroup comes from the
				// stream, and the loop after the reads links it to that group.
				_track = Add(-1);
				_track.ReadFromStream(_stream, false);
				_track.fChannels.fType = 1;
				// A flagged track is followed by an instrument record. The record is matched with
				// Equals against existing instruments and reused, otherwise appended. Index 0
				// doubles as the not-found marker, so a match at index 0 is appended as a new
				// instrument. For example, with 12 instruments and no match, the new one gets
				// index 12.
				if ((_track.fInstrument & 0xf0000000) != 0) {
					_instrument = new Instrument(fActivity, fMusic, -1);
					_instrument.ReadFromStream(_stream, false);
					_track.fInstrument = 0;
					for (_j = 0; _j < fMusic.fInstruments.Count(-1); _j++) {
						if (_instrument.Equals(fMusic.fInstruments.Get(_j))) {
							_track.fInstrument = _j;
							break;
						}
					}
					if (_track.fInstrument == 0) {
						fMusic.fInstruments.fList.add(_instrument);
						_track.fInstrument = fMusic.fInstruments.fList.size() - 1;
					}
					else {
						_instrument.Clear(false);
					}
				}
			}

			// Requires every track's group to be registered, since TrackList returns null
			// otherwise. The indexOf check keeps tracks that are already linked from being added
			// twice.
			for (_i = 0; _i < Count(-1); _i++) {
				if (TrackList(Get(_i).fGroup).indexOf(Get(_i)) == -1) {
					TrackList(Get(_i).fGroup).add(Get(_i));
				}
			}
		} finally {
			_stream.close();
			// Runs even after a signature mismatch, an early return or a read failure.
			fMusic.OutDeviceRebuild();
		}
		return _result;
	}
	
	/**
	 * Creates a root group (Parent -1, Type 0) and one looping, limited Type 1 child under it.
	 * Both get random ids in 0..Integer.MAX_VALUE. Returns the root id.
	 */
	public int CreateEmptyRhythm(String name) {
		int _group = (int) Math.round(Math.random() * Integer.MAX_VALUE);
		GroupAdd(_group, -1, name, (byte) 0, false, false, 0, 0, 0, 0, 0, 0, 0);
        GroupAdd((int)Math.round(Math.random() * Integer.MAX_VALUE), _group, "Variation 1", (byte) 1,
                true,
                true,
                0,
                0,
                0,
                0,
                0,
                115,
                3);
        fMusic.OutDeviceRebuild();
        return _group;
	}
	
	/**
	 * Slices the audio into one looping instrument and builds section groups under parent that
	 * play it. Parent 0 means a new root group named after the file. Section 0 fills all ten
	 * sections; 1 to 10 fills only that section. Returns the parent id, or -1 for an unsupported
	 * format. fModified is restored in the inner finally, so the import leaves it as it was. The
	 * reader is closed in the outer finally on every path.
	 */
	public int LoadRhythmFromAudioFile(String fileName, int parent, int section) throws IOException {
        Track track;
        Instrument instrument;
        TrackGroup trackGroup, groupSectionIntro;
        int j, k;
        
        AudioReader reader = new AudioReader(fileName);
        try {
            // Only 16-bit PCM audio is supported
            if (reader.fType != 1 || reader.fBitsPerSample != 16) {
                Tools.MessageBox(fActivity, "Sorry", "This file type is not supported.", R.drawable.ic_error);
                return -1;
            }
            boolean back = fMusic.fModified;
            try {
                //Instrument
                instrument = new Instrument(fActivity, fMusic, -1);
                String instName = FileTools.FileExtractName(fileName, false);
                // The name is cut to 20 characters. Both the instrument name and each slice name
                // are built from the cut form.
                if (instName.length() > 20)
                    instName = (String) instName.subSequence(0, 20);
                instrument.fName = instName + " (Loop)";
                instrument.fSndList[0].Stability = 1;
                instrument.fSndList[0].AutoRelease = false;
                instrument.fType = 2;
        
                int size, sizeEnd, time, timeAll, instCount, startKeyIndex;
                //Keys Count: eight slices per second of audio
                timeAll = (int) ((long) reader.fSize * 1000 / reader.fSampleRate);
                // timeAll / 1000 truncates before the multiply, so 2500 gives 16 slices as well.
                // The count is kept between 1 and 128, so every slice gets a key from 0 to 127.
                instCount = Math.min(Math.max(timeAll / 1000 * 8, 1), 128);
                // Every slice gets size; the last gets the remainder. For example, fSize 100003
                // with 16 slices gives size 6250 and sizeEnd 100003 - 6250 * 15 = 6253, so the
                // sizes add up to fSize.
                time = timeAll / instCount;
                size = reader.fSize / instCount;
                sizeEnd = reader.fSize - size * (instCount - 1);
                // Centres the slices on key 64. Sixteen slices use keys 56 to 71, 128 slices use 0
                // to 127, and one slice uses 64.
                startKeyIndex = 64 - instCount / 2;
                     
                // Slices load in key order, each given the next size. Only the final call below
                // takes sizeEnd.
                for (j = 0; j < instCount - 1; j++)         
                    instrument.fSndList[0]
                            .fList[j + startKeyIndex]
                            .LoadFromAudioReader(
                                    reader,
                                    instName + " " + j,
                                    size,
                                    (byte) 0);
                instrument.fSndList[0]
                        .fList[instCount + startKeyIndex - 1]
                        .LoadFromAudioReader(
                                reader,
                                instName + " " + (instCount - 1),
                                sizeEnd,
                                (byte) 0);
                // instr is the new instrument's index, used by every loop track written below.
                fMusic.fInstruments.fList.add(instrument);
                int instr = fMusic.fInstruments.fList.size() - 1;

        
                //Group Style
                if (parent == 0) {
                    parent = (int) Math.round(Math.random() * Integer.MAX_VALUE);
                    GroupAdd(parent, -1, FileTools.FileExtractName(fileName, false), (byte) 0, false, false, 0, 0, 0, 0, 0, 0, 0);
                }
		        
                // Entry 0 is empty so the names line up with section numbers 1 to 10.
                String[] varNamesStart = {"", "Intro 1", "Intro 2", "Variation 1", "Variation 2", "Variation 3", "Variation 4",
                        "Fill 1", "Fill 2", "Ending 1", "Ending 2"};
                int number;
                // Sections run from 10 down to 1. When all sections are filled, variations 3 and 4
                // already exist by the time intros 1 and 2 look them up as jump targets. Section i
                // is found among parent's children by ShortCutKeyDevice 113 + i - 1, so section 1
                // uses 113 and section 10 uses 122.
                for (int i = 10; i >= 1; i--) {
                    if (section == 0 || section == i) {
                        // An existing section keeps its settings and group id; only its tracks are
                        // deleted before new ones are written.
                        trackGroup = GroupByShortCutKeyDevice(113 + i - 1, parent);
                        if (trackGroup != null) {
                            number = trackGroup.Group;
                            GroupRemoveTracks(number);
                        } else {
                            number = (int) Math.round(Math.random() * Integer.MAX_VALUE);
                            switch (i) {
                                case 1:
                                case 2:
                                    // Intro i jumps to the section with shortcut 115 + i - 1, so
                                    // intro 1 looks for 115 (section 3) and intro 2 for 116
                                    // (section 4). If that section is missing, it is created here
                                    // without tracks.
                                    groupSectionIntro = GroupByShortCutKeyDevice(113 + 2 + i - 1, parent);
                                    if (groupSectionIntro == null) {
                                        // Variation the intro jumps to
                                        GroupAdd((int)Math.round(Math.random() * Integer.MAX_VALUE), parent, varNamesStart[i + 2],
                                                (byte) 1,
                                                true,
                                                true,
                                                0,
                                                timeAll - 10,
                                                0,
                                                0,
                                                0,
                                                113 + i + 2 - 1,
                                                i + 2);
                                        groupSectionIntro = GroupByShortCutKeyDevice(113 + 2 + i - 1, parent);
                                    }
                                    // The intro does not loop and its JumpGroup is the variation's
                                    // id. When it ends, GroupPlayNext switches to that group
                                    // through the JumpGroup > 0 branch.
                                    GroupAdd(number, parent, varNamesStart[i],
                                            (byte) 1,
                                            false,
                                            true,
                                            0,
                                            timeAll - 10,
                                            groupSectionIntro.Group,
                                            0,
                                            0,
                                            113 + i - 1,
                                            i);
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:                           
                                    // Variations loop over the whole audio length minus 10.
                                    GroupAdd(number, parent, varNamesStart[i],
                                            (byte) 1,
                                            true,
                                            true,
                                            0,
                                            timeAll - 10,
                                            0,
                                            0,
                                            0,
                                            113 + i - 1,
                                            i);
                                    break;
                                case 7:
                                case 8:
                                    // JumpGroup -2 is negative, so when a fill ends, GroupPlayNext
                                    // returns to the slot's LastLoop, the last looping group it
                                    // played.
                                    if (section == 0)
                                        GroupAdd(number, parent, varNamesStart[i],
                                                (byte) 1,
                                                false,
                                                true,
                                                0,
                                                0,
                                                -2,
                                                0,
                                                0,
                                                113 + i - 1,
                                                i);
                                    else
                                        GroupAdd(number, parent, varNamesStart[i],
                                                (byte) 1,
                                                false,
                                                true,
                                                0,
                                                timeAll - 10,
                                                -2,
                                                0,
                                                0,
                                                113 + i - 1,
                                                i);
                                    break;
                                case 9:
                                case 10:                   
                                    // Endings neither loop nor jump. JumpGroup 0 makes
                                    // GroupPlayNext clear the slot's Current when they end.
                                    GroupAdd(number, parent, varNamesStart[i],
                                            (byte) 1,
                                            false,
                                            false,
                                            0,
                                            timeAll - 10,
                                            0,
                                            0,
                                            0,
                                            113 + i - 1,
                                            i);
                                    break;
                            }
                        }
                        // Looked up again because the creation paths add the group without keeping
                        // a reference. After either path, the section exists.
                        trackGroup = GroupByShortCutKeyDevice(113 + i - 1, parent);
                        // Only when all sections are filled do intros, fills and endings get a
                        // single note instead of the loop. LimitEnd becomes a quarter of the
                        // audio: for example, timeAll 2000 gives LimitEnd 490 and a note length of
                        // 200.
                        if (section == 0 && (i < 3 || i > 6)) {
                            // Short drum hit for the non-variation sections
                            trackGroup.LimitEnd = timeAll / 4 - 10;
                            track = Add(number);
                            track.fInstrument = 10;
                            track.fChannels.fType = 1;
                            track.fChannels.fFXs.Volume = 150;
                            track.Write(
                                    2,
                                    0,
                                    49,
                                    100,
                                    0,
                                    timeAll / 10);
                        } else {
                            // This also resets LimitEnd on sections that already existed, matching
                            // the new audio length.
                            trackGroup.LimitEnd = timeAll - 10; 
                            // Loop track playing the audio slices in order
                            track = Add(number);
                            track.fInstrument = instr;
                            track.fChannels.fType = 1;
                            track.fChannels.fFXs.Volume = 150;
                            // One event per slice, each starting where the previous ends. For
                            // example, timeAll 2000 with 16 slices gives time 125: key 56 at 0,
                            // key 57 at 125, and so on up to key 71 at 1875.
                            for (k = 0; k < instCount; k++) {
                                track.Write(
                                        2,
                                        0,
                                        k + startKeyIndex,
                                        100,
                                        time * k,
                                        time);
                            }
                            
                            // Only variations 3 to 6 go on to get the second track.
                            if (i < 3 || i > 6)
                                continue;                
                            // Sustained chord for the variations
                            track = Add(number);
                            track.fInstrument = 6;
                            track.fPedalMode = 0;
                            track.fChannels.fType = 1;
                            track.fChannels.fFXs.Volume = 80;
                            // Three events on ids 1, 2 and 3, with keys 48, 52 and 55, each
                            // lasting the whole audio length.
                            track.Write(
                                    2, 
                                    1, 
                                    60 - 12, 
                                    100, 
                                    0, 
                                    timeAll);
                            track.Write(
                                    2, 
                                    2, 
                                    60 - 12 + 4, 
                                    100, 
                                    0, 
                                    timeAll);
                            track.Write(
                                    2,
                                    3,
                                    60 - 12 + 7,
                                    100,
                                    0,
                                    timeAll);
                        }
                    }
                }
            
        
                // Add(number) already linked tracks of registered groups. indexOf keeps this pass
                // from duplicating them.
                for (j = 0; j < Count(-1); j++) {
                    if (TrackList(Get(j).fGroup).indexOf(Get(j)) == -1) {
                        TrackList(Get(j).fGroup).add(Get(j));
                    }
                }
            } finally {
                fMusic.fModified = back;
                fMusic.OutDeviceRebuild();
            }            
        } finally {
            reader.Close();
        }
        return parent;
    }

	/**
	 * The null check covers the time before field initializers run, when these lists are still
	 * null. Returns the shared index into the three parallel lists, or -1.
	 */
	public int GroupIndexOf(int group) {
		return (fGroupListGroup != null && fGroupListGroup.contains(group)) ? fGroupListGroup.indexOf(group) : -1;
	}

	/**
	 * Returns null for an unregistered group. Callers that use the result directly require the
	 * group to exist.
	 */
	public ArrayList<Track> TrackList(int group) {
		return (fGroupListGroup != null && fGroupListGroup.contains(group)) ? fGroupListTracks.get(fGroupListGroup.indexOf(group)) : null;
	}

	public TrackGroup Group(int group) {
		int _i = GroupIndexOf(group);
		return (_i >= 0) ? fGroupList.get(_i) : null;
	}

	/**
	 * parent -1 matches any parent. The first match in fGroupList order wins.
	 */
	public TrackGroup Group(String name, int parent) {
		int _i;
		TrackGroup _result = null;
		for (_i = 0; _i < fGroupList.size(); _i++) {
			if ((parent == -1 || fGroupList.get(_i).Parent == parent)
					&& fGroupList.get(_i).Name.equals(name)) {
				_result = fGroupList.get(_i);
				break;
			}
		}
		return _result;
	}
	
	/**
	 * Uses the same matching rule as Group(name, parent). Section lookups in
	 * LoadRhythmFromAudioFile rely on the parent filter, so each root has its own sections.
	 */
	public TrackGroup GroupByShortCutKeyDevice(int shortCutKeyDevice, int parent) {
		int _i;
		TrackGroup _result = null;
		for (_i = 0; _i < fGroupList.size(); _i++) {
			if ((parent == -1 || fGroupList.get(_i).Parent == parent)
					&& fGroupList.get(_i).ShortCutKeyDevice == shortCutKeyDevice) {
				_result = fGroupList.get(_i);
				break;
			}
		}
		return _result;
	}

	/**
	 * A group with the same id is removed from all three lists first, and its track list is
	 * dropped: its tracks stay in the flat list but are unlinked. The new entry is appended at the
	 * end with an empty track list. Adding id 0 rebinds fGroupCurrent and fTracksMain to the new
	 * entry.
	 */
	public void GroupAdd(TrackGroup trackGroup) {
		TrackGroup _trackGroup = Group(trackGroup.Group);
		if (_trackGroup != null) {
			int _index = fGroupList.indexOf(_trackGroup);
			fGroupList.remove(_index);
			fGroupListGroup.remove(_index);
			fGroupListTracks.remove(_index);
		}
		fGroupList.add(trackGroup);
		fGroupListGroup.add(trackGroup.Group);
		ArrayList<Track> _tracks = new ArrayList<Track>();
		fGroupListTracks.add(_tracks);
		if (trackGroup.Group == 0) {
			fGroupCurrent = trackGroup;
			fTracksMain = _tracks;
		}
	}

	/**
	 * Creates the group only if the id is missing. Otherwise it overwrites every setting in place
	 * and keeps its position and linked tracks. Tempo is narrowed to short.
	 */
	public TrackGroup GroupAdd(int group, int parent, String name, byte type,
			boolean loop, boolean limit, int limitStart, int limitEnd,
			int jumpGroup, int color, int tempo, int shortCutKeyDevice,
			int shortCutKeyMIDI) {
		TrackGroup _trackGroup = Group(group);
		if (_trackGroup == null) {
			_trackGroup = new TrackGroup();
			_trackGroup.Group = group;
			GroupAdd(_trackGroup);
		}
		_trackGroup.Group = group;
		_trackGroup.Parent = parent;
		_trackGroup.Name = name;
		_trackGroup.Type = type;
		_trackGroup.Loop = loop;
		_trackGroup.Limit = limit;
		_trackGroup.LimitStart = limitStart;
		_trackGroup.LimitEnd = limitEnd;
		_trackGroup.JumpGroup = jumpGroup;
		_trackGroup.Color = color;
		_trackGroup.Tempo = (short) tempo;
		_trackGroup.ShortCutKeyDevice = shortCutKeyDevice;
		_trackGroup.ShortCutKeyMIDI = shortCutKeyMIDI;
		return _trackGroup;
	}

	/**
	 * The index advances only when nothing is deleted, because Delete shifts the later tracks down
	 * one place.
	 */
	private void GroupRemoveTracks(int group) {
		int _j;
		for (_j = 0; _j < Count(-1);) {
			if (Get(_j).fGroup == group) {
				Delete(_j);
			} else
				_j++;
		}
	}

	/**
	 * With subGroups, each child is removed recursively first. The recursion takes the child out
	 * of fGroupList, so _j stays put and the next entry slides into place. Play slots whose
	 * Current is this group are cleared, so GroupPlayNext and PlayNext no longer play it.
	 */
	private synchronized void _GroupRemove(int group, boolean subGroups,
			boolean tracks) {
		int _j, _idx;

		if (tracks) {
			GroupRemoveTracks(group);
		}

		if (subGroups) {
			for (_j = 0; _j < fGroupList.size();) {
				if (fGroupList.get(_j).Parent == group)
					_GroupRemove(fGroupList.get(_j).Group, subGroups, tracks);
				else
					_j++;
			}
		}
		_idx = GroupIndexOf(group);
		if (_idx >= 0) {
			fGroupList.remove(_idx);
			fGroupListGroup.remove(_idx);
			fGroupListTracks.get(_idx).clear();
			fGroupListTracks.remove(_idx);
		}

		for (_j = 0; _j < fGroupPlayCount; _j++) {
			if (fGroupPlayList[_j].Current != null
					&& fGroupPlayList[_j].Current.Group == group)
				fGroupPlayList[_j].Current = null;
		}
	}

	public void GroupRemove(int group, boolean subGroups, boolean tracks) {
		_GroupRemove(group, subGroups, tracks);
	}

	public void GroupRemove(String name, int parent, boolean subGroups,
			boolean tracks) {
		if (Group(name, parent) != null) {
			GroupRemove(Group(name, parent).Group, subGroups, tracks);
		}
	}

	/**
	 * The output device is stopped while the lists are cleared and restarted in finally, even if
	 * clearing throws. It is restarted only if it was active before.
	 */
	public void GroupRemoveAll() {
		if (fGroupList != null) {
			boolean _active = fMusic.fOutActive;
			if (_active)
				fMusic.OutDeviceStop();
			try {
				fGroupList.clear();
				fGroupListGroup.clear();
				int _i;
				for (_i = 0; _i < fGroupListTracks.size(); _i++) {
					fGroupListTracks.get(_i).clear();
				}
				fGroupListTracks.clear();
			} finally {
				if (_active)
					fMusic.OutDeviceStart();
			}
		}
	}

	/**
	 * Skips the add when the last queued group (or Current, if the queue is empty) is the same
	 * looping group, so repeated requests for a running loop do not stack. A null entry can be
	 * queued; GroupPlayNext then closes the current group's channels and leaves the slot idle.
	 */
	public void GroupPlayAdd(int index, TrackGroup trackGroup) {
		int _count = fGroupPlayList[index].List.size();
		TrackGroup _last = (_count == 0) ? fGroupPlayList[index].Current
				: fGroupPlayList[index].List.get(_count - 1);
		if (_last == null || _last != trackGroup || !_last.Loop)
			fGroupPlayList[index].List.add(trackGroup);
		
		if (fGroupPlayCount < index + 1)
			fGroupPlayCount = index + 1;
	}

	/**
	 * Chord-table index from the last GroupPlayChord call. _PlayGroup passes it to every
	 * Track.PlayNext.
	 */
	int chordNo = -1;

	/**
	 * Stores the chord for the slot and re-voices held notes of the slot's current group. Only
	 * tracks whose instrument fType is 0 are touched. For each open channel with Length of at
	 * least 500, it finds the matching id among already-played events (below fDataPos) and reopens
	 * the channel at the chord-adjusted key if that key differs. Chord 0 marks every channel of
	 * those tracks closed, which also skips the re-voicing.
	 */
	public synchronized void GroupPlayChord(int index, int chord) {
		if (fGroupPlayCount < index + 1)
			fGroupPlayCount = index + 1;
		fGroupPlayList[index].CurrentChord = chord;
		chordNo = ChordFind(chord);
		if (fGroupPlayList[index].Current != null) {
			ArrayList<Track> _tracks;
			int _t, _c, _k, _key;
			_tracks = TrackList(fGroupPlayList[index].Current.Group);
			for (_t = 0; _t < _tracks.size(); _t++) {
				Track _track = _tracks.get(_t);
				if (fMusic.fInstruments.Get(_track.fInstrument).fType != 0)
					continue;
				for (_c = 0; _c < _track.fChannels.fCount; _c++) {
					if (chord == 0) {
						_track.fChannels.fList[_c].Close = true;
					}
					if (!_track.fChannels.fList[_c].Close
							&& _track.fChannels.fList[_c].Length >= 500) {
						for (_k = 0; _k < _track.fDataPos; _k++) {
							KeyData _keyData = _track.fData.get(_k);
							if (_keyData.Event == 2
									&& _track.fChannels.fList[_c].ID == _keyData.ID) {
								_key = _track.CalcChordKey(_keyData.Key,
										chordNo,
										fGroupPlayList[index].Current);
								if (_track.fChannels.fList[_c].Key != _key) {
									_track.fChannels.OpenKey(_keyData.ID,
											_key,
											0,
											_keyData.Touch,
											_track.fCurrentKeyBalance,
											false,
											_track.fChannels.fList[_c].Length,
											_track.fInstrument,
											_track.fSystem,
											_track.fCurrentKeyMove
											,
											_track.fCurrentOctaveMove, 0,
											_track.fCurrentPitchMove
											,
											_track.fPedalMode,
											_track.fPedal,
											true
											, _c, 0);
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Idle means no slot below fGroupPlayCount has a current group or a queued one.
	 */
	public boolean GroupPlayIsEmpty() {
		boolean _result = true;
		int _i;
		for (_i = 0; _i < fGroupPlayCount; _i++) {
			if (fGroupPlayList[_i].Current != null
					|| fGroupPlayList[_i].List.size() > 0) {
				_result = false;
				break;
			}
		}
		return _result;
	}

	public boolean GroupPlayChordIsEmpty() {
		boolean _result = true;
		int _i;
		for (_i = 0; _i < fGroupPlayCount; _i++) {
			if (fGroupPlayList[_i].CurrentChord != 0) {
				_result = false;
				break;
			}
		}
		return _result;
	}

	/**
	 * Runs only while ChordBase is 0. For each track with instrument fType 0, it takes the key of
	 * the first event 2 or 4 and keeps the lowest across tracks. For example, first keys 60 and 48
	 * give 48. With no such events, the base stays 127.
	 */
	public void GroupPlayChordBase(TrackGroup trackGroup) {
		if (trackGroup != null && trackGroup.ChordBase == 0) {
			ArrayList<Track> _tracks = TrackList(trackGroup.Group);
			int _i = 0;
			int _k = 127;
			for (Track _track : _tracks) {
				if (fMusic.fInstruments.Get(_track.fInstrument).fType != 0)
					continue;
				for (_i = 0; _i < _track.fData.size(); _i++) {
					if (_track.fData.get(_i).Event == 2 || _track.fData.get(_i).Event == 4)
					{
						if (_k > _track.fData.get(_i).Key) {
							_k = _track.fData.get(_i).Key;
						}
						break;
					}					
				}
			}
			trackGroup.ChordBase = (byte) _k;
		}
	}

	/**
	 * Switches only inside a window of fTempo / 10 time units after each multiple of bit since
	 * fGroupNowTime. For example, with bit 1000 and tempo 100 the window is 10: an offset of 2005
	 * gives 5 and switches, while 2050 does not.
	 */
	public synchronized void GroupPlayNext(int index, int timeNow, int bit) {
		if (fGroupPlayCount < index + 1)
			fGroupPlayCount = index + 1;

		if ((timeNow - fGroupNowTime) % bit < fMusic.fTempo * 10
				/ 100) {
			fGroupNowTime = timeNow;
			GroupPlay _current = fGroupPlayList[index];
			ArrayList<Track> _tracks;
			int _i;
			if (_current != null) {
				if (_current.List.size() > 0) {
					// A null head is a stop request: the channels of the group being left are
					// closed before Current becomes null.
					if (_current.List.get(0) == null) {
						if (_current.Current != null) {
							_tracks = TrackList(_current.Current.Group);
							for (_i = 0; _i < _tracks.size(); _i++) {
								_tracks.get(_i).fChannels.CloseAll(false);
							}
						}
					}
					_current.Current = _current.List.get(0);
					_current.List.remove(0);
				} else if (_current.Current != null && !_current.Current.Loop) {
					if (_current.Current.JumpGroup < 0) {
						if (_current.LastLoop != null)
							_current.Current = _current.LastLoop;
					} else if (_current.Current.JumpGroup > 0) {
						_current.Current = Group(_current.Current.JumpGroup);
					} else {
						_current.Current = null;
					}
				}
				// A group with a negative id is never played from a slot.
				if (_current.Current != null && _current.Current.Group < 0) {
					_current.Current = null;
				}
				if (_current.Current != null && _current.Current.Loop) {
					_current.LastLoop = _current.Current;
				}
				if (_current.Current != null) {
					GroupPlayChordBase(_current.Current);
					_tracks = TrackList(_current.Current.Group);
					// Limited groups restart their tracks shifted by LimitStart, so playback
					// begins at the limit's start.
					for (_i = _tracks.size() - 1; _i >= 0; _i--) {
						Track _track = _tracks.get(_i);
						if (_current.Current.Limit)
							_track.Start(timeNow - _current.Current.LimitStart);
						else
							_track.Start(timeNow);
					}
				}
			}
		}
	}

	public void PlayTrack(Track track, int event, int id, int key, int octave, int touch) {
		track.Play(event, id, key, octave, touch, -1, 0);
	}

	public void RecordTrack(Track track, int event, int id, int key, int octave, int touch) {
		// Event 1 for a channel id that is not open is dropped. The event is played, and recorded
		// at fNowTime only in play mode 4.
		if (event == 1 && !track.fChannels.Exists(id))
			return;
		track.Play(event, id, key, octave, touch, -1, 0);
		if (fMusic.fPlayMode == 4) {
			track.RecordMusic(fNowTime, event, id, key, octave, touch);
		}
	}

	public void RecordMusic(int event, int id, int key, int octave, int touch) {
		Track _track;
		// The first recording into an empty track 0 starts with event 222 carrying the current
		// tempo.
		if (fMusic.fPlayMode == 4) {
			_track = Get(0);
			if (_track.IsEmpty()) {
				_track.RecordMusic(fNowTime, 222, id,
						fMusic.fTempo, 0, 0);
			}
		}
		// Events 201 to 299, and events 401 to 499 with id -1, go only to track 0. Every other
		// event fans out to the tracks of group 0.
		if (event > 200 && event < 300 || id == -1 && event > 400 && event < 500) {
			_track = Get(0);
			_track.Play(event, id, key, 0, touch,
					-1, 0);
			if (fMusic.fPlayMode == 4) {
				_track.RecordMusic(fNowTime, event, id, key, 0, touch);
			}
		} else {
			boolean _record;
			ArrayList<Track> _tracks;
			_tracks = fTracksMain;
			int _i, _id;
			int _key = key + octave * 12;
			for (_i = 0; _i < _tracks.size(); _i++) {
				_track = _tracks.get(_i);
				_record = _track.fRecord;
				_id = id;
				// Gives each track its own channel id range for events below 201. For example, id
				// 5 on the third track becomes 5 + 2 * 256 + 1 = 518.
				if (id >= 0 && event < 201) {
					_id = id + _i * 256 + 1;
				}
				if (_record) {
					switch (event) {
					case 2:
					case 4:
						if (!(_key >= _track.fKeyAreaFromKey && _key <= _track.fKeyAreaToKey)) {
							_record = false;
						}
						break;
					// Event 1 outside the key area still passes when the track has that channel
					// open, so the release reaches a key pressed inside the area.
					case 1:
						if (_key >= _track.fKeyAreaFromKey && _key <= _track.fKeyAreaToKey) {
							_record = true;
						} else if (!_track.fChannels.Exists(_id)) {
							_record = false;
						}
						break;
					}
				}
				if (_record) {
					switch (event) {
					case 1:
						fMusic.fKeySet[_key] = false;
						fMusic.fKeyChordSet[_key] = false;
						break;
					case 2:
					case 4:
						fMusic.fKeySet[_key] = true;
						if (_track.fType == 3) {
							fMusic.fKeyChordSet[_key] = true;
						}
						break;
					}
					switch (_track.fType) {
					case 0:
					case 1:
						// Events 11 and 12 are played and recorded with key 32, whatever key was
						// passed.
						if (event == 12 || event == 11) {
							key = 32;
						}
						_track.Play(event, _id, key, octave, touch,
								-1, fMusic.fLowLatencyMethod);
						if (fMusic.fPlayMode == 4) {
							// An empty track first records event 62 with its instrument and event
							// 61 with its channel mode, so the recording carries its own setup.
							if (_track.IsEmpty()) {
								_track.RecordMusic(fNowTime, 62, -1,
												_track.fInstrument, 0, 0);
								_track.RecordMusic(fNowTime, 61, -1,
												_track.fChannels.fMode, 0, 0);
							}
							_track.RecordMusic(fNowTime, event, _id, key,
									octave, touch);
						}
						break;
					case 3:
						// A held chord on event 2 or 4 is recorded as a chord, and the break skips
						// playing the key. With no chord held, the chord stops unless chord memo
						// is on and sync stop is off.
						int _chord = ChordGet();
						if ((event == 2 || event == 4)
								&& _chord != 0) {
							RecordChord(_chord);
							break;
						}
						if (!fMusic.fChordMemo || fMusic.fChordSyncStop) {
							if (_chord == 0) {
								RecordChordStop();
							}
						}
						// The key itself plays at double touch only on a track with its own
						// instrument, unmuted, with chord method 0, with no slot playing or no
						// slot holding a chord, and with a key area narrower than the full range.
						if (_track.fInstrument != 0
								&& !_track.fMute									
								&& fMusic.fChordMethod == 0
								&& (GroupPlayIsEmpty() || GroupPlayChordIsEmpty())
								&& (_track.fKeyAreaFromKey != 0 || _track.fKeyAreaToKey < 127)) {	
							_track.Play(event, _id, key, octave, touch * 2,
									-1, 0);
							if (fMusic.fPlayMode == 4) {
								if (_track.IsEmpty()) {
									_track.RecordMusic(fNowTime, 62, -1,
													_track.fInstrument, 0, 0);
								}
								_track.RecordMusic(fNowTime, event, _id, key,
										octave, touch * 2);
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * count numbers the recording fType 2 tracks in order. It increases in every play mode, so
	 * each track keeps the same index in RecordWave.
	 */
	public void RecordWave(int event, short[] buf, int size, int touch) {
		Track track;
		int i = 0;
		int count = 0;
		ArrayList<Track> _tracks;

		_tracks = fTracksMain;
		for (i = 0; i < _tracks.size(); i++) {
			track = _tracks.get(i);
			if (track.fRecord) {
				if (track.fType == 2) {
					if (fMusic.fPlayMode == 4) {
						track.RecordWave(fNowTime, event, count,
								buf, size, touch);
					}
					count++;
				}
			}
		}
	}

	/**
	 * Sends event 201 with the group id as key and the track's position among recording fType 3
	 * tracks as id. With fTempoByRhythm on, it also sends event 222 carrying the group's tempo
	 * when that tempo is above 0.
	 */
	public void RecordRhythm(int group) {
		Track _track;
		TrackGroup _trackGroup;
		int i = 0;
		int count = 0;
		ArrayList<Track> _tracks;

		_tracks = fTracksMain;
		for (i = 0; i < _tracks.size(); i++) {
			_track = _tracks.get(i);
			if (_track.fRecord) {
				if (_track.fType == 3) {
					_track.Play(201, count, group, 0, -1, -1,
							0);
					if (fMusic.fPlayMode == 4) {
						_track.RecordRhythm(fNowTime, 201, count, group);
					}
					if (fMusic.fTempoByRhythm) {
						_trackGroup = Group(group);
						if (_trackGroup != null && _trackGroup.Tempo > 0) {
							_track.Play(222, -1,
									_trackGroup.Tempo, 0, -1, -1,
									0);
							if (fMusic.fPlayMode == 4) {
								_track.RecordMusic(fNowTime,
										222, -1,
										_trackGroup.Tempo, 0, 0);
							}
						}
					}
					count++;
				}
			}
		}
	}

	/**
	 * Passes -3 or -2 in place of a group id.
	 */
	public void RecordRhythmStop(boolean breake) {
		if (breake)
			RecordRhythm(-3);
		else
			RecordRhythm(-2);
	}

	/**
	 * Chord 0 is used by RecordChordStop.
	 */
	public void RecordChord(int chord) {
		Track track;
		int i = 0;
		int count = 0;
		ArrayList<Track> _tracks;

		_tracks = fTracksMain;
		for (i = 0; i < _tracks.size(); i++) {
			track = _tracks.get(i);
			if (track.fRecord) {
				if (track.fType == 3) {
					track.Play(202, count, chord, 0, -1,
							-1, 0);
					if (fMusic.fPlayMode == 4) {
						track.RecordRhythm(fNowTime, 202, count,
								chord);
					}
					count++;
				}
			}
		}
	}

	public void RecordChordStop() {
		RecordChord(0);
	}

	int _idx;

	/**
	 * Bit k of chord stands for key % 12 == k, as ChordGet builds it. Fewer than three bits
	 * returns -1. Otherwise it scans fChordCount * 12 table entries and picks the one sharing the
	 * most bits, at least three. Because of the strict comparison, ties keep the earlier entry.
	 */
	public int ChordFind(int chord) {
		int _i, _j, _idx, _count;
		_count = 0;
		for (_j = 0; _j < 12; _j++) {
			_i = 1 << _j;
			if ((_i & chord) != 0) {
				_count = _count + 1;
			}
		}
		_idx = -1;
		if (_count >= 3) {
			_count = 0;
			for (_i = 0; _i < fMusic.fChordCount * 12; _i++) {			
				// Number of notes shared with this table chord
				_j = 0;
				for (int k = 0; k < 12; k++) {
                    int m = 1 << k;
                    if ((fMusic.fChordTable[_i] & m) != 0 && (chord & m) != 0) {
                        _j = _j + 1;
                    }
                }
				
				if (_j >= 3 && _count < _j) {
					_count = _j;
					_idx = _i;
				}
				
			}
		}
		return _idx;
	}

	/**
	 * Chord methods 1 and 2 map the lowest held chord key through Music.ChordList and stop there.
	 * Other methods OR one bit per held key: keys 60, 64 and 67 give bits 0, 4 and 7, a mask of
	 * 145. A mask that ChordFind cannot place becomes 0.
	 */
	public int ChordGet() {
		int _i, _result;
		_result = 0;
		if (fMusic.fChord) {
			for (_i = 0; _i < 128; _i++) {
				if (fMusic.fKeyChordSet[_i]) {					
					if (fMusic.fChordMethod != 0 && fMusic.fChordMethod <= 2) {
						_result = Music.ChordList[fMusic.fChordMethod - 1][_i % 12];
						break;
					} else
						_result = _result | (1 << (_i % 12));
				}
			}
			if (ChordFind(_result) < 0) {				
				_result = 0;
			}
		}		
		return _result;
	}

	/**
	 * Returns the latest CurTime among the tracks, or 0 with no tracks. Any group other than -1
	 * must be registered.
	 */
	public int CurTime(int group) {
		Track _track;
		int _t, _i;
		int _result = 0;
		if (group == -1) {
			for (_i = 0; _i < Count(-1); _i++) {
				_track = Get(_i);
				if (_result < _track.CurTime())
					_result = _track.CurTime();
			}
		} else {
			ArrayList<Track> _tracks = TrackList(group);
			for (_t = 0; _t < _tracks.size(); _t++) {
				_track = _tracks.get(_t);
				if (_result < _track.CurTime())
					_result = _track.CurTime();
			}
		}
		return _result;
	}

	public int EndTime(int group) {
		Track _track;
		int _t, _i;
		int _result = 0;
		if (group == -1) {
			for (_i = 0; _i < Count(-1); _i++) {
				_track = Get(_i);
				if (_result < _track.EndTime())
					_result = _track.EndTime();
			}
		} else {
			ArrayList<Track> _tracks = TrackList(group);
			for (_t = 0; _t < _tracks.size(); _t++) {
				_track = _tracks.get(_t);
				if (_result < _track.EndTime())
					_result = _track.EndTime();
			}
		}
		return _result;
	}

	/**
	 * Clears channels and rewinds each track of the group, then clamps the clock to
	 * 0..EndTime(group). fNowLast takes the current fMusic.fNow, so the next PlayNext does not add
	 * time that passed before the seek.
	 */
	public void GoTime(int group, int time) {
		int _i;
		Track _track;
		ArrayList<Track> _tracks;

		_tracks = TrackList(group);
		for (_i = 0; _i < _tracks.size(); _i++) {
			_track = _tracks.get(_i);
			_track.fChannels.DeleteAll();
			_track.GoFirst();
		}
		fNowTime = Math.min(Math.max(time, 0), EndTime(group));
		fNow100Time = fNowTime * 100;
		fNowLast = fMusic.fNow;
	}

	public void GoFirst(int group) {
		GoTime(group, 0);
	}

	public void GoEnd(int group) {
		int _i;
		Track _track;
		ArrayList<Track> _tracks;

		fNowTime = EndTime(group);
		fNow100Time = fNowTime * 100;
		_tracks = TrackList(group);
		for (_i = 0; _i < _tracks.size(); _i++) {
			_track = _tracks.get(_i);
			_track.GoEnd();
		}
	}

	/**
	 * Only tracks with no group or a Type 0 group count and shift. Sort runs first, so the first
	 * entry is read as the earliest. The shift is rounded down to whole thousands: an earliest
	 * time of 3450 moves every event back by 3000.
	 */
	public void RemoveStartBlank(int group) {
		int _t, _i;
		int _min = Integer.MAX_VALUE;
		Track _track;
		TrackGroup _trackGroup;
		ArrayList<Track> _tracks;
		_tracks = TrackList(group);
		for (_t = 0; _t < _tracks.size(); _t++) {
			_track = _tracks.get(_t);
			_trackGroup = Group(_track.fGroup);
			if (_track.fData.size() > 0
					&& (_trackGroup == null || _trackGroup.Type == 0)) {
				_track.Sort();
				if (_min > _track.fData.get(0).Time) {
					_min = _track.fData.get(0).Time;
				}
			}
		}
		// Nothing recorded, so there is no blank to remove
		if (_min == Integer.MAX_VALUE) {
			return;
		}
		_min = (_min / 1000) * 1000;
		for (_t = 0; _t < _tracks.size(); _t++) {
			_track = _tracks.get(_t);
			_trackGroup = Group(_track.fGroup);
			if (_trackGroup == null || _trackGroup.Type == 0) {
				for (_i = 0; _i < _track.fData.size(); _i++) {
					_track.fData.get(_i).Time = _track.fData.get(_i).Time - _min;
				}
			}
		}
		fEndTime -= _min;
	}

	public boolean IsEmpty() {
		int _i;
		boolean _result = true;
		for (_i = 0; _i < Count(-1); _i++) {
			if (!Get(_i).IsEmpty()) {
				_result = false;
				break;
			}
		}
		return _result;
	}

	/**
	 * Working variables of PlayNext, _PlayGroup and OpenKeys, kept as fields. _bit is set only
	 * under some conditions in _PlayGroup, so it keeps its last value between calls, starting at
	 * 1000.
	 */
	long _now;
	int _count;
	boolean _endAll;
	int _endTime;

	int _instType;
	boolean _result;
	boolean[] _inst = new boolean[11];
	boolean _solo;
	Track _track;
	ArrayList<Track> _tracks;
	int _l, _bit = 1000;
	int _key;

	/**
	 * _inst marks instruments 0 to 10 already played in this pass, so other chord tracks in a slot
	 * skip them. Chord quality 0 pre-marks 7, 8 and 9; quality 1 pre-marks 8; quality 2 disables
	 * the skip. The result stays true only when no track's PlayNext returns true, which includes a
	 * group with no tracks.
	 */
	private boolean _PlayGroup(TrackGroup group, int timeNow, int groupPlayIndex, int chord, boolean rhythmMode, boolean solo) {
		int _i;
		_result = true;
	    Arrays.fill(_inst, false);
	    if (fMusic.fChordQuality == 0) {
	        _inst[7] = true;
            _inst[8] = true;
            _inst[9] = true;
	    }
	    else if (fMusic.fChordQuality == 1) {
            _inst[8] = true;
        }
	    _tracks = TrackList(group.Group);
		for (_i = 0; _i < _tracks.size(); _i++) {
			_track = _tracks.get(_i);
			_instType = fMusic.fInstruments.Get(_track.fInstrument).fType;
			// Outside rhythm mode with no chord, tracks with instrument fType 0 in a non-Type-0
			// group have nothing to play against.
			if (group.Type != 0 && !rhythmMode && chord == 0
					&& _instType == 0)
				continue;								
			// A track plays if solo is on and it is a solo track, if solo is off and it is not
			// muted, or if it belongs to a Type 1 group outside rhythm mode. Otherwise its
			// channels are deleted so no note keeps sounding.
			if (!(solo && _track.fSolo || !solo && !_track.fMute
					|| !rhythmMode && group.Type == 1)) {
				_track.fChannels.DeleteAll();
				continue;
			}
			// Skip instruments already played by another chord track
			if (groupPlayIndex != -1
					&& fMusic.fChordQuality != 2
					&& _instType == 0
					&& _track.fInstrument <= 10
					&& _inst[_track.fInstrument])
				continue;			
		    if (_track.PlayNext(timeNow, group, chord, chordNo))
		        _result = false;
		    if (_instType == 0 && _track.fInstrument <= 10)
		        _inst[_track.fInstrument] = true;			
		}

		// Spans under 10 count as 1000 unless the change method is 1. A limited span splits into
		// whole-thousand beats: 3990 gives 3990 / 3 = 1330. Method 0 with a loop uses 1, so every
		// tick falls in the window; method 2 waits for the whole span.
		_l = group.LimitEnd - group.LimitStart;
		if (fMusic.fGroupPlayChangeMethod != 1 && _l < 10)
			_l = 1000;
		if (group.Limit && (_l / 1000) > 0)
			_bit = _l / (_l / 1000);
		if (fMusic.fGroupPlayChangeMethod == 0 && group.Loop)
			_bit = 1;
		if (fMusic.fGroupPlayChangeMethod == 2)
			_bit = _l;

		// The group restarts when it loops, and a Type 1 group in a slot may switch, either when
		// the result is true or when a queued group waits and the beat window is hit.
		if (_result
				|| ((timeNow - fGroupNowTime) % _bit < fMusic.fTempo * 10
						/ 100
						&& groupPlayIndex != -1 && fGroupPlayList[groupPlayIndex].List
						.size() != 0)) {
			if (group.Loop) {
				for (_i = _tracks.size() - 1; _i >= 0; _i--) {
					_track = _tracks.get(_i);
					if (group.Limit)
						_track.Start(timeNow - group.LimitStart);
					else
						_track.Start(timeNow);
				}
			}
			if (group.Type == 1
					&& groupPlayIndex != -1) {
				GroupPlayNext(groupPlayIndex, timeNow, _bit);
			}
		}
		return _result;
	}

	int _metronome;

	/**
	 * Ticks every 8000 / (fMetronomeY * fMetronomeLevel) time units; for example, 4 and 2 give
	 * 1000. Every tick plays the short sound when enabled, and every fMetronomeX-th tick plays the
	 * long one. While both are off, fMetronomeTime follows the clock, so turning them on does not
	 * fire a backlog.
	 */
	private void _Metronome(int timeNow) {
		if (fMusic.fMetronomeLong || fMusic.fMetronomeShort) {
			_metronome = 8000 / (fMusic.fMetronomeY * fMusic.fMetronomeLevel);
			if (timeNow >= fMetronomeTime + _metronome) {
				fMetronomeCount++;
				if (fMusic.fMetronomeLong
						&& fMetronomeCount % fMusic.fMetronomeX == 0) {
					fMusic.MetronomePlay(0);
				}
				if (fMusic.fMetronomeShort) {
					fMusic.MetronomePlay(1);
				}

				fMetronomeTime = timeNow;
			}
		} else
			fMetronomeTime = timeNow;
	}

	public void PlayNext() {
		_now = fMusic.fNow; 

		if (fMusic.fPlayMode == 3
				|| fMusic.fPlayMode == 4) {
			// fNowLast2 follows the clock in these modes, so the second clock does not jump when
			// the mode changes.
			if (fTimeType != 1 || fNowLast != _now) {
				fNowLast2 = _now;
				_solo = false;
				_endAll = true;
				_endTime = fEndTime;
				_PlayGroup(Group(0), fNowTime, -1, 0, false, _solo);
				for (_count = 0; _count < fGroupPlayCount; _count++) {
					if (fGroupPlayList[_count].List.size() > 0) {
						_endAll = false;
					}
					// When the phase is unset, or an idle slot has a queued group, the phase
					// restarts at the current time. The GroupPlayNext call below then sees an
					// offset of 0, which is inside the window for any tempo of 10 or more, so the
					// queued group starts at once.
					if (fGroupNowTime == 0
							|| fGroupPlayList[_count].Current == null
							&& fGroupPlayList[_count].List.size() > 0) {
						fGroupNowTime = fNowTime;
					}
					if (fGroupPlayList[_count].Current == null) {
						GroupPlayNext(_count, fNowTime, 1000);
					}
					if (fGroupPlayList[_count].Current != null) {
						_PlayGroup(fGroupPlayList[_count].Current, fNowTime,
								_count, fGroupPlayList[_count].CurrentChord,
								false, _solo);
					}
				}
				// Stops only when no slot has a queued group, the play mode is not 4, and the end
				// time is reached. Playback mode is then set to 0, the slots are emptied, and the
				// clock is held at the end time.
				if (_endAll && fMusic.fPlayMode != 4 && fNowTime >= _endTime) {
	            	for (_count = 0; _count < Count(-1); _count++) {
	    				Get(_count).fChannels.CloseAll(false);
	    			}
	            	
	            	fMusic.fPlayMode = 0;
	            	for (_count = 0; _count < fGroupPlayCount; _count++) {
	            		fGroupPlayList[_count].Clear();
	    			}
	            	
	            	fNowTime = _endTime;             	                        
	            }
				// The clock advances after playing, so events due at the current time are handled
				// before time moves on.
				if (fTimeType == 1 && fNowLast < _now) {
					fNow100Time += (_now - fNowLast) * fMusic.fTempo;
					fNowTime = (int) (fNow100Time / 100L);
					fNowLast = _now;

					_Metronome(fNowTime);
				}
			}
		}
		else {
			// In other modes only the slots play, on the second clock. Group 0 is not played.
			fNowLast = _now;
			_solo = false;
			for (_count = 0; _count < fGroupPlayCount; _count++) {
				if (fGroupNowTime == 0
						|| fGroupPlayList[_count].Current == null
						&& fGroupPlayList[_count].List.size() > 0) {
					fGroupNowTime = fNowTime2;
				}
				if (fGroupPlayList[_count].Current == null) {
					GroupPlayNext(_count, fNowTime2, 1000);
				}
				if (fGroupPlayList[_count].Current != null) {
					_PlayGroup(fGroupPlayList[_count].Current, fNowTime2,
							_count, fGroupPlayList[_count].CurrentChord,
							false, _solo);
				}
			}
			fNow100Time2 += (_now - fNowLast2) * fMusic.fTempo;
			fNowTime2 = (int) (fNow100Time2 / 100L);
			fNowLast2 = _now;
			_Metronome(fNowTime2);
		}
	}

	boolean[] _keys;

	/**
	 * One 128-entry array is reused and returned each time, so callers see it overwritten by the
	 * next call. Each open channel's key is reduced by the track and global key and octave shifts:
	 * a channel key of 62 with a track KeyMove of 2 marks key 60. Results outside 0..127 are
	 * dropped.
	 */
	public boolean[] OpenKeys() {
		if (_keys == null) {
			_keys = new boolean[128];
		} else {
			Arrays.fill(_keys, false);
		}
		int _j;
		for (Track _track : fTracksMain) {
			if (_track.fType == 1
					|| _track.fType == 0) {
				for (_j = 0; _j < _track.fChannels.fCount; _j++) {
					if (!_track.fChannels.fList[_j].Close) {
						_key = _track.fChannels.fList[_j].Key
								- _track.fChannels.fFXs.KeyMove
								- _track.fChannels.fFXs.OctaveMove * 12
								- fMusic.fFXMusic.KeyMove
								- fMusic.fFXMusic.OctaveMove * 12;
						if (_key >= 0 && _key <= 127) {
							_keys[_key] = true;
						}
					}
				}
			}
		}
		return _keys;
	}

}
