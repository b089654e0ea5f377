/*
 * Short codes for the four track kinds: MIDI, Music, Wave and Rhythm.
 */
package com.garberex.android.music3;

public class TrackType {
	public static final short MIDI = 0;
	public static final short Music = 1;
	public static final short Wave = 2;
	public static final short Rhythm = 3;
}
