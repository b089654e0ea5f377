/*
 * Native bindings from the nflanger library, loaded on first use: a handle is opened, built from
 * mix, depth, rate, feedback, LFO phase, invert and sample rate, run per sample, then closed.
 */
package garberex.audio;

class NFlanger {

    static {
        System.loadLibrary("nflanger");
    }

    public static native long open(long hand);

    public static native short process(long hand, short x);

    public static native long processLeft(long hand, long x);

    public static native long processRight(long hand, long x);

    public static native void build(long hand, int bmix, int depth, int rate, int feedback, int lfoPhase, int invert, int fs);

    public static native void close(long hand);
}
