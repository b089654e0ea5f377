package garberex.android;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.OutputSink;

/** The main screen, and the engine's platform object. */
public class MainActivity extends OutputSink {
    @Override
    public int inputBufferSize(int sampleRate, int channels) {
        return android.media.AudioRecord.getMinBufferSize(sampleRate, channels == 1 ? 16 : 12, 2);
    }

    @Override
    public void showParameters(String title, String[] labels, int[] values, int[] minimums, int[] maximums, AudioEffect effect) {
    }

    @Override
    public void showMessage(int icon, String title, String text) {
    }

    @Override
    public boolean audioThreadsAllowed() {
        return true;
    }

    @Override
    public void outputChanged() {
    }

    @Override
    public void releaseAudio() {
    }
}
