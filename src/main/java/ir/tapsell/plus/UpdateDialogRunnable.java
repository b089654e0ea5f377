/*
 * Unless the activity skips update checks, shows an update dialog that can't be cancelled. It
 * appears when latestVersion is greater than versionName and the show_ver preference is on, which
 * it is by default. The positive and neutral buttons use DialogButtonListener kinds 1 and 0, and
 * the negative button only closes the dialog.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import garberex.android.MainActivity;

public final class UpdateDialogRunnable implements Runnable {
    public final VersionCheckThread owner;
    public UpdateDialogRunnable(VersionCheckThread owner) { this.owner = owner; }

    @Override
    public final void run() {

        // owner.target must be a MainActivity, or the cast throws.
        MainActivity act = (MainActivity) owner.target;
        if (!act.skipUpdateCheck()) {
            // Versions are compared with String.compareTo, so the check uses lexicographic order,
            // not numeric order.
            if (act.latestVersion.compareTo(act.versionName) > 0 && act.preferences.getBoolean("show_ver", true)) {
                String lineBreak = TextConstants.lineSeparator;
                // The message is the update text, a blank line, then the old and new versions
                // separated by a symbol built with Character.toChars.
                AlertDialog alert = new AlertDialog.Builder(act.dialogContext)
                        .setCancelable(false)
                        .setIcon(com.garberex.android.resource.R.drawable.ic_ok)
                        .setTitle(act.getString(com.garberex.android.resource.R.string.dialog_good_news))
                        .setMessage(act.getString(com.garberex.android.resource.R.string.alert_update) + lineBreak +
                                lineBreak + act.versionName + "  " + new String(Character.toChars(0x27A1)) + "  " + act.latestVersion + lineBreak)
                        .setPositiveButton(act.getString(com.garberex.android.resource.R.string.yes) + " ...", new DialogButtonListener(this, (byte)1))
                        .setNeutralButton(act.getString(com.garberex.android.resource.R.string.dialog_dont_show), new DialogButtonListener(this, (byte)0))
                        .setNegativeButton(act.getString(com.garberex.android.resource.R.string.no), null).show();
                // Styling comes after show(), because getButton and the dialog window are only
                // ready once the dialog is shown.
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(0, 0, com.garberex.android.resource.R.drawable.dl_download, 0);
                // The window background is first set transparent and then replaced by the
                // dialog_bg drawable resource.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.getWindow().setBackgroundDrawableResource(com.garberex.android.tools.R.drawable.dialog_bg);
            }
        }
    }
}
