/*
 * Declares native calls that turn 16-bit sample arrays into bytes and back.
 */
package garberex.android;

public class NFlac {

    public static native byte[] encode(short[] array, int n, int n2);

    public static native short[] decode(byte[] array, int n, int n2);

}
