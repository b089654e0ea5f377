package com.garberex.android.music3;

/**
 * Integer codes naming the effect presets that Effect.SetToDefault recognizes; codes four to seven
 * are reserved.
 */
public class EffectType {
	public static final int KeyRepeat = 0;
	public static final int KeyConnection = 1;
	public static final int PitchShake = 2;
	public static final int VolumeShake = 3;
	static final int Reserved4 = 4;
	static final int Reserved5 = 5;
	static final int Reserved6 = 6;
	static final int Reserved7 = 7;
}
