/*
 * Handles the confirm button of a PIN dialog. It normalizes the typed digits and stores them on
 * the activity. While a wait period is running it refuses the PIN; otherwise it checks the PIN
 * through CryptoUtils and records the outcome. A refused or wrong PIN reopens the same dialog with
 * the same arguments and shows an error, while a correct PIN passes pinSetting to onPinAccepted.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garberex.android.resource.R;

import garberex.android.MainActivity;

public final class PinDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText pinInput;
    public final String pinKey;
    public final String pinTitle;
    public final String pinHint;
    public final String pinSetting;
    public final String pinLabel;

    public PinDialogClickListener(MainActivity activity, EditText pinInput, String pinKey,
                                  String pinTitle, String pinHint, String pinSetting, String pinLabel) {
        this.activity = activity;
        this.pinInput = pinInput;
        this.pinKey = pinKey;
        this.pinTitle = pinTitle;
        this.pinHint = pinHint;
        this.pinSetting = pinSetting;
        this.pinLabel = pinLabel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        String pin = TextConstants.formatDigitsGrouped(pinInput.getText().toString());
        activity.enteredPin = pin;

        // nanoTime is a monotonic clock converted here to milliseconds, so blockedUntil must use
        // the same clock. Wall-clock changes do not shorten the wait.
        long nowMs = System.nanoTime() / 1000000L;
        long remaining = CryptoUtils.blockedUntil - nowMs;
        // Remaining milliseconds round up to whole seconds: 1500 ms gives 2, 1 ms gives 1, and
        // zero or a negative value gives 0, meaning no wait.
        int seconds = remaining > 0 ? (int) (remaining / 1000L) + 1 : 0;
        // While the wait runs, the PIN is not checked and no attempt is recorded.
        if (seconds > 0) {
            activity.showPinDialog(pinKey, pinTitle, pinHint, pinSetting, pinLabel);
            // A one-second wait uses its own string; longer waits pass the count into guess_wait.
            AppUtils.showDialog(activity, activity.getString(R.string.dialog_error),
                    seconds == 1 ? activity.getString(R.string.guess_wait_1)
                            : activity.getString(R.string.guess_wait, seconds),
                    R.drawable.ic_error, true);
            return;
        }

        boolean success = CryptoUtils.verifyPin(pinKey, activity.enteredPin, pinTitle, pinHint);
        // The attempt is recorded before branching, so CryptoUtils learns of successes as well as
        // failures.
        CryptoUtils.recordAttempt(success);
        if (!success) {
            activity.showPinDialog(pinKey, pinTitle, pinHint, pinSetting, pinLabel);
            AppUtils.showDialog(activity, activity.getString(R.string.dialog_error),
                    activity.getString(R.string.pin_incorrect), R.drawable.ic_error, true);
            return;
        }

        activity.onPinAccepted(pinSetting);
    }
}
