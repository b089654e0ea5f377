/*
 * Integer codes for effect kinds; 0 to 3 match the cases in Effect's switches, while 4 to 7 are
 * package-private and have no case there.
 */
package garberex.music;

public class EffectType {
    public final static int KeyRepeat = 0;

    public final static int KeyConnection = 1;

    public final static int PitchShake = 2;

    public final static int VolumeShake = 3;

    final static int Reserved4 = 4;

    final static int Reserved5 = 5;

    final static int Reserved6 = 6;

    final static int Reserved7 = 7;
}
