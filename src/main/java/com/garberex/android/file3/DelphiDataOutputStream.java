/*
 * Writes little-endian counterparts of DataOutputStream's values by byte-reversing them first. It
 * also writes fixed-width and raw byte strings and whole arrays, taking string bytes from the
 * platform default charset.
 */
package com.garberex.android.file3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class DelphiDataOutputStream extends DataOutputStream {
	
	public DelphiDataOutputStream(OutputStream out) {
		super(out);
	}

	// Reverse writers
		
	public void writeReverseInt(int val) throws IOException {
		writeInt(Integer.reverseBytes(val));
	}
	
	public void writeReverseShort(short val) throws IOException {
		writeShort(Short.reverseBytes(val));
	}

	public void writeReverseWord(int val) throws IOException {
		// Only the low 16 bits are kept, e.g. 70000 (0x11170) is written as 0x1170, bytes 70 11.
		writeReverseShort((short) (val & 0xffff));
	}

	public void writeReverseDouble(double val) throws IOException {
		writeLong(Long.reverseBytes(Double.doubleToLongBits(val)));
	}
	
	/**
	 * Writes the byte length of str.getBytes() as the little-endian count prefix, then those
	 * bytes.
	 */
	public void writeString(String str) throws IOException {
		byte[] _bytes = str.getBytes();
		int _size = _bytes.length;
		writeReverseInt(_size);
		write(_bytes, 0, _size);
	}
	
	public void writeFixedString(String str, int size) throws IOException {
		// writeByte keeps the low 8 bits of size, so sizes above 255 wrap in this prefix byte.
		writeByte(size);
		// The bytes are zero-padded or truncated to size - 1, e.g. "abc" with size 6 writes 06,
		// 'a','b','c',0,0.
		write(Arrays.copyOf(str.getBytes(), size - 1), 0, size - 1);
	}
	
	public void writeChars(String chars, int size) throws IOException {
		// The encoded string must supply at least size bytes, otherwise write throws
		// IndexOutOfBoundsException; longer strings are cut at size.
		write(chars.getBytes(), 0, size);
	}
	
	public void writeReverseIntArray(int[] val) throws IOException {
		for (int _i = 0; _i < val.length; ++_i)
			writeReverseInt(val[_i]);
	}
	
	public void writeByteArray(byte[] val) throws IOException {
		for (int _i = 0; _i < val.length; ++_i)
			writeByte(val[_i]);
	}
	
	public void writeBooleanArray(boolean[] val) throws IOException {
		for (int _i = 0; _i < val.length; ++_i)
			writeBoolean(val[_i]);
	}

}
