/*
 * A named sound with a stability value (10 by default) and an auto-release flag, owning 128 sample
 * sections created up front. Remove clears the samples and settings of every section but keeps the
 * section objects.
 */
package com.garberex.android.music3;

class InstSnd {
		String Name;
		short Stability;
		boolean AutoRelease;
		InstSec[] fList;
		
		public InstSnd() {
			Name = "";
			Stability = 10;
			AutoRelease = false;
			
			fList = new InstSec[128];
			for (int _i = 0; _i < fList.length; _i++) {
				fList[_i] = new InstSec();
			}
		}

		public void RemoveSection(int sectionIndex) {
			if (fList[sectionIndex] != null) fList[sectionIndex].Clear();
		}
		
		public void Remove() {
			if (fList != null) {
				for (int _i = 0; _i < 128; _i++) {
					RemoveSection(_i);
				}
			}
		}
	}
