/*
 * Collection of System_ items, saved under the signature "Systems". Both Add overloads create a
 * System_ that shares the collection's activity and music, and Get narrows its result to System_.
 */
package com.garberex.android.music3;

import android.app.Activity;

class Systems extends MusicCollection {
	//----------------------------------------------------------------------
	public Systems(Activity activity, Music music) {
		super(activity, music);
	}
	//----------------------------------------------------------------------
	@Override
	public String Signature() {
		return "Systems";
	}
	//----------------------------------------------------------------------
	@Override
	public System_ Add(int index, int group) {
		System_ _system = new System_(fActivity, fMusic, group);
		// index must lie between 0 and the list size, or ArrayList.add throws.
		fList.add(index, _system);
		return _system;
	}
	//----------------------------------------------------------------------
	@Override
	public System_ Add(int group) {
		System_ _system = new System_(fActivity, fMusic, group);
		fList.add(_system);
		return _system;
	}
	//----------------------------------------------------------------------
	@Override
	public System_ Get(int index) {
		// Both Add overloads insert System_ objects, so the cast holds for items added through
		// them.
		return (System_)super.Get(index);
	}
	//----------------------------------------------------------------------
}
