/*
 * Integer codes for selection actions, None through Delete.
 */
package com.garberex.android.music3;

class SelectMode {
	static final int None = 0;
	static final int Add = 1;
	static final int Remove = 2;
	static final int Reverse = 3;
	static final int Delete = 4;
}
