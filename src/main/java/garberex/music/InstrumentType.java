/*
 * Byte values for an instrument's fType, which SetType maps to pitch modes.
 */
package garberex.music;

public class InstrumentType {
    public static final byte DrumKit = 1;
    public static final byte Melodic = 0;
    public static final byte Percussion = 2;
}
