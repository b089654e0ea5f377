/*
 * Describes sample data and converts between milliseconds and sample positions at SampleRate.
 */
package com.garberex.android.music3;

class WaveData {
	int _PO;
	int _PS;

	byte Channels;
	byte BitsPerSample;
	int SampleRate;
	int Reserved1;
	int Reserved2;
	int Length;
	short[] Wave;
	
	//----------------------------------------------------------------------	
	public int ByteLength() {
		// Frames times channels times bytes per sample. For example, 1000 frames, 2 channels and
		// 16 bits give 4000 bytes.
		return Length * Channels * (BitsPerSample / 8);
	}
	//----------------------------------------------------------------------
	public int ShortLength() {
		// The byte length halved, which is the count of 16-bit values.
		return ByteLength() / 2;
	}
	//----------------------------------------------------------------------	
	public int TimeToPos(int time) {
		// Widened to long so that time times SampleRate cannot overflow. For example, 1500 ms at
		// 44100 gives 66150.
		return (int)((long)time * SampleRate / 1000);
	}
	//----------------------------------------------------------------------	
	public int PosToTime(int pos) {
		// Integer division by SampleRate throws ArithmeticException when SampleRate is zero.
		return (int)((long)pos * 1000 / SampleRate);
	}
	//----------------------------------------------------------------------	
}
