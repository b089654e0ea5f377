/*
 * Holds a dialog controller and, when invoked, changes its views and flags only while the
 * controller's dialogShowing flag is set, so a call that arrives after the dialog has closed
 * changes nothing. The content branch also builds an impression record the first time content
 * appears. The record is made from the request and ad ids, a UTC timestamp, the screen brightness
 * and the time shown so far, and is handed to the controller's API client to send on its coroutine
 * scope. The controller's closeable flag marks that first time, so later calls only re-show views
 * and report shown again.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obderio.magnetad.internal.model.AdResponse;
import com.obderio.magnetad.internal.model.ImpressionRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Deferred UI step for a MagnetAdDialogController. kind 0 swaps the countdown for the close button, and
 * any other kind finishes showing the ad content. Both return kotlin.Unit.INSTANCE.
 */
public final class AdDisplayAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final byte kind;
    public final MagnetAdDialogController adHolder;

    public AdDisplayAction(MagnetAdDialogController holder, byte kind) {
        super(0);
        this.kind = kind;
        this.adHolder = holder;
    }

    @Override // ir.tapsell.plus.ObjectSupplier
    public Object invoke() {
        switch (this.kind) {
            case 0:
                MagnetAdDialogController holder = this.adHolder;
                // Both branches check this flag first, so a late callback after dismissal leaves
                // the controller as it was.
                if (holder.dialogShowing) {
                    holder.assetsLoaded = true;
                    View view = holder.countdownView;
                    if (view != null) {
                        // 8 is View.GONE and 0 is View.VISIBLE; a null view is simply skipped,
                        // while assetsLoaded above is set either way.
                        view.setVisibility(8);
                    }
                    View view2 = holder.closeButtonContainer;
                    if (view2 != null) {
                        view2.setVisibility(0);
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                MagnetAdDialogController holder2 = this.adHolder;
                if (holder2.dialogShowing) {
                    View view3 = holder2.progressBar;
                    if (view3 != null) {
                        view3.setVisibility(8);
                    }
                    ImageView imageView = holder2.imageView;
                    if (imageView != null) {
                        imageView.setVisibility(0);
                    }
                    // Runs on every showing call of this branch, before the once-only check below,
                    // so repeated calls report shown more than once.
                    holder2.callback.onAdShown();
                    // Set to true before the impression work, so the impression and onAdLoaded
                    // happen at most once per controller.
                    if (!holder2.closeable) {
                        holder2.closeable = true;
                        // May be null once the activity has been collected, which leaves
                        // brightness at -1.
                        Activity activity = (Activity) holder2.activityRef.get();
                        long showStart = holder2.showStartTime;
                        // Elapsed milliseconds on the realtime clock, or -1 when no start was
                        // recorded; e.g. start 10000 and now 12500 give 2500.
                        int showTime = showStart > 0 ? (int) (SystemClock.elapsedRealtime() - showStart) : -1;
                        AdResponse adResponse = holder2.adResponse;
                        String rawRequestId = adResponse.requestId;
                        // Null ids are sent as empty strings rather than null.
                        String requestId = rawRequestId == null ? "" : rawRequestId;
                        String rawAdId = adResponse.adId;
                        String adId = rawAdId == null ? "" : rawAdId;
                        // Fixed to UTC and the US locale so the text does not depend on device
                        // settings; the Z is a literal character.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String timestamp = simpleDateFormat.format(new Date());
                        timestamp.getClass();
                        // -1 stands for unknown and is kept when there is no activity, window or
                        // readable setting.
                        Float brightness = Float.valueOf(-1.0f);
                        if (activity != null) {
                            Window window = activity.getWindow();
                            WindowManager.LayoutParams attributes;
                            // A window that does not override brightness reports a negative value,
                            // which fails the range test and leads to the system setting.
                            float systemBrightness = (window == null || (attributes = window.getAttributes()) == null) ? -1.0f : attributes.screenBrightness;
                            if (0.0f <= systemBrightness && systemBrightness <= 1.0f) {
                                brightness = Float.valueOf(systemBrightness);
                            } else {
                                // fall back to the system brightness setting scaled by its maximum
                                try {
                                    int systemBrightnessInt = Settings.System.getInt(activity.getContentResolver(), "screen_brightness");
                                    // Identifier 0 means the resource was not found, so 255 stays
                                    // the divisor.
                                    int identifier = Resources.getSystem().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
                                    float max = 255.0f;
                                    if (identifier != 0) {
                                        try {
                                            int maxSetting = Resources.getSystem().getInteger(identifier);
                                            // A zero or negative maximum is ignored so the
                                            // division below never divides by zero.
                                            if (maxSetting > 0) {
                                                max = maxSetting;
                                            }
                                        } catch (Exception unused) {
                                        }
                                    }
                                    // E.g. a setting of 128 over 255 gives about 0.502; a setting
                                    // above the maximum would exceed 1 and is clamped into 0..1
                                    // next.
                                    Float valueOf = Float.valueOf(systemBrightnessInt / max);
                                    Float valueOf2 = Float.valueOf(0.0f);
                                    brightness = Float.valueOf(CommonUtils2.coerceInFloat(valueOf.floatValue(), valueOf2.floatValue(), Float.valueOf(1.0f).floatValue()));
                                } catch (Settings.SettingNotFoundException unused2) {
                                }
                            }
                        }
                        ImpressionRequest impressionRequest = new ImpressionRequest(requestId, adId, timestamp, brightness, Long.valueOf(showTime));
                        AdApiClient magnetApiClient = holder2.adListener;
                        magnetApiClient.getClass();
                        // When the client is not initialised the impression is only logged and
                        // dropped, yet onAdLoaded below still runs.
                        if (!magnetApiClient.initialized) {
                            Log.e("MagnetAd", "Impression tracking skipped: NetworkClient not initialized");
                        } else {
                            // The send is launched on the client's scope rather than done inline.
                            CoroutineLauncher.launch(magnetApiClient.scope, null, null, new AdTaskSuspendLambda(magnetApiClient, impressionRequest, null, (byte) 7), 3);
                        }
                        holder2.callback.onAdLoaded();
                    }
                    Log.d("MagnetAd", "Ad content displayed");
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
