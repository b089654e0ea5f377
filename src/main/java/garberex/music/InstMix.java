/*
 * Holds one instrument mix layer's settings, copies them between layers, and reads and writes them
 * as a little-endian binary record of up to 86 bytes. Reading is layered: the one-argument reader
 * fills the 32-byte base block, and the size-aware reader calls it first, then adds the filter,
 * LFO and release-offset blocks only while the given record size allows. Writing emits every
 * block, in reader order. Static helpers classify trigger codes, decide whether a legato or
 * staccato layer sounds, and rescale a touch value through the layer's scaled velocity range.
 */
package garberex.music;

import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.IOException;

/** Instrument mix layer: a sound with its trigger and playback settings */
class InstMix
{
	/**
	 * Sound starts at -1 unless a constructor or reader sets it.
	 */
	int Sound = -1;
	int Vol = 0;
	int Pan = 0;
	int KeyMove = 0;
	int Tune = 0;
	int Attack = 0;
	int Decay = 0;
	int Sustain = 10000;
	int Release = 0;
	boolean AutoRelease = false;
	/**
	 * Key and velocity bounds default to the whole 0..127 range; ScaledTouch divides by VelHigh -
	 * VelLow, floored at 1.
	 */
	int KeyLow =0;
	int KeyHigh =127;
	int VelLow =0;
	int VelHigh =127;
	int Trigger =0;
	int Flags =0;
	int Delay = 0;
	int PitchSlope = 0;
	int ScaledVelLow = 0;
	int ScaledVelHigh = 0;
	int CutoffDrop = 0;
	int Resonance = 0;
	int AttackStart = 0;
	int AmpVelInt = 0;
	int Copies = 0;
	int LegatoRange = 0;

	int FilterSlope = 0;
	int FEGDepth = 0;
	int FEGVel = 0;
	/**
	 * Fixed lengths matter for the record size: five one-byte levels and four two-byte times, 13
	 * of the filter block's 21 bytes.
	 */
	final int FEGLevel[] = new int[5];
	final int FEGTime[] = new int[4];

	int KeyTrackLow =0;
	int KeyTrackHigh =0;
	int KeyTrackRampLow =0;
	int KeyTrackRampHigh =0;
	int KeyTrackInt =0;
	int HPCutoff =0;
	int AmpKTLow =0;
	int AmpKTHigh =0;
	int AmpKTRampLow =0;
	int AmpKTRampHigh =0;
	/**
	 * Each mix owns its two LFO objects; CopyFrom copies into them rather than replacing them.
	 */
	final InstLFO LFO[] = new InstLFO[]{ new InstLFO(),new InstLFO()};
	int ReleaseOff = 0;

	/**
	 * Sets only sound and trigger; every other field keeps its declared default.
	 */
	public InstMix(int Sound, int Trigger)
	{
		this.Sound = Sound;
		this.Trigger = Trigger;
	}

	/**
	 * Copies every field; arrays are copied element by element and LFOs through their own
	 * CopyFrom, so the two mixes keep separate arrays and LFO objects.
	 */
	public void CopyFrom(InstMix src)
	{
		Sound = src.Sound;
		Vol = src.Vol;
		Pan = src.Pan;
		KeyMove = src.KeyMove;
		Tune = src.Tune;
		Attack = src.Attack;
		Decay = src.Decay;
		Sustain = src.Sustain;
		Release = src.Release;
		AutoRelease = src.AutoRelease;
		KeyLow = src.KeyLow;
		KeyHigh = src.KeyHigh;
		VelLow = src.VelLow;
		VelHigh = src.VelHigh;
		Trigger = src.Trigger;
		Delay = src.Delay;
		Flags = src.Flags;
		PitchSlope = src.PitchSlope;
		ScaledVelLow = src.ScaledVelLow;
		ScaledVelHigh = src.ScaledVelHigh;
		CutoffDrop = src.CutoffDrop;
		Resonance = src.Resonance;
		AttackStart = src.AttackStart;
		AmpVelInt = src.AmpVelInt;
		Copies = src.Copies;
		LegatoRange = src.LegatoRange;

		FilterSlope = src.FilterSlope;
		FEGDepth = src.FEGDepth;
		FEGVel = src.FEGVel;
		System.arraycopy(src.FEGLevel, 0, FEGLevel, 0, FEGLevel.length);
		System.arraycopy(src.FEGTime, 0, FEGTime, 0, FEGTime.length);

		KeyTrackLow = src.KeyTrackLow;
		KeyTrackHigh = src.KeyTrackHigh;
		KeyTrackRampLow = src.KeyTrackRampLow;
		KeyTrackRampHigh = src.KeyTrackRampHigh;
		KeyTrackInt = src.KeyTrackInt;
		HPCutoff = src.HPCutoff;
		AmpKTLow = src.AmpKTLow;
		AmpKTHigh = src.AmpKTHigh;
		AmpKTRampLow = src.AmpKTRampLow;
		AmpKTRampHigh = src.AmpKTRampHigh;
		for (int i = 0; i < LFO.length; i++) LFO[i].CopyFrom(src.LFO[i]);
		ReleaseOff = src.ReleaseOff;
	}

	/**
	 * Reads only the 32-byte base block and leaves the filter, LFO and release fields as they
	 * were; the size-aware overload reads the later blocks.
	 */
	public void ReadFromStream(LittleEndianInputStream Input) throws IOException
	{
		// Sound, Vol, Pan, KeyMove and PitchSlope keep the value readByte returns, while fields
		// masked with 0xff land in 0..255, so a stored byte 0xFF reads as 255 there.
		Sound = Input.readByte();
		Vol = Input.readByte();
		Pan = Input.readByte();
		KeyMove = Input.readByte();
		Tune = Input.readLittleEndianShort();
		Attack = Input.readUnsignedLittleEndianShort();
		Decay = Input.readUnsignedLittleEndianShort();
		Sustain = Input.readUnsignedLittleEndianShort();
		Release = Input.readUnsignedLittleEndianShort();
		AutoRelease = Input.readBoolean();
		KeyLow = Input.readByte() & 0xff;
		KeyHigh = Input.readByte() & 0xff;
		VelLow = Input.readByte() & 0xff;
		VelHigh = Input.readByte() & 0xff;
		Trigger = Input.readByte() & 0xff;
		Flags = Input.readByte() & 0xff;
		Delay = Input.readUnsignedLittleEndianShort();
		PitchSlope = Input.readByte();
		ScaledVelLow = Input.readByte() & 0xff;
		ScaledVelHigh = Input.readByte() & 0xff;
		CutoffDrop = Input.readByte() & 0xff;
		Resonance = Input.readByte() & 0xff;
		AttackStart = Input.readByte() & 0xff;
		AmpVelInt = Input.readByte() & 0xff;
		Copies = Input.readByte() & 0xff;
		LegatoRange = Input.readByte() & 0xff;
	}

	/**
	 * Always writes the full FileSize layout, in the same order ReadFromStream(LittleEndianInputStream, int) reads it.
	 * Changing one side without the other shifts every later field.
	 */
	public void WriteToStream(LittleEndianOutputStream Output) throws IOException
	{
		Output.writeByte(Sound);
		Output.writeByte(Vol);
		Output.writeByte(Pan);
		Output.writeByte(KeyMove);
		// Tune is narrowed to short, so values outside -32768..32767 wrap on write.
		Output.writeShortLittleEndian((short) Tune);
		Output.writeUnsignedShortLittleEndian(Attack);
		Output.writeUnsignedShortLittleEndian(Decay);
		Output.writeUnsignedShortLittleEndian(Sustain);
		Output.writeUnsignedShortLittleEndian(Release);
		Output.writeBoolean(AutoRelease);
		Output.writeByte(KeyLow);
		Output.writeByte(KeyHigh);
		Output.writeByte(VelLow);
		Output.writeByte(VelHigh);
		Output.writeByte(Trigger);
		Output.writeByte(Flags);
		Output.writeUnsignedShortLittleEndian(Delay);
		Output.writeByte(PitchSlope);
		Output.writeByte(ScaledVelLow);
		Output.writeByte(ScaledVelHigh);
		Output.writeByte(CutoffDrop);
		Output.writeByte(Resonance);
		Output.writeByte(AttackStart);
		Output.writeByte(AmpVelInt);
		Output.writeByte(Copies);
		Output.writeByte(LegatoRange);
		Output.writeByte(FilterSlope);
		Output.writeByte(FEGDepth);
		Output.writeByte(FEGVel);
		// Levels go out as one byte each and times as two bytes each, matching the two read loops.
		for(int i:FEGLevel) Output.writeByte(i);
		for(int i:FEGTime) Output.writeUnsignedShortLittleEndian(i);
		Output.writeByte(KeyTrackLow);
		Output.writeByte(KeyTrackHigh);
		Output.writeByte(KeyTrackRampLow);
		Output.writeByte(KeyTrackRampHigh);
		Output.writeByte(KeyTrackInt);
		Output.writeByte(HPCutoff);
		Output.writeByte(AmpKTLow);
		Output.writeByte(AmpKTHigh);
		Output.writeByte(AmpKTRampLow);
		Output.writeByte(AmpKTRampHigh);
		// The LFO records sit after the amp key-tracking bytes and before ReleaseOff, the same
		// place the reader expects them.
		for(InstLFO i:LFO) i.WriteToStream(Output);
		Output.writeUnsignedShortLittleEndian(ReleaseOff);
	}

	static final int KorgKitHoldMs = 35;
	static final double KorgKitDecayStep = 9.4;
	static final int LegatoCutMs = 250;
	static final int LegatoCutMaxMs = 600;
	static final int MaxMixCount = 96;

	/**
	 * Trigger codes kept in Trigger; IsKeyOff treats 3 and the range 20 to 25 as key-off triggers.
	 */
	static final int mtMix = 0;
	static final int mtPrimary = 1;
	static final int mtAftertouch = 2;
	static final int mtKeyOff = 3;
	static final int mtSC1= 4;
	static final int mtSC2 = 5;
	static final int mtLegato = 6;
	static final int mtJoystick = 7;
	static final int mtCycle = 8;
	static final int mtDamperOn = 9;
	static final int mtDamperOff = 10;
	static final int mtLegatoUp = 11;
	static final int mtLegatoDown = 12;
	static final int mtStaccato = 13;
	static final int mtJoystickDown = 14;
	static final int mtCycle2 = 15;
	static final int mtRandom = 16;
	static final int mtJoystickUpOn = 17;
	static final int mtJoystickDownOn = 18;
	static final int mtAftertouchOn = 19;
	static final int mtKeyOffSC1 = 20;
	static final int mtKeyOffSC2 = 21;
	static final int mtKeyOffJoystick = 22;
	static final int mtKeyOffJoystickDown = 23;
	static final int mtKeyOffLegato = 24;
	static final int mtKeyOffStaccato = 25;
	/**
	 * Flag bits with values 1, 2 and 4, which can be combined in Flags.
	 */
	static final int mfOffWithSC = 1;
	static final int mfExpRelease = 2;
	static final int mfKorgKit = 4;

	static public boolean IsKeyOff(int Trigger) { return Trigger == mtKeyOff || (Trigger >= 20 && Trigger <= 25); }

	static public boolean LegatoLayerPlays(int Trigger, int MaxDelay, int Layer, int Delay)
	{
		// Yes means a non-zero layer that is within the delay limit or has no limit. No means
		// there is no limit or the delay is within it.
		boolean Yes = Layer != 0 && (MaxDelay == 0 || Delay <= MaxDelay);
		boolean No = MaxDelay == 0 || Delay <= MaxDelay;
		// Example: Layer 1, MaxDelay 200, Delay 300 makes Yes and No both false, so mtLegato and
		// mtLegatoUp return false while mtStaccato returns true; unlisted triggers return false.
		switch (Trigger)
		{
			case mtLegato: return Yes;
			case mtStaccato: return !Yes;
			case mtLegatoUp: return Layer == 1 && No;
			case mtLegatoDown: return Layer == 2 && No;
			case mtKeyOffLegato: return Yes;
			case mtKeyOffStaccato: return !Yes;
			default: return false;
		}
	}

	public InstMix()
	{
	}

	// Older files end after the base, filter or LFO block; returns the size actually read
	public int ReadFromStream(LittleEndianInputStream Input, int Size) throws IOException
	{
		// With Size 53 the base and filter blocks are read and 53 is returned; with Size 40 only
		// the base is read and 32 is returned, leaving Size minus the result unread in the stream.
		ReadFromStream(Input);
		if (Size < FileSizeFilter) return FileSizeBase;
		FilterSlope = Input.readByte() & 0xff;
		FEGDepth = Input.readByte();
		FEGVel = Input.readByte();
		for(int i=0; i<FEGLevel.length;i++) FEGLevel[i] = Input.readByte();
		for(int i=0; i<FEGTime.length;i++) FEGTime[i] = Input.readUnsignedLittleEndianShort();
		KeyTrackLow = Input.readByte() & 0xff;
		KeyTrackHigh = Input.readByte() & 0xff;
		KeyTrackRampLow = Input.readByte();
		KeyTrackRampHigh = Input.readByte();
		KeyTrackInt = Input.readByte();
		if(Size < FileSizeLFO) return FileSizeFilter;
		HPCutoff = Input.readByte() & 0xff;
		AmpKTLow = Input.readByte() & 0xff;
		AmpKTHigh = Input.readByte() & 0xff;
		AmpKTRampLow = Input.readByte();
		AmpKTRampHigh = Input.readByte();
		for(InstLFO i:LFO) i.ReadFromStream(Input);
		// Size 84 or 85 stops here and returns 84; Size 86 or more reads ReleaseOff and returns
		// 86, and bytes past 86 are not consumed.
		if (Size < FileSize) return FileSizeLFO;
		ReleaseOff = Input.readUnsignedLittleEndianShort();
		return FileSize;
	}

	/**
	 * Cumulative block ends: 32 base bytes, 21 filter bytes up to 53, 31 bytes up to 84 (five amp
	 * and high-pass bytes plus 26 for the two LFOs), then the 2-byte ReleaseOff.
	 */
	static final int FileSizeBase = 32;
	static final int FileSizeFilter = 53;
	static final int FileSizeLFO = 84;
	static final int FileSize = FileSizeLFO + 2;

	public int ScaledTouch(int Touch)
	{
		// Both scaled bounds at zero turns scaling off and returns Touch unchanged.
		if (ScaledVelLow == 0 && ScaledVelHigh == 0) return Touch;
		// Low 16 bits carry the velocity in percent; map it into the scaled velocity range
		int T = (((Touch & 0xffff)*127) + 50)/100;
		// Clears the low 16 bits so the new percent can be ORed in; the upper bits stay as given.
		Touch &= ~0xffff;
		// Example with low bits 50, VelLow 0, VelHigh 127, ScaledVelLow 20, ScaledVelHigh 100: T =
		// (6350+50)/100 = 64, scaled = 20 + 80*64/127 = 60, percent = (6000+63)/127 = 47, so 50
		// becomes 47. The scaled value is clamped to 1..127 first, so a touch below VelLow still
		// gives at least 1.
		Touch |= (Math.max(1, Math.min(127, ScaledVelLow + (ScaledVelHigh - ScaledVelLow) * (T - VelLow) / Math.max(1, VelHigh-VelLow)))*100 + 63)/127;
		return Touch;
	}
}
