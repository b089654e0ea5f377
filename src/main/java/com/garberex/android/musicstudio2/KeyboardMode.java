/*
 * Keyboard layout codes, with Count, Min and Max bounding the valid range.
 */
package com.garberex.android.musicstudio2;

class KeyboardMode {
	final static int Piano1 = 0;
	final static int Piano2 = 1;
	final static int Count = Piano2 + 1;

	final static int Min = Piano1;
	final static int Max = Piano2;
}
