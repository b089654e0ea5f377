package ir.tapsell.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows why a permission is needed, and asks for it once the user confirms. DialogClickListener2
 * kind 1 does the same request for its own callers.
 */
public final class PermissionRequest implements Runnable, DialogInterface.OnClickListener {
    public final int requestCode;
    public final Activity activity;
    public final String rationale;
    public final String permission;

    public PermissionRequest(int requestCode, Activity activity, String rationale, String permission) {
        this.requestCode = requestCode;
        this.activity = activity;
        this.rationale = rationale;
        this.permission = permission;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(this.rationale);
        builder.setPositiveButton(this.activity.getString(com.garberex.android.resource.R.string.ok), this);
        builder.setNegativeButton(this.activity.getString(com.garberex.android.resource.R.string.cancel), null);
        builder.show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.requestPermissions(new String[]{this.permission}, this.requestCode);
    }
}
