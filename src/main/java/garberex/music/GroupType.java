/*
 * Byte codes for group kinds: Folder -1, Rhythm 0, Section 1.
 */
package garberex.music;

public class GroupType {
    public static final byte Folder = -1;

    public static final byte Rhythm = 0;

    public static final byte Section = 1;
}
