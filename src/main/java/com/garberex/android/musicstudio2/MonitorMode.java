/*
 * Integer codes for monitor display modes; values three and four are not assigned here.
 */
package com.garberex.android.musicstudio2;

class MonitorMode {
	final static int Text = 0;
	final static int Tab = 1;
	final static int Move = 2;
	final static int Normal1 = 5;
	final static int Normal2 = 6;
	final static int Play = 7;
	final static int Record = 8;
	final static int AudioPlay = 9;
	final static int AudioRecord = 10;

}
