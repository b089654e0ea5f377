/*
 * Integer codes for stopped, playing and recording states, including the paused states.
 */
package garberex.music;

public class PlayMode {
	public static final int Stop = 0,
			PlayPause = 1,
			RecordPause = 2,
			Play = 3,
			Record = 4;
}
