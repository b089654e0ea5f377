package ir.tapsell.plus;

import java.util.ArrayList;

/** The platform's audio contexts. A posted message runs at once, on the caller's thread, for each of them. */
public final class AudioDispatcher {
    public final ArrayList<AudioContext> contexts = new ArrayList<>();

    public void post(Callback2 message) {
        for (AudioContext context : new ArrayList<>(contexts)) {
            message.process(context);
        }
    }
}
