package garberex.music;

/**
 * The SoundFont 2 reader (native library "nsf2"), used by Music.InstrumentAddFromSF2File. One file
 * is open at a time: Open, then the preset and voice calls, then Close.
 */
public class NSF2 {

    static {
        try {
            System.loadLibrary("nsf2");
        } catch (Throwable e) {
            // Without the library every call below throws UnsatisfiedLinkError, which the SF2
            // import catches and reports as a failed import.
        }
    }

    /** Opens and parses the .sf2 file; throws or leaves PresetCount() at 0 when it cannot. */
    public static native void Open(String fileName);

    public static native int PresetCount();

    /** The preset's name ("" when it has none). */
    public static native String PresetName(int preset);

    /**
     * Renders the sample that plays key (0..127) in preset into buffer as 48000 Hz 16-bit stereo,
     * interleaved left/right, writing at most max shorts. Returns the number of frames written,
     * 0 or less when the preset has no sample for the key.
     */
    public static native int Voice(int preset, int key, short[] buffer, int max);

    /** Whether that voice loops (Music loads it with loop mode 2). */
    public static native boolean VoiceLoop(int preset, int key);

    /** Loop start of that voice, in frames of the rendered buffer. */
    public static native int VoiceLoopStart(int preset, int key);

    /** Loop end of that voice, in frames of the rendered buffer. */
    public static native int VoiceLoopEnd(int preset, int key);

    public static native void Close();
}
