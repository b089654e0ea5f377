/*
 * Gives a random-access file the same little-endian number and string formats as the stream
 * classes in this package, reading and writing at the current file pointer. Its fixed-string
 * reader honours the leading length byte and trims trailing zeros, rather than skipping that byte
 * and stopping at the first zero.
 */
package com.garberex.android.file3;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class DelphiRandomAccessFile extends RandomAccessFile {
	
	public DelphiRandomAccessFile(String name, String mode) throws IOException {
		super(name, mode);
	}

	// Reverse readers
	
	public int readReverseInt() throws IOException {
		return Integer.reverseBytes(readInt());
	}
	
	public short readReverseShort() throws IOException {
		return Short.reverseBytes(readShort());
	}
	
	public int readReverseWord() throws IOException {
		return readReverseShort() & 0xffff;
	}
	
	public double readReverseDouble() throws IOException {
		return Double.longBitsToDouble(Long.reverseBytes(readLong()));
	}
	
	public String readString() throws IOException {
		int _size = readReverseInt();
		if (_size < 0)
			throw new IOException("Invalid string length: " + _size);
		// The length is checked against the bytes left between the file pointer and the end before
		// allocating, so a corrupt length raises EOFException instead of creating a huge array.
		if (_size > length() - getFilePointer())
			throw new EOFException();
		byte _buffer[] = new byte[_size];
		read(_buffer, 0, _size);
		return new String(_buffer, 0, _size);
	}
	
	public String readFixedString(int size) throws IOException {
		byte _buffer[] = new byte[size];
		// The prefix byte is read unsigned and capped at size - 1, e.g. a prefix of 200 with size
		// 6 allows at most 5 characters.
		int _size = Math.min(readByte() & 0xff, size - 1);
		// All size - 1 text bytes are requested whatever the prefix says, so the pointer moves by
		// the field's fixed width.
		read(_buffer, 0, size - 1);
		// Trailing zero bytes inside the chosen length are dropped, e.g. 'a','b',0,0,0 with length
		// 5 becomes "ab"; a zero between other characters is kept.
		while (_size > 0 && _buffer[_size - 1] == 0)
			_size--;
		return new String(_buffer, 0, _size);
	}

	// Reverse writers
	
	public void writeReverseInt(int val) throws IOException {
		writeInt(Integer.reverseBytes(val));
	}
	
	public void writeReverseShort(short val) throws IOException {
		writeShort(Short.reverseBytes(val));
	}

	public void writeReverseWord(int val) throws IOException {
		writeReverseShort((short) (val & 0xffff));
	}

	public void writeReverseDouble(double val) throws IOException {
		writeLong(Long.reverseBytes(Double.doubleToLongBits(val)));
	}
	
	public void writeString(String str) throws IOException {
		byte _bytes[] = str.getBytes();
		int _size = _bytes.length;
		writeReverseInt(_size);
		write(_bytes, 0, _size);
	}
	
	public void writeFixedString(String str, int size) throws IOException {
		// Writes size itself as the prefix; readFixedString caps it at size - 1 and trims the
		// padding, so "abc" written with size 6 reads back as "abc".
		writeByte(size);
		write(Arrays.copyOf(str.getBytes(), size - 1), 0, size - 1);
	}

}
