/*
 * Holds one sample slot: a name, wave data with its format, volume, pan, tune, start offset and
 * loop points. It serializes to and from a binary stream as a fixed header followed by the samples
 * as little-endian 16-bit values. It can also load from or save to an audio file through
 * AudioReader and AudioWriter. Both loading routes begin with Clear, and the stream read repairs
 * format fields and clamps the loop range to the wave length.
 */
package com.garberex.android.music3;

import com.garberex.android.audio3.AudioReader;
import com.garberex.android.audio3.AudioWriter;
import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import ir.tapsell.plus.CommonUtils2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class InstSec {
		String Name; //32
		WaveData WaveData;
		int Volume;
		int Pan;
		int Tune;
		byte Loop;
		int LoopStart;
		int LoopEnd;
		int Start;
		byte[] Reserved; //16

		/**
		 * WaveData is created once here and reused; Clear only drops its samples.
		 */
		public InstSec() {
			Name = "";
			Reserved = new byte[16];
			WaveData =  new WaveData();
			WaveData.Wave = null;
		}

		public void Clear() {
			Name = "";
			WaveData.Wave = null;
			Volume = 0;
			Pan = 0;
			Tune = 0;
			Loop = 0;
			LoopStart = 0;
			LoopEnd = 0;
		}

		/**
		 * The header field after Length is always written as zero and skipped on read. When Wave
		 * is null, a zero-filled block of ByteLength bytes is still written.
		 */
		public void WriteToStream(DelphiDataOutputStream aStream) throws IOException {
			aStream.writeFixedString(Name, 32);
			aStream.writeReverseWord(WaveData.SampleRate);
			aStream.writeByte(WaveData.BitsPerSample);
			aStream.writeByte(WaveData.Channels);
			aStream.writeReverseInt(WaveData.Reserved1);
			aStream.writeReverseInt(WaveData.Reserved2);
			aStream.writeReverseInt(WaveData.Length);
			aStream.writeReverseInt(0);
			aStream.writeReverseInt(Volume);
			aStream.writeReverseInt(Pan);
			aStream.writeReverseInt(Tune);
			aStream.writeReverseInt(Start);
			aStream.writeByte(Loop);
			aStream.writeByte(0);
			aStream.writeByte(0);
			aStream.writeByte(0);
			aStream.writeReverseInt(LoopStart);
			aStream.writeReverseInt(LoopEnd);
			aStream.write(Reserved, 0, Reserved.length);
			ByteBuffer _buffer = ByteBuffer.allocate(WaveData.ByteLength());
			_buffer.order(ByteOrder.LITTLE_ENDIAN);
			if (WaveData.Wave != null) _buffer.asShortBuffer().put(WaveData.Wave);
			aStream.write(_buffer.array(), 0, WaveData.ByteLength());
		}

		/**
		 * Clears first so that fields not restored here do not keep older values.
		 */
		public void ReadFromStream(DelphiDataInputStream aStream, String version) throws IOException {
			Clear();
			Name = aStream.readFixedString(32);
			WaveData.SampleRate = aStream.readReverseWord();
			WaveData.BitsPerSample = aStream.readByte();
			WaveData.Channels = aStream.readByte();
			WaveData.Reserved1 = aStream.readReverseInt();
			WaveData.Reserved2 = aStream.readReverseInt();
			WaveData.Length = aStream.readReverseInt();
			aStream.readReverseInt();
			
			// Repairs the format: a zero sample rate becomes 48000 and bits per sample is always
			// 16. A channel count outside 1 to 2, or a version that sorts before "1.00" as a
			// string (such as "0.90"), becomes stereo.
			if (WaveData.SampleRate == 0) WaveData.SampleRate = 48000;
			WaveData.BitsPerSample = 16;
			if (WaveData.Channels < 1 || WaveData.Channels > 2) WaveData.Channels = 2;
			if (version.compareTo("1.00") < 0) WaveData.Channels = 2;
			
			Volume = aStream.readReverseInt();
			Pan = aStream.readReverseInt();
			Tune = aStream.readReverseInt();
			Start = aStream.readReverseInt();
			Loop = aStream.readByte();
			aStream.readByte();
			aStream.readByte();
			aStream.readByte();
			LoopStart = aStream.readReverseInt();
			LoopEnd = aStream.readReverseInt();
			// Keeps the loop inside the wave: with Length 1000, LoopEnd 5000 and LoopStart 1200,
			// LoopEnd becomes 999 and then LoopStart becomes 999.
			LoopEnd = Math.min(WaveData.Length - 1, LoopEnd);
			LoopStart = Math.min(LoopEnd, LoopStart);
			aStream.readFully(Reserved, 0, Reserved.length);
			if (WaveData.Channels == 1) {WaveData._PS = 0; WaveData._PO = 0;} else {WaveData._PS = 1; WaveData._PO = 1;}
			
			// When Length is zero or below, no samples are read and Wave stays null from Clear. A
			// negative derived size is rejected before anything is allocated.
			if (WaveData.Length > 0) {
				if (WaveData.ShortLength() < 0 || WaveData.ByteLength() < 0) throw new IOException("Invalid wave length: " + WaveData.Length);
				WaveData.Wave = new short[WaveData.ShortLength()];
			
				// The byte order is set before the bytes are viewed as shorts, because the samples
				// are stored little-endian.
				ByteBuffer _buffer = ByteBuffer.allocate(WaveData.ByteLength());
				aStream.readFully(_buffer.array(), 0, WaveData.ByteLength());
				_buffer.order(ByteOrder.LITTLE_ENDIAN);
				if (WaveData.Wave != null) _buffer.asShortBuffer().get(WaveData.Wave);
				_buffer.clear();
			}
		}
		
		/**
		 * A length of zero means the reader's whole fSize, and the result is capped at 768000. For
		 * example, a size of 1,000,000 gives Length 768000 and LoopEnd 767999. The loop spans the
		 * whole clip and volume starts at 100.
		 */
		public void LoadFromAudioReader(AudioReader AudioReader, String name, int length, byte loop) throws IOException {
			Clear();
			Name = name;
			WaveData.SampleRate = AudioReader.fSampleRate;
			WaveData.BitsPerSample = (byte)AudioReader.fBitsPerSample;
			WaveData.Channels = (byte)AudioReader.fChannels;
			if (length == 0) length = AudioReader.fSize;
			WaveData.Length = Math.min(length, 768 * 1000);
			Volume = 100;
			Pan = 0;
			Tune = 0;
			Start = 0;
			Loop = loop;
			LoopStart = 0;
			LoopEnd = WaveData.Length - 1;
			if (WaveData.Channels == 1) {WaveData._PS = 0; WaveData._PO = 0;} else {WaveData._PS = 1; WaveData._PO = 1;}

			WaveData.Wave = new short[WaveData.ShortLength()];
			AudioReader.read(WaveData.Wave, WaveData.Length);
		}
		
		/**
		 * Accepts only readers that report type 1 with 16 bits per sample and returns false for
		 * anything else. The section is named after the file, and the reader is closed whether
		 * loading succeeds, fails or throws.
		 */
		public boolean LoadFromAudioFile(String aFileName, byte loop) throws IOException {
			boolean result = true;
			AudioReader _AudioReader = new AudioReader(aFileName);
			try {
				if (_AudioReader.fType == 1 && _AudioReader.fBitsPerSample == 16) {
					LoadFromAudioReader(_AudioReader, CommonUtils2.getFileName(aFileName, false), 0, loop);
				}
				else {
					result = false;
				}
			}
			finally {
				_AudioReader.Close();
			}
			return result;
		}
		
		/**
		 * Writes format type 1 with the stored rate, channels and bits, and closes the writer even
		 * if the write throws.
		 */
		public void SaveToAudioFile(String aFileName) throws IOException {
			AudioWriter _AudioWriter = new AudioWriter(aFileName, 1, WaveData.SampleRate, WaveData.Channels, WaveData.BitsPerSample);
			try {
				_AudioWriter.Write(WaveData.Wave, WaveData.Length);
			}
			finally {
				_AudioWriter.Close();
			}
		}
	}
