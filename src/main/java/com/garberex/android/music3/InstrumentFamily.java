package com.garberex.android.music3;

/**
 * Integer codes for instrument families; NameList holds each family's display name at the index
 * equal to its code.
 */
public class InstrumentFamily {
	public static final int None = 0;
	public static final int Drum = 1;
	public static final int Human = 2;
	public static final int Piano = 3;
	public static final int Violin = 4;
	public static final int Guitar = 5;
	public static final int Flute = 6;
	
	public static final String[] NameList = {"None", "Drum", "Human", "Piano", "Violin", "Guitar", "Flute"};
}
