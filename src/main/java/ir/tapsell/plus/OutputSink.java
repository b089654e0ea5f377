package ir.tapsell.plus;

import android.app.Activity;

/**
 * The engine's platform object: the activity that owns the audio devices and shows the engine's
 * dialogs. MainActivity is the one implementation.
 */
public abstract class OutputSink extends Activity {
    /** Performance hint session of the audio thread, or null. */
    public PerformanceHintHolder hintHolder;
    /** Audio devices of this platform; the engine posts its device messages here. */
    public final AudioDispatcher audio = new AudioDispatcher();
    /** Native output sample rate and frames per buffer as the system reports them; empty when unknown. */
    public String nativeSampleRate = "";
    public String nativeFramesPerBuffer = "";
    /** The AudioTrack minimum buffer size in bytes, set by the engine before the output starts. */
    public int minBufferSize;
    /** Where the last converted audio file was written, or empty when the conversion failed. */
    public String convertedPath = "";

    /** The AudioRecord minimum buffer size for this rate and channel count; 0 or less when not supported. */
    public abstract int inputBufferSize(int sampleRate, int channels);

    /** Shows the parameter editor of an effect; each value moves between its minimum and maximum. */
    public abstract void showParameters(String title, String[] labels, int[] values, int[] minimums, int[] maximums, AudioEffect effect);

    /** Shows a message dialog; icon 1 is a warning, 2 an error, 3 ok. */
    public abstract void showMessage(int icon, String title, String text);

    /** Whether the engine's own output and input threads may run. */
    public abstract boolean audioThreadsAllowed();

    /** Called when the output starts or stops. */
    public abstract void outputChanged();

    /** Called when the engine is freed. */
    public abstract void releaseAudio();
}
