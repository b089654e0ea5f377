/*
 * Native audio bindings from the nopensl library, loaded when the class is first used. Start takes
 * a Music object, channel count, sample rate, sample size and a large-buffer flag and returns a
 * boolean; the other calls start or stop recording, stop output, report whether it stopped, and
 * queue or mix sample blocks at a level.
 */
package garberex.audio;

import garberex.music.Music;

public class NOpenSL {

    static {
        System.loadLibrary("nopensl");
    }

    public static native boolean Start(Music cls, int channels, int fs, int sampleSize, boolean largeBuffer);

    public static native boolean RecordStart();

    public static native void RecordStop();

    public static native void Stop();

    public static native boolean Stoped();

    public static native void Put(short[] buff, int noLeft);

    public static native void Write(short[] audioStream, int level);

    public static native void MixPut(short[] audioStream, short[] waveForm, int offset, int length, int level);

    public static native void MixWrite(short[] audioStream, short[] waveForm, int offset, int length, int level);
}
