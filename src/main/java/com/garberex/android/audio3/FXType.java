/*
 * Integer codes for the kinds of effect; each FX subclass passes its code to the FX constructor
 * along with its title. The codes are plain int constants, not an enum, so changing a value
 * changes the code every effect of that kind is created with.
 */
package com.garberex.android.audio3;

public class FXType {
	public final static int Main = 0;
	public final static int Bandpass = 1;
	public final static int _ChannelOrder_ = 2;
	public final static int Compressor = 3;
	public final static int _DownMix_ = 4;
	public final static int DynamicAmplify = 5;
	public final static int EchoDelay 		= 6;
	public final static int Equalizer 		= 7;
	/**
	 * Used by FXFlanger, whose title calls it a phaser; Phaser has its own code, 14.
	 */
	public final static int Flanger 		= 8;	
	public final static int Highpass 		= 9;
	public final static int LowpassSP 		= 10;
	public final static int Notch			= 11;
	public final static int ParametricEq	= 12;
	public final static int _PhaseInvert_ 	= 13;
	public final static int Phaser 			= 14;
	public final static int PitchScale 		= 15;
	public final static int _PitchShift_ 	= 16;
	public final static int Sound3D 		= 17;
	public final static int _Tempo_ 		= 18;
	public final static int TrebleEnhancer 	= 19;
	public final static int BassBooster 	= 20;
	public final static int DXChorus 		= 21;
	public final static int DXCompressor 	= 22;
	public final static int DXDistortion 	= 23;
	public final static int DXEchoDelay 	= 24;
	public final static int DXFlanger 		= 25;
	public final static int DXGargle		= 26;
	public final static int DXParametricEq 	= 27;
	public final static int DXI3DL2Reverb	= 28;
	public final static int Reverb 			= 29;
	public final static int _WinampDSPPlugin_ = 30;
	/**
	 * LowpassFS is placed at the end instead of beside LowpassSP, so every code before it keeps
	 * its existing number.
	 */
	public final static int LowpassFS 		= 31;
}
