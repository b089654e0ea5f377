package ir.tapsell.plus;

import android.app.AlertDialog;

import garberex.android.MainActivity;

public final class ShowDialogTask implements Runnable {
    public final MainActivity activity;
    public final String message;
    public final String title;
    public final String body;

    public ShowDialogTask(MainActivity mainActivity, String message, String title, String body) {
        this.activity = mainActivity;
        this.message = message;
        this.title = title;
        this.body = body;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext);
        builder.setMessage(this.message);
        builder.setView(mainActivity.createMessageView(null, this.title, this.body));
        // A null listener means the OK button only closes the dialog.
        builder.setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.ok), null);
        // The builder is passed to presentDialog rather than shown here.
        mainActivity.presentDialog("Sorry", -28381, builder, 0, false, false, false, 0);
    }
}
