/*
 * Builds and shows a non-cancelable progress dialog with a horizontal bar, a centred message and a
 * width limit. The constructor and setMessage/setTitleImage only configure the builder. The first
 * show() creates the dialog from the builder and styles it, and later calls reuse that same
 * dialog. Builder settings and determinate must therefore be set before the first show(), or
 * before the next one after dismiss() has cleared the dialog. The dialog window gets a fixed width
 * when one is known and a drawable resource as its background.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import garberex.android.MainActivity;

public final class LoadingDialog {
    public int maxWidth = 0;
    public final AlertDialog.Builder builder;
    public AlertDialog dialog = null;
    public ProgressBar progressBar = null;
    public boolean determinate = false;

    /**
     * Starts the bar as indeterminate; show() switches it to determinate only if determinate was
     * set to true beforehand.
     */
    public LoadingDialog(MainActivity context) {
        builder = new AlertDialog.Builder(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        builder.setView(progressBar);
        builder.setCancelable(false);
        // Caps the width at half the screen width without exceeding the height; for example, 1080
        // by 1920 gives min(540, 1920) = 540.
        maxWidth = Math.min(context.screenWidth / 2, context.screenHeight);
    }

    public final void dismiss(Activity activity) {
        // Does nothing while the activity is finishing or destroyed, and the dialog reference is
        // left as it is in that case.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Throwable th) {
                }
                // Clearing the reference makes the next show() build a fresh dialog from the
                // builder.
                dialog = null;
            }
        }
    }

    public final void setMessage(String message) {
        // Appends the shared separator to the message; this reaches only dialogs the builder has
        // not yet created.
        message += TextConstants.lineSeparator;
        builder.setMessage(message);
    }

    public final void setTitleImage(Activity activity, int resId) {
        LinearLayout titleLayout = new LinearLayout(activity);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iconView = new ImageView(activity);
        iconView.setImageResource(resId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(layoutParams);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Only the icon view becomes the custom title.
        builder.setCustomTitle(iconView);
    }

    public final void show() {
        // Any failure while showing or styling is swallowed, so show() never throws.
        try {
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = builder.show();
                // Maps determinate true to 1 and false to 0, so only those two branches can run.
                final int op = determinate ? 1 : 0;
                switch (op) {
                    case -1:
                        if (progressBar != null) {
                            progressBar.setVisibility(LinearLayout.INVISIBLE);
                        }
                        break;
                    case 0:
                        try {
                            // The message view is looked up by the platform id; a missing view or
                            // a lookup error leaves the text as it is.
                            TextView textView = dialog.findViewById(android.R.id.message);
                            if (textView != null) {
                                textView.setGravity(Gravity.CENTER);
                            }
                        } catch (Throwable th) {
                        }
                        break;
                    case 1:
                        if (progressBar != null) {
                            // Turns the bar determinate with a range of 0 to 100 for later
                            // progress updates.
                            progressBar.setIndeterminate(false);
                            progressBar.setMax(100);
                        }
                        break;
                }
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // A width of zero or less leaves the window's width unchanged; the height always
                // wraps content.
                if (maxWidth > 0) {
                    window.setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                }

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // This resource replaces the transparent drawable set just before it.
                window.setBackgroundDrawableResource(com.garberex.android.tools.R.drawable.dialog_bg);
            }
        } catch (Throwable th) {
        }
    }
}
