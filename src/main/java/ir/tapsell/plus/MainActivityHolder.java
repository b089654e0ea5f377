package ir.tapsell.plus;

import com.garberex.android.musicstudio2.MainActivity;

/**
 * Holds the musicstudio2 MainActivity, not the garberex.android one used by the action task.
 */
public final class MainActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
