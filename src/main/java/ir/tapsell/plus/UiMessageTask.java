/*
 * UI action chosen by a type byte. Type 0 shows the text in a single reused toast, type 1 appends
 * it to the activity's log view, and any other type schedules another task to run ten seconds
 * later.
 */
package ir.tapsell.plus;

import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import garberex.android.MainActivity;

public final class UiMessageTask implements Runnable {
    public final byte type;
    public final MainActivity activity;
    public final String text;

    @Override
    public final void run() {
        byte type = this.type;
        String str = this.text;
        MainActivity mainActivity = this.activity;
        switch (type) {
            case 0:
                Toast toast = mainActivity.toast;
                if (toast == null) {
                    // The toast is created once and kept on the activity, so later messages
                    // replace its text rather than creating new toasts; duration 0 is the short
                    // length.
                    toast = Toast.makeText(mainActivity.getApplicationContext(), "", 0);
                    mainActivity.toast = toast;
                }
                toast.setText(str);
                mainActivity.toast.show();
                break;
            case 1:
                EditText editText = mainActivity.logView;
                // When there is no log view, the message is dropped.
                if (editText != null) {
                    // Messages more than 250 ms apart are separated by an empty line
                    if (mainActivity.lastLogTime + 250 < System.currentTimeMillis()) {
                        mainActivity.logView.setText(mainActivity.logView.getText() + TextConstants.lineSeparator);
                    }
                    // The timestamp is taken after the gap check, so the next message measures its
                    // gap from this one. Messages at 0 and 300 ms get a blank line between them;
                    // messages at 0 and 200 ms do not.
                    mainActivity.lastLogTime = System.currentTimeMillis();
                    mainActivity.logView.setText(mainActivity.logView.getText() + str + TextConstants.lineSeparator);
                    EditText editText2 = mainActivity.logView;
                    editText2.setSelection(editText2.getText().length());
                    break;
                }
                break;
            default:
                // The new Handler is bound to the current thread's looper, so this branch must run
                // on a thread that has one.
                new Handler().postDelayed(new DelayedTaskRunnable(this, (byte) 16), 10000L);
                break;
        }
    }

    public UiMessageTask(MainActivity mainActivity, String str, byte type) {
        this.type = type;
        this.activity = mainActivity;
        this.text = str;
    }
}
