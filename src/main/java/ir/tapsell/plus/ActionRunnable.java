package ir.tapsell.plus;

import android.app.Activity;
import android.app.Dialog;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Consumer;
import androidx.customview.widget.ViewDragHelper;
import androidx.dynamicanimation.animation.AnimationHandler;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;

import com.adivery.sdk.O0;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.listitem.ListItemLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;

import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.io.File;

import garberex.android.MainActivity;
import garberex.android.TempActivity;

/**
 * Single-argument counterpart of DispatchRunnable. The action value picks the branch, and target
 * is cast to the type that branch needs. Codes above 28 fall to the TextInputLayout default.
 */
public final class ActionRunnable implements Runnable {
    public final byte action;
    public final Object target;

    public ActionRunnable(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                ActivityCompat.a((Activity) target);
                return;
            case 1:
                AnimationHandler.a((AnimationHandler) target);
                return;
            case 2:
                Carousel.a((Carousel) target);
                return;
            case 3:
                CarouselLayoutManager.a((CarouselLayoutManager) target);
                return;
            case 4:
                ((ClearTextEndIconDelegate) target).animateVisibility(true);
                return;
            case 5:
                ((ComponentActivity) target).invalidateMenu();
                return;
            case 6:
                ComponentDialog.a((ComponentDialog) target);
                return;
            case 7:
                DefaultAnalyticsCollector.R((DefaultAnalyticsCollector) target);
                return;
            case 8:
                DefaultTimeBar.b((DefaultTimeBar) target);
                return;
            case 9:
                DownloadHelper.g((DownloadHelper) target);
                return;
            case 10:
                AlphaTargetWrapper alphaTargetWrapper = (AlphaTargetWrapper) target;
                // The popup state is read when the task runs, not when it was posted. popupShowing
                // is updated after the callback, so it still holds the previous state while
                // onPopupStateChanged runs.
                boolean isPopupShowing = alphaTargetWrapper.autoCompleteTextView.isPopupShowing();
                alphaTargetWrapper.onPopupStateChanged(isPopupShowing);
                alphaTargetWrapper.popupShowing = isPopupShowing;
                return;
            case 11:
                ExtensionWindowBackendApi0.a((Consumer) target);
                return;
            case 12:
                AudioSettings audioSettings = (AudioSettings) target;
                // Any failure while dismissing is ignored. The dialog reference is not cleared.
                try {
                    Dialog dialog = audioSettings.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        audioSettings.dialog.dismiss();
                    }
                    return;
                } catch (Throwable unused) {
                    return;
                }
            case 13:
                FullyDrawnReporter.a((FullyDrawnReporter) target);
                return;
            case 14:
                ListItemSettleRunnable settleRunnable = (ListItemSettleRunnable) target;
                // posted is cleared first so this task can post settleTask again. It keeps
                // reposting while continueSettling reports more movement.
                settleRunnable.posted = false;
                ListItemLayout listItemLayout = settleRunnable.layout;
                ViewDragHelper viewDragHelper = listItemLayout.b;
                if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                    byte savedState = settleRunnable.targetState;
                    byte savedEdge = settleRunnable.targetEdge;
                    settleRunnable.targetState = savedState;
                    settleRunnable.targetEdge = savedEdge;
                    if (settleRunnable.posted) {
                        return;
                    }
                    listItemLayout.post(settleRunnable.settleTask);
                    settleRunnable.posted = true;
                    return;
                }
                // When settling has stopped and the layout is still in state 2, the saved target
                // state and edge are applied.
                if (listItemLayout.l == 2) {
                    listItemLayout.g(settleRunnable.targetState, settleRunnable.targetEdge);
                    return;
                }
                return;
            case 15:
                MainActivity mainActivity = (MainActivity) target;
                boolean unusedFlag = MainActivity.initialized;
                try {
                    // The pending task runs only when the activity is neither busy nor closing.
                    // Any exception from it is swallowed.
                    if (!mainActivity.isBusy() && !mainActivity.closing) mainActivity.runPendingTask();
                    return;
                } catch (Throwable unused2) {
                    return;
                }
            case 16:
                boolean unusedFlag2 = MainActivity.initialized;
                // removes entries older than one day
                CommonUtils2.deleteOlderThan((File) target, true, System.currentTimeMillis() - 86400000);
                return;
            case 17:
                MaterialButton.c((MaterialButton) target);
                return;
            case 18:
                MaterialTimePicker.d((MaterialTimePicker) target);
                return;
            case 19:
                ((DecorInsetsHelper) target).applyInsets(true);
                return;
            case 20:
                O0.d((Runnable) target);
                return;
            case 21:
                PlayerControlView.c((PlayerControlView) target);
                return;
            case 22:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) target);
                return;
            case 23:
                SearchBar.a((SearchBar) target);
                return;
            case 24:
                SideSheetSettleRunnable sheetSettleRunnable = (SideSheetSettleRunnable) target;
                // Same pattern as case 14: posted is cleared first, and settle is called again
                // with the same target state while the drag helper keeps moving.
                sheetSettleRunnable.posted = false;
                SideSheetBehavior sideSheetBehavior = sheetSettleRunnable.behavior;
                ViewDragHelper sheetDragHelper = sideSheetBehavior.viewDragHelper;
                if (sheetDragHelper != null && sheetDragHelper.continueSettling(true)) {
                    sheetSettleRunnable.settle(sheetSettleRunnable.targetState);
                    return;
                } else if (sideSheetBehavior.state == 2) {
                    sideSheetBehavior.setStateInternal(sheetSettleRunnable.targetState);
                    return;
                } else {
                    return;
                }
            case 25:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) target);
                return;
            // Posted by DispatchRunnable action 0 once initialization has finished.
            case 26:
                ((TapsellPlusInitListener) target).onInitializeSuccess(AdNetworks.TAPSELLPLUS);
                return;
            case 27:
                ((TapsellBannerView) target).destroy();
                return;
            case 28:
                TempActivity tempActivity = (TempActivity) target;
                int unusedValue = TempActivity.NO_TRANSITION;
                // finish comes first, then overridePendingTransition(0, 0) suppresses the closing
                // animation.
                tempActivity.finish();
                tempActivity.overridePendingTransition(0, 0);
                return;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                int unusedValue2 = TextInputLayout.F0;
                textInputLayout.e.requestLayout();
                return;
        }
    }
}
