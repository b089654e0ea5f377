/*
 * Save and export kinds; each code indexes Extension, so ExportMp3 (2) gives "mp3" and Track (8)
 * gives "Track".
 */
package com.garberex.android.musicstudio2;

class SaveMode {
	final static int Set = 0;	
	final static int Music = 1;	
	final static int ExportMp3 = 2;	
	final static int ExportWave = 3;
	final static int System = 4;
	final static int Style = 5;
	final static int Instrument = 6;
	final static int Pad = 7;
	final static int Track = 8;

	final static String Extension[]={"Set","Music","mp3","wav","System","Style","Instrument","Pad","Track"}; 
}
