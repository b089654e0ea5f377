/*
 * Integer codes for audio kinds, used as AudioReader.fType and AudioWriter's type.
 */
package com.garberex.android.audio3;

public class AudioType {

	public static final int Unknown=0;
	public static final int Wave=1;
	public static final int MP3=2;

}
