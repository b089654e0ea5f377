/*
 * Integer codes for channel kinds: music, rhythm, wave and temp.
 */
package com.garberex.android.music3;

class ChannelType {
	public static final int Music = 0;
	public static final int Rhythm = 1;
	public static final int Wave = 2;
	public static final int Temp = 6;
}
