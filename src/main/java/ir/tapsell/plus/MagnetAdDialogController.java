/*
 * Builds and runs a fullscreen dialog that shows one MagnetAd image with a progress spinner, a
 * hidden close button and a countdown ring. showDialog checks the weakly held activity, builds the
 * dialog with createDialog and shows it. It reports failures through AdCallback.onAdFailed.
 * dialogShowing ties the steps together: it blocks a second show, and onImageLoadFailed acts only
 * while it is set. onImageLoadFailed and dismissDialog dismiss the dialog, reset the state and
 * call clearReferences. That call drops the views and the activity, so a later showDialog does
 * nothing.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.obderio.magnetad.AdError;
import com.obderio.magnetad.internal.model.AdResponse;

import java.lang.ref.WeakReference;

public final class MagnetAdDialogController {
    public final AdResponse adResponse;
    public final AdApiClient adListener;
    public final MagnetAdClickHandler assetLoader;
    public final AdCallback callback;
    /**
     * Weak, so the controller does not keep the activity alive. Once clearReferences empties it,
     * showDialog finds no activity and returns without any callback.
     */
    public final WeakReference activityRef;
    /**
     * Set to true only after show() returns. Set back to false on a show failure, an image failure
     * or a dismissal.
     */
    public boolean dialogShowing;
    public boolean ready;
    public Dialog dialog;
    /**
     * Elapsed-realtime milliseconds, taken just before the dialog is built, so the value includes
     * the time spent building it.
     */
    public long showStartTime;
    public boolean assetsLoaded;
    public ImageView imageView;
    public ProgressBar progressBar;
    public FrameLayout closeButtonContainer;
    public CountdownRingView countdownView;
    public boolean closeable;
    public long timestamp;

    public MagnetAdDialogController(Activity activity, AdResponse adResponse, AdApiClient adListener, MagnetAdClickHandler assetLoader, AdCallback callback, boolean closeable) {
        this.adResponse = adResponse;
        this.adListener = adListener;
        this.assetLoader = assetLoader;
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.closeable = closeable;
    }

    /**
     * Stops the ring animation and releases the image drawable. It then nulls the view fields so
     * the dialog's views and the activity can be collected.
     */
    public final void clearReferences() {
        CountdownRingView ring = this.countdownView;
        if (ring != null) {
            ring.cancelAnimation();
        }

        this.activityRef.clear();
        ImageView image = this.imageView;
        if (image != null) {
            image.setImageDrawable(null);
        }

        this.imageView = null;
        this.progressBar = null;
        this.closeButtonContainer = null;
        this.countdownView = null;
    }

    public final void onImageLoadFailed(Throwable error) {
        // A failure that arrives after dismissal, or before the dialog is showing, is ignored
        // without a callback.
        if (!this.dialogShowing) {
            return;
        }

        Log.e("MagnetAd", error.getMessage(), error);
        String message = error.getMessage();
        // A null exception message becomes an empty string, so AdError always gets a non-null
        // message.
        AdError adError = new AdError("ASSET_LOAD_FAILED", message == null ? "" : message);

        // The inner try keeps a failing dismiss from skipping the reset. The finally block clears
        // the state and references in every case.
        try {
            try {
                Dialog current = this.dialog;
                if (current != null) {
                    current.dismiss();
                }
            } catch (Exception e) {
                Log.e("MagnetAd", "Error closing dialog window after image load failure", e);
            }
        } finally {
            this.dialog = null;
            this.dialogShowing = false;
            this.clearReferences();
        }

        // The failure callback runs only after cleanup, so a listener that shows again starts from
        // a reset controller.
        this.callback.onAdFailed(adError);
    }

    /**
     * Dismisses the dialog and then reports onAdClicked. An exception from the dismiss or the
     * callback is logged and skips clearReferences, but the finally block still resets the dialog
     * and the flag.
     */
    public final void dismissDialog() {
        try {
            Dialog current = this.dialog;
            if (current != null) {
                current.dismiss();
            }

            this.callback.onAdClicked();
            this.clearReferences();
        } catch (Exception e) {
            Log.e("MagnetAd", "Error dismissing dialog", e);
        } finally {
            this.dialog = null;
            this.dialogShowing = false;
        }

    }

    public final Dialog createDialog(Activity activity) {
        // The no-title fullscreen theme plus FEATURE_NO_TITLE (1) and MATCH_PARENT (-1) layout
        // give the dialog the full window.
        Dialog dialogWindow = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogWindow.requestWindowFeature(1);
        Window window = dialogWindow.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
        }
        // With cancelling off, back and outside touches do not close the dialog. Key events go to
        // DialogKeyListener instead.
        dialogWindow.setCancelable(false);
        dialogWindow.setCanceledOnTouchOutside(false);
        dialogWindow.setOnKeyListener(new DialogKeyListener(this, (byte) 0));
        Window decorWindow = dialogWindow.getWindow();
        if (decorWindow != null) {
            decorWindow.setLayout(-1, -1);
            // A transparent window background with decor fitting turned off lets the content draw
            // behind the system bars.
            decorWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowCompat.setDecorFitsSystemWindows(decorWindow, false);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attributes = decorWindow.getAttributes();
                // From API 28, short-edges mode lets the content extend into display cutouts.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                decorWindow.setAttributes(attributes);
            }
            View decorView = decorWindow.getDecorView();
            WindowInsetsControllerCompat decorViewController = new WindowInsetsControllerCompat(decorWindow, decorView);
            decorViewController.hide(WindowInsetsCompat.Type.systemBars());
            // The system bars are hidden, and mode 2, BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, shows
            // them briefly on a swipe. Flag 128, FLAG_KEEP_SCREEN_ON, keeps the screen awake while
            // the ad is up.
            decorViewController.setSystemBarsBehavior(2);
            decorWindow.addFlags(128);
        }
        FrameLayout layout = new FrameLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        layout.setLayoutParams(layoutParams);
        // -16777216 is opaque black (0xFF000000), the backdrop shown around the spinner.
        layout.setBackgroundColor(-16777216);
        ImageView imageView = new ImageView(activity);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(-1, -1);
        imageParams.gravity = 17;
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image starts hidden and FIT_XY stretches it to fill the screen. Touches go to
        // BottomGestureTouchListener, and taps go to AdClickListener type 0.
        imageView.setVisibility(View.GONE);
        imageView.setOnTouchListener(new BottomGestureTouchListener(this, activity, (byte) 0));
        imageView.setOnClickListener(new AdClickListener(this, (byte) 0));
        this.imageView = imageView;
        layout.addView(imageView);
        ProgressBar progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(-2, -2);
        progressParams.gravity = 17;
        progressBar.setLayoutParams(progressParams);
        this.progressBar = progressBar;
        layout.addView(progressBar);
        // Sizes are given in dp and converted to px with truncation. At density 2.625, 48 dp
        // becomes 126 px and 16 dp becomes 42 px.
        int buttonSize = (int) (48 * activity.getResources().getDisplayMetrics().density);
        int buttonMargin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        FrameLayout closeButtonContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        // 8388661 is Gravity.TOP | Gravity.END, which places the box in the top trailing corner.
        containerParams.gravity = 8388661;
        containerParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        closeButtonContainer.setLayoutParams(containerParams);
        closeButtonContainer.setContentDescription("Close advertisement");
        closeButtonContainer.setOnClickListener(new AdClickListener(this, (byte) 1));
        int iconSize = (int) (32 * activity.getResources().getDisplayMetrics().density);
        ImageView iconView = new ImageView(activity);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = 17;
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        iconView.setColorFilter(-1);
        GradientDrawable iconBackground = new GradientDrawable();
        iconBackground.setShape(GradientDrawable.OVAL);
        // 0x6E000000 is black at alpha 110 of 255, about 43 percent, behind a white-tinted (-1)
        // close icon.
        iconBackground.setColor(0x6E000000);
        iconView.setBackground(iconBackground);
        int padding = (int) (6 * activity.getResources().getDisplayMetrics().density);
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setClickable(false);
        iconView.setFocusable(false);
        // Only the container is clickable and described for accessibility, so the icon does not
        // take taps or focus on its own.
        iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        closeButtonContainer.addView(iconView);
        this.closeButtonContainer = closeButtonContainer;
        // The close button starts hidden. The countdown ring sits at the same corner with a larger
        // margin.
        this.closeButtonContainer.setVisibility(View.GONE);
        layout.addView(this.closeButtonContainer);
        CountdownRingView countdownView = new CountdownRingView(activity);
        int ringSize = (int) (32 * activity.getResources().getDisplayMetrics().density);
        int ringMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(ringSize, ringSize);
        ringParams.gravity = 8388661;
        ringParams.setMargins(ringMargin, ringMargin, ringMargin, ringMargin);
        countdownView.setLayoutParams(ringParams);
        countdownView.setContentDescription("Ad will be closeable soon");
        GradientDrawable ringBackground = new GradientDrawable();
        ringBackground.setShape(GradientDrawable.OVAL);
        ringBackground.setColor(0x6E000000);
        countdownView.setBackground(ringBackground);
        this.countdownView = countdownView;
        layout.addView(countdownView);
        CountdownRingView ring = this.countdownView;
        if (ring != null) {
            // The 5000 ms ring animation starts while the dialog is being built, before show().
            // Its end action is an AdDisplayAction bound to this controller.
            ring.startAnimation(5000L, new AdDisplayAction(this, (byte) 0));
        }

        dialogWindow.setContentView(layout);
        dialogWindow.setOnShowListener(new AdShowListener2(this, (byte) 0));
        return dialogWindow;
    }

    public final void showDialog() {
        // A collected activity makes showDialog return at once, with no error callback.
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null) {
            boolean finishing = activity.isFinishing();
            AdCallback adCallback = this.callback;
            // A finishing or destroyed activity is reported as ACTIVITY_UNAVAILABLE rather than
            // risking a window on a dead activity.
            if (!finishing && !activity.isDestroyed()) {
                if (!this.dialogShowing) {
                    Dialog current = this.dialog;
                    // A repeat call while a dialog is flagged or still on screen is ignored
                    // without any callback.
                    if (current == null || !current.isShowing()) {
                        this.showStartTime = SystemClock.elapsedRealtime();

                        try {
                            // The field is set before show(), so if show() throws, dialog still
                            // refers to the unshown dialog while dialogShowing stays false.
                            this.dialog = this.createDialog(activity);
                            Dialog created = this.dialog;
                            created.show();

                            this.dialogShowing = true;
                        } catch (Exception e) {
                            // Errors from either building or showing are reported as SHOW_FAILED.
                            // A null exception message appears as the text "null".
                            AdError showError = new AdError("SHOW_FAILED", "Failed to create dialog: " + e.getMessage());
                            adCallback.onAdFailed(showError);

                            this.dialogShowing = false;
                        }
                    }
                }
            } else {
                AdError unavailableError = new AdError("ACTIVITY_UNAVAILABLE", "Activity is not valid");
                adCallback.onAdFailed(unavailableError);
            }
        }
    }
}
