/*
 * Stores a start-key byte, a selection int, 28 reserved bytes and a 24-entry table of doubles
 * after the common MusicObject header, and saves them under the signature "System". WriteToStream
 * and ReadFromStream handle these fields in the same order and widths, so the two must change
 * together. Clear resets only the name and the table values.
 */
package com.garberex.android.music3;

import android.app.Activity;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;

class System_ extends MusicObject {
	byte fStartKey;
	int fSelectedKeys;
	byte[] fReserved;
	SystemTable fTable;

	//----------------------------------------------------------------------
	public System_(Activity activity, Music music, int group) {
		// The base constructor has already called Clear(true) at this point, while fTable was
		// still null. That is why Clear checks it.
		super(activity, music, group);
		
		fReserved = new byte[28];
		fTable = new SystemTable();
	}
	//----------------------------------------------------------------------
	@Override
	public void Clear(boolean init) {
		// fStartKey, fSelectedKeys and fReserved are not changed here.
		fName = "";
		
		if (fTable != null) {
			for (int _i = 0; _i < 24; _i++)
				fTable.Table[_i] = 0;
		}
	}
	//----------------------------------------------------------------------
	@Override
	public String Signature() {
		return "System";
	}
	//----------------------------------------------------------------------
	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		
		stream.writeByte(fStartKey);
		stream.writeReverseInt(fSelectedKeys);
		// The 28 reserved bytes are written as they are, which keeps the table at a fixed offset
		// after the header fields.
		stream.write(fReserved, 0, fReserved.length);

		for (int _i = 0; _i < 24; _i++)
			stream.writeReverseDouble(fTable.Table[_i]);
	}
	//----------------------------------------------------------------------
	@Override
	public void ReadFromStream(DelphiDataInputStream stream, boolean merge) throws IOException {
		super.ReadFromStream(stream, merge);
		
		fStartKey = stream.readByte();
		fSelectedKeys = stream.readReverseInt();
		stream.read(fReserved, 0, fReserved.length);

		// Always reads 24 doubles in index order, matching the loop in WriteToStream.
		for (int _i = 0; _i < 24; _i++)
			fTable.Table[_i] = stream.readReverseDouble();
	}
	//----------------------------------------------------------------------
}
