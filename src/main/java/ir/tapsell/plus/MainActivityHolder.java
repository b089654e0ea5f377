package ir.tapsell.plus;

import garberex.android.MainActivity;

/**
 * Holds the main screen for the billing callbacks (the consume listener).
 */
public final class MainActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
