/*
 * Passes an AutoCompleteTextView dropdown dismissal to a shared AlphaTargetWrapper: it marks the
 * wrapper dismissed and stamps the time, then asks the wrapper to update its state with false.
 */
package ir.tapsell.plus;

import android.os.SystemClock;
import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener
        implements AutoCompleteTextView.OnDismissListener {
    public final AlphaTargetWrapper delegate;

    public DropdownDismissListener(AlphaTargetWrapper alphaController) {
        this.delegate = alphaController;
    }

    @Override
    public final void onDismiss() {
        AlphaTargetWrapper alphaController = this.delegate;
        alphaController.dismissed = true;
        // uptimeMillis stops during deep sleep, so this stamp can only be compared with other
        // uptime readings.
        alphaController.dismissTime = SystemClock.uptimeMillis();
        alphaController.updateState(false);
    }

}
