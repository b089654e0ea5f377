package ir.tapsell.plus;

import android.content.Context;

import garberex.android.MainActivity;

/** The audio context of an activity: its audio objects and the size of the last input block. */
public final class AudioStateHolder implements AudioContext {
    public final MainActivity activity;
    public final Context context;
    public final AudioState state = new AudioState();
    public int readCount;

    public AudioStateHolder(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        state.sounds = new java.util.ArrayList();
        state.streams = new java.util.ArrayList();
    }
}
