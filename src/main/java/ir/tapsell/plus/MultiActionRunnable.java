/*
 * Packs a deferred action into a Runnable: each instance keeps two arguments and an action code,
 * and run() casts the arguments to the types that code expects and carries it out. Most codes
 * forward both arguments to a helper of another class. A few do the work inline: cancelling a
 * dialog, preparing and showing a native banner, reporting an invalid date format, and the default
 * show flow for an ad. Argument types are checked only by the casts in run(), so a code paired
 * with the wrong objects throws ClassCastException when the runnable executes, not when it is
 * built.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioTrack;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend;

import com.adivery.sdk.AdiveryBannerAdViewBase;
import com.adivery.sdk.E0;
import com.adivery.sdk.Q0;
import com.adivery.sdk.networks.adivery.AdActivity;
import com.adivery.sdk.plugins.unity.AdiveryUnity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Supplier;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.Callables;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import ir.tapsell.plus.adNetworks.tapsell.TapsellInterstitialNetwork;
import ir.tapsell.plus.model.ParameterResult;
import ir.tapsell.plus.model.show.AdNetworkNativeShowParams;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.sdk.core.TapsellAdvertisingIdProvider;
import ir.tapsell.sdk.nativeads.TapsellNativeBanner;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import garberex.android.MainActivity;

// Runs one of several deferred actions, chosen by the action code.
public final class MultiActionRunnable implements Runnable {
    /**
     * Read as obj in run(); the first constructor stores its Context here.
     */
    public final Object myResponse;
    /**
     * Read as obj2 in run().
     */
    public final Object response;
    /**
     * Every code from 0 to 28 has its own case, and any other value runs the ad show flow in the
     * default branch.
     */
    public final byte action;

    /**
     * Overload resolution picks this constructor when the first argument's static type is Context.
     * That argument goes to myResponse and the second to response.
     */
    public MultiActionRunnable(Context context, Object obj, byte b) {
        this.action = b;
        this.myResponse = context;
        this.response = obj;
    }

    /**
     * Stores in the opposite order from the Context constructor: the first argument goes to
     * response and the second to myResponse. Callers must match the order that the case in run()
     * reads.
     */
    public MultiActionRunnable(Object obj, Object obj2, byte b) {
        this.action = b;
        this.response = obj;
        this.myResponse = obj2;
    }

    @Override
    public final void run() {
        byte b = this.action;
        Object obj = this.myResponse;
        Object obj2 = this.response;
        switch (b) {
            case 0:
                ((AdActivity.a) null).a((com.adivery.sdk.networks.adivery.a) obj2, (Context) obj);
                return;
            case 1:
                AdiveryBannerAdViewBase.a((AdiveryBannerAdViewBase) obj2, (View) obj);
                return;
            case 16:
                MainActivity mainActivity = (MainActivity) obj2;
                AlertDialog alertDialog = (AlertDialog) obj;
                boolean globalFlag = MainActivity.globalFlag;
                try {
                    // Cancels only while the activity is not closing and the dialog exists and is
                    // showing. Any Throwable from these checks or from the cancel is swallowed, so
                    // it does not escape run().
                    if (!mainActivity.isClosing() && alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                        return;
                    } else {
                        return;
                    }
                } catch (Throwable unused) {
                    return;
                }
            case 19:
                OfflineLicenseHelper.b((OfflineLicenseHelper) obj2, (SettableFuture) obj);
                return;
            case 28:
                AdNetworkBase adNetwork = (TapsellInterstitialNetwork) obj2;
                // The banner comes from the ad response held by the show params; its adId is used
                // when the show is recorded at the end.
                TapsellNativeBanner tapsellNativeBanner = ((AdResponseHolder) ((AdNetworkNativeShowParams) obj).getAdResponse()).nativeBanner;
                Activity activity = ((AdNetworkNativeShowParams) obj).getActivity();
                AdHolder adHolder = ((AdNetworkNativeShowParams) obj).getAdHolder();
                String adNetworkZoneId = ((AdNetworkNativeShowParams) obj).getAdNetworkZoneId();
                NativeManagerHolder nativeManagerHolder = adHolder.nativeManager;
                // Builds a native banner view manager from the holder's parent view and content
                // template, inflates it in the activity, and stores it on the holder before the
                // fill task is posted.
                adHolder.setTapsellNativeBannerViewManager(new TapsellNativeBannerManager.Builder()
                        .setParentView(nativeManagerHolder.parentView).setContentViewTemplate(nativeManagerHolder.contentViewTemplate)
                        .inflateTemplate(activity));
                // Posts the fill step to the main thread with code 3, then reports the show to the
                // network and records it with the zone id and the banner's ad id.
                CommonUtils.runOnMainThread(new AdTaskRunnable(activity, adHolder, adNetworkZoneId, tapsellNativeBanner, (byte) 3));
                ((AdNetworkNativeShowParams) obj).getAdNetworkZoneId();
                adNetwork.onShowCalled();
                TapsellNativeBannerManager.recordTapsellPlusDoing(((AdNetworkNativeShowParams) obj).getActivity(), ((AdNetworkNativeShowParams) obj).getAdNetworkZoneId(), tapsellNativeBanner.adId);
                return;
            case 2:
                // Here the Context comes from myResponse and the String from response, matching
                // the Context constructor's order.
                AdiveryUnity.a((Context) obj, (String) obj2);
                return;
            case 3:
                AudioRendererEventListener.EventDispatcher.j((AudioRendererEventListener.EventDispatcher) obj2, (String) obj);
                return;
            case 24:
                SimpleBasePlayer.L((SimpleBasePlayer) obj2, (ListenableFuture) obj);
                return;
            case 4:
                Callables.a((Supplier) obj2, (Runnable) obj);
                return;
            case 5:
                com.google.android.material.datepicker.g dateInput = (com.google.android.material.datepicker.g) obj2;
                String str = (String) obj;
                TextInputLayout textInputLayout = dateInput.a;
                DateFormat dateFormat = dateInput.c;
                Context context = textInputLayout.getContext();
                // Builds a three-line error: the invalid-format message, the expected pattern, and
                // an example made by formatting today's date. Spaces become char 160, the no-break
                // space, so no line wraps inside the pattern or the example.
                textInputLayout.setError(context.getString(com.google.android.material.R.string.mtrl_picker_invalid_format)
                        + "\n"
                        + String.format(context.getString(com.google.android.material.R.string.mtrl_picker_invalid_format_use), str.replace(' ', (char) 160))
                        + "\n"
                        + String.format(context.getString(com.google.android.material.R.string.mtrl_picker_invalid_format_example), dateFormat.format(new Date(CalendarFactory.todayCalendar().getTimeInMillis())).replace(' ', (char) 160)));
                dateInput.a();
                return;
            case 6:
                DefaultAudioSink.a((AudioTrack) obj2, (ConditionVariable) obj);
                return;
            case 7:
                DispatchQueue.a((DispatchQueue) obj2, (Runnable) obj);
                return;
            case 8:
                DownloadHelper.c((DownloadHelper) obj2, (IOException) obj);
                return;
            case 9:
                DownloadHelper.e((DownloadHelper) obj2, (DownloadHelper.Callback) obj);
                return;
            case 10:
                E0.a((View) obj2, (View) obj);
                return;
            case 11:
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) obj2, (ArrayList) obj);
                return;
            case 12:
                FragmentStrictMode.a((FragmentStrictMode.Policy) obj2, (Violation) obj);
                return;
            case 13:
                FragmentStrictMode.b((String) obj2, (Violation) obj);
                return;
            case 14:
                ((ContinuationState) obj2).applyContext((ExecutionContext) obj);
                return;
            case 15:
                LocationManagerCompat.a((Consumer) obj2, (Location) obj);
                return;
            case 17:
                MaterialButton.f((MaterialButton) obj2, (Runnable) obj);
                return;
            case 18:
                NetworkTypeObserver.a((NetworkTypeObserver) obj2, (NetworkTypeObserver.Listener) obj);
                return;
            case 20:
                // The Context is read from myResponse and the latch from response.
                Q0.a((Context) obj, (CountDownLatch) obj2);
                return;
            case 21:
                RemovalListeners.a((RemovalListener) obj2, (RemovalNotification) obj);
                return;
            case 22:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) obj2, (Typeface) obj);
                return;
            case 23:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) obj2, (WindowLayoutInfo) obj);
                return;
            case 25:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) obj2, (SurfaceTexture) obj);
                return;
            case 26:
                TapsellAdvertisingIdProvider.d((Context) obj, (ir.tapsell.sdk.j1) obj2);
                return;
            case 27:
                TapsellAdvertisingIdProvider.e((Context) obj, (TapsellAdvertisingIdProvider.AdvertisingIdListener) obj2);
                return;
            default:
                // The default branch covers codes outside 0 to 28 and starts showing an ad for the
                // given parameters and activity.
                ShowParameter showParameter = (ShowParameter) obj2;
                Activity activity2 = (Activity) obj;
                // Before initialization, the show is handed to a fallback runnable on the main
                // thread; the parameters are checked only after initialization.
                if (AdManager2.initialized) {
                    ParameterResult checkShowParameters = showParameter.checkShowParameters();
                    // Valid parameters run the show waterfall on the current thread. A failed
                    // check is instead posted to the main thread together with the failing result.
                    if (!checkShowParameters.hasError()) {
                        WaterfallManager waterfallManager = new WaterfallManager((byte) 0);
                        Logger2.log(3, Logger2.tagFor("WaterfallManager"), "show() Called.", null);
                        waterfallManager.runWaterfallForShowAd2(activity2, showParameter);
                        return;
                    }
                    CommonUtils.runOnMainThread(new AdRequestTask(showParameter, checkShowParameters, (byte) 1));
                    return;
                }
                CommonUtils.runOnMainThread(new FallbackShowRunnable(showParameter, (byte) 0));
                return;
        }
    }
}
