/*
 * Shows a cached video ad full screen in a Dialog on the host Activity, tracks its impression and
 * playback, and reports completion to the ad API. show() must run on the main thread: it locks the
 * orientation, builds the view tree in createDialog and shows it. onShown acts once per instance:
 * it hides the spinner, sends the impression and starts the skip or close countdown.
 * onPlaybackComplete and getVideoDuration turn the furthest position seen into a completion ratio,
 * which reportCompletion sends, granting the reward at 95%. dismiss() tears everything down
 * through release(), which cancels callbacks, restores orientation, stops playback and deletes the
 * video file.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.obderio.magnetad.AdError;
import com.obderio.magnetad.AdListener;
import com.obderio.magnetad.InterstitialAd;
import com.obderio.magnetad.MagnetAdManager;
import com.obderio.magnetad.internal.model.AdResponse;
import com.obderio.magnetad.internal.model.ImpressionRequest;
import com.obderio.magnetad.internal.model.VideoCompletionRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Full-screen video ad presenter. Plays a pre-downloaded video and reports completion.
 */
public final class VideoAdDialog {

    /**
     * Passed to the completion sender instead of the Activity, which is only held weakly here.
     */
    public final Context appContext;
    public final AdResponse adResponse;
    /**
     * Checked for existence in show() and deleted in release(); after release show() finds no
     * Activity and does nothing.
     */
    public final File videoFile;
    public final AdApiClient networkClient;
    public final MagnetAdClickHandler eventListener;
    public final TypedHolder adContext;

    /**
     * Weak, so the dialog does not keep the Activity alive. Every use checks get() for null, and
     * release() clears it.
     */
    public final WeakReference activityRef;
    /**
     * Bound to the main looper; the timeout, hide and poll callbacks are cancelled through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Dialog dialog;
    public VideoView videoView;
    public ProgressBar progressBar;
    public FrameLayout skipButton;
    
    public final long skipDelayMillis;
    public final boolean skippable;
    public final boolean closeable;
    
    public CountdownRingView countdownView;
    /**
     * Requested orientation from before show() locked it. release() or a failed show() restores it
     * and then sets this back to null.
     */
    public Integer savedOrientation;

    public MediaPlayer mediaPlayer;
    public float volume = 1.0f;

    /**
     * Largest duration and position, in milliseconds, read from the VideoView by
     * updatePlaybackPosition; they only grow.
     */
    public int videoDuration = 0;
    public int currentPosition = 0;

    public boolean dialogShowing = false;
    public boolean started = false;
    public boolean completed = false;
    public boolean finished = false;
    public boolean shown = false;
    public long startTime = 0;
    public boolean impressionTracked = false;

    public boolean skipButtonShown = false;
    /**
     * True when the response carries a non-blank reward token; reportCompletion then calls
     * onRewarded at 95% completion.
     */
    public final boolean rewardEnabled;
    public boolean shownOnce = false;

    /**
     * Pending main-thread callbacks. release() removes all three, onShown removes hideTask and
     * onPlaybackComplete removes timeoutTask.
     */
    public DelayedTaskRunnable timeoutTask;
    public VideoTimeoutWatchdog hideTask;
    public VideoTimeoutWatchdog pollTask;

    public VideoAdDialog(
            Activity activity,
            AdResponse adResponse,
            File videoFile,
            AdApiClient networkClient,
            MagnetAdClickHandler eventListener,
            TypedHolder adContext,
            float initialVolume) {
        super();

        this.adResponse = adResponse;
        this.videoFile = videoFile;
        this.networkClient = networkClient;
        this.eventListener = eventListener;
        this.adContext = adContext;

        this.activityRef = new WeakReference(activity);
        
        this.appContext = activity.getApplicationContext();
        
        // Clamps the start volume to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        this.volume = CommonUtils2.coerceInFloat(initialVolume, 0.0f, 1.0f);
        
        String rewardToken = adResponse.rewardToken;
        // Null and whitespace-only tokens both count as blank.
        boolean rewardTokenBlank = rewardToken == null || kotlin.text.StringsKt.isBlank(rewardToken);
        rewardEnabled = !rewardTokenBlank;

        boolean skipEnabled = false;
        // A null skippable flag counts as false.
        if (CommonUtils2.equalsNullSafe(adResponse.skippable, true)) {
            skipEnabled = true;
        }
        skippable = skipEnabled;

        // Without an explicit setting, the ad is closeable only when there is no reward token
        Boolean dismissible = adResponse.dismissible;
        if (dismissible != null) {
            closeable = dismissible;
        } else {
            closeable = rewardTokenBlank;
        }

        // A null or negative offset becomes 0, which shows the skip button right away; 5 seconds
        // gives 5000 ms.
        Integer offset = adResponse.skipOffsetSeconds;
        int offsetVal = (offset != null) ? (int) offset : 0;
        int normalizedOffset = (offsetVal >= 0) ? offsetVal : 0;
        skipDelayMillis = (long) normalizedOffset * 1000L;
    }

    /**
     * Sends one completion event per call, in a coroutine on the sender's scope, with a new random
     * delivery id each time. Null request and ad ids are sent as empty strings.
     */
    public final void reportCompletion(float completionRatio, Integer playbackSeconds) {
        VideoCompletionRequest request = new VideoCompletionRequest(
                adResponse.requestId != null ? adResponse.requestId : "",
                adResponse.adId != null ? adResponse.adId : "",
                completionRatio,
                playbackSeconds,
                adResponse.rewardToken
        );
        VideoCompletionSender service = VideoCompletionSender.INSTANCE;
        AdApiClient ctx = networkClient;
        
        String deliveryId = UUID.randomUUID().toString();
        
        CoroutineLauncher.launch(VideoCompletionSender.scope, null, null, new SendCompletionRequest(appContext, ctx, request, deliveryId, null), 3);
        
        // The reward is separate from sending: with a reward token it fires at a ratio of 0.97 but
        // not at 0.9.
        if (rewardEnabled && completionRatio >= 0.95f) {
            AdListener listener = ((InterstitialAd) adContext.primary).listener;
            if (listener != null) {
                listener.onRewarded();
            }
        }
    }

    /**
     * Frees everything tied to one showing. dismiss() calls it in a finally block, so it runs even
     * when Dialog.dismiss() throws. The state flags are left as they are.
     */
    public final void release() {
        VideoTimeoutWatchdog timeoutToCancel = hideTask;
        if (timeoutToCancel != null) {
            mainHandler.removeCallbacks(timeoutToCancel);
        }
        hideTask = null;
        
        VideoTimeoutWatchdog syncToCancel = pollTask;
        if (syncToCancel != null) {
            mainHandler.removeCallbacks(syncToCancel);
        }
        pollTask = null;
        
        DelayedTaskRunnable completionToCancel = timeoutTask;
        if (completionToCancel != null) {
            mainHandler.removeCallbacks(completionToCancel);
        }
        timeoutTask = null;

        CountdownRingView cView = countdownView;
        if (cView != null) {
            cView.cancelAnimation();
        }

        // Orientation is restored before activityRef.clear() below, because after that the
        // Activity can no longer be reached.
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            Number savedOrient = savedOrientation;
            if (savedOrient != null) {
                int orient = savedOrient.intValue();
                try {
                    activity.setRequestedOrientation(orient);
                } catch (Exception e) {
                    Log.e("MagnetAd", "Error restoring activity orientation", e);
                }
            }
            savedOrientation = null;
        }

        // Listeners are cleared first, so callbacks that arrive after teardown no longer reach
        // this object.
        VideoView vView = videoView;
        if (vView != null) {
            vView.setOnPreparedListener(null);
            vView.setOnCompletionListener(null);
            vView.setOnErrorListener(null);
            vView.setOnInfoListener(null);
            vView.stopPlayback();
        }

        // A false return from delete() is ignored; only an exception is logged.
        try {
            videoFile.delete();
        } catch (Exception e) {
            Log.e("MagnetAd", "Error deleting cached video file after show", e);
        }

        activityRef.clear();

        // With these references null, the null checks in onShown and showSkipButton turn later
        // calls into no-ops for these views.
        videoView = null;
        progressBar = null;
        skipButton = null;
        countdownView = null;
        mediaPlayer = null;
    }

    /**
     * Builds a full-screen dialog that the back key and outside taps cannot cancel. Its black
     * FrameLayout holds the VideoView, a centered spinner, and a top-end skip button and countdown
     * ring, both starting hidden (visibility 8, GONE). The views are stored in fields for onShown,
     * showSkipButton and release.
     */
    public final Dialog createDialog(Activity activity) {
        Dialog newDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        newDialog.requestWindowFeature(1);
        Window dWin = newDialog.getWindow();
        if (dWin != null) {
            dWin.setLayout(-1, -1);
        }
        // Key events go to DialogKeyListener instead of closing the dialog.
        newDialog.setCancelable(false);
        newDialog.setCanceledOnTouchOutside(false);
        
        newDialog.setOnKeyListener(
        	new DialogKeyListener(this, (byte) 1)
        );

        Window window = newDialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            
            // The dialog draws edge to edge, and into the display cutout on API 28 and later.
            // System bars stay hidden until the user swipes.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attrs);
            }

            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            
            // Flag 128 is FLAG_KEEP_SCREEN_ON, so the screen stays on while this window is shown.
            window.addFlags(128);
        }

        FrameLayout container = new FrameLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.setBackgroundColor(-16777216);

        VideoView vView = new VideoView(activity);
        FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(-1, -1);
        vParams.gravity = 17;
        vView.setLayoutParams(vParams);

        vView.setOnPreparedListener(new PreparedListener(this, (byte) 1));
        vView.setOnCompletionListener(new CompletionListener(this, (byte) 1));
        vView.setOnErrorListener(new ErrorListener(this, (byte) 1));
        vView.setOnInfoListener(new InfoListener(this));
        // Touch and click go to separate handlers; the skip button below uses the same click class
        // with mode 1.
        vView.setOnTouchListener(new BottomGestureTouchListener(this, activity, (byte) 1));
        vView.setOnClickListener(new InterstitialClickListener(this, (byte) 0));

        videoView = vView;
        container.addView(vView);

        ProgressBar pBar = new ProgressBar(activity);
        FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(-2, -2);
        pParams.gravity = 17;
        pBar.setLayoutParams(pParams);
        progressBar = pBar;
        container.addView(pBar);

        // Sizes are dp times density: at density 2.0 the skip target is 96 px square with 32 px
        // margins, and the icon is 64 px.
        float resDensity = activity.getResources().getDisplayMetrics().density;
        int skipSize = (int) (48.0f * resDensity);
        int skipMargin = (int) (16.0f * resDensity);

        FrameLayout skipButtonPlaceholder = new FrameLayout(activity);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(skipSize, skipSize);
        // 8388661 is Gravity.TOP | Gravity.END, so the corner follows the layout direction.
        skipParams.gravity = 8388661;
        skipParams.setMargins(skipMargin, skipMargin, skipMargin, skipMargin);
        skipButtonPlaceholder.setLayoutParams(skipParams);
        skipButtonPlaceholder.setContentDescription("Skip advertisement");
        skipButtonPlaceholder.setOnClickListener(new InterstitialClickListener(this, (byte) 1));

        int iconSize = (int) (32.0f * activity.getResources().getDisplayMetrics().density);
        ImageView skipImg = new ImageView(activity);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        imgParams.gravity = 17;
        skipImg.setLayoutParams(imgParams);
        skipImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        skipImg.setColorFilter(-1);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(1);
        shapeDrawable.setColor(1845493760);
        skipImg.setBackground(shapeDrawable);

        int innerPad = (int) (6.0f * activity.getResources().getDisplayMetrics().density);
        skipImg.setPadding(innerPad, innerPad, innerPad, innerPad);

        skipImg.setClickable(false);
        skipImg.setFocusable(false);
        // Mode 2 hides the icon from accessibility, so screen readers announce only the
        // container's description.
        skipImg.setImportantForAccessibility(2);

        skipButtonPlaceholder.addView(skipImg);
        this.skipButton = skipButtonPlaceholder;

        skipButton.setVisibility(8);
        container.addView(skipButton);

        // The ring sits in the skip button's corner with a larger margin. onShown shows the ring
        // and showSkipButton swaps it for the button.
        CountdownRingView cStub = new CountdownRingView(activity);
        int sizePx = (int) (32.0f * activity.getResources().getDisplayMetrics().density);
        int marginPx = (int) (24.0f * activity.getResources().getDisplayMetrics().density);
        
        FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(sizePx, sizePx);
        cParams.gravity = 8388661;
        cParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        cStub.setLayoutParams(cParams);

        String desc = skippable ? "Ad will be skippable soon" : "Ad will be closeable soon";
        cStub.setContentDescription(desc);

        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setShape(1);
        gDrawable.setColor(1845493760);
        cStub.setBackground(gDrawable);

        countdownView = cStub;
        countdownView.setVisibility(8);
        container.addView(countdownView);

        newDialog.setContentView(container);

        newDialog.setOnShowListener(new AdShowListener2(this, (byte) 1));

        return newDialog;
    }

    /**
     * Closes the ad once: clearing dialogShowing first makes repeat calls no-ops. The finally
     * block nulls the dialog and runs release() even when Dialog.dismiss() throws. It then clears
     * the interstitial's current dialog, passes the dialog stored in adContext.secondary to
     * MagnetAdManager, and only then calls onAdDismissed.
     */
    public final void dismiss() {
        Handler mh = MainThreadRunner.mainHandler;
        
        // Off the main thread it logs and returns without closing anything.
        if (!CommonUtils2.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
            Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
            return;
        }

        if (dialogShowing) {
            dialogShowing = false;
            try {
                Dialog d = dialog;
                if (d != null) {
                    d.dismiss();
                }
            } catch (Exception e) {
                Log.e("MagnetAd", "Error dismissing video dialog", e);
            } finally {
                dialog = null;
                release();
            }
            
            InterstitialAd pInterstitialAd = (InterstitialAd) adContext.primary;
            pInterstitialAd.currentVideoDialog = null;
            
            MagnetAdManager mAdManager = MagnetAdManager.INSTANCE;
            Object binding = adContext.secondary;
            Object bindingVal = ((ValueBox) binding).value;
            
            VideoAdDialog dialogObj;
            // An empty value box throws an uninitialized-property exception for dialog, so
            // onAdDismissed is not reached in that case.
            if (bindingVal == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            } else {
                dialogObj = (VideoAdDialog) bindingVal;
            }
            
            mAdManager.onVideoDialogClosed(dialogObj);
            
            AdListener adListener = pInterstitialAd.listener;
            if (adListener != null) {
                adListener.onAdDismissed();
            }
        }
    }

    /**
     * The body runs at most once, and only while dialogShowing is true. Because show() sets that
     * flag after Dialog.show() returns, an earlier call does nothing and does not use up the once.
     */
    public final void onShown() {
        if (dialogShowing && !shownOnce) {
            shownOnce = true;
            if (hideTask != null) {
                mainHandler.removeCallbacks(hideTask);
            }
            hideTask = null;

            if (progressBar != null) {
                progressBar.setVisibility(8);
            }
            shown = true;
            AdListener listen = ((InterstitialAd) adContext.primary).listener;
            if (listen != null) {
                listen.onAdShown();
            }

            // impressionTracked is set before sending, so an impression skipped because the client
            // is not initialized is never retried by this instance.
            if (!impressionTracked) {
                impressionTracked = true;
                Activity act = (Activity) activityRef.get();
                String reqId = adResponse.requestId != null ? adResponse.requestId : "";
                String advId = adResponse.adId != null ? adResponse.adId : "";

                // UTC timestamp with milliseconds and a literal Z; Locale.US keeps the digits
                // ASCII.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String shownAt = sdf.format(new Date());

                // Window brightness if set, else the system setting scaled to 0..1, else -1
                Float screenBright = -1.0f;
                if (act != null) {
                    Window actWin = act.getWindow();
                    float curBri = -1.0f;
                    if (actWin != null) {
                        WindowManager.LayoutParams lps = actWin.getAttributes();
                        if (lps != null) {
                            curBri = lps.screenBrightness;
                        }
                    }
                    
                    // screenBrightness is negative when the window does not override it, so that
                    // case falls through to the system setting.
                    if (0.0f <= curBri && curBri <= 1.0f) {
                        screenBright = curBri;
                    } else {
                        try {
                            float globalBri = Settings.System.getInt(act.getContentResolver(), "screen_brightness");
                            // The maximum comes from a framework resource when it exists and is
                            // positive, otherwise 255; a setting of 128 with maximum 255 gives
                            // about 0.50.
                            int maxResId = Resources.getSystem().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
                            
                            float maxVal = 255.0f;
                            if (maxResId != 0) {
                                try {
                                    int fromRes = Resources.getSystem().getInteger(maxResId);
                                    if (fromRes > 0) {
                                        maxVal = (float) fromRes;
                                    }
                                } catch (Exception e) {
                                    // Keep the default maximum of 255
                                }
                            }
                            screenBright = CommonUtils2.coerceInFloat(globalBri / maxVal, 0.0f, 1.0f);
                        } catch (Settings.SettingNotFoundException e) {
                            screenBright = -1.0f;
                        }
                    }
                }

                ImpressionRequest impReq = new ImpressionRequest(reqId, advId, shownAt, screenBright, null);
                AdApiClient mApiClient = networkClient;
                
                if (!mApiClient.initialized) {
                    Log.e("MagnetAd", "Impression tracking skipped: NetworkClient not initialized");
                } else {
                    CoroutineLauncher.launch(mApiClient.scope, null, null, new AdTaskSuspendLambda(mApiClient, impReq, null, (byte) 7), 3);
                }
            }

            // Advertised duration in ms, or null when it is missing or not positive; 30 seconds
            // gives 30000.
            Number secs = adResponse.videoDurationSeconds;
            Long livenessMs = null;
            if (secs != null) {
                int sInt = secs.intValue();
                Integer validSecs = (sInt > 0) ? sInt : null;
                livenessMs = (validSecs != null) ? (validSecs.intValue() * 1000L) : null;
            }

            // With a delay of 0, a skippable ad shows the skip button at once. Otherwise it first
            // runs the countdown for skipDelayMillis, with CleanupTask as its completion. Other
            // ads run the countdown over the whole advertised duration and show nothing when that
            // duration is unknown.
            if (skippable) {
                if (skipDelayMillis <= 0L) {
                    showSkipButton();
                } else {
                    if (countdownView != null) {
                        countdownView.setVisibility(0);
                    }
                    if (countdownView != null) {
                        countdownView.startAnimation(skipDelayMillis, new CleanupTask(this, (byte) 1));
                    }
                }
            } else if (livenessMs != null) {
                if (countdownView != null) {
                    countdownView.setVisibility(0);
                }
                if (countdownView != null) {
                    countdownView.startAnimation((long) livenessMs, VolumeAction.DEFAULT);
                }
            }
        }
    }

    /**
     * Does nothing unless the dialog is showing; it swaps the countdown ring for the skip button
     * in the same corner.
     */
    public final void showSkipButton() {
        if (dialogShowing) {
            skipButtonShown = true;
            if (countdownView != null) {
                countdownView.setVisibility(8);
            }
            if (skipButton != null) {
                skipButton.setVisibility(0);
            }
        }
    }

    /**
     * Advertised duration plus a 30-second grace period, or 90 seconds when the duration is
     * missing or not positive; 45 seconds gives 75000.
     */
    public final long getTimeoutMillis() {
        Number secs = adResponse.videoDurationSeconds;
        Long durMs = null;
        if (secs != null) {
            int sInt = secs.intValue();
            Integer validSecs = (sInt > 0) ? sInt : null;
            durMs = (validSecs != null) ? (validSecs.intValue() * 1000L) : null;
        }
        
        if (durMs != null) {
            return durMs.longValue() + 30000L;
        } else {
            return 90000L;
        }
    }

    /**
     * Reports completion only once, and only at 95% or more of the duration from getVideoDuration.
     * The timeout callback is cancelled before the ratio check, so it is gone even when nothing is
     * reported. Below 95% completed stays false, so a later call can still report.
     */
    public final void onPlaybackComplete() {
        if (!completed) {
            updatePlaybackPosition();

            if (timeoutTask != null) {
                mainHandler.removeCallbacks(timeoutTask);
            }
            timeoutTask = null;

            int totalMs = getVideoDuration();
            // A duration of 0 gives a ratio of 0, which is below the threshold; 29000 ms of 30000
            // gives about 0.967.
            float completionRatio = (totalMs > 0) 
                ? CommonUtils2.coerceInFloat((float) currentPosition / (float) totalMs, 0.0f, 1.0f) 
                : 0.0f;

            // Only report when at least 95% was played
            if (completionRatio < 0.95f) {
                return;
            }

            completed = true;
            // Whole seconds played, or null when under one second; 29000 ms gives 29.
            int vDurationSecs = currentPosition / 1000;
            boolean isPositive = vDurationSecs > 0;
            
            Integer secondsVal = isPositive ? vDurationSecs : null;
            reportCompletion(completionRatio, secondsVal);
        }
    }

    /**
     * Keeps the largest values ever read, so a smaller later reading, such as a reset position,
     * never lowers the progress used for completion.
     */
    public final void updatePlaybackPosition() {
        VideoView vView = videoView;
        if (vView != null) {
            int liveDuration = vView.getDuration();
            if (liveDuration > videoDuration) {
                videoDuration = liveDuration;
            }
            int livePos = vView.getCurrentPosition();
            if (livePos > currentPosition) {
                currentPosition = livePos;
            }
        }
    }

    /**
     * Without an Activity it returns silently. A finishing or destroyed Activity, or a missing
     * video file, is reported through adContext.onVideoFailed. A call while already showing is
     * ignored.
     */
    public final void show() {
        Handler mh = MainThreadRunner.mainHandler;
        
        if (!CommonUtils2.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
            Log.e("MagnetAd", "VideoAdDialog must be driven from the main thread");
            return;
        }

        Activity act = (Activity) activityRef.get();
        if (act != null) {
            if (act.isFinishing() || act.isDestroyed()) {
                adContext.onVideoFailed(new AdError("ACTIVITY_UNAVAILABLE", "Activity is not valid"));
                return;
            }
            if (dialogShowing) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            if (!videoFile.exists()) {
                AdError err = new AdError("ASSET_LOAD_FAILED", "Cached video file is missing");
                adContext.onVideoFailed(err);
                return;
            }

            try {
                // Orientation 14 is SCREEN_ORIENTATION_LOCKED, which holds the current
                // orientation. The previous value is saved first so release() or the catch below
                // can restore it.
                savedOrientation = act.getRequestedOrientation();
                act.setRequestedOrientation(14);

                dialog = createDialog(act);
                dialog.show();
                // Set only after show() returns, so a failure leaves it false.
                dialogShowing = true;
            } catch (Exception e) {
                Activity actCleanup = (Activity) activityRef.get();
                if (actCleanup != null) {
                    Number orientRestore = savedOrientation;
                    if (orientRestore != null) {
                        int r = orientRestore.intValue();
                        try {
                            actCleanup.setRequestedOrientation(r);
                        } catch (Exception e2) {
                            Log.e("MagnetAd", "Error restoring activity orientation", e2);
                        }
                    }
                    savedOrientation = null;
                }
                
                AdError showErr = new AdError("SHOW_FAILED", "Failed to create dialog: " + e.getMessage());
                adContext.onVideoFailed(showErr);
                dialogShowing = false;
            }
        }
    }

    /**
     * Picks the best known duration in ms: the largest recorded one, then the VideoView's current
     * one, then the advertised seconds times 1000, else 0. With nothing recorded, a VideoView that
     * is not prepared (-1) and 20 advertised seconds, it returns 20000.
     */
    public final int getVideoDuration() {
        Number canon = (videoDuration > 0) ? videoDuration : null;
        if (canon != null) {
            return canon.intValue();
        }

        VideoView vView = videoView;
        if (vView != null) {
            int nDur = vView.getDuration();
            Integer validDur = (nDur > 0) ? nDur : null;
            if (validDur != null) {
                return validDur.intValue();
            }
        }

        Number spec = adResponse.videoDurationSeconds;
        if (spec != null) {
            int sInt = spec.intValue();
            Integer validSpec = (sInt > 0) ? sInt : null;
            if (validSpec != null) {
                return validSpec.intValue() * 1000;
            }
        }
        
        return 0;
    }
}
