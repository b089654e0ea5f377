/*
 * Callback for a waterfall fetch made for an ad request. On error it reports the failure as an
 * error-level event, then marks the zone's request finished and posts an AdRequestTask2 carrying
 * the failure text to the main thread. On ready it runs the waterfall for the stored activity and
 * parameters, unless the activity is already gone, in which case it finishes the request the same
 * way with a message saying so.
 */
package ir.tapsell.plus;

import android.app.Activity;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;

public final class WaterfallCallback extends AbstractSerializer {
    public final Activity activity;

    public final WaterfallManager fetcher;

    public final AdRequestParameters params;

    public WaterfallCallback(WaterfallManager waterfallManager, Activity activity, AdRequestParameters adRequestParameters) {
        this.fetcher = waterfallManager;
        this.activity = activity;
        this.params = adRequestParameters;
    }

    @Override
    public final void onError(String errorMessage) {
        AppHelper helper = AppHelper.getInstance();
        String reportMessage = MiscUtils.concatStrings("No Waterfall in Cache and Waterfall API has Error: ", errorMessage);
        SentryLevel level = SentryLevel.ERROR;
        ClientSettings settings = (ClientSettings) helper.clientSettings;
        try {
            // The cached configuration's URL is used only if both it and the header built from it
            // are non-null; otherwise the fixed endpoint and header below are used.
            String sentryUrl = null, sentryHeader = null;
            if (InternalUtils.getCachedConfiguration() != null)
                sentryUrl = InternalUtils.getCachedConfiguration().getSentryURL();
            sentryHeader = AppHelper.buildSentryHeader(sentryUrl);
            if (sentryUrl != null && sentryHeader != null) {
                settings.getClass();
                WebServiceClient.sendSentryEvent(ClientSettings.buildEvent(activity, reportMessage, level), sentryUrl, sentryHeader);
            } else {
                settings.getClass();
                WebServiceClient.sendSentryEvent(ClientSettings.buildEvent(activity, reportMessage, level), "https://SENTRY_PUBLIC_KEY@sentry.example/api/64/store/", "Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=SENTRY_PUBLIC_KEY");
            }
        } catch (Throwable e2) {
            String message = e2.getMessage();
            LogHelper.log(6, LogHelper.buildTag(""), message, e2);
        }
        String failureMessage = MiscUtils.concatStrings("No Waterfall in Cache and Waterfall API has Error: ", errorMessage);
        AdRequestParameters adRequestParameters = this.params;
        WaterfallManager.setRequestState(adRequestParameters.getZoneLocalId(), RequestStateEnum.FINISHED);
        CommonUtils.runOnMainThread(new AdRequestTask2(adRequestParameters, failureMessage, (byte) 0));
    }

    @Override
    public final void onReady() {
        // A gone activity ends the request instead of running the waterfall against it.
        if (CommonUtils.isActivityGone(this.activity)) {
            AdRequestParameters adRequestParameters = this.params;
            WaterfallManager.setRequestState(adRequestParameters.getZoneLocalId(), RequestStateEnum.FINISHED);
            CommonUtils.runOnMainThread(new AdRequestTask2(adRequestParameters, "Get Waterfall Takes So Long, and Activity is Dead!", (byte) 0));
            return;
        }
        this.fetcher.runWaterfall2(this.activity, this.params);
    }
}
