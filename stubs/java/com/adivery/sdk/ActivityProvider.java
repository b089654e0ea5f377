// Stand-in for the Adivery SDK core's provider of the app's current activity (com.adivery:sdk, not
// served). No core follows the app's activities here, so there is none.
package com.adivery.sdk;

import android.app.Activity;

public final class ActivityProvider {
    public Activity getActivity() {
        return null;
    }
}
