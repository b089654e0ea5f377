/*
 * Holds one instrument section, meaning 16-bit sample data plus playback settings such as volume,
 * pan, tuning, loop points, envelope offsets and key zone. Data comes in from a WAV reader, from a
 * caller's short array, or from a binary record on a LittleEndianInputStream. It goes out to a WAV
 * writer or, in WriteToStream, in the same record layout. Samples sit either in a short array
 * (WaveA) or in memory from NMusic (WaveB), chosen by Music.nativeMem. A nonzero WaveIndex means
 * the samples are borrowed from Music's shared wave list. Each loader calls Clear first.
 */
package garberex.music;

import ir.tapsell.plus.CommonUtils2;
import ir.tapsell.plus.AudioCodecUtils;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.AudioFileReader;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import garberex.audio.AudioFileWriter;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class InstSec
{
	/**
	 * Upper bound on WaveData.Length; loaders clamp to it and ReadFromStream rejects larger
	 * values.
	 */
	public static final int MAX_WAVE_LEN = 23040000;

	String Name = "";
	WaveData WaveData = new WaveData();
	int Volume;
	int Pan;
	int Tune;
	int Start;
	byte Loop;
	int LoopStart;
	int LoopEnd;
	int CutoffAdd;
	int ResonanceAdd;
	int AttackAdd;
	int DecayAdd;
	int ReleaseAdd;
	int SustainAdd;
	int ExclusiveGroup;
	int ZoneLow;
	int ZoneHigh;
	boolean NoteOffIgnore;
	int LoopTune;

	public void Clear()
	{
		Name = "";

		WaveData.FLAC = false;
		WaveData.WaveA = null;
		// Native memory is freed only when WaveIndex is 0, because a nonzero index means WaveB was
		// taken from music.WaveBList and is not owned by this section.
		if (WaveData.WaveB != null)
		{
			if (WaveData.WaveIndex == 0)
			{
				NMusic.FreeMem(WaveData.WaveB);
			}
			WaveData.WaveB = null;
		}
		WaveData.WaveIndex = 0;

		Volume = 0;
		Pan = 0;
		Tune = 0;
		Loop = 0;
		LoopStart = 0;
		LoopEnd = 0;
		CutoffAdd = 0;
		ResonanceAdd = 0;
		AttackAdd = 0;
		DecayAdd = 0;
		ReleaseAdd = 0;
		SustainAdd = 0;
		ExclusiveGroup = 0;
		ZoneLow = 0;
		ZoneHigh = 0;
		NoteOffIgnore = false;
		LoopTune = 0;
	}

	public boolean LoadFromAudioFile(String fileName, byte loop, OutputSink sink) throws IOException
	{
		AudioFileReader aid = new AudioFileReader(fileName, sink);
		try
		{
			// Only 16-bit PCM WAVE input is accepted; anything else returns false without touching
			// this section, and the reader is still closed by the finally block.
			if (!aid.isWavePCM || aid.bitsPerSample != 16)
			{
				return false;
			}
			LoadFromAudioReader(aid, CommonUtils2.getFileName(fileName, false), 0, loop);
		}
		finally
		{
			aid.close();
		}
		return true;
	}

	public void LoadFromAudioReader(AudioFileReader aid, String snam, int len, byte loop) throws IOException
	{
		Clear();

		Name = snam;
		WaveData.SampleRate = aid.sampleRate;
		WaveData.BitsPerSample = (byte) aid.bitsPerSample;
		WaveData.Channels = (byte) aid.channels;
		// A len of 0 means take every frame the reader reports; either way the count is capped at
		// MAX_WAVE_LEN.
		WaveData.Length = Math.min(len == 0 ? aid.frames : len, MAX_WAVE_LEN);

		Volume = 100;
		Pan = 0;
		Tune = 0;
		Start = 0;
		Loop = loop;
		LoopStart = 0;
		// With zero frames this becomes -1, so the loop range is empty.
		LoopEnd = WaveData.Length - 1;

		if (WaveData.Channels == 1)
		{
			WaveData._PS = 0;
			WaveData._PO = 0;
		}
		else
		{
			WaveData._PS = 1;
			WaveData._PO = 1;
		}

		// The array is sized from ByteLength, so ByteLength must already reflect the Length,
		// Channels and BitsPerSample set above.
		WaveData.WaveA = new short[WaveData.ByteLength() / 2];
		aid.read(WaveData.WaveA, WaveData.Length);
	}

	public void LoadFromBuffer(String snam, int srate, byte bps, byte chan, short[] b, int len, int loopstart, int loopend,
			byte loop, Music music)
	{
		Clear();

		Name = snam;
		WaveData.SampleRate = srate;
		WaveData.BitsPerSample = bps;
		WaveData.Channels = chan;
		WaveData.Length = Math.min(len, MAX_WAVE_LEN);

		Volume = 100;
		Pan = 0;
		Tune = 0;
		Start = 0;
		Loop = loop;
		// Loop bounds are clamped into the sample range, e.g. loopend 5000 on a 3000-sample wave
		// becomes 2999.
		LoopStart = Math.max(loopstart, 0);
		LoopEnd = Math.min(loopend, WaveData.Length - 1);

		if (WaveData.Channels == 1)
		{
			WaveData._PS = 0;
			WaveData._PO = 0;
		}
		else
		{
			WaveData._PS = 1;
			WaveData._PO = 1;
		}

		WaveData.WaveIndex = 0;

		if (music.nativeMem)
		{
			WaveData.WaveB = NMusic.GetMemSafe(WaveData.ByteLength());
			// GetMemSafe can return null; then both WaveA and WaveB stay null and the section
			// holds no samples.
			if (WaveData.WaveB != null)
			{
				NMusic.MemFromShortArray(WaveData.WaveB, b, 0, WaveData.ByteLength() / 2);
			}
			WaveData.WaveA = null;
		}
		else
		{
			// Arrays.copyOf pads with zeros when b is shorter than the target size and truncates
			// when longer.
			WaveData.WaveA = java.util.Arrays.copyOf(b, WaveData.ByteLength() / 2);
			WaveData.WaveB = null;
		}
	}

	public void ReadFromStream(LittleEndianInputStream input, String ver, boolean ign, Music music) throws IOException
	{
		Clear();

		Name = input.readFixedString31();
		// The record stores the sample rate twice: as an unsigned 16-bit value here and as a
		// 32-bit int next; the short is only a fallback when the int is 0.
		int wfre = input.readUnsignedLittleEndianShort();
		WaveData.BitsPerSample = input.readByte();
		WaveData.Channels = input.readByte();
		WaveData.SampleRate = input.readLittleEndianInt();
		if (WaveData.SampleRate == 0)
		{
			WaveData.SampleRate = wfre;
		}
		WaveData.WaveIndex = input.readLittleEndianInt();
		// Version strings are compared as plain strings, character by character with case ignored,
		// not as numbers.
		if ((ver.compareToIgnoreCase("1.2.7") < 0) || (music == null) || (!music.WaveListIsEnable))
		{
			WaveData.WaveIndex = 0;
		}
		WaveData.Length = input.readLittleEndianInt();
		// A bad length aborts the whole read with an IOException before any sample bytes are
		// consumed.
		if ((WaveData.Length < 0) || (WaveData.Length > MAX_WAVE_LEN))
		{
			throw new IOException("Invalid wave length: " + WaveData.Length);
		}
		// The compressed byte count is always read to keep the record aligned, but it is ignored
		// for versions before 1.5.0.
		int flacLength = input.readLittleEndianInt();
		if (ver.compareToIgnoreCase("1.5.0") < 0)
		{
			flacLength = 0;
		}
		if (WaveData.SampleRate == 0)
		{
			WaveData.SampleRate = 48000;
		}
		WaveData.BitsPerSample = 16;
		if ((WaveData.Channels < 1) || (WaveData.Channels > 2))
		{
			WaveData.Channels = 2;
		}
		if (ver.compareToIgnoreCase("1.10") < 0)
		{
			WaveData.Channels = 2;
		}
		Volume = input.readLittleEndianInt();
		Pan = input.readLittleEndianInt();
		Tune = input.readLittleEndianInt();
		Start = input.readLittleEndianInt();
		Loop = input.readByte();
		input.readByte(); // spare byte[3]
		input.readByte(); // ^
		input.readByte(); // ^
		LoopStart = input.readLittleEndianInt();
		LoopEnd = input.readLittleEndianInt();
		// For older files, a positive Tune on a loop shorter than 500 samples is dropped when it
		// is 125, 250 or at most maxCents. maxCents is round(12000 * log2((loopLen+1)/loopLen))
		// capped at 250. For example, loopLen 100 gives 172, so Tune 150 becomes 0, while loopLen
		// 10 hits the cap of 250.
		if ((ver.compareToIgnoreCase("1.5.0") < 0) && (Loop > 0) && (LoopEnd > LoopStart))
		{
			int loopLen = LoopEnd - LoopStart;
			if (loopLen < 500 && Tune > 0)
			{
				if (Tune == 125 || Tune == 250)
				{
					Tune = 0;
				}
				else
				{
					long maxCents = Math.min(250, Math.round((12000.0D * Math.log((loopLen + 1.0D) / loopLen))
							/ Math.log(2.0D)));
					if (Tune <= maxCents)
					{
						Tune = 0;
					}
				}
			}
		}
		// The clamps run in this order so that LoopEnd is first limited to the last sample and
		// LoopStart then never exceeds LoopEnd.
		LoopEnd = Math.min(WaveData.Length - 1, LoopEnd);
		LoopStart = Math.min(LoopEnd, LoopStart);
		CutoffAdd = input.readByte();
		ResonanceAdd = input.readByte();
		AttackAdd = input.readByte();
		DecayAdd = input.readByte();
		ReleaseAdd = input.readByte();
		// The mask keeps ExclusiveGroup in 0..127, and the 0xFF masks below read zone keys as
		// unsigned 0..255.
		ExclusiveGroup = input.readByte() & 0x7F;
		SustainAdd = input.readLittleEndianShort();
		ZoneLow = input.readByte() & 0xFF;
		ZoneHigh = input.readByte() & 0xFF;
		NoteOffIgnore = (input.readByte() == 1) && (ver.compareToIgnoreCase("1.5.0") >= 0);
		LoopTune = input.readByte();
		if (ver.compareToIgnoreCase("1.5.0") < 0)
		{
			LoopTune = 0;
		}
		else
		{
			LoopTune = Math.max(-99, Math.min(99, LoopTune));
		}
		// An invalid or pre-1.5.0 zone becomes 0/0, which InstSnd.ZoneKey treats as covering only
		// the section's own slot.
		if ((ver.compareToIgnoreCase("1.5.0") < 0) || (ZoneHigh < ZoneLow) || (ZoneHigh >= 128))
		{
			ZoneLow = 0;
			ZoneHigh = 0;
		}
		input.readInt(); // spare
		if (WaveData.Channels == 1)
		{
			WaveData._PS = 0;
			WaveData._PO = 0;
		}
		else
		{
			WaveData._PS = 1;
			WaveData._PO = 1;
		}
		if (WaveData.Length > 0)
		{
			// The shared wave list is used only when the index is nonzero and a list exists; the
			// array is referenced, not copied, which is why Clear and RemoveSection do not free
			// it.
			if ((music != null) && (WaveData.WaveIndex != 0) && (music.WaveListLength != null)
					&& ((music.WaveAList != null) || (music.WaveBList != null)))
			{
				if ((WaveData.WaveIndex > 0) && (WaveData.WaveIndex - 1 < music.WaveListLength.length))
				{
					WaveData.ByteLengthSet(music.WaveListLength[WaveData.WaveIndex - 1]);
					WaveData.FLAC = (music.WaveListFLAC != null) && (music.WaveListFLAC[WaveData.WaveIndex - 1]);
					if (music.nativeMem)
					{
						WaveData.WaveB = music.WaveBList[WaveData.WaveIndex - 1];
					}
					else
					{
						WaveData.WaveA = music.WaveAList[WaveData.WaveIndex - 1];
					}
				}
				else
				{
					// An index outside the list leaves the section empty; no sample bytes follow
					// in the stream for such a record.
					WaveData.Length = 0;
					WaveData.WaveA = null;
					WaveData.WaveB = null;
				}
			}
			else
			{
				// Without a usable shared list the samples follow inline, and the section owns
				// them from here on.
				WaveData.WaveIndex = 0;
				if (!ign)
				{
					// ByteBuffer.allocate zero-fills, so if FLAC decoding returns null or fewer
					// samples, the rest of the wave is silence.
					ByteBuffer bb = ByteBuffer.allocate(WaveData.ByteLength());
					bb.order(ByteOrder.LITTLE_ENDIAN);
					if (flacLength > 0)
					{
						byte[] compressed = new byte[flacLength];
						input.readFully(compressed);
						short[] s = AudioCodecUtils.decodeFlacSamples(compressed, flacLength);
						if (s != null)
						{
							bb.asShortBuffer().put(s, 0, Math.min(s.length, WaveData.ByteLength() / 2));
						}
						WaveData.FLAC = true;
					}
					else
					{
						input.readFully(bb.array(), 0, WaveData.ByteLength());
					}
					if ((music != null) && music.nativeMem)
					{
						WaveData.WaveB = NMusic.GetMemSafe(WaveData.ByteLength());
						if (WaveData.WaveB != null)
						{
							// The short-buffer view above does not move bb's position, so put
							// copies the whole buffer from index 0.
							WaveData.WaveB.put(bb);
						}
					}
					else
					{
						WaveData.WaveA = new short[WaveData.ByteLength() / 2];
						if (WaveData.WaveA != null)
						{
							bb.asShortBuffer().get(WaveData.WaveA);
						}
					}
					((Buffer) bb).clear();
				}
				else
				{
					// With ign set, the inline bytes are skipped so the stream stays positioned at
					// the next record, and the section is left empty.
					input.skipBytes(flacLength > 0 ? flacLength : WaveData.ByteLength());
					WaveData.Length = 0;
					WaveData.WaveA = null;
					WaveData.WaveB = null;
				}
			}
		}
	}

	public void SaveToAudioFile(String fileName) throws IOException
	{
		AudioFileWriter writer = new AudioFileWriter(fileName, 1, WaveData.SampleRate, WaveData.Channels, WaveData.BitsPerSample);
		try
		{
			// A null WaveA means the samples are in native memory; they are copied into a
			// little-endian byte array and viewed as shorts before writing.
			if (WaveData.WaveA == null)
			{
				ByteBuffer bb = ByteBuffer.allocate(WaveData.ByteLength());
				bb.order(ByteOrder.LITTLE_ENDIAN);
				NMusic.MemToByteArray(WaveData.WaveB, bb.array());
				short[] f = new short[WaveData.ByteLength() / 2];
				bb.asShortBuffer().get(f);
				writer.writeSamples(f, WaveData.Length);
				((Buffer) bb).clear();
			}
			else
			{
				writer.writeSamples(WaveData.WaveA, WaveData.Length);
			}
		}
		finally
		{
			// finish runs even when writing fails, so the writer is always finalized.
			writer.finish();
		}
	}

	public void WriteToStream(LittleEndianOutputStream output, Music music) throws IOException
	{
		String wnam = Name;
		// The name field is a byte of 32 followed by exactly 31 name bytes, truncated or
		// zero-padded by Arrays.copyOf.
		output.writeByte(32);
		output.write(java.util.Arrays.copyOf(wnam.getBytes(), 31), 0, 31);
		output.writeUnsignedShortLittleEndian(WaveData.SampleRate);
		output.writeByte(WaveData.BitsPerSample);
		output.writeByte(WaveData.Channels);
		output.writeIntLittleEndian(WaveData.SampleRate);
		int useIdx = 0;
		// A shared index is written only when Music's list is present and enabled; otherwise 0 is
		// written and the samples go inline.
		if ((music != null) && (music.WaveListLength != null) && ((music.WaveAList != null) || (music.WaveBList != null))
				&& music.WaveListIsEnable && (WaveData.WaveIndex - 1 < music.WaveListLength.length))
		{
			useIdx = WaveData.WaveIndex;
		}
		output.writeIntLittleEndian(useIdx);
		output.writeIntLittleEndian(WaveData.Length);
		short[] samples = null;
		byte[] flacBytes = null;
		// FLAC is re-encoded only for inline data that was loaded as FLAC; its byte length is
		// written next, or 0 for raw samples.
		if ((useIdx == 0) && (WaveData.FLAC) && (WaveData.Length > 0))
		{
			samples = WaveData.Shorts(WaveData.ByteLength());
			if (samples != null)
			{
				flacBytes = AudioCodecUtils.encodeFlac(samples, Math.min(samples.length, WaveData.ByteLength() / 2),
						WaveData.Channels);
			}
		}
		output.writeIntLittleEndian(flacBytes != null ? flacBytes.length : 0);
		output.writeIntLittleEndian(Volume);
		output.writeIntLittleEndian(Pan);
		output.writeIntLittleEndian(Tune);
		output.writeIntLittleEndian(Start);
		output.writeByte(Loop);
		output.writeByte(0); // spare byte[3]
		output.writeByte(0); // ^
		output.writeByte(0); // ^
		output.writeIntLittleEndian(LoopStart);
		output.writeIntLittleEndian(LoopEnd);
		output.writeByte(CutoffAdd);
		output.writeByte(ResonanceAdd);
		output.writeByte(AttackAdd);
		output.writeByte(DecayAdd);
		output.writeByte(ReleaseAdd);
		output.writeByte(ExclusiveGroup);
		output.writeShortLittleEndian((short) SustainAdd);
		output.writeByte(ZoneLow);
		output.writeByte(ZoneHigh);
		output.writeByte(NoteOffIgnore ? 1 : 0);
		output.writeByte(LoopTune);
		// Four zero bytes match the spare int that ReadFromStream skips.
		for (int i = 0; i < 4; i++)
		{
			output.writeByte(0); // spare
		}

		if (flacBytes != null)
		{
			output.write(flacBytes, 0, flacBytes.length);
		}
		else if (useIdx == 0)
		{
			ByteBuffer bb = ByteBuffer.allocate(WaveData.ByteLength());
			bb.order(ByteOrder.LITTLE_ENDIAN);
			if (WaveData.WaveA == null)
			{
				NMusic.MemToByteArray(WaveData.WaveB, bb.array());
			}
			else
			{
				bb.asShortBuffer().put(WaveData.WaveA);
			}
			output.write(bb.array(), 0, WaveData.ByteLength());
			((Buffer) bb).clear();
		}
	}

}
