/*
 * Native bindings from the nequalizer library, loaded on first use: a handle gets levels per band
 * or one moved level, is built for a sample rate, processes mono or left and right samples, then
 * is closed.
 */
package garberex.audio;

class NEqualizer {

    static {
        System.loadLibrary("nequalizer");
    }

    public static native long open(long hand);

    public static native short process(long hand, short x);

    public static native long processLeft(long hand, long x);

    public static native long processRight(long hand, long x);

    public static native void band(long hand, int index, int level);

    public static native void bandMove(long hand, float level);

    public static native void build(long hand, int fs);

    public static native void close(long hand);
}
