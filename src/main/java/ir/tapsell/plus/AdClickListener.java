package ir.tapsell.plus;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;


/**
 * Clicks in the MagnetAd image dialog. Kind 0 is the ad image: outside the bottom gesture band and
 * at most once per 500 ms it opens the ad's target and closes the dialog as clicked. Any other kind
 * is the close button: it closes the dialog as dismissed.
 */
public final class AdClickListener implements View.OnClickListener {
    public final byte kind;
    public final MagnetAdDialogController controller;

    public AdClickListener(MagnetAdDialogController controller, byte kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        MagnetAdDialogController controller = this.controller;
        switch (this.kind) {
            case 0:
                long now = SystemClock.elapsedRealtime();
                if (controller.ready || (controller.timestamp != 0L && now - controller.timestamp < 500L)) {
                    return;
                }
                controller.timestamp = now;
                Activity activity = (Activity) controller.activityRef.get();
                if (activity != null) {
                    controller.assetLoader.handleClick(activity, controller.adResponse);
                }
                controller.dismissDialog();
                return;
            default:
                close(controller);
        }
    }

    /** Closes the dialog and tells the callback it was dismissed. */
    public static void close(MagnetAdDialogController controller) {
        Dialog dialog = controller.dialog;
        controller.dialog = null;
        controller.dialogShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        controller.clearReferences();
        controller.callback.onAdDismissed();
    }
}
