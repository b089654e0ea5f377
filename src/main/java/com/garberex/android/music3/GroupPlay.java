/*
 * Keeps a list of track groups, current and last-loop markers and a chord index, all reset by
 * Clear.
 */
package com.garberex.android.music3;

import java.util.ArrayList;

class GroupPlay {
	ArrayList<TrackGroup> List = new ArrayList<TrackGroup>();
	TrackGroup LastLoop;
	TrackGroup Current;
	int CurrentChord;
	
	public void Clear() {
		List.clear();
		Current = null;
		LastLoop = null;
		CurrentChord = 0;
	}
}
