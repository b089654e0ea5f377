/*
 * One instrument mode: a name, a sound index, aftertouch and mix settings, eight effects preset by
 * their index, and an FXs chain. Remove empties the chain. CopyFrom copies the chain and each
 * effect from a source whose effect array needs at least eight entries.
 */
package com.garberex.android.music3;

import com.garberex.android.audio3.FXs;

class InstMode {
		String Name;
		int Sound;
		int Aftertouch;
		int Mix;
		int Reserved1;
		Effect[] Effects;
		byte[] Reserved2; //16
		FXs FXs;
		
		public InstMode() {
			Name = "";
			Sound = 0;
			Aftertouch = -1;
			Mix = -1;
			Reserved1 = 0;
			Effects = new Effect[8];
			for (int _i = 0; _i < Effects.length; _i++) {
				Effects[_i] = new Effect(_i);
			}
			Reserved2 = new byte[16];
			FXs = new FXs();
		}

		public void Remove() {
			FXs.RemoveAll();
		}
		
		public void CopyFrom(FXs source, Effect[] effects) {
			FXs.CopyFrom(source);
			for (int _i = 0; _i < Effects.length; _i++) {
				Effects[_i].CopyFrom(effects[_i]);
			}
		}
	}
