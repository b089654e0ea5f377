/*
 * A system item: the base MusicObject record plus a start key, a selected-keys int, 28 reserved
 * bytes kept as read, and a table of 24 doubles. Reading and writing handle these fields in the
 * same order, so the record after the base part is 1 + 4 + 28 + 192 = 225 bytes.
 */
package garberex.music;

import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;
import java.util.Arrays;

class System_ extends MusicObject {
	SystemTable fTable;
	byte fStartKey;
	byte[] fReserved;
	int fSelectedKeys;

	public System_(OutputSink platform, Music music, int group) {
		super(platform, music, group);
		fReserved = new byte[28];
		fTable = new SystemTable();
	}

	@Override
	public void Clear(boolean complete) {
		fName = "";
		// fTable is still null when the base constructor calls Clear, so only later calls zero the
		// table.
		if (fTable != null) {
			for (int i = 0; i < 24; i++)
				fTable.Table[i] = 0;
		}
	}

	/**
	 * Equality covers only the 24 table values; the name, start key and selected keys are ignored.
	 */
	public boolean Compare(System_ sys) {
		return Arrays.equals(fTable.Table, sys.fTable.Table);
	}

	@Override
	public void ReadFromStream(LittleEndianInputStream reader, boolean append) throws IOException {
		super.ReadFromStream(reader, append);
		fStartKey = reader.readByte();
		fSelectedKeys = reader.readLittleEndianInt();
		reader.read(fReserved, 0, fReserved.length);
		// table values are stored as little-endian doubles
		for (int i = 0; i < 24; i++)
			fTable.Table[i] = Double.longBitsToDouble(Long.reverseBytes(reader.readLong()));
	}

	@Override
	public String Signature() {
		return "System";
	}

	@Override
	public void WriteToStream(LittleEndianOutputStream writer) throws IOException {
		super.WriteToStream(writer);
		writer.writeByte(fStartKey);
		writer.writeIntLittleEndian(fSelectedKeys);
		writer.write(fReserved, 0, fReserved.length);
		for (int i = 0; i < 24; i++)
			writer.writeLong(Long.reverseBytes(Double.doubleToLongBits(fTable.Table[i])));
	}
}
