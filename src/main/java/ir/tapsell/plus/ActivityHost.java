/*
 * Exposes the Activity an object belongs to and starts other activities for a result through it.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {
    Activity getLifecycleActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
