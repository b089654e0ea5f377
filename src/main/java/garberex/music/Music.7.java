package garberex.music;

import ir.tapsell.plus.ConnectionTracker;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.RequestEntry;
import ir.tapsell.plus.ChannelFilter;
import ir.tapsell.plus.SettingsStore;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.GnssCallbackHelper;
import ir.tapsell.plus.ScriptInterpreter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;

public class Music extends MusicObject {
	// MAIN FILE OBJECTS
	Instruments fInstruments;
	Systems fSystems;
	Tracks fTracks;

	// common settings
	public int fPlayMode;
	public int fMaxMusicChannel = 10;
	public int fMaxRhythmChannel = 14;
	public String fInfoPassword = "" ;
	public String fFileName;
	public int fTempo = 120;
	int fRecordCounter = 0;
	public boolean fTempoLock = false;
	public EffectChain fFXMusic;
	public EffectChain fFXWave;
	public EffectChain fFXRhythm;

	boolean nativeMem = true;
	EffectChain lastFXMusic; // restored by Stop
	EffectChain lastFXWave; // restored by Stop
	EffectChain lastFXRhythm; // restored by Stop
	boolean lastTempoLock; // restored by Stop
	int lastTempo; // restored by Stop
	public boolean fModified = false;
	/**
	 * All access goes through a lock on this deque, because voice lists are taken and given back
	 * from more than one method.
	 */
	private final ArrayDeque<Channel[]> fVoiceLists = new ArrayDeque<>();
	public int fChordType = 0;
	/**
	 * Twelve entries, copied as shorts into each STS by STSSet.
	 */
	public static int[] ChordSingles =
			{145, 290, 548,
					1096, 2192, 545,
					1090, 2180, 265,
					532, 1060, 2084};
	ConnectionTracker fScriptTimer;

	public int STSSet(int STSIndex) {
		Track song_main = fTracks.Get(0);
		song_main.STS(STSIndex).Enable = true;
		// The tempo is narrowed to a short.
		song_main.STS(STSIndex).Data1 = (short) fTempo;
		// System
		for (int i = 1; i < fMusic.fSystems.Count(-1); i++) {
			// STS keeps the first system from index 1 whose table matches system 0. If none
			// matches, the STS system stays as it was.
			if (fMusic.fSystems.Get(0).Compare(fMusic.fSystems.Get(i))) {
				song_main.STS(STSIndex).System = i;
				break;
			}
		}
		// FX
		song_main.STS(STSIndex).FXs.copySettingsFrom(fFXMusic);
		song_main.STS(STSIndex).ChordType = (byte) fChordType;
		for (int i = 0; i < ChordSingles.length; i++)
			song_main.STS(STSIndex).ChordSingle[i] = (short) ChordSingles[i];
		// song_checked
		ArrayList<Track> fTracksMain = fTracks.fTracksMain;
		// Main track 0 gets the global tempo, system and FX above, so the per-track snapshot
		// starts at 1.
		for (int i = 1; i < fTracksMain.size(); i++) {
			Track song_checked_i = fTracksMain.get(i);
			song_checked_i.STS(STSIndex).Enable = true;
			song_checked_i.STS(STSIndex).Record = song_checked_i.fRecord;
			song_checked_i.STS(STSIndex).Instrument = song_checked_i.fInstrument;
			song_checked_i.STS(STSIndex).System = song_checked_i.fSystem;
			song_checked_i.STS(STSIndex).Pedal = (short) song_checked_i.fPedal;
			song_checked_i.STS(STSIndex).Mode = (short) song_checked_i.fChannels.fMode;
			song_checked_i.STS(STSIndex).FXs.copySettingsFrom(song_checked_i.fChannels.fFXs);
			// Loops over the STS effect count, so the channel effect array must be at least that
			// long.
			for (int j = 0; j < song_checked_i.STS(STSIndex).Effects.length; j++)
				song_checked_i.STS(STSIndex).Effects[j].CopyFrom(song_checked_i.fChannels.fEffects[j]);
		}
		return STSIndex;
	}

	@Override
	public void SaveToFile(String FileName) throws IOException {
		// An empty name re-saves to the stored file name. Any other name becomes the stored one.
		if (FileName.isEmpty())
			FileName = fFileName;
		else
			fFileName = FileName;
		super.SaveToFile(FileName);
		// Set only after the save returns. A thrown IOException leaves the flag set.
		fModified = false;
	}

	// ScriptEvent
	public boolean ScriptEvent(String event, String[] variables, int[] values) {
		boolean result = false;
		for (Track t : fTracks.fTracksMain)
			if (t.fRecord) {
				// The call is not short-circuited, so every record track receives the event even
				// after one has handled it.
				if (t.ScriptEvent(event, variables, values))
					result = true;
			}
		return result;
	}

	// ScriptPrint
	public String ScriptPrint(int InstrumentID, int InstModeID) {
		if (InstrumentID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrumentID).fModeCount) {
			ScriptInterpreter script = fInstruments.Get(InstrumentID).fModeList[InstModeID].Script;
			return script != null ? script.output : "";
		}
		return "";
	}

	// ScriptSetting
	public SettingsStore ScriptSetting(int InstrumentID, int InstModeID) {
		if (InstrumentID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrumentID).fModeCount) {
			InstMode instMode = fInstruments.Get(InstrumentID).fModeList[InstModeID];
			if (instMode.ScriptSetting == null)
				instMode.ScriptSetting = new SettingsStore();
			// The interpreter is created, loaded and run only on first access. Later calls return
			// the same settings.
			if (instMode.Script == null) {
				instMode.Script = new ScriptInterpreter();
				instMode.Script.load(instMode.ScriptText, instMode.ScriptCallback, fScriptTimer, fPlatform);
				instMode.Script.run();
			}
			return instMode.ScriptSetting;
		}
		return null;
	}

	// ScriptText
	public String ScriptText(int InstrementID, int InstModeID) {
		if (InstrementID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrementID).fModeCount) {
			return fInstruments.Get(InstrementID).fModeList[InstModeID].ScriptText;
		}
		return "";
	}

	// ScriptTextSet
	public void ScriptTextSet(int InstrementID, int InstModeID, String Text, boolean run) {
		if (InstrementID < fInstruments.Count(-1) && InstModeID >= 0
				&& InstModeID < fInstruments.Get(InstrementID).fModeCount) {
			InstMode instrMode = fInstruments.Get(InstrementID).fModeList[InstModeID];
			instrMode.ScriptText = Text;
			// Old settings are cleared even when the new script is not run.
			if (instrMode.ScriptSetting != null)
				instrMode.ScriptSetting.clear();
			if (run && !Text.isEmpty()) {
				if (instrMode.ScriptSetting == null)
					instrMode.ScriptSetting = new SettingsStore();
				if (instrMode.Script == null)
					instrMode.Script = new ScriptInterpreter();
				instrMode.Script.load(instrMode.ScriptText, instrMode.ScriptCallback, fScriptTimer, fPlatform);
				instrMode.Script.run();
			}
		}
	}

	// ScriptTimer - runs every due timer block, keeping the interpreter's own position and variables
	public void ScriptTimer() {
		ConnectionTracker scriptTimer = fScriptTimer;
		ArrayList<RequestEntry> entries = scriptTimer.entries;
		// The size is re-read on every pass, so entries appended while a block runs are visited in
		// the same sweep.
		for (int i = 0; i < entries.size(); i++) {
			scriptTimer.current = entries.get(i);
			// Only entries with a positive saved position run, and only once their interval in
			// milliseconds has passed since the last run.
			if (scriptTimer.current.position > 0 && System.currentTimeMillis() - scriptTimer.current.lastRun >= scriptTimer.current.interval) {
				// The start time is stamped before the block runs, so the interval is measured
				// from start to start.
				scriptTimer.current.lastRun = System.currentTimeMillis();
				ScriptInterpreter script = scriptTimer.current.script;
				// The interpreter's own position and locals are parked here so the timer block can
				// run on the entry's saved state and the interpreter can resume afterwards.
				scriptTimer.count = script.position;
				scriptTimer.stats = script.localVariables;
				script.position = scriptTimer.current.position;
				script.localVariables = scriptTimer.current.variables;
				script.exitFlag = false;
				script.executeBlock(false);
				RequestEntry entry = scriptTimer.current;
				ScriptInterpreter entryScript = entry.script;
				// A block that exits sets the position to 0, which keeps this entry from running
				// again.
				if (entryScript.exitFlag)
					entry.position = 0;
				entryScript.localVariables = scriptTimer.stats;
				entryScript.position = scriptTimer.count;
			}
		}
	}

	// ScriptVariable
	public SettingsStore ScriptVariable(int index1, int index2) {
		return (index1 < fInstruments.Count(-1) && index2 >= 0 && index2 < fInstruments.Get(index1).fModeCount && fInstruments.Get(index1).fModeList[index2].Script != null) ? fInstruments.Get(index1).fModeList[index2].Script.variables : null;
	}

	// ScriptsPrepare - prepares the scripts of all instrument modes.
	public void ScriptsPrepare() {
		int InstModeCount;
		for (int i = 0; i < fInstruments.Count(-1); i++) {
			Instrument Instrument = fInstruments.Get(i);
			if (Instrument == null)
				continue;
			InstModeCount = Instrument.fModeCount;
			for (int j = 0; j < InstModeCount; j++) {
				// The loop stops at the array length even if the mode count claims more.
				if (j >= Instrument.fModeList.length)
					break;
				InstMode mode = Instrument.fModeList[j];
				if (mode == null)
					continue;
				try {
					mode.ScriptPrepare(this);
				} catch (Exception e) { }
			}
		}
	}

	public void SetNativeMemMode(boolean bNative) {
		nativeMem = bNative;
	}

	// Signature
	@Override
	public String Signature() {
		// A non-empty info password switches the signature to lowercase.
		return fInfoPassword != null && !fInfoPassword.isEmpty() ? "music" : "Music";
	}

	// Stop
	public void Stop(int force) {
		if (fPlayMode == 4 || fPlayMode == 2 ) {
			// The counter only grows when recording or playback in mode 4 or 2 has passed 6000
			// time units.
			if (fTracks.fTimeNow1 > 6000)
				fRecordCounter++ ;
		}
		// Saved settings are restored only on a non-forced stop of an active play mode.
		if (force == 0 && fPlayMode != 0) {

			fPlayMode = 0;
			fTempo = lastTempo;
			fTempoLock = lastTempoLock;
			if (lastFXMusic != null)
				fFXMusic.copySettingsFrom(lastFXMusic);
			if (lastFXWave != null)
				fFXWave.copySettingsFrom(lastFXWave);
			if (lastFXRhythm != null)
				fFXRhythm.copySettingsFrom(lastFXRhythm);
			for (int i = 0; i < fTracks.Count(-1); i++) {
				Track song_checked_i = fTracks.Get(i);
				song_checked_i.fSystem = song_checked_i.lastSystem;
				song_checked_i.fInstrument = song_checked_i.lastInstrument;
				song_checked_i.fMIDIInst = song_checked_i.lastMIDIInst;
				song_checked_i.fSolo = song_checked_i.lastSolo;
				song_checked_i.fMute = song_checked_i.lastMute;
				song_checked_i.fPedal = song_checked_i.lastPedal;
				if (song_checked_i.lastFXs != null)
					song_checked_i.fChannels.fFXs.copySettingsFrom(song_checked_i.lastFXs);
				// The loop runs over the saved effects, so the channel effect array must be at
				// least as long.
				for (int j = 0;j < song_checked_i.lastEffects.length; j++)
					if (song_checked_i.lastEffects[j] != null)
						song_checked_i.fChannels.fEffects[j].CopyFrom(song_checked_i.lastEffects[j]);
			}
		}
		fPlayMode = 0;
		fTracks.fEndTime=fTracks.EndTime(force);
		for (int i = 0; i < fTracks.Count(-1); i++)
			fTracks.Get(i).Stop();
	}

	// SystemAdd
	public void SystemAdd() {
		String name = "System " + TextConstants.randomInt(1000, 9999);
		fSystems.Add(-1).fName = name;
	}

	// SystemArrayGet
	public double[] SystemArrayGet(int SysteemID) {
		// Always returns exactly 24 values.
		double[] Values = new double[24];
		for (int i = 0; i < 24; i++) {
			Values[i] = fSystems.Get(SysteemID).fTable.Table[i];
		}
		return Values;
	}

	// SystemArraySet
	public void SystemArraySet(int SystemID, double[] Values) {
		// Copies the full input length, so the table must hold at least as many entries.
		for (int i = 0; i < Values.length; i++)
			fSystems.Get(SystemID).fTable.Table[i] = Values[i];
	}

	// SystemCount
	public int SystemCount() {
		return fSystems.Count(-1);
	}

	// SystemExchange
	public void SystemExchange(int fromSystem, int ToSystem) {
		System_ Temp1 = fSystems.Get(fromSystem);
		System_ Temp2 = fSystems.Get(ToSystem);
		// After the swap, track and STS references are remapped so each track keeps the same
		// system object.
		fSystems.Set(fromSystem, Temp2);
		fSystems.Set(ToSystem, Temp1);
		for (int i = 0; i < fTracks.Count(-1); i++) {
			if (fTracks.Get(i).fSystem == fromSystem)
				fTracks.Get(i).fSystem = ToSystem;
			else if (fTracks.Get(i).fSystem == ToSystem)
				fTracks.Get(i).fSystem = fromSystem;
		}
		for (int i = 0; i < fTracks.fTracksMain.size(); i++)
			for (int j = 0; j < fTracks.fTracksMain.get(i).fSTSList.size(); j++) {
				if (fTracks.fTracksMain.get(i).STS(j).System == fromSystem)
					fTracks.fTracksMain.get(i).STS(j).System = ToSystem;
				else if (fTracks.fTracksMain.get(i).STS(j).System == ToSystem)
					fTracks.fTracksMain.get(i).STS(j).System = fromSystem;
			}
	}

	// SystemLoad
	public boolean SystemLoad(int SystemIndex, String FileName) {
		try {
			return fSystems.Get(SystemIndex).LoadFromFile(FileName,false);
		} catch (Exception e) {
			return false;
		}
	}

	// SystemName
	public String SystemName(int systemIndex) {
		if ((systemIndex >= 0) && (systemIndex < fSystems.Count(-1))) {
			return fSystems.Get(systemIndex).fName;
		}
		return "";
	}

	// SystemNameSet
	public void SystemNameSet(int systemIndex, String name) {
		fSystems.Get(systemIndex).fName = name;
	}

	// SystemRemove
	public boolean SystemRemove(int Index) {
		return fSystems.Delete(Index);
	}

	public void SystemSave(int fromSystem, String TuningFile, String FileName) {
		try {
			String Temp = fSystems.Get(fromSystem).fName;
			// The system is renamed for the duration of the save only. An empty tuning name keeps
			// the current one.
			if (!TuningFile.isEmpty())
				fSystems.Get(fromSystem).fName = TuningFile;
			fSystems.Get(fromSystem).SaveToFile(FileName);
			fSystems.Get(fromSystem).fName = Temp;
		} catch (Exception e) { }
	}

	// SystemSet
	public void SystemSet(int SystemIndex) {
		for (int i = 0; i < fTracks.Count(-1); i++)
			if (fInstruments.Get(fTracks.Get(i).fInstrument).fType == 0)
				fTracks.Get(i).fSystem = SystemIndex;
	}

	// TimeEnd
	public int TimeEnd() {
		return fTracks.fEndTime;
	}

	// TimeNow
	public int TimeNow() {
		return fTracks.fTimeNow1;
	}

	// Track
	public Track Track(int Type, String Instrument) {
		ArrayList<Track> list_result = fTracks.TrackList(Type);
		if (list_result != null) {
			// Returns an exact name match, else the first track of that type, else null.
			for (Track t : list_result)
				if (t.fName.equals(Instrument)) {
					return t;
				}
			if (!list_result.isEmpty())
				return list_result.get(0);
		}
		return null;
	}

	// TrackAdd
	public Track TrackAdd(int Type, byte instrumentType) {
		int Index = Type;
		Track Result = fTracks.Add(Index);
		Result.fType = instrumentType;
		// Other instrument types leave the channel type unchanged. Type 1 changes it only for
		// track type 0.
		switch (instrumentType) {
			case 1:
				if (Type == 0)
					Result.fChannels.fType = 0;
				break;
			case 2:
				Result.fChannels.fType = 2;
				break;
			case 3:
				Result.fChannels.fType = 1;
				break;
		}
		return Result;
	}

	// TrackChannelsCount
	public int TrackChannelsCount(Track track) {
		return track.fChannels.Count(false);
	}

	// TrackChannelsIDExistsAndOpen
	public boolean TrackChannelsIDExistsAndOpen(Track track, int id) {
		return track.fChannels.Exists(id, true);
	}

	// TrackCount
	public int TrackCount(int Type) {
		return fTracks.Count(Type);
	}

	// TrackIndex
	public int TrackIndex(int Type, String instrument) {
		return fTracks.Index(Type, instrument);
	}

	// TrackInstrumentLoad
	public boolean TrackInstrumentLoad(Track track, String FileName, boolean rewrite) {
		try {
			for (Track t : fTracks.fTracksMain) {
				// If another main track shares this instrument, a new instrument is appended and
				// this track switched to it, so loading does not change the other track.
				if (t != track && t.fInstrument == track.fInstrument) {
					fInstruments.Add(-1);
					track.fInstrument = fInstruments.Count(-1) - 1;
					break;
				}
			}
			boolean result = fInstruments.Get(track.fInstrument).LoadFromFile(FileName, rewrite);
			track.InstrumentChange(track.fInstrument);
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	// TrackInstrumentLoadFromAudioFile
	public boolean TrackInstrumentLoadFromAudioFile(Track track, int InputDevice, String FileName, byte Quality) {
		try {
			for (Track trk : fTracks.fTracksMain) {
				if ((trk != track) && (trk.fInstrument == track.fInstrument)) {
					fInstruments.Add(-1);
					track.fInstrument = fInstruments.Count(-1) - 1;
					break;
				}
			}
			return fInstruments.Get(track.fInstrument).LoadFromAudioFile((byte) 0, InputDevice, FileName, Quality);
		} catch (Exception e) {
			return false;
		}
	}

	// TrackKeyAreaSet
	public void TrackKeyAreaSet(Track track, int fromKey, int toKey, int octaveSplitKey, int organ) {
		if (track != null) {
			track.fKeyAreaFromKey = fromKey;
			track.fKeyAreaToKey = toKey;
			track.fChannels.tempOctaveMove = 0;
			if (octaveSplitKey >= 0) {
				// The octave shift is the split key minus the start octave. For a split key of 5
				// and a fromKey of 36: 5 - 36/12 = 2. With no positive fromKey, the organ key is
				// used instead.
				if (fromKey > 0)
					track.fChannels.tempOctaveMove = (byte) (octaveSplitKey - fromKey / 12);
				else
					track.fChannels.tempOctaveMove = (byte) (octaveSplitKey - organ / 12);
			}
		}
	}

	// TrackRecord
	public Track TrackRecord() {
		for (Track track : fTracks.fTracksMain)
			if (track.fRecord && track.fType == 1)
				return track;
		return null;
	}

	// TrackRecordIndex
	public int TrackRecordIndex() {
		// Only main tracks 1 to 4 are checked, so at least five main tracks must exist. A result
		// of 0 means none of them is recording.
		for (int i = 1; i <= 4; i++)
			if (fTracks.fTracksMain.get(i).fRecord)
				return i;
		return 0;
	}

	// TrackRecordReverse
	public void TrackRecordReverse(Track track) {
		TrackRecordSet(track, !track.fRecord);
	}

	// TrackRecordSet
	public void TrackRecordSet(Track track, boolean value) {
		if (track != null) {
			track.fRecord = value;
			// Turning recording off also calls RecordTrack with 3.
			if (!value)
				RecordTrack(track, (short) 3);
		}
	}

	// TrackTypeKeyAreaSet
	public void TrackTypeKeyAreaSet(int Type, int fromKey, int toKey) {
		for (Track track : fTracks.fTracksMain)
			if (Type == -1 || track.fType == Type) {
				track.fKeyAreaFromKey = fromKey;
				track.fKeyAreaToKey = toKey;
				track.fChannels.tempOctaveMove = 0;
			}
	}

	// Version
	public String Version() {
		return fVersion;
	}

	// VoiceListGive - resets a voice list and returns it to the pool if it matches the current list length and pool capacity.
	public void VoiceListGive(Channel[] voices) {
		if (voices == null) return;
		// Every voice is reset, even when the list is then dropped instead of pooled.
		for (int i = 0, n = voices.length; i < n; i++) voices[i].idx = 0;
		synchronized (fVoiceLists) {
			// Lists whose length no longer matches the current channel limits are left out of the
			// pool.
			if (voices.length == VoiceListLength() && fVoiceLists.size() < VoiceListsMax(voices.length))
				fVoiceLists.addLast(voices);
		}
	}

	// VoiceListLength
	public int VoiceListLength() {
		// Lists hold eight slots per channel of the larger channel limit, plus one, and never
		// fewer than nine. With the defaults of 10 and 14 channels: 14 << 3 = 112, plus 1 gives
		// 113.
		return (Math.max(1, Math.max(fMaxMusicChannel, fMaxRhythmChannel)) << 3) + 1;
	}

	// VoiceListTake - takes pooled lists until one of the given length is found
	public Channel[] VoiceListTake(int length) {
		synchronized (fVoiceLists) {
			while (true) {
				// Lists of another length are removed and dropped, not put back. Null means the
				// pool is empty.
				Channel[] voices = fVoiceLists.pollFirst();
				if (voices == null) return null;
				if (voices.length == length) return voices;
			}
		}
	}

	// VoiceListsFill - filters the pooled voice lists by the current VoiceListLength(),
	// then adds new voice lists until the pool reaches VoiceListsMax().
	public void VoiceListsFill() {
		int length = VoiceListLength();
		synchronized (fVoiceLists) {
			GnssCallbackHelper.removeMatching(fVoiceLists, new ChannelFilter(length));
			while (fVoiceLists.size() < VoiceListsMax(length)) {
				Channel[] voices = new Channel[length];
				for (int i = 0; i < length; i++) {
					voices[i] = new Channel();
					voices[i].idx = 0;
				}
				fVoiceLists.addLast(voices);
			}
		}
	}

	// Volume
	public void Volume(int value, boolean changeValue) {
		for (Track track : fTracks.fTracksMain)
			if (track.fRecord && track.fType == 1) {
				EffectChain fxs = track.fChannels.fFXs;
				int volume = fxs.volume;
				// The volume is kept between 0 and 200. In relative mode, 190 + 20 gives 200.
				fxs.volume = TextConstants.clampInt(changeValue ? (volume + value) : value, 0, 200);
			}
	}
}
