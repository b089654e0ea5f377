package ir.tapsell.plus;

import garberex.android.MainActivity;

/** A recorded or exported audio file offered in a panel; DialogClickListener2 6 deletes it. */
public final class AudioPanel {
    public final MainActivity activity;
    public final String file;

    public AudioPanel(MainActivity activity, String file) {
        this.activity = activity;
        this.file = file;
    }
}
