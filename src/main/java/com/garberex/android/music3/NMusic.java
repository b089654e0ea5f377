/*
 * Binds to the native library nmusic, which the static block loads when the class is first
 * initialised, before any native method can run. The methods start, feed and stop OpenSL audio
 * output and process one channel's samples.
 */
package com.garberex.android.music3;

public class NMusic {
    public static native boolean OpenSLStart(int SampleRate, int BufferFrames, int OutChannelCount);

    // Starts OpenSL output, reporting any exception as a failed start.
    public static boolean tryOpenSLStart(int SampleRate, int BufferFrames, int OutChannelCount) {
        // Stays false if the native call throws an Exception; Errors such as UnsatisfiedLinkError
        // are not caught and still propagate.
        boolean started = false;
        try {
            started = OpenSLStart(SampleRate, BufferFrames, OutChannelCount);
        } catch (Exception e) {}
        return started;
    }

    public static native void OpenSLStop();

    public static native void OpenSLPlay(short[] OutSamples, int Length);

    public static native int code(String s, int Key);

    public static native boolean ChannelProcess(int SectionIndex, Channel Chan, short[] OutSamplesB, long[] OutCount, long[] RepeatLengthEvent, int ID, int Length, int SampleRate, boolean Repeat, int WarpStart, int WarpLength);

    static {
        System.loadLibrary("nmusic");
    }
}
