/*
 * Native bindings from the nbandbooster library, loaded on first use: a handle is opened, built
 * from three gains and a rate, run per sample, then closed.
 */
package garberex.audio;

class NBandBooster {

    static {
        System.loadLibrary("nbandbooster");
    }

    public static native long open(long hand);

    public static native long process(long hand, long x);

    public static native void build(long hand, int low, int mid, int high, int fs);

    public static native void close(long hand);
}
