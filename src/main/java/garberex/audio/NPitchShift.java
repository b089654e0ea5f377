/*
 * Native bindings from the npitchshift library, loaded on first use: a handle is opened, processes
 * mono or left and right samples with two int settings, then is closed.
 */
package garberex.audio;

class NPitchShift {

    static {
        System.loadLibrary("npitchshift");
    }

    public static native long open(long hand);

    public static native short process(long hand, int s, int f, short x);

    public static native long processLeft(long hand, int s, int f, long x);

    public static native long processRight(long hand, int s, int f, long x);

    public static native void close(long hand);
}
