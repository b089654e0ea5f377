/*
 * Reads little-endian values from a wrapped stream by byte-reversing the big-endian results of
 * DataInputStream's readers. It also reads length-prefixed strings, zero-padded fixed strings, raw
 * byte strings and whole arrays, decoding text with the platform default charset.
 */
package com.garberex.android.file3;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DelphiDataInputStream extends DataInputStream {
	
	public DelphiDataInputStream(InputStream in) {
		super(in);
	}
	
	// Reverse readers
	
	public int readReverseInt() throws IOException {
		return Integer.reverseBytes(readInt());
	}
	
	public short readReverseShort() throws IOException {
		return Short.reverseBytes(readShort());
	}
	
	public int readReverseWord() throws IOException {
		// Masking drops sign extension so the result spans 0 to 65535, e.g. bytes FF FF give 65535
		// rather than -1.
		return readReverseShort() & 0xffff;
	}
	
	public double readReverseDouble() throws IOException {
		return Double.longBitsToDouble(Long.reverseBytes(readLong()));
	}
	
	public String readString() throws IOException {
		int _size = readReverseInt();
		if (_size < 0)
			throw new IOException("Invalid string length: " + _size);
		// The buffer is capped at 8192 bytes, so a corrupt huge length ends in EOFException when
		// the stream runs dry instead of allocating the whole length at once.
		byte _chunk[] = new byte[Math.min(_size, 8192)];
		ByteArrayOutputStream _out = new ByteArrayOutputStream(_chunk.length);
		int _remaining = _size;
		while (_remaining > 0) {
			// read may return fewer bytes than asked, so the loop runs until the full length is
			// consumed.
			int _count = read(_chunk, 0, Math.min(_remaining, _chunk.length));
			if (_count < 0)
				throw new EOFException();
			_out.write(_chunk, 0, _count);
			_remaining -= _count;
		}
		return new String(_out.toByteArray(), 0, _size);
	}
	
	public String readFixedString(int size) throws IOException {
		// The leading byte is skipped and its value ignored, but it counts toward size, so only
		// size - 1 text bytes follow.
		readByte();
		size--;
		byte _buffer[] = new byte[size];
		readFully(_buffer, 0, size);
		// The text is cut at the first zero byte, e.g. size 5 with text bytes 'a','b',0,'x' gives
		// "ab".
		for (int _i = 0; _i < size; ++_i)
			if (_buffer[_i] == 0) {
				size = _i;
				break;
			}
		return new String(_buffer, 0, size);
	}
	
	public String readChars(int size) throws IOException {
		byte _buffer[] = new byte[size];
		readFully(_buffer, 0, size);
		return new String(_buffer, 0, size);
	}
	
	public void readReverseIntArray(int[] val) throws IOException {
		for (int _i = 0; _i < val.length; ++_i)
			val[_i] = readReverseInt();
	}

	public void readByteArray(byte[] val) throws IOException {
		for (int _i = 0; _i < val.length; ++_i)
			val[_i] = readByte();
	}
	
	public void readBooleanArray(boolean[] val) throws IOException {
		for (int _i = 0; _i < val.length; ++_i)
			val[_i] = readBoolean();
	}
	
}
