/*
 * Represents an instrument: its name, volume, pan, type, family and priority, up to four modes of
 * effects and FXs chains, and up to sixteen sounds with 128 sample sections each. WriteToStream
 * and ReadFromStream extend the base object's stream format with this data in one fixed order and
 * must stay mirrored, with counts bounded by the array sizes. Sound 0 is always in the stream even
 * when the sound count is zero, and its stability and auto-release come before that count.
 * LoadFromAudioFile fills one section of sound 0 from a file and empties the others.
 */
package com.garberex.android.music3;

import android.app.Activity;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.tools.R;
import com.garberex.android.tools3.Tools;

import java.io.IOException;

class Instrument extends MusicObject {
	/**
	 * Sizes of the mode and sound arrays; ReadFromStream rejects counts above them.
	 */
	static int MaxModeCount = 4;
	static int MaxSoundCount = 16;
	
	byte fType; //Default: 0(Melodic)
	byte fFamily; //Default: 0(None)
	
	byte fPriority;

	int fVolume;
	int fPan;
	byte[] fReserved; //112
	
	/**
	 * Number of modes in use; fModeList always holds all MaxModeCount entries regardless.
	 */
	byte fModeCount;
	InstMode[] fModeList;
	byte fSndCount;
	InstSnd[] fSndList;
	
	/**
	 * Fills every mode and sound slot so that any index below the maximum is valid. Mode 0 and
	 * sound 0 get fixed names, which the stream never stores.
	 */
	public Instrument(Activity activity, Music music, int group) {
		super(activity, music, group);
		
		fReserved = new byte[112];
		fModeList = new InstMode[MaxModeCount];
		for (int _i = 0; _i < fModeList.length; _i++) {
			fModeList[_i] = new InstMode();
			if (_i == 0) fModeList[_i].Name = "Default mode";
			else fModeList[_i].Name = "Mode " + _i;
		}
		fSndList = new InstSnd[MaxSoundCount];
		for (int _i = 0; _i < fSndList.length; _i++) {
			fSndList[_i] = new InstSnd();
			if (_i == 0) fSndList[_i].Name = "Primary";
			else fSndList[_i].Name = "Sound " + _i;
		}
	}

	@Override
	public void Clear(boolean init) {
		fName = "";
		fVolume = 100;
		fPan = 0;
		fType = 0;
		fFamily = 0;
		fPriority = 0;
		if (!init) for (int _i = 0; _i < fModeCount; _i++) {
			fModeList[_i].Remove();
		}
		fModeCount = 0;
		if (!init) for (int _i = 0; _i < Math.max(fSndCount, 1); _i++) {
			if (fSndList[_i] != null) fSndList[_i].Remove();
		}
		fSndCount = 0;
	}
	
	@Override
	public String Signature() {
		return "Instrument";
	}
	
	@Override
	public void WriteToStream(DelphiDataOutputStream aStream) throws IOException {
		super.WriteToStream(aStream);
		aStream.write(fReserved);
		aStream.writeReverseInt(fVolume);
		aStream.writeReverseInt(fPan);
		aStream.writeByte(fType);
		aStream.writeByte(fFamily);
		aStream.writeByte(fPriority);
		
		aStream.writeByte(fModeCount);
		if (fModeCount > 0) {
			for (int _i = 0; _i < fModeCount; _i++) {
				// Only modes after the first carry a stored name.
				if (_i != 0) aStream.writeString(fModeList[_i].Name);
				aStream.writeReverseInt(fModeList[_i].Sound);
				aStream.writeReverseInt(fModeList[_i].Aftertouch);
				aStream.writeReverseInt(fModeList[_i].Mix);
				aStream.writeReverseInt(fModeList[_i].Reserved1);
				fModeList[_i].FXs.WriteToStream(aStream);
				for (int _j = 0; _j < fModeList[_i].Effects.length; _j++) {
					fModeList[_i].Effects[_j].WriteToStream(aStream);
				}
				aStream.write(fModeList[_i].Reserved2);
			}
		}

		// Sound 0's stability and auto-release go before the sound count, so ReadFromStream holds
		// them until it reaches that sound.
		aStream.writeReverseShort(fSndList[0].Stability);
		aStream.writeBoolean(fSndList[0].AutoRelease);
		
		aStream.writeByte(fSndCount);
		// Writes at least sound 0 even when fSndCount is zero. With a count of 3, sounds 0, 1 and
		// 2 are written, and only 1 and 2 carry a name, stability and auto-release.
		for (int _snd = 0; _snd < Math.max(fSndCount, 1); _snd++) {
			if (_snd != 0) {
				aStream.writeString(fSndList[_snd].Name);
				aStream.writeReverseShort(fSndList[_snd].Stability);
				aStream.writeBoolean(fSndList[_snd].AutoRelease);
			}
			// Only sections that have samples are stored, each preceded by its index byte.
			byte _count = 0;
			for (int _i = 0; _i < 128; _i++) {
				if (fSndList[_snd].fList[_i].WaveData.Wave != null) _count++;
			}
			aStream.writeByte(_count);
			for (int _i = 0; _i < 128; _i++) {
				if (fSndList[_snd].fList[_i].WaveData.Wave != null) {
					aStream.writeByte(_i);
					fSndList[_snd].fList[_i].WriteToStream(aStream);
				}
			}
		}
	}
	
	@Override
	public void ReadFromStream(final DelphiDataInputStream aStream, boolean copy) throws IOException {
		// Must consume exactly what WriteToStream wrote. A count larger than its array raises
		// IOException before any entry for it is read.
		super.ReadFromStream(aStream, copy);
		aStream.readFully(fReserved);
		fVolume = aStream.readReverseInt();
		fPan = aStream.readReverseInt();
		fType = aStream.readByte();
		fFamily = aStream.readByte();
		fPriority = aStream.readByte();
		
		// A count byte that reads as negative passes the check and skips the mode loop.
		fModeCount = aStream.readByte();
		if (fModeCount > fModeList.length) throw new IOException("Invalid mode count: " + fModeCount);
		if (fModeCount > 0) {
			for (int _i = 0; _i < fModeCount; _i++) {
				if (_i != 0) fModeList[_i].Name = aStream.readString();
				fModeList[_i].Sound = aStream.readReverseInt();
				fModeList[_i].Aftertouch = aStream.readReverseInt();
				fModeList[_i].Mix = aStream.readReverseInt();
				fModeList[_i].Reserved1 = aStream.readReverseInt();
				fModeList[_i].FXs.ReadFromStream(aStream);
				for (int _j = 0; _j < fModeList[_i].Effects.length; _j++) {
					fModeList[_i].Effects[_j].ReadFromStream(aStream);
				}
				aStream.readFully(fModeList[_i].Reserved2);
			}
		}
				
		short _stability = aStream.readReverseShort();
		boolean _autoRelease = aStream.readBoolean();
		
		// A negative count byte also passes the check, and Math.max still reads sound 0.
		fSndCount = aStream.readByte();
		if (fSndCount > fSndList.length) throw new IOException("Invalid sound count: " + fSndCount);
		for (int _snd = 0; _snd < Math.max(fSndCount, 1); _snd++) {
			if (_snd != 0) {
				fSndList[_snd].Name = aStream.readString();
				fSndList[_snd].Stability = aStream.readReverseShort();
				fSndList[_snd].AutoRelease = aStream.readBoolean();
			}
			else {
				fSndList[_snd].Stability = _stability;
				fSndList[_snd].AutoRelease = _autoRelease;
			}
			int _count = aStream.readByte();
			// a stored count of 128 reads back as a negative byte
			if (_count < 0) _count = 128;
			for (int _i = 0; _i < _count; _i++) {
				int _no = aStream.readByte();
				// An index byte above 127 reads as negative and is loaded into section 0.
				if (_no < 0) _no = 0;
				// The object's fVersion drives the format repairs in InstSec.ReadFromStream.
				fSndList[_snd].fList[_no].ReadFromStream(aStream, fVersion);
			}
		}
	}
	
	/**
	 * Loads into the given section of sound 0. On success it renames the instrument after the clip
	 * with an " (Audio)" suffix, resets volume and pan, sets the type and clears every other
	 * section of sound 0. An unsupported format shows a message box and returns false, and I/O
	 * errors from the reader propagate.
	 */
	public boolean LoadFromAudioFile(byte instrumentType, int section, String fileName, byte loop) throws IOException {
		boolean result = fSndList[0].fList[section].LoadFromAudioFile(fileName, loop);
		if (result) {
			fName = fSndList[0].fList[section].Name + " (Audio)";
			fVolume = 100;
			fPan = 0;
			fType = instrumentType;
			for (int _i = 0; _i < 128; _i++) {
				if (_i != section) {
					fSndList[0].RemoveSection(_i);
				}
			}
		}
		else Tools.MessageBox(fActivity, "Sorry", "This file type is not supported.", R.drawable.ic_error);
		return result;
	}
	
	/**
	 * Compares only sound 0: the first section whose presence or wave length differs gives false,
	 * and otherwise the names decide. For example, equal names with section 5 lengths of 100 and
	 * 200 give false.
	 */
	public boolean Equals(Instrument aObject) {
		boolean _result = false;
		for (int _i = 0; _i < 128; _i++) {
			if ((fSndList[0].fList[_i] == null && aObject.fSndList[0].fList[_i] != null) || (fSndList[0].fList[_i] != null && aObject.fSndList[0].fList[_i] == null)) return _result;
			else if (fSndList[0].fList[_i] != null && aObject.fSndList[0].fList[_i] != null && fSndList[0].fList[_i].WaveData.Length != aObject.fSndList[0].fList[_i].WaveData.Length) return _result;
		}
		_result = fName.equals(aObject.fName);
		return _result;
	}
	
	
}
