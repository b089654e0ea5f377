/*
 * Holds one track of a music document: its settings, twelve saved-setting slots (STS), a Channels
 * object that sounds notes and waves, and a list of KeyData events. Events enter through Write,
 * which the Record methods and LoadFromAudioFile call. WriteToStream and ReadFromStream handle
 * them in one fixed field order, and PlayNext hands each event that has come due to Play. Start
 * must run before PlayNext: it resets the cursor and sorts the data when Write has changed it.
 * Write and ReadFromStream both raise the shared fMusic.fTracks.fEndTime.
 */
package com.garberex.android.music3;

import android.app.Activity;

import com.garberex.android.audio3.AudioReader;
import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class Track extends MusicObject {

	/**
	 * Clear sets this to 1; Stop merges recorded wave chunks only when it is 2.
	 */
	public short fType;
	short fMIDICh;
	public int fSystem;
	public int fInstrument;
	byte fMIDIInst;
	public boolean fSolo;
	public boolean fMute;
	public boolean fRecord;
	public int fShortCutKeyDevice;
	public int fShortCutKeyMIDI;
	public int fColor;
	/**
	 * Written and read as raw bytes so the stream layout keeps its fixed size.
	 */
	byte[] fReserved1 = new byte[105];
	/**
	 * One flag per slot. Only enabled slots have an STS in the stream. STSSave and STSLoad number
	 * slots from 1, while Play event 63 numbers them from 0.
	 */
	boolean[] fSTSEnable = new boolean[12];
	/**
	 * Entries stay null until STSSave or ReadFromStream fills an enabled slot.
	 */
	STS[] fSTS = new STS[12];
	byte[] fReserved2 = new byte[7];
	public int fPedalMode;
	public int fPedal;
	public int fKeyAreaFromKey;
	public int fKeyAreaToKey;
	Channels fChannels;
	/**
	 * Write appends here unsorted; the list is ordered by Time only after Sort, which Start runs.
	 */
	ArrayList<KeyData> fData = new ArrayList<KeyData>();
	/**
	 * The event PlayNext is waiting to reach; null when nothing is pending.
	 */
	KeyData fCurrentKeyData;
	int fCurrentKeyVelocity;
	int fCurrentKeyBalance;
	int fCurrentKeyPitch;
	int fCurrentKeyMove;
	int fCurrentOctaveMove;
	int fCurrentPitchMove;
	/**
	 * Set by Start; PlayNext compares each event Time with time minus this value.
	 */
	int fTimeStart;
	/**
	 * Index of the next fData entry PlayNext will fetch.
	 */
	int fDataPos;
	/**
	 * Set by Write and Clear; Start sorts only while this is true.
	 */
	boolean fModified;
	/**
	 * Working values of PlayNext, kept as fields; PlayNext is synchronized, so concurrent calls do
	 * not interleave on them.
	 */
	int _key;
	boolean _result;

	public Track(Activity activity, Music music, int group) {
		super(activity, music, group);
		fChannels = new Channels(music);
	}

	@Override
	public void Clear(boolean init) {
		fName = "";
		fType = 1;
		fMIDICh = 0;
		fSystem = 0;
		fInstrument = 0;
		fMIDIInst = 0;
		fSolo = false;
		fMute = false;
		fRecord = false;
		fShortCutKeyDevice = 0;
		fShortCutKeyMIDI = 0;
		fColor = 0;
		fPedalMode = 1;
		fPedal = 1;
		fKeyAreaFromKey = 0;
		fKeyAreaToKey = 127;
		if (fChannels != null)
			fChannels.fCount = 0;
		fCurrentKeyVelocity = 100;
		fCurrentKeyBalance = 0;
		fCurrentKeyPitch = 1000;
		fCurrentKeyMove = 0;
		fCurrentOctaveMove = 0;
		fCurrentPitchMove = 1000;
		fTimeStart = 0;
		fModified = true;
		DataClear();
	}

	@Override
	public String Signature() {
		return "Tracks";
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		stream.writeReverseShort(fType);
		stream.writeReverseShort(fMIDICh);
		stream.writeReverseInt(fSystem);
		stream.writeReverseInt(fInstrument);
		stream.writeByte(fMIDIInst);
		stream.writeBoolean(fSolo);
		stream.writeBoolean(fMute);
		stream.writeBoolean(fRecord);
		stream.writeReverseInt(fShortCutKeyDevice);
		stream.writeReverseInt(fShortCutKeyMIDI);
		stream.writeReverseInt(fColor);
		stream.write(fReserved1);
		stream.writeBooleanArray(fSTSEnable);
		// Every enabled slot must hold a non-null STS, or this call fails.
		for (int _i = 0; _i < fSTSEnable.length; _i++) {
			if (fSTSEnable[_i]) {
				fSTS[_i].WriteToStream(stream);
			}
		}
		stream.write(fReserved2);
		stream.writeReverseInt(fPedalMode);
		stream.writeReverseInt(fPedal);
		stream.writeReverseInt(fKeyAreaFromKey);
		stream.writeReverseInt(fKeyAreaToKey);
		fChannels.WriteToStream(stream);
		int _count = fData.size();
		stream.writeReverseInt(_count);
		for (int _i = 0; _i < _count; _i++) {
			fData.get(_i).WriteToStream(stream);
		}
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream stream, boolean merge)
			throws IOException {
		super.ReadFromStream(stream, merge);
		fType = stream.readReverseShort();
		fMIDICh = stream.readReverseShort();
		fSystem = stream.readReverseInt();
		// Goes through InstrumentChange instead of a plain assignment, so a group 0 track also
		// resets its channel mode for the loaded instrument.
		InstrumentChange(stream.readReverseInt());
		fMIDIInst = stream.readByte();
		fSolo = stream.readBoolean();
		fMute = stream.readBoolean();
		fRecord = stream.readBoolean();
		fShortCutKeyDevice = stream.readReverseInt();
		fShortCutKeyMIDI = stream.readReverseInt();
		fColor = stream.readReverseInt();
		stream.read(fReserved1);
		stream.readBooleanArray(fSTSEnable);
		for (int _i = 0; _i < fSTSEnable.length; _i++) {
			if (fSTSEnable[_i]) {
				// A fresh STS is made for each enabled slot; disabled slots keep their previous
				// contents.
				fSTS[_i] = new STS();
				fSTS[_i].ReadFromStream(stream);
			}
		}
		stream.read(fReserved2);
		fPedalMode = stream.readReverseInt();
		fPedal = stream.readReverseInt();
		fKeyAreaFromKey = stream.readReverseInt();
		fKeyAreaToKey = stream.readReverseInt();
		// fVersion comes from the superclass read above, so the channels can parse by version.
		fChannels.ReadFromStream(stream, fVersion);
		int _count = stream.readReverseInt();
		for (int _i = 0; _i < _count; _i++) {
			KeyData _keyData = new KeyData();
			_keyData.ReadFromStream(stream);
			// For example, an event at Time 480 with Length 120 raises the shared end time to 600
			// if it was lower.
			if (fMusic.fTracks.fEndTime < _keyData.Time + _keyData.Length)
				fMusic.fTracks.fEndTime = _keyData.Time + _keyData.Length;
			fData.add(_keyData);
		}
	}

	/**
	 * Clears the data, then loads the whole file as one wave event 101 at time 0. It returns false
	 * for an unsupported format or an IOException, and the data stays cleared in both cases. The
	 * finally block closes the reader even on the early return.
	 */
	public boolean LoadFromAudioFile(String fileName) {
		boolean _result = false;
		try {
			DataClear();
			AudioReader _audioReader = new AudioReader(fileName);
			try {
				// only 16-bit audio of type 1 is supported
				if (_audioReader.fType != 1
						|| _audioReader.fBitsPerSample != 16) {
					_result = false;
					return _result;
				}
				InstSec _instSec = new InstSec();
				_instSec.Name = "";
				_instSec.Volume = 100;
				_instSec.Pan = 0;
				_instSec.Tune = 0;
				_instSec.Start = 0;
				_instSec.Loop = 0;
				_instSec.LoopStart = 0;
				_instSec.LoopEnd = 0;
				_instSec.WaveData.SampleRate = _audioReader.fSampleRate;
				_instSec.WaveData.BitsPerSample = (byte)_audioReader.fBitsPerSample;
				_instSec.WaveData.Channels = (byte)_audioReader.fChannels;
				_instSec.WaveData.Length = _audioReader.fSize;
				// ShortLength is derived from Length, so Length must be assigned before this line.
				_instSec.WaveData.Wave = new short[_instSec.WaveData.ShortLength()];
				if (_instSec.WaveData.Channels == 1) {
					_instSec.WaveData._PS = 0;
					_instSec.WaveData._PO = 0;
				} else {
					_instSec.WaveData._PS = 1;
					_instSec.WaveData._PO = 1;
				}
				_audioReader.read(_instSec.WaveData.Wave, _instSec.WaveData.Length);
				// Write with time 0 never returns null, so the field assignment is reached.
				Write(101, 0, 0, 100, 0, _audioReader.getTime()).instSec = _instSec;
			} finally {
				_audioReader.Close();
			}
			_result = true;
		} catch (IOException e) {
		}
		return _result;
	}

	/**
	 * Only group 0 tracks touch the channel mode: mode 0 when the instrument has modes, -1
	 * otherwise.
	 */
	public void InstrumentChange(int instrument) {
		fInstrument = instrument;
		if (fGroup == 0) {
			Instrument _instrument = fMusic.fInstruments.Get(instrument);
			if (_instrument.fModeCount > 0)
				fChannels.ModeSet(instrument, 0);
			else
				fChannels.ModeSet(instrument, -1);
		}
	}

	public int Mode() {
		return fChannels.fMode;
	}

	public void ModePut() {
		fChannels.ModePut(fInstrument);
	}

	/**
	 * sts runs from 1 to 12. The slot is created lazily and then overwritten with the current
	 * record flag, instrument, pedal, mode, FX and effects.
	 */
	public void STSSave(int sts) {
		fSTSEnable[sts - 1] = true;
		if (fSTS[sts - 1] == null)
			fSTS[sts - 1] = new STS();
		fSTS[sts - 1].Record = fRecord;
		fSTS[sts - 1].Instruement = fInstrument;
		fSTS[sts - 1].Pedal = (short)fPedal;
		fSTS[sts - 1].Mode = (short)fChannels.fMode;
		fSTS[sts - 1].FXs.CopyFrom(fChannels.fFXs);
		for (int _i = 0; _i < fSTS[sts - 1].Effects.length; _i++) {
			fSTS[sts - 1].Effects[_i].CopyFrom(fChannels.fEffects[_i]);
		}
	}

	/**
	 * Does nothing for a disabled slot. Otherwise it replays the snapshot through
	 * fMusic.RecordTrack using the event numbers Play handles: 62 instrument, 11 or 12 pedal, 61
	 * mode and 63 FX. Event 63 gets the 0-based slot index.
	 */
	public void STSLoad(int sts, boolean inst, boolean fx) {
		if (fSTSEnable[sts - 1]) {
			if (inst) {
				// Event 3 is sent while fRecord is still true, before the snapshot turns recording
				// off.
				if (fRecord && !fSTS[sts - 1].Record) {
					fMusic.RecordTrack(this, 3, 0, 0, 0, 0);
				}
				fRecord = fSTS[sts - 1].Record;
				fMusic.RecordTrack(this, 62, -1,
						fSTS[sts - 1].Instruement, 0, 0);
				if (fSTS[sts - 1].Pedal == 0) {
					fMusic.RecordTrack(this, 11, -1, 0, 0, 0);
				} else {
					fMusic.RecordTrack(this, 12, -1, 0, 0, 0);
				}
				fMusic.RecordTrack(this, 61, -1, fSTS[sts - 1].Mode, 0, 0);
			}
			if (fx) {
				fMusic.RecordTrack(this, 63, -1, sts - 1, 0, 0);
			}
		}
	}

	/**
	 * Dispatches one event code. id selects the channel, key carries the event value and touch the
	 * velocity. Unknown codes do nothing.
	 */
	public synchronized void Play(int event, int id, int key, int octave, int touch,
			int time, int length, int lowLatencyMethod, InstSec instSec) {
		int _velocity;
		int _volumeL;
		int _volumeR;

		switch (event) {
		case 1:
			fChannels.Close(id);
			break;

		case 2:
		case 4:
			fCurrentKeyVelocity = touch;
			// Integer arithmetic truncates. For music channels with touch 80 and Balance -20,
			// velocity is 80*80/100 = 64; a positive balance caps at 100 and leaves touch as it
			// is. For rhythm, touch 100, Volume 50 and music Balance 20 give 100*50*80/10000 = 40,
			// which the rhythm balance then scales.
			if (fChannels.fType == 0)
				_velocity = touch * Math.min(100, fMusic.fFXMusic.Balance + 100)
						/ 100;
			else {
				_velocity = touch * fMusic.fFXRhythm.Volume
						* Math.min(100, 100 - fMusic.fFXMusic.Balance) / 10000;
				if (fMusic.fInstruments.Get(fInstrument).fType == 0)
					_velocity = _velocity * Math.min(100, 100 - fMusic.fFXRhythm.Balance)
							/ 100;
				else
					_velocity = _velocity * Math.min(100, fMusic.fFXRhythm.Balance + 100)
							/ 100;
			}
			fChannels.OpenKey(id, key, octave, _velocity, 0, (event == 4),
					length, fInstrument, fSystem, fCurrentKeyMove, fCurrentOctaveMove, 0,
					fCurrentPitchMove, fPedalMode, fPedal, true, -1, lowLatencyMethod);
			break;

		case 3:
			fChannels.CloseAll(false);
			break;

		case 11:
			fPedal = 0;
			// Event 11 releases the pedal on the channels only in pedal mode -1; event 12 only
			// sets the flag.
			if (fPedalMode == -1)
				fChannels.Pedal(0);
			break;

		case 12:
			fPedal = 1;
			break;

		case 41:
			// id -1 targets the global music FX; any other id targets this track.
			if (id == -1)
				fMusic.fFXMusic.KeyMove = key;
			else
				fCurrentKeyMove = key;
			break;

		case 42:
			if (id == -1)
				fMusic.fFXMusic.OctaveMove = key;
			else
				fCurrentOctaveMove = key;
			break;

		case 43:
			fCurrentPitchMove = key;
			fChannels.ChangeID(id, fInstrument, -1, -1, fCurrentPitchMove, false);
			break;

		case 51:
			fCurrentKeyVelocity = touch;
			fChannels.ChangeID(id, fInstrument, fCurrentKeyVelocity, fCurrentKeyBalance,
					-1, false);
			break;

		case 52:
			fCurrentKeyBalance = key;
			fChannels.ChangeID(id, fInstrument, fCurrentKeyVelocity, fCurrentKeyBalance,
					-1, false);
			break;

		case 53:
			fCurrentKeyPitch = key;
			fChannels.ChangeID(id, fInstrument, -1, -1, fCurrentKeyPitch, false);
			break;

		case 61:
			fChannels.ModeSet(fInstrument, key);
			break;

		case 62:
			// Instrument 0 and out-of-range numbers are ignored.
			if ((key > 0) && (key < fMusic.fInstruments.Count(-1)))
				InstrumentChange(key);
			break;

		case 63:
			// key is a 0-based slot; bounds, enable flag and null are all checked before copying.
			if ((key >= 0) && (key < fSTSEnable.length) && fSTSEnable[key]
					&& (fSTS[key] != null)) {
				fChannels.fFXs.CopyFrom(fSTS[key].FXs);
				for (int _i = 0; _i < fChannels.fEffects.length; _i++) {
					fChannels.fEffects[_i].CopyFrom(fSTS[key].Effects[_i]);
				}
			}
			break;

		case 101:
			// With Volume 100 and Balance 30, left is 100*70/100 = 70 and right is
			// 100*min(100,130)/100 = 100.
			_volumeL = fMusic.fFXWave.Volume * Math.min(100, 100 - fMusic.fFXWave.Balance) / 100;
			_volumeR = fMusic.fFXWave.Volume * Math.min(100, fMusic.fFXWave.Balance + 100) / 100;
			// The step is 2048 times the rate ratio: with Tune 0, 22050 Hz data played at 44100 Hz
			// gives 1024. This event needs a non-null instSec, which the short Play overload never
			// supplies.
			fChannels.Open(id, event, key, 0, (fMusic.fFXWave.Tune + 2048)
					* instSec.WaveData.SampleRate / fMusic.fOutSampleRate, 1000, length,
					_volumeL, _volumeR, 100, false, false, 0, 0, instSec, true, -1);
			// The new channel is the last in fList. Its position is set from the time elapsed
			// since the event, so playback started late joins the wave midway.
			fChannels.fList[fChannels.fCount - 1].Position = instSec.WaveData
					.TimeToPos(fMusic.fTracks.fNowTime - time) * 2048L;
			break;

		case 201:
			fMusic.fTracks.GroupPlayAdd(id, fMusic.fTracks.Group(key));
			if (key < -2)
				fMusic.Break(false, true, false, false);
			fChannels.CloseAll(true);
			break;

		case 202:
			// key is a 12-bit mask. When no group play is pending, each set bit opens key bit on
			// channel id+bit at octave 3 unless that channel is open and not closed. For example,
			// 145 sets bits 0, 4 and 7.
			fMusic.fTracks.GroupPlayChord(id, key);
			fChannels.CloseAll(true);
			if (fMusic.fTracks.GroupPlayIsEmpty()) {
				for (int _i = 0; _i <= 11; _i++) {
					if ((1 << _i & key) != 0) {
						if ((fChannels.Exists(id + _i) == false)
								|| (fChannels.fList[fChannels.Get(id + _i)].Close == true)) {
							fChannels.OpenKey(id + _i, _i, 3, 100, 0, false, -1,
									fInstrument, fSystem, fCurrentKeyMove,
									fCurrentOctaveMove, 0, fCurrentPitchMove, fPedalMode,
									fPedal, true, -1, 0);
						}
					}
				}
			}
			break;

		case 211:
			fMusic.Fade(id, key);
			break;

		case 212:
			fMusic.FadeCancel();
			break;

		case 222:
			fMusic.fTempo = key;
			break;

		case 223:
			// Copies the name and table of system key into system 0; key 0 is excluded.
			if ((key > 0) && (key < fMusic.fSystems.Count(-1))) {
				System_ system0 = fMusic.fSystems.Get(0);
				System_ _system = fMusic.fSystems.Get(key);
				system0.fName = _system.fName;
				for (int _i = 0; _i < system0.fTable.Table.length; _i++) {
					system0.fTable.Table[_i] = _system.fTable.Table[_i];
				}
			}
			break;

		case 401:
			// Codes 401 to 406 switch the music, wave and rhythm FX off or on in pairs, each
			// followed by a rebuild.
			fMusic.fFXMusic.Enable = false;
			fMusic.fFXMusic.Build();
			break;

		case 402:
			fMusic.fFXMusic.Enable = true;
			fMusic.fFXMusic.Build();
			break;

		case 403:
			fMusic.fFXWave.Enable = false;
			fMusic.fFXWave.Build();
			break;

		case 404:
			fMusic.fFXWave.Enable = true;
			fMusic.fFXWave.Build();
			break;

		case 405:
			fMusic.fFXRhythm.Enable = false;
			fMusic.fFXRhythm.Build();
			break;

		case 406:
			fMusic.fFXRhythm.Enable = true;
			fMusic.fFXRhythm.Build();
			break;

		}
	}

	/**
	 * Passes time 0 and a null instSec, so it cannot carry event 101.
	 */
	public void Play(int event, int id, int key, int octave, int touch, int length,
			int lowLatencyMethod) {
		Play(event, id, key, octave, touch, 0, length, lowLatencyMethod, null);
	}

	/**
	 * A negative time adds nothing and returns null, so callers that use the result need time >=
	 * 0. Appending marks the track for re-sorting and can raise the shared end time.
	 */
	public KeyData Write(int event, int id, int key, int touch, int time, int length) {
		KeyData _keyData = null;
		if (time >= 0) {
			_keyData = new KeyData();
			_keyData.Event = event;
			_keyData.ID = id;
			_keyData.Key = key;
			_keyData.Touch = touch;
			_keyData.Time = time;
			_keyData.Length = length;
			int _end = _keyData.Time + _keyData.Length;
			if (fMusic.fTracks.fEndTime < _end)
				fMusic.fTracks.fEndTime = _end;
			_keyData.IsNew = true;
			fData.add(_keyData);
			fModified = true;
			fMusic.fModified = true;
		}
		return _keyData;
	}

	public void Delete(int pos) {
		// Removes by index without changing fDataPos or fModified.
		int deletedEvent = fData.get(pos).Event;
		fData.remove(pos);
	}

	/**
	 * Clears IsNew on every entry, which PlayNext needs before it plays them. Collections.sort is
	 * stable, so equal times keep their insertion order.
	 */
	public void Sort() {
		Iterator<KeyData> iterator = fData.iterator();
		while (iterator.hasNext()) {
			iterator.next().IsNew = false;
		}
		class CustomComparator implements Comparator<KeyData> {
			@Override
			public int compare(KeyData o1, KeyData o2) {
				return o1.Time - o2.Time;
			}
		}
		Collections.sort(fData, new CustomComparator());
	}

	public void Start(int time) {
		fDataPos = 0;
		fTimeStart = time;
		if (fModified) {
			Sort();
			fModified = false;
		}
	}

	public void Stop() {
		// merge the newly recorded wave chunks into the first new entry
		if (fType == 2) {
			if (fData.size() > 0) {
				int _new = -1;
				int _i;
				for (_i = 0; _i < fData.size(); _i++) {
					if (fData.get(_i).IsNew == true) {
						_new = _i;
						break;
					}
				}
				if (_new != -1) {
					int _size = 0;
					for (_i = _new; _i < fData.size(); _i++) {
						if (fData.get(_i).IsNew == true) {
							_size++;
						}
					}
					int _len = fData.get(_new).instSec.WaveData.ShortLength();
					short[] _wave = new short[_size * _len];
					int _count = 0;
					for (_i = _new; _i < fData.size(); _i++) {
						if (fData.get(_i).IsNew == true) {
							System.arraycopy(fData.get(_i).instSec.WaveData.Wave,
									0, _wave, _len * _count, _len);
							_count++;
						}
					}
					fData.get(_new).IsNew = false;
					fData.get(_new).ID = _new;
					fData.get(_new).instSec.WaveData.Wave = _wave;
					fData.get(_new).instSec.WaveData.Length = _wave.length;
					fData.get(_new).Length = fData.get(_new).instSec.WaveData
							.PosToTime(_wave.length);
					_i = _new + 1;
					while (_i < fData.size()) {
						if (fData.get(_i).IsNew == true) {
							fData.remove(_i);
						} else {
							_i++;
						}
					}
				}
			}
		}
		fDataPos = 0;
	}

	public void RecordMusic(int time, int event, int id, int key, int octave, int touch) {
		switch (event) {
		case 1:
			// Finds the latest press (event 2) with the same id and closes it: a press at 100
			// released at 149 gets Length 50. With no matching press, nothing is recorded.
			for (int _i = fData.size() - 1; _i >= 0; _i--) {
				if ((fData.get(_i).ID == id)
						&& (fData.get(_i).Event == 2)) {
					fData.get(_i).Length = time - fData.get(_i).Time + 1;
					Write(event, id, key, touch, time, 0);
					break;
				}
			}
			break;

		case 53:
		case 52:
		case 51:
			// Velocity, balance and pitch changes are recorded only while some channel entry
			// exists.
			if (fChannels.fCount != 0)
				Write(event, id, key, touch, time, 0);
			break;

		default:
			// A press stores the octave in the key: key 4 at octave 3 becomes 40.
			if (event == 2)
				key += (octave * 12);

			Write(event, id, key, touch, time, 0);
			break;

		}
	}

	/**
	 * Copies the first size samples of buf, so buf needs at least that many. Write marks the chunk
	 * IsNew so Stop can merge it.
	 */
	public void RecordWave(int time, int event, int id, short[] buf, int size, int touch) {
		InstSec _instSec = new InstSec();
		_instSec.Name = "";
		_instSec.Volume = 100;
		_instSec.Pan = 0;
		_instSec.Tune = 0;
		_instSec.Start = 0;
		_instSec.Loop = 0;
		_instSec.LoopStart = 0;
		_instSec.LoopEnd = 0;
		_instSec.WaveData.SampleRate = fMusic.fInSampleRate;
		_instSec.WaveData.BitsPerSample = 16;
		_instSec.WaveData.Channels = 1;
		_instSec.WaveData.Length = size;
		_instSec.WaveData.Wave = new short[size];
		_instSec.WaveData._PS = 0;
		_instSec.WaveData._PO = 0;
		System.arraycopy(buf, 0, _instSec.WaveData.Wave, 0, size);
		Write(event, id, 0, touch, time, 0).instSec = _instSec;
	}

	public void RecordRhythm(int time, int event, int id, int data) {
		Write(event, id, data, 0, time, 0);
	}

	/**
	 * Shifts key by chordNo%12 minus ChordBase%12, then looks up the key's pitch class in the
	 * group's chord-type row. If found, and the row chordNo/12 is not -1 at the same index, the
	 * scale difference is subtracted. For example, key 64 with base 0 and chordNo 2 gives 66
	 * before the scale step.
	 */
	public int CalcChordKey(int key, int chordNo, TrackGroup trackGroup) {
		int _result = key - trackGroup.ChordBase % 12 + chordNo % 12;
		int _key = key % 12;
		for (int _i = 0; _i < 12; _i++) {
			int _scale1 = fMusic.fChordScale[trackGroup.ChordType][_i];
			int _scale2 = fMusic.fChordScale[chordNo / 12][_i];
			if ((_key == _scale1) && (_scale2 != -1)) {
				_result -= (_scale1 - _scale2);
				break;
			}
		}
		return _result;
	}

	/**
	 * Meant to be called repeatedly with the current time. It plays every entry whose Time has
	 * been reached and returns whether the track still has something to play.
	 */
	public synchronized boolean PlayNext(int time, TrackGroup group, int chord, int chordNo) {
		_result = true;
		if ((fCurrentKeyData == null) || (fDataPos == 0)) {
			if (fDataPos < fData.size()) {
				fCurrentKeyData = fData.get(fDataPos);
				fDataPos++;
				_result = true;
			} else {
				fCurrentKeyData = null;
				_result = false;
			}
		}
		while ((fCurrentKeyData != null)
				&& (time - fTimeStart >= fCurrentKeyData.Time)) {
			// Only press events on an instrument of type 0 are transposed, and only when a chord
			// is given.
			if ((chord != 0)
					&& ((fCurrentKeyData.Event == 2) || ((fCurrentKeyData.Event == 4)))
					&& (fMusic.fInstruments.Get(fInstrument).fType == 0)) {
				_key = CalcChordKey(fCurrentKeyData.Key, chordNo, group);
			} else {
				_key = fCurrentKeyData.Key;
			}
			// Entries still marked IsNew never play. A press with positive length is skipped once
			// time passes its end by more than 10, unless it starts before 10: Time 1000, Length
			// 200 at elapsed 1300 is skipped.
			if (((fCurrentKeyData.Length <= 0)
					|| (time - fTimeStart <= fCurrentKeyData.Time
							+ fCurrentKeyData.Length + 10)
					|| (fCurrentKeyData.Event != 2) || (fCurrentKeyData.Time < 10))
					&& (fCurrentKeyData.IsNew == false)) {
				Play(fCurrentKeyData.Event, fCurrentKeyData.ID, _key, 0,
						fCurrentKeyData.Touch, fCurrentKeyData.Time,
						fCurrentKeyData.Length, 0, fCurrentKeyData.instSec);
			}
			// After the last entry, the result stays true only while that event may still sound:
			// it is not a release, its channel exists and its length is not negative.
			if (fDataPos >= fData.size()) {
				if ((fCurrentKeyData != null)
						&& (fCurrentKeyData.Event != 1)
						&& (fChannels.Exists(fCurrentKeyData.ID) == true)
						&& (fCurrentKeyData.Length >= 0)) {
					_result = true;
				} else {
					_result = false;
				}
				fCurrentKeyData = null;
				break;
			} else {
				fCurrentKeyData = fData.get(fDataPos);
				fDataPos++;
				_result = true;
			}
		}
		// A group limit overrides the result, stopping 10 before LimitEnd: with LimitEnd 4000,
		// elapsed 3990 returns false and closes every channel.
		if (group.Limit == true) {
			_result = time - fTimeStart < group.LimitEnd - 10;
			if (_result == false) {
				fChannels.CloseAll(false);
			}
		}
		return _result;
	}

	/**
	 * Removes the last matching entry and then recurses until none match, so every entry with this
	 * id goes. It returns true if at least one was removed; fDataPos is not adjusted.
	 */
	public boolean DataDelete(int id) {
		boolean _result = false;
		for (int _i = fData.size() - 1; _i >= 0; _i--) {
			if (fData.get(_i).ID == id) {
				Delete(_i);
				fMusic.fModified = true;
				_result = true;
				break;
			}
		}
		if (_result == true) {
			DataDelete(id);
		}
		return _result;
	}

	public void DataClear() {
		if (fData != null) {
			fData.clear();
		}
		fDataPos = 0;
		fCurrentKeyVelocity = 100;
		fCurrentKeyBalance = 0;
		fCurrentKeyPitch = 1000;
		fCurrentKeyMove = 0;
		fCurrentOctaveMove = 0;
		fCurrentPitchMove = 1000;
		fCurrentKeyData = null;
	}

	public int DataCount() {
		return fData.size();
	}

	/**
	 * Linear scan for the first entry at or after time; the result is meaningful once the list is
	 * sorted. Returns -1 when every entry is earlier.
	 */
	public int TimeToDataPos(int time) {
		int _pos;
		for (_pos = 0; _pos < fData.size(); _pos++) {
			if (fData.get(_pos).Time >= time) {
				return _pos;
			}
		}
		_pos = -1;
		return _pos;
	}

	public int CurTime() {
		return ((fDataPos < fData.size()) ? fData.get(fDataPos).Time : EndTime());
	}

	public int EndTime() {
		// Uses the last entry by list position: Time 900 with Length 100 gives 999, and an empty
		// list gives 0.
		return ((fData.size() > 0) ? fData.get(fData.size() - 1).Time
				+ fData.get(fData.size() - 1).Length - 1 : 0);
	}

	public boolean GoTime(int time) {
		int _pos = TimeToDataPos(time);
		boolean _result = (_pos != -1);
		if (_result) {
			fDataPos = _pos;
		} else {
			// On a miss, the cursor moves to the last entry, or to 0 when the list is empty, and
			// false is returned.
			fDataPos = Math.max(0, fData.size() - 1);
		}
		return _result;
	}

	public void GoFirst() {
		fDataPos = 0;
	}

	public void GoEnd() {
		// Puts the cursor past the end, so PlayNext then finds nothing to play.
		fDataPos = fData.size();
	}

	public boolean IsEmpty() {
		return (fData.size() == 0);
	}

}
