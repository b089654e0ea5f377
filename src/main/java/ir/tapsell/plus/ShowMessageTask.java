package ir.tapsell.plus;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message as a toast on the UI thread; messageType 1 shows it longer.
 */
public final class ShowMessageTask implements Runnable {
    public final Activity activity;
    public final String message;
    public final int messageType;

    public ShowMessageTask(Activity activity, String message, int messageType) {
        this.activity = activity;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.message, this.messageType == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
