/*
 * Integer codes for track events, grouped in numeric bands. Key, pedal, move and track codes lie
 * below 100, Wave is 101, master events fall between MasterStart and MasterEnd, and effect
 * switches fall between FXStart and FXEnd. KeyData compares its Event with Wave to decide whether
 * an InstSec follows in the stream.
 */
package com.garberex.android.music3;

public class TrackEvent {
	public static final int Close = 1;
	public static final int KeyOpen = 2;
	public static final int CloseAll = 3;

	public static final int KeyAftertouch = 4;

	public static final int PedalOff = 11;
	public static final int PedalOn = 12;
	
	public static final int Wave = 101;
	
	public static final int KeyMove = 41;
	public static final int OctaveMove = 42;
	public static final int PitchMove = 43;

	public static final int KeyVelocity = 51;
	public static final int KeyBalance = 52;
	public static final int KeyPitch = 53;
	
	public static final int TrackMode = 61;
	public static final int TrackInstrument = 62;
	public static final int TrackSTSFXs = 63;
	
	public static final int Chord = 202;
	public static final int Rhythm = 201;

	public static final int Fade = 211;
	public static final int FadeCancel = 212;

	/**
	 * Chord, Rhythm, Fade, FadeCancel, Tempo and SysCopy (201 to 223) all lie between these two
	 * bounds.
	 */
	public static final int MasterStart = 200;
	public static final int MasterEnd = 300;

	public static final int Tempo = 222;
	public static final int SysCopy = 223;
	
	/**
	 * The six FX switch codes, 401 to 406, lie between these bounds in off/on pairs.
	 */
	public static final int FXStart = 400;
	public static final int FXKbdOff = 401;
	public static final int FXKbdOn = 402;
	public static final int FXMicOff = 403;
	public static final int FXMicOn = 404;
	public static final int FXRtmOff = 405;
	public static final int FXRtmOn = 406;
	public static final int FXEnd = 500;
}
