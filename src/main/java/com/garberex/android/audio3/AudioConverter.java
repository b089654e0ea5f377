/*
 * Decodes the first track of a media file with MediaExtractor and MediaCodec and writes the
 * decoded bytes as a 16-bit WAVE file through AudioWriter. One loop alternates between feeding
 * compressed samples to the decoder and draining decoded buffers into the writer. It stops at the
 * output end-of-stream flag or after ten passes in a row with no decoded data. The result is true
 * only when at least one non-empty decoded buffer was written.
 */
package com.garberex.android.audio3;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AudioConverter {

	// Public
	public static boolean ConverterToPCM(String fileName,String outputFileName) throws IOException
	{
		String _mime=null;
		int _sampleRate=0;
		int _channels=0;
		long _presentationTimeUs=0;
		MediaExtractor _extractor=new MediaExtractor();
		try {
		try {
			// Any failure to open the source returns false, and the outer finally still releases
			// the extractor.
			_extractor.setDataSource(fileName);
		} catch (Exception e) {
			return false;
		}
		
		MediaFormat _format=null;
		try {
			// Only track 0 is read. Errors here are dropped: a null format leads to returning
			// false, and a missing key leaves the rate or channel count at 0.
			_format=_extractor.getTrackFormat(0);
			_mime=_format.getString(MediaFormat.KEY_MIME);
			_sampleRate=_format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			_channels=_format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		} catch (Exception e) {
		}
		
		if ((_format!=null)&&(_mime.startsWith("audio/"))) {
			MediaCodec _codec=MediaCodec.createDecoderByType(_mime);
			if (_codec==null) return false;
			try {

			try {
				_codec.configure(_format, null, null, 0);
			} catch (Exception e) {
				return false;
			}
			_codec.start();

			ByteBuffer[] _codecInputBuffers=_codec.getInputBuffers();
			ByteBuffer[] _codecOutputBuffers=_codec.getOutputBuffers();

			_extractor.selectTrack(0);
			MediaCodec.BufferInfo _info=new MediaCodec.BufferInfo();
			boolean _sawInputEOS=false;
			boolean _sawOutputEOS=false;
			boolean _gotEndOfOutput=false;
			// Give up after this many polls in a row without decoded output
			int _noOutputCounter=0;
			int _noOutputCounterLimit=10;
			AudioWriter _audioWriter=new AudioWriter(outputFileName,AudioType.Wave,_sampleRate,_channels,16);
			// Each pass waits up to 1000 µs for an input buffer and 1000 µs for output, so ten
			// empty passes spend about 20 ms in dequeue timeouts.
			while (!_sawOutputEOS&&_noOutputCounter<_noOutputCounterLimit) {
				_noOutputCounter++;

				if (!_sawInputEOS) {
					int _inputBufIndex=_codec.dequeueInputBuffer(1000);

					if (_inputBufIndex>=0) {
						ByteBuffer _dstBuf=_codecInputBuffers[_inputBufIndex];

						int _sampleSize=_extractor.readSampleData(_dstBuf, 0);

						// A negative size means the extractor has no more samples, so an empty
						// buffer flagged end-of-stream is queued with the last sample's timestamp.
						if (_sampleSize<0) {
							_sawInputEOS=true;
							_sampleSize=0;
						} else {
							_presentationTimeUs=_extractor.getSampleTime();
						}

						_codec.queueInputBuffer(_inputBufIndex,
								0,
								_sampleSize,
								_presentationTimeUs,
								_sawInputEOS?MediaCodec.BUFFER_FLAG_END_OF_STREAM:0);

						if (!_sawInputEOS) _extractor.advance();
					}
				}

				int _res=_codec.dequeueOutputBuffer(_info, 1000);
				if (_res>=0) {
					// Only buffers that carry data reset the counter, so an empty end-of-stream
					// buffer does not extend the loop.
					if (_info.size>0) _noOutputCounter=0;
					int _outputBufIndex=_res;
					ByteBuffer _buf=_codecOutputBuffers[_outputBufIndex];
					byte[] _chunk=new byte[_info.size];
					_buf.get(_chunk);
					_buf.clear();
					if(_chunk.length>0){
						_audioWriter.Write(_chunk,_chunk.length);
						_gotEndOfOutput=true;
					}
					_codec.releaseOutputBuffer(_outputBufIndex, false);
					if((_info.flags&MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0) _sawOutputEOS=true;
				} else if (_res==MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					_codecOutputBuffers=_codec.getOutputBuffers();
				} else if (_res==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat _outFormat=_codec.getOutputFormat();
					// The writer is reopened with the decoder's real rate and channels only while
					// nothing has been written yet; AudioWriter's constructor deletes the file and
					// writes a fresh header.
					if (!_gotEndOfOutput) {
						_audioWriter.Close();
						_audioWriter=new AudioWriter(outputFileName,AudioType.Wave,_outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),_outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),16);
					}
				}
			}
			_audioWriter.Close();
			return _gotEndOfOutput;
			} finally {
				_codec.release();
			}
		} else
			return false;
		} finally {
			_extractor.release();
		}
	}

}
