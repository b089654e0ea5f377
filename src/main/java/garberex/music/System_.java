package garberex.music;

import ir.tapsell.plus.gl0;
import ir.tapsell.plus.rh;
import ir.tapsell.plus.sh;

import java.io.IOException;
import java.util.Arrays;

/**
 * The body after the base fields is a start-key byte, an int, 28 reserved bytes, then 24 doubles.
 */
class System_ extends MusicObject {
	SystemTable fTable;
	byte fStartKey;
	byte[] fReserved;
	int fSelectedKeys;

	public System_(gl0 platform, Music music, int group) {
		super(platform, music, group);
		fReserved = new byte[28];
		fTable = new SystemTable();
	}

	@Override
	public void Clear(boolean complete) {
		fName = "";
		// Clear runs from the base constructor before fTable is assigned.
		if (fTable != null) {
			for (int i = 0; i < 24; i++)
				fTable.Table[i] = 0;
		}
	}

	public boolean Compare(System_ sys) {
		// Arrays.equals compares the bits of each double, so NaN equals NaN, but 0.0 differs from
		// -0.0.
		return Arrays.equals(fTable.Table, sys.fTable.Table);
	}

	@Override
	public void ReadFromStream(rh reader, boolean append) throws IOException {
		super.ReadFromStream(reader, append);
		fStartKey = reader.readByte();
		fSelectedKeys = reader.b();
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
	public void WriteToStream(sh writer) throws IOException {
		super.WriteToStream(writer);
		writer.writeByte(fStartKey);
		writer.a(fSelectedKeys);
		writer.write(fReserved, 0, fReserved.length);
		for (int i = 0; i < 24; i++)
			writer.writeLong(Long.reverseBytes(Double.doubleToLongBits(fTable.Table[i])));
	}
}
