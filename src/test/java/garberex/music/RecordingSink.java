package garberex.music;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.OutputSink;
import java.util.ArrayList;
import java.util.List;

/** The engine's platform object for tests until MainActivity is written: it records the messages. */
public class RecordingSink extends OutputSink {
    public final List<String> messages = new ArrayList<>();

    @Override
    public int inputBufferSize(int sampleRate, int channels) {
        return 0;
    }

    @Override
    public void showParameters(String title, String[] labels, int[] values, int[] minimums, int[] maximums, AudioEffect effect) {
    }

    @Override
    public void showMessage(int icon, String title, String text) {
        messages.add(text);
    }

    @Override
    public boolean audioThreadsAllowed() {
        return false;
    }

    @Override
    public void outputChanged() {
    }

    @Override
    public void releaseAudio() {
    }
}
