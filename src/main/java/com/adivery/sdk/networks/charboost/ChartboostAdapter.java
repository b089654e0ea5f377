/*
 * Connects the Chartboost SDK to the mediation layer as a rewarded video network. initialize has
 * to run first: it applies consent, starts the SDK with the app and signature ids from the network
 * params, and turns on prefetching, auto caching and full logging. createLoader then hands out a
 * loader bound to this adapter. resolveAdUnitId reads the Chartboost location from each request's
 * params.
 */
package com.adivery.sdk.networks.charboost;

import android.content.Context;

import com.adivery.sdk.AdConfig2;
import com.adivery.sdk.AdPlacement;
import com.adivery.sdk.AdRequestParams;
import com.adivery.sdk.Logger;
import com.adivery.sdk.NetworkAdapter;
import com.adivery.sdk.RewardedLoader;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

import kotlin.coroutines.Continuation;

public final class ChartboostAdapter extends NetworkAdapter {
    public ChartboostAdapter() {
        super("CHARTBOOST", "com.chartboost.sdk.Chartboost");
    }

    @Override
    public RewardedLoader createLoader() {
        // Any exception from a missing or non-string local param is swallowed here, so a loader is
        // still returned.
        try {
            boolean isLocal = getNetworkParams().getString("local").equals("true");
        } catch (Throwable ignored) {}

        // The mediation url is read but not used
        getNetworkParams().optString("mediation_url");
        return new ChartboostRewardedLoader(this);
    }

    @Override
    public void initialize() {
        try {
            Logger.INSTANCE.log("chartoost initialize called");
            // Consent reaches the SDK only here and only when granted, since setConsent below does
            // nothing.
            if (this.hasConsent()) {
                Chartboost.setPIDataUseConsent(this.getManager().getContext(), Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
            }
            boolean isLocal;
            // getString throws when local is absent, and the catch turns that into false.
            try {
                isLocal = getNetworkParams().getString("local").equals("true");
            } catch (Throwable ignored) {
                isLocal = false;
            }

            // The mediation url is read but not used
            getNetworkParams().optString("mediation_url");
            // getString throws when app_id or signature_id is missing; the outer catch rethrows it
            // unchanged, so initialize fails before the SDK settings below are applied.
            Chartboost.startWithAppId(this.getManager().getContext(), this.getNetworkParams().getString("app_id"), this.getNetworkParams().getString("signature_id"));
            Chartboost.setShouldPrefetchVideoContent(true);
            Chartboost.setAutoCacheAds(true);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends
            // here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String resolveAdUnitId(String network, AdRequestParams.AdOptions options) {
        try {
            // A missing ad_unit_id makes getString throw, and that exception reaches the caller
            // unchecked instead of yielding a default.
            return options.getParams().getString("ad_unit_id");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setConsent(boolean hasConsent) {}

    @Override
    public Object createAd(Context context, AdConfig2 config, String adUnitId, AdPlacement placement, AdRequestParams.AdLoadRequest request, int count, Continuation continuation) {
        return null;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is unchecked after
        // erasure, so the original exception object, checked or not, is thrown unchanged.
        throw (T) thrown;
    }
}
