/*
 * Byte constants naming track kinds, with values from -1 for ChordWithNote up to 6 for AccRoot,
 * none repeated.
 */
package garberex.music;

public class TrackKind {
    public static final byte Acc = 3;
    public static final byte AccFixed = 5;
    public static final byte AccRoot = 6;
    public static final byte Bass = 2;
    public static final byte ChordWithNote = -1;
    public static final byte DrumPercussion = 1;
    public static final byte Guitar = 4;
    public static final byte Normal = 0;
}
