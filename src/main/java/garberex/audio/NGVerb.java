package garberex.audio;

/**
 * The GVerb reverb (native library "ngverb"). A handle of 0 means "not opened": open returns a new
 * handle for it. The stereo call is split in two: processStereoLeft runs one frame and returns its
 * left output, and processStereoRight returns the right output of that same frame.
 */
public class NGVerb {

    static {
        try {
            System.loadLibrary("ngverb");
        } catch (Throwable e) {
            // Without the library every call below throws UnsatisfiedLinkError.
        }
    }

    /** Arguments in the order of gverb_new: rate, max room size, room size, reverb time, damping, spread, input bandwidth, early level, tail level. */
    public static native long open(long hand, int fs, float maxRoomSize, float roomSize, float revTime, float damping, float spread, float inputBandwidth, float earlyLevel, float tailLevel);

    /** dryWet in percent: 0 is dry, 100 is only the reverb; the two are mixed at equal power. */
    public static native long processStereoLeft(long hand, long left, long right, int dryWet);

    public static native long processStereoRight();

    public static native int processMono(long hand, short sample, int dryWet);

    public static native void setroomsize(long hand, float value);

    public static native void setrevtime(long hand, float value);

    public static native void setdamping(long hand, float value);

    public static native void setinputbandwidth(long hand, float value);

    public static native void setearlylevel(long hand, float value);

    public static native void settaillevel(long hand, float value);

    public static native void flush(long hand);

    public static native void close(long hand);
}
