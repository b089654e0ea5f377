/*
 * Supplies keyboard and auto-fill values to the music engine by name. For "count", "start",
 * "chord" or "autofill" it writes one number into values[0] and returns true; any other name
 * returns false and leaves values untouched.
 */
package ir.tapsell.plus;

import garberex.android.MainActivity;
import garberex.music.Music;

public final class MusicVariableListener implements Music.Listener {
    public final MainActivity activity;

    @Override
    public final boolean func(String name, String arg, double[] values, boolean flag) {
        if (name.equals("count")) {
            values[0] = this.activity.keyboardModel.keyCount;
        } else if (name.equals("start")) {
            values[0] = this.activity.keyboardModel.startKey;
        } else if (name.equals("chord")) {
            ModelDefinition rendererOptions = this.activity.keyboardModel;
            // The chord value is the start key plus the chord key; for example, 48 and 4 give 52.
            values[0] = rendererOptions.startKey + rendererOptions.chordKey;
        } else {
            if (!name.equals("autofill")) {
                return false;
            }
            values[0] = this.activity.autoFill ? 1.0d : 0.0d;
        }
        return true;
    }

    public MusicVariableListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
