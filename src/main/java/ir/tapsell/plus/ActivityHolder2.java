/*
 * Holds a single mutable public Activity reference, with no logic around it.
 */
package ir.tapsell.plus;

import android.app.Activity;

public class ActivityHolder2 {
    public Activity activity;
}
