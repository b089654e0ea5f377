/*
 * Integer codes for transport states, from Stop (0) through Record (4).
 */
package com.garberex.android.music3;

public class PlayMode {
	public static final int Stop = 0;
	public static final int PlayPause = 1;
	public static final int RecordPause = 2;
	public static final int Play = 3;
	public static final int Record = 4;
}
