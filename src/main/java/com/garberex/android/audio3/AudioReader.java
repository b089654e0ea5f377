/*
 * Opens an audio file, parses its WAVE header into public fields and reads PCM frames from the
 * data chunk as little-endian shorts. On API 16 and above, the constructor first asks
 * AudioConverter to decode the file into a temporary ".convert" file in external storage, and
 * reads that file instead when decoding succeeds. Close deletes that temporary file.
 */
package com.garberex.android.audio3;

import android.os.Build;
import android.os.Environment;

import com.garberex.android.file3.DelphiDataInputStream;
import ir.tapsell.plus.CommonUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioReader {

	// Private
	private String fConvertedFileName="";

	static final int WAVE_FORMAT_PCM=1;

	// Public
	public int fType=AudioType.Unknown;
	public int fChannels;
	public int fSampleRate;
	public int fBitsPerSample;
	/**
	 * Length of the data chunk in frames: data bytes divided by channels times bytes per sample.
	 * For example, 176400 bytes of 16-bit stereo give 44100.
	 */
	public int fSize;

	DelphiDataInputStream fStreamData;

	public AudioReader(String fileName) throws IOException
	{
		if (Build.VERSION.SDK_INT>=16) {
			fConvertedFileName=Environment.getExternalStorageDirectory()
					+File.separator
					+CommonUtils2.getFileName(fileName, true)
					+".convert";
			if (AudioConverter.ConverterToPCM(fileName,fConvertedFileName)) {
				fileName=fConvertedFileName;
			} else {
				CommonUtils2.deleteFile(fConvertedFileName);
				fConvertedFileName="";
			}
		}
		fStreamData=new DelphiDataInputStream(new BufferedInputStream(new FileInputStream(fileName),32768));
		try {
			WaveReadHeader();
		} catch (IOException e) {
			Close();
			throw e;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Close();
		super.finalize();
	}

	// Public
	public int getTime()
	{
		// The long cast keeps fSize*1000 from overflowing int. 44100 frames at 44100 Hz give 1000
		// ms.
		return (int) ((long)fSize*1000/fSampleRate);
	}

	// Private
	private boolean SeekChunk(String chunk) throws IOException
	{
		// Tries at most 128 candidate first letters. After a full four-letter match the stream
		// sits just past the tag, and a byte that breaks a partial match is not retested as a
		// first letter.
		for(int _i=0;_i<128;_i++){
			char _c=(char)(fStreamData.readByte()&0xff);
			if(_c==chunk.charAt(0)) for(int _j=1;_j<4;_j++){
				_c=(char)(fStreamData.readByte()&0xff);
				if(_c!=chunk.charAt(_j)) break;
				if(_j==3) return true;
			}
		}
		return false;
	}

	private void WaveReadHeader() throws IOException
	{
		if(SeekChunk("RIFF")){
			fStreamData.readReverseInt();
			if ((SeekChunk("WAVE"))&&(SeekChunk("fmt "))){
				fStreamData.readReverseInt();
				int FORMAT=fStreamData.readReverseWord();
				if (FORMAT==WAVE_FORMAT_PCM) fType=AudioType.Wave;
				fChannels=fStreamData.readReverseWord();
				fSampleRate=fStreamData.readReverseInt();
				fStreamData.readReverseInt();
				fStreamData.readReverseWord();
				fBitsPerSample=fStreamData.readReverseWord();
				if (SeekChunk("data")){
					fSize=fStreamData.readReverseInt();
					// Integer division gives 1 byte for 8-bit samples and 2 for 16-bit. Below 8
					// bits the frame size is 0 and fSize is forced to 0.
					if (fChannels*(fBitsPerSample/8)!=0) {
						fSize/=fChannels*(fBitsPerSample/8);
					} else {
						fSize=0;
					}
					if (fSize<=0) fType=AudioType.Unknown;
				}
			}
		}
	}

	public void read(short[] data,int sampleCount) throws IOException
	{
		// sampleCount counts frames. 512 stereo 16-bit frames are 2048 bytes, read as 1024 shorts,
		// so data must not be longer than that or the short buffer underflows.
		int _byteLength=fChannels*sampleCount*(fBitsPerSample/8);
		ByteBuffer _buffer=ByteBuffer.allocate(_byteLength);
		fStreamData.read(_buffer.array(), 0, _byteLength);
		_buffer.order(ByteOrder.LITTLE_ENDIAN);
		_buffer.asShortBuffer().get(data);
	}

	public void Close() throws IOException {
		if (fStreamData!=null) {
			fStreamData.close();
			fStreamData=null;
		}
		if (!fConvertedFileName.isEmpty()) CommonUtils2.deleteFile(fConvertedFileName);
	}
}
