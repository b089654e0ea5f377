/*
 * Integer codes for normal, reversed or mixed stereo output.
 */
package garberex.music;

class StereoMode {
	static final int Normal = 0, Reverse = 1, Mix = 2;

	public StereoMode() {
	}
}
