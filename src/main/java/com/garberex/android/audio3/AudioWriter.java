/*
 * Writes audio to a file as WAVE or MP3, chosen by the type given at construction. For WAVE, a
 * random-access file gets a 44-byte header up front, raw PCM is appended after it, and Close
 * rewrites the header with the final sizes. For MP3, interleaved stereo shorts go through the Lame
 * encoder into a buffered stream, and Close flushes the encoder. Any other type opens nothing, so
 * Write and Close do nothing.
 */
package com.garberex.android.audio3;

import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.file3.DelphiRandomAccessFile;
import garberex.audio.Lame;
import ir.tapsell.plus.CommonUtils2;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioWriter {

	// Private
	int fType;
	int fSampleRate;
	int fChannels;
	int fBitsPerSample;

	DelphiRandomAccessFile fStreamRandom;
	DelphiDataOutputStream fStreamData;

	static final int WAVE_FORMAT_PCM=1;
	static final int MP3_QUALITY=7;

	public AudioWriter(String fileName,int type,int sampleRate,int channels,int bitsPerSample,int mp3Quality,int mp3Channels,int mp3Bitrate,int mp3Samplingrate) throws IOException
	{
		fType=type;
		fSampleRate=sampleRate;
		fChannels=channels;
		fBitsPerSample=bitsPerSample;
		// Any existing file is deleted first, so the header sizes start from an empty file.
		CommonUtils2.deleteFile(fileName);
		switch (fType) {
		case AudioType.Wave:
			fStreamRandom=new DelphiRandomAccessFile(fileName,"rw");
			WaveWriteHeader();
			break;
		case AudioType.MP3:
			fStreamData=new DelphiDataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName),32768));
			Lame.init(fSampleRate, mp3Channels, mp3Samplingrate, mp3Bitrate, mp3Quality);
			break;
		}
	}

	public AudioWriter(String fileName,int type,int sampleRate,int channels,int bitsPerSample) throws IOException
	{
		// Passes channels, bitsPerSample and sampleRate through as the MP3 channel, bitrate and
		// sampling-rate arguments, with quality 7.
		this(fileName,type,sampleRate,channels,bitsPerSample,MP3_QUALITY,channels,bitsPerSample,sampleRate);
	}

	@Override
	protected void finalize() throws Throwable {
		Close();
		super.finalize();
	}

	// Private
	private void WaveWriteHeader() throws IOException
	{
		fStreamRandom.seek(0);
		fStreamRandom.write("RIFF".getBytes(),0,4);
		// Sizes come from the current file length. While the file is shorter than the header they
		// are placeholders; at Close, a 176444-byte file yields 176436 here and 176400 for the
		// data size.
		fStreamRandom.writeReverseInt((int)fStreamRandom.length()-8);
		fStreamRandom.write("WAVE".getBytes(),0,4);
		fStreamRandom.write("fmt ".getBytes(),0,4);
		fStreamRandom.writeReverseInt(16);
		fStreamRandom.writeReverseWord(WAVE_FORMAT_PCM);
		fStreamRandom.writeReverseWord(fChannels);
		fStreamRandom.writeReverseInt(fSampleRate);
		// For 16-bit stereo the block align is 4 bytes, and at 44100 Hz the byte rate is 176400.
		int _blockAlign = fChannels*fBitsPerSample/8;
		fStreamRandom.writeReverseInt(fSampleRate*_blockAlign);
		fStreamRandom.writeReverseWord(_blockAlign);
		fStreamRandom.writeReverseWord(fBitsPerSample);
		fStreamRandom.write("data".getBytes(),0,4);
		fStreamRandom.writeReverseInt((int)fStreamRandom.length()-44);
	}

	// Public
	public void Write(short[] data,int sampleCount) throws IOException
	{
		switch(fType) {
		case AudioType.Wave:
			// sampleCount counts frames. At most that many frames' worth of shorts are copied, and
			// any shortfall in data is written as zeros.
			int _sampleBytes=fChannels*(fBitsPerSample/8);
			ByteBuffer _buffer=ByteBuffer.allocate(sampleCount*_sampleBytes);
			_buffer.order(ByteOrder.LITTLE_ENDIAN);
			_buffer.asShortBuffer().put(data, 0, Math.min(data.length, sampleCount * _sampleBytes / 2));
			fStreamRandom.write(_buffer.array(),0,sampleCount*_sampleBytes);
			break;
		case AudioType.MP3:
			int encResult;
			// Output room grows with the input: 2048 shorts give 7200 + 5120 = 12320 bytes.
			byte[] mp3buffer = new byte[(int)(7200.0 + ((data.length * 2) * 1.25))];
			short[] bufL = new short[sampleCount];
			short[] bufR = new short[sampleCount];
			
			// data holds interleaved left/right pairs and must have at least 2*sampleCount
			// entries.
			for (int _i=0;_i<sampleCount;_i++) {
			    int _ii = _i<<1;
				bufL[_i]=data[_ii];
				bufR[_i]=data[_ii+1];
			}
			encResult = Lame.encode(bufL, bufR, sampleCount, mp3buffer);
			if (encResult > 0) {
				fStreamData.write(mp3buffer, 0, encResult);
			}
			break;
		}
	}

	public void Write(byte[] data,int count) throws IOException
	{
		switch(fType) {
		case AudioType.Wave:
			fStreamRandom.write(data,0,count);
			break;
		}
	}

	public void Close() throws IOException
	{
		switch (fType) {
		case AudioType.Wave:
			if (fStreamRandom!=null) {
				WaveWriteHeader();
				fStreamRandom.close();
				fStreamRandom=null;
			}
			break;
		case AudioType.MP3:
			if (fStreamData!=null) {
				int encResult;
		 	    byte[] mp3buffer = new byte[7200];
				encResult = Lame.flush(mp3buffer);
				if (encResult > 0)
				    fStreamData.write(mp3buffer, 0, encResult);
				fStreamData.close();
				fStreamData=null;
			}
			break;
		}
	}

}
