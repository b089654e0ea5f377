/*
 * Holds one MainActivity reference in a final field set at construction.
 */
package ir.tapsell.plus;

import garberex.android.MainActivity;

public final class ActivityHolder {

    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
