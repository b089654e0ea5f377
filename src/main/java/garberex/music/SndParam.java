/*
 * Envelope settings that default to attack 0, decay 0 and sustain 100.
 */
package garberex.music;

class SndParam {
	byte Attack, Decay, Sustain;

	public SndParam() {
		Attack = 0;
		Decay = 0;
		Sustain = 100;
	}

}
