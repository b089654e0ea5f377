package garberex.music;

import ir.tapsell.plus.fo;
import ir.tapsell.plus.rh;
import ir.tapsell.plus.sh;

import java.io.IOException;

/**
 * Serialized field by field; ReadFromStream and WriteToStream must keep the same order.
 */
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
	fo FXs;

	public STS() {
		Enable = false;
		Record = false;
		Name = "";
		MIDIChOut = new byte[] { 0, 0 };
		ChordSingle = new short[12];
		Effects = new Effect[8];
		FXs = new fo();
		for (int i = 0; i < Effects.length; i++)
			Effects[i] = new Effect(i);
	}

	public void ReadFromStream(rh stream, String version) throws IOException {
		Record = stream.readBoolean();
		// Files older than 1.4.5 hold one byte in place of the name; it is skipped.
		if (version.compareToIgnoreCase("1.4.5") >= 0) {
			byte namel = stream.readByte();
			if (namel > 0) {
				byte[] buff = new byte[namel];
				byte count = (byte)stream.read(buff, 0, namel);
				Name = new String(buff, 0, count);
			} else
				Name = "";
		} else {
			stream.readByte();
			Name = "";
		}
		stream.read(MIDIChOut);
		Instrument = stream.b();
		System = stream.b();
		Pedal = stream.c();
		Mode = stream.c();
		Data1 = stream.c();
		Data2 = stream.readByte();
		ChordType = stream.readByte();
		// Chord values exist only from 1.2.5 on, and only when ChordType is non-zero, which the
		// writer mirrors.
		if (version.compareToIgnoreCase("1.2.5") >= 0) {
			if (ChordType != 0) {
				for (int i = 0; i < ChordSingle.length; i++)
					ChordSingle[i] = stream.c();
			}
		}
		FXs.o(stream);
		for (int i = 0; i < Effects.length; i++)
			Effects[i].ReadFromStream(stream);
	}

	public void Remove() {
		FXs.p();
	}

	public void WriteToStream(sh stream) throws IOException {
		stream.writeBoolean(Record);
		// Capped at 127 so the length stays a positive signed byte, matching the namel > 0 check
		// on read.
		byte namel = (byte) Math.min(Name.length(), 127);
		stream.writeByte(namel);
		if (namel > 0)
			stream.write(Name.getBytes(), 0, namel);
		stream.write(MIDIChOut);
		stream.a(Instrument);
		stream.a(System);
		stream.b(Pedal);
		stream.b(Mode);
		stream.b(Data1);
		stream.writeByte(Data2);
		stream.writeByte(ChordType);
		if (ChordType != 0) {
			for (int i = 0; i < ChordSingle.length; i++)
				stream.b(ChordSingle[i]);
		}
		FXs.s(stream);
		for (int i = 0; i < Effects.length; i++)
			Effects[i].WriteToStream(stream);
	}

}
