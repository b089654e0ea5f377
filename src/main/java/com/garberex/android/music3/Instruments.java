/*
 * A collection of Instrument objects. Add builds each one for the given group and either appends
 * it or inserts it at an index, and Get casts entries back to Instrument.
 */
package com.garberex.android.music3;

import android.app.Activity;

class Instruments extends MusicCollection {

	public Instruments(Activity activity, Music music) {
		super(activity, music);
		// Depends on an entry already existing at index 0 once the base constructor returns.
		Get(0).fType = 1; //DrumKit
	}

	@Override
	public String Signature() {
		return "Instruments";
	}
	
	@Override
	public Instrument Add(int group) {
		Instrument _object = new Instrument(fActivity, fMusic, group);
		fList.add(_object);
		return _object;
	}
	
	@Override
	public Instrument Add(int index, int group) {
		Instrument _object = new Instrument(fActivity, fMusic, group);
		fList.add(index, _object);
		return _object;
	}

	@Override
	public Instrument Get(int index) {
		return (Instrument)super.Get(index);
	}
}
