package com.garberex.android.music3;

/**
 * Integer codes for instrument kinds: melodic, drum kit and percussion.
 */
public class InstrumentType {
	public static final int Melodic = 0;
	public static final int DrumKit = 1;
	public static final int Percussion = 2;
}
