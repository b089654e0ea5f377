/*
 * Two integer codes that tell custom time from real time.
 */
package com.garberex.android.music3;

class TimeType {
	static final int Custom = 0;
	static final int Real = 1;
}
