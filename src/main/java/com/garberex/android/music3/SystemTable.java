/*
 * Wraps a fixed array of 24 doubles, which System_ clears, writes and reads by indexes 0 to 23.
 */
package com.garberex.android.music3;

class SystemTable {
	double[] Table;
	
	//----------------------------------------------------------------------
	public SystemTable() {
		Table = new double[24];
	}
	//----------------------------------------------------------------------
}
