/*
 * Consecutive codes zero to five for STSMode instrument, split/mix, system and style settings.
 */
package com.garberex.android.musicstudio2;

class STSMode {
	final static int InstState = 0;
	final static int InstFX = 1;
	final static int SplitMix = 2;
	final static int System = 3;
	final static int StyleSelect = 4;
	final static int StyleSection = 5;
}
