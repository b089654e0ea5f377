package ir.tapsell.plus;

import garberex.android.MainActivity;

/** The low-device warning: its "don't show again" button (DialogClickListener2 5) turns off pref show_low. */
public final class DeviceFlag {
    public final MainActivity activity;

    public DeviceFlag(MainActivity activity) {
        this.activity = activity;
    }
}
