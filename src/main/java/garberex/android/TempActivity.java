/*
 * An activity that opens with no transition animation and hands its work to an ActionRunnable that
 * receives this activity, run later on the main thread.
 */
package garberex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.plus.ActionRunnable;

public class TempActivity extends Activity {

    public static final int NO_TRANSITION = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animation resources plays no enter or exit animation for this switch.
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION);
        // Posts ActionRunnable 28 to the main thread after a 500 ms delay.
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, (byte) 28), 500);
    }
}
