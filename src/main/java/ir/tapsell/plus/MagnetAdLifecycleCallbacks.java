/*
 * Keeps the ad dialogs in step with the host activity's lifecycle, using static fields on the ad
 * manager as their shared state. The image dialog's data is written into the saved-instance Bundle
 * and read back in onActivityCreated, which only stages it. onActivityResumed then restores the
 * dialog if its age is within its TTL. The video dialog is paused on pause, restarted with a fresh
 * timeout task on resume, and torn down on destroy. Video work runs only on the main thread; on
 * any other thread it logs an error and stops.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.VideoView;

import com.obderio.magnetad.AdConfig;
import com.obderio.magnetad.AdListener;
import com.obderio.magnetad.InterstitialAd;
import com.obderio.magnetad.MagnetAdManager;

import java.util.ArrayList;

public final class MagnetAdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // A fresh launch passes a null Bundle. Only a recreated activity whose Bundle carries the
        // flag written by onActivitySaveInstanceState goes on.
        if (bundle == null || !bundle.getBoolean("magnet_ad_was_showing")) {
            return;
        }
        String string = bundle.getString("magnet_ad_image_url");
        if (string == null) {
            // A missing image URL becomes an empty string and missing stores become an empty list.
            // The click URL, package name and tracker URL may stay null.
            string = "";
        }
        String string2 = bundle.getString("magnet_ad_click_url");
        // getLong gives 0 for absent keys. A fetch time of 0 makes the age on resume far larger
        // than any TTL here, so such state is dropped there.
        long j = bundle.getLong("magnet_ad_ttl");
        long j2 = bundle.getLong("magnet_ad_fetch_time");
        boolean z = bundle.getBoolean("magnet_ad_impression_sent");
        ArrayList<String> stringArrayList = bundle.getStringArrayList("magnet_ad_stores");
        MagnetAdManager magnetAdManager = MagnetAdManager.INSTANCE;
        MagnetAdManager.savedDialogState = new SavedDialogState(string, string2, j, j2, z, stringArrayList == null ? kotlin.collections.CollectionsKt.emptyList() : stringArrayList, bundle.getString("magnet_ad_package_name"), bundle.getString("magnet_ad_tracker_click_url"));
        // The owning activity's class name is recorded because the later callbacks find the dialog
        // by class name. awaitingRestore holds the restore back until onActivityResumed.
        MagnetAdManager.dialogActivityClass = activity.getClass().getName();
        MagnetAdManager.awaitingRestore = true;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Matching is by class name, so the destruction of any instance of that class tears the
        // dialog down.
        if (activity.getClass().getName().equals(MagnetAdManager.dialogActivityClass)) {
            MagnetAdDialogController magnetAdDialogController = MagnetAdManager.activeDialog;
            if (magnetAdDialogController != null) {
                try {
                    Dialog dialog = magnetAdDialogController.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("MagnetAd", "Error closing dialog window", e);
                } finally {
                    // These resets run in finally, so the controller is cleared even when dismiss
                    // throws.
                    magnetAdDialogController.dialog = null;
                    magnetAdDialogController.dialogShowing = false;
                    magnetAdDialogController.clearReferences();
                }
            }
            MagnetAdManager.activeDialog = null;
            // On a rotation or other configuration change, the saved state and owner class are
            // kept so the recreated activity can restore the dialog. A real finish clears them.
            if (!activity.isChangingConfigurations()) {
                MagnetAdManager.savedDialogState = null;
                MagnetAdManager.dialogActivityClass = null;
                MagnetAdManager.awaitingRestore = false;
            }
        }
        if (activity.getClass().getName().equals(MagnetAdManager.videoDialogActivityClass)) {
            VideoAdDialog videoAdDialog = MagnetAdManager.activeVideoDialog;
            if (videoAdDialog != null) {
                Handler handler = MainThreadRunner.mainHandler;
                // Off the main thread this returns at once, before the active video dialog fields
                // at the end are cleared.
                if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
                    return;
                }
                // dialogShowing is read before finally resets it, because it decides below whether
                // the manager and listener are told of the dismissal.
                boolean z = videoAdDialog.dialogShowing;
                try {
                    Dialog dialog2 = videoAdDialog.dialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                } catch (Exception e2) {
                    Log.e("MagnetAd", "Error closing video dialog window", e2);
                } finally {
                    videoAdDialog.dialog = null;
                    videoAdDialog.dialogShowing = false;
                    videoAdDialog.release();
                }
                if (z) {
                    try {
                        // The ad's currentVideoDialog is cleared before the manager and the
                        // listener are notified.
                        TypedHolder adContext = videoAdDialog.adContext;
                        ((InterstitialAd) adContext.primary).currentVideoDialog = null;
                        MagnetAdManager magnetAdManager = MagnetAdManager.INSTANCE;
                        // If the holder's value is null, a Kotlin uninitialized-property exception
                        // is thrown, and the catch below logs it. The manager and listener are
                        // then not notified.
                        Object closedDialog = ((ValueBox) adContext.secondary).value;
                        if (closedDialog == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
                            throw null;
                        }
                        magnetAdManager.onVideoDialogClosed((VideoAdDialog) closedDialog);
                        AdListener adListener = ((InterstitialAd) adContext.primary).listener;
                        if (adListener != null) {
                            adListener.onAdDismissed();
                        }
                    } catch (Exception e3) {
                        Log.e("MagnetAd", "Error notifying listener after forced dialog teardown", e3);
                    }
                }
            }
            // These are cleared even when no video dialog was active, so later callbacks for this
            // class do nothing.
            MagnetAdManager.activeVideoDialog = null;
            MagnetAdManager.videoDialogActivityClass = null;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        VideoAdDialog videoAdDialog;
        // Only the class that hosts the video dialog is handled, and only while a video dialog is
        // active.
        if (!activity.getClass().getName().equals(MagnetAdManager.videoDialogActivityClass) || (videoAdDialog = MagnetAdManager.activeVideoDialog) == null) {
            return;
        }
        Handler handler = MainThreadRunner.mainHandler;
        if (kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            if (videoAdDialog.dialogShowing) {
                VideoView videoView = videoAdDialog.videoView;
                if (videoView != null) {
                    videoView.pause();
                }
                // The playback position is recorded and the pending timeout task is removed so it
                // does not run while paused. onActivityResumed posts a new one.
                videoAdDialog.updatePlaybackPosition();
                DelayedTaskRunnable timeoutTask = videoAdDialog.timeoutTask;
                if (timeoutTask != null) {
                    videoAdDialog.mainHandler.removeCallbacks(timeoutTask);
                }
                videoAdDialog.timeoutTask = null;
            }
        } else {
            Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        VideoAdDialog videoAdDialog;
        if (activity.getClass().getName().equals(MagnetAdManager.videoDialogActivityClass) && (videoAdDialog = MagnetAdManager.activeVideoDialog) != null) {
            Handler handler = videoAdDialog.mainHandler;
            Handler mainThreadHandler = MainThreadRunner.mainHandler;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
                return;
            }
            // Only a showing dialog whose playback has started is resumed. A completed video is
            // still restarted in the view but gets no timeout task.
            if (videoAdDialog.dialogShowing && videoAdDialog.started) {
                VideoView videoView = videoAdDialog.videoView;
                if (videoView != null) {
                    videoView.start();
                }
                if (!videoAdDialog.completed) {
                    DelayedTaskRunnable timeoutTask = videoAdDialog.timeoutTask;
                    if (timeoutTask != null) {
                        // Any earlier task is removed before the new one is posted, so this path
                        // leaves only one task queued.
                        handler.removeCallbacks(timeoutTask);
                    }
                    DelayedTaskRunnable delayedTaskRunnable = new DelayedTaskRunnable(videoAdDialog, (byte) 27);
                    videoAdDialog.timeoutTask = delayedTaskRunnable;
                    handler.post(delayedTaskRunnable);
                }
            }
        }
        // This check runs after the video branch for every resumed activity. awaitingRestore is
        // cleared first, so the restore is tried only once per staging.
        if (MagnetAdManager.awaitingRestore && activity.getClass().getName().equals(MagnetAdManager.dialogActivityClass)) {
            MagnetAdManager.awaitingRestore = false;
            SavedDialogState savedDialogState = MagnetAdManager.savedDialogState;
            if (savedDialogState != null) {
                long fetchTime = savedDialogState.fetchTime;
                long j = savedDialogState.ttlMs;
                long currentTimeMillis = System.currentTimeMillis() - fetchTime;
                // The dialog is restored only when its age since fetch is between 0 and the TTL,
                // inclusive. For example, fetched 30000 ms ago with a 60000 ms TTL it is restored,
                // and at 70000 ms it expires. A negative age, after the clock moves back, also
                // counts as expired.
                boolean z = 0 <= currentTimeMillis && currentTimeMillis <= j;
                if (!z) {
                    AdConfig config = MagnetAdManager.getConfig();
                    if (config != null && config.getDebugMode()) {
                        Log.d("MagnetAd", "Saved ad dialog state expired; not restoring");
                    }
                    // Expired state is dropped here; awaitingRestore was already reset above.
                    MagnetAdManager.savedDialogState = null;
                    MagnetAdManager.dialogActivityClass = null;
                    return;
                }
                MagnetAdManager.INSTANCE.restoreDialog(activity, savedDialogState);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Only the owning activity class with staged state writes to the Bundle. These keys are
        // the ones onActivityCreated reads back.
        if (!activity.getClass().getName().equals(MagnetAdManager.dialogActivityClass) || MagnetAdManager.savedDialogState == null) {
            return;
        }
        SavedDialogState savedDialogState = MagnetAdManager.savedDialogState;
        if (savedDialogState != null) {
            outState.putBoolean("magnet_ad_was_showing", true);
            outState.putString("magnet_ad_image_url", savedDialogState.imageUrl);
            outState.putString("magnet_ad_click_url", savedDialogState.clickUrl);
            outState.putLong("magnet_ad_ttl", savedDialogState.ttlMs);
            outState.putLong("magnet_ad_fetch_time", savedDialogState.fetchTime);
            outState.putBoolean("magnet_ad_impression_sent", savedDialogState.impressionSent);
            // The stores are copied into an ArrayList because putStringArrayList accepts only that
            // type.
            outState.putStringArrayList("magnet_ad_stores", new ArrayList<>(savedDialogState.stores));
            outState.putString("magnet_ad_package_name", savedDialogState.packageName);
            outState.putString("magnet_ad_tracker_click_url", savedDialogState.trackerClickUrl);
        }
    }

    /**
     * Start and stop need no handling; pause and resume cover the video dialog.
     */
    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
