/*
 * A fixed-layout record of group settings that is written and read field by field. WriteToStream
 * and ReadFromStream use the same order and the same widths: ints, a 32-wide name field, single
 * bytes, booleans and a short for Tempo. Any change to one method's field order or widths must be
 * made in the other too, or every later field is read from the wrong bytes.
 */
package com.garberex.android.music3;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;

class TrackGroup {
	int Group;
	int Parent;
	String Name;
	byte Reserved1;
	byte Type;
	boolean Loop;
	boolean Limit;
	int LimitStart;
	int LimitEnd;
	int JumpGroup;
	int Color;

	byte ChordType;
	byte ChordBase;
	short Tempo;
	
	int ShortCutKeyDevice;
	int ShortCutKeyMIDI;
	
	//----------------------------------------------------------------------
	public TrackGroup() {
		// Only the chord and tempo fields are set here. The other ints and booleans keep Java
		// defaults, and Name stays null until it is assigned or read.
		ChordType = 0;
		ChordBase = 0;
		Tempo = 0;
	}
	//----------------------------------------------------------------------
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		stream.writeReverseInt(Group);
		stream.writeReverseInt(Parent);
		// The name goes through a fixed-width field of 32, which keeps the fields after it at
		// fixed positions in the record.
		stream.writeFixedString(Name, 32);
		stream.writeByte(Reserved1);
		stream.writeByte(Type);
		stream.writeBoolean(Loop);
		stream.writeBoolean(Limit);
		stream.writeReverseInt(LimitStart);
		stream.writeReverseInt(LimitEnd);
		stream.writeReverseInt(JumpGroup);
		stream.writeReverseInt(Color);
		stream.writeByte(ChordType);
		stream.writeByte(ChordBase);
		// Tempo is a short, so it uses the short writer; a 4-byte int write would break the
		// reader.
		stream.writeReverseShort(Tempo);
		stream.writeReverseInt(ShortCutKeyDevice);
		stream.writeReverseInt(ShortCutKeyMIDI);
	}
	//----------------------------------------------------------------------
	public void ReadFromStream(DelphiDataInputStream stream) throws IOException {
		// Mirrors WriteToStream step for step; each read must match the width of the value written
		// at the same position.
		Group = stream.readReverseInt();
		Parent = stream.readReverseInt();
		Name = stream.readFixedString(32);
		Reserved1 = stream.readByte();
		Type = stream.readByte();
		Loop = stream.readBoolean();
		Limit = stream.readBoolean();
		LimitStart = stream.readReverseInt();
		LimitEnd = stream.readReverseInt();
		JumpGroup = stream.readReverseInt();
		Color = stream.readReverseInt();
		ChordType = stream.readByte();
		ChordBase = stream.readByte();
		Tempo = stream.readReverseShort();
		ShortCutKeyDevice = stream.readReverseInt();
		ShortCutKeyMIDI = stream.readReverseInt();
	}
	//----------------------------------------------------------------------
}
