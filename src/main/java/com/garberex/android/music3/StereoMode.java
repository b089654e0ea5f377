/*
 * Integer codes for stereo handling: Normal, Reverse or Mix.
 */
package com.garberex.android.music3;

class StereoMode {
	static final int Normal = 0;
	static final int Reverse = 1;
	static final int Mix = 2;
}
