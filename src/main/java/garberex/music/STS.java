/*
 * Holds the per-track settings and serializes them in a fixed field order: record flag, name, MIDI
 * output bytes, numeric settings, chord data, the effect chain and eight Effect entries.
 * ReadFromStream takes the file version so that older layouts can still be read. WriteToStream
 * always writes the newest layout.
 */
package garberex.music;

import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;

class STS {
	boolean Enable, Record;
	String Name;
	byte[] MIDIChOut;
	int Instrument, System;
	short Pedal, Mode, Data1;
	byte Data2;
	byte ChordType;
	short[] ChordSingle;
	Effect[] Effects;
	EffectChain FXs;

	public STS() {
		Enable = false;
		Record = false;
		Name = "";
		MIDIChOut = new byte[] { 0, 0 };
		ChordSingle = new short[12];
		Effects = new Effect[8];
		FXs = new EffectChain();
		for (int i = 0; i < Effects.length; i++)
			Effects[i] = new Effect(i);
	}

	public void ReadFromStream(LittleEndianInputStream stream, String version) throws IOException {
		Record = stream.readBoolean();
		// Files from 1.4.5 on carry a length-prefixed name, while older ones store a single byte
		// that is skipped.
		if (version.compareToIgnoreCase("1.4.5") >= 0) {
			byte namel = stream.readByte();
			if (namel > 0) {
				byte[] buff = new byte[namel];
				// The name is built from however many bytes the read actually returned.
				byte count = (byte)stream.read(buff, 0, namel);
				Name = new String(buff, 0, count);
			} else
				Name = "";
		} else {
			stream.readByte();
			Name = "";
		}
		stream.read(MIDIChOut);
		Instrument = stream.readLittleEndianInt();
		System = stream.readLittleEndianInt();
		Pedal = stream.readLittleEndianShort();
		Mode = stream.readLittleEndianShort();
		Data1 = stream.readLittleEndianShort();
		Data2 = stream.readByte();
		ChordType = stream.readByte();
		// Chord pitches, twelve shorts, exist only from 1.2.5 on and only when ChordType is
		// non-zero, matching the condition WriteToStream uses.
		if (version.compareToIgnoreCase("1.2.5") >= 0) {
			if (ChordType != 0) {
				for (int i = 0; i < ChordSingle.length; i++)
					ChordSingle[i] = stream.readLittleEndianShort();
			}
		}
		FXs.readFromStream(stream);
		for (int i = 0; i < Effects.length; i++)
			Effects[i].ReadFromStream(stream);
	}

	public void Remove() {
		FXs.clearEffects();
	}

	public void WriteToStream(LittleEndianOutputStream stream) throws IOException {
		stream.writeBoolean(Record);
		// The length byte is capped at 127 so it stays positive as a signed byte, which the
		// reader's namel > 0 check relies on.
		byte namel = (byte) Math.min(Name.length(), 127);
		stream.writeByte(namel);
		if (namel > 0)
			stream.write(Name.getBytes(), 0, namel);
		stream.write(MIDIChOut);
		stream.writeIntLittleEndian(Instrument);
		stream.writeIntLittleEndian(System);
		stream.writeShortLittleEndian(Pedal);
		stream.writeShortLittleEndian(Mode);
		stream.writeShortLittleEndian(Data1);
		stream.writeByte(Data2);
		stream.writeByte(ChordType);
		if (ChordType != 0) {
			for (int i = 0; i < ChordSingle.length; i++)
				stream.writeShortLittleEndian(ChordSingle[i]);
		}
		FXs.writeToStream(stream);
		for (int i = 0; i < Effects.length; i++)
			Effects[i].WriteToStream(stream);
	}

}
