/*
 * Runnable that builds an alert dialog on the activity's dialog context and hands the builder to
 * the activity's showDialog. The dialog shows the message, an optional icon, a view built from the
 * title and body, and an OK button.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.AlertDialog;

import garberex.android.MainActivity;

public final class ShowDialogTask implements Runnable {
    public final MainActivity activity;
    public final String message;
    public final String title;
    public final String body;
    public final int icon;

    public ShowDialogTask(MainActivity mainActivity, String message, String title, String body) {
        this.activity = mainActivity;
        this.message = message;
        this.title = title;
        this.body = body;
        // Zero means no icon; run skips setIcon in that case.
        this.icon = 0;
    }

    /**
     * The form AppUtils.showDialog posts: a titled text with an icon. The text can always be
     * selected, so selectable needs no handling here.
     */
    public ShowDialogTask(Activity activity, String title, String text, int icon, boolean selectable) {
        // Throws ClassCastException unless the activity is a MainActivity.
        this.activity = (MainActivity) activity;
        // With a null message the dialog shows only the custom view.
        this.message = null;
        this.title = title;
        this.body = text;
        this.icon = icon;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext);
        builder.setMessage(this.message);
        if (this.icon != 0) {
            builder.setIcon(this.icon);
        }
        // The first argument to createMessageView is null, so the view is built from the title and
        // body alone.
        builder.setView(mainActivity.createMessageView(null, this.title, this.body));
        // A null listener means the button closes the dialog without running any code.
        builder.setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.ok), null);
        mainActivity.showDialog("Sorry", -28381, builder, 0, false, false, false, 0);
    }
}
