/*
 * Integer codes for shortcut targets, numbered one to four.
 */
package com.garberex.android.musicstudio2;

class ShortcutMode {
	final static int Pad = 1;
	final static int STS = 2;
	final static int Style = 3;
	final static int Chord = 4;
}
