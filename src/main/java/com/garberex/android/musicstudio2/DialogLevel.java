/*
 * Dialog nesting levels: none, a main dialog, or a sub-dialog.
 */
package com.garberex.android.musicstudio2;

class DialogLevel {
	final static int None = 0;
	final static int Main = +1;
	final static int Sub = +2;
}
