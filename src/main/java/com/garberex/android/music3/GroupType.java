package com.garberex.android.music3;

/**
 * Byte codes that tell music groups apart from rhythm groups.
 */
public class GroupType {
	public static final byte Music = 0;
	public static final byte Rhythm = 1;
}
