/*
 * Adapts AdMob banner ads to the StandardBannerAdapter contract. loadBannerAd maps the requested
 * Tapsell Plus banner type to an AdMob AdSize. It builds an AdView for the request's activity,
 * uses the zone id as the ad unit, attaches an AdmobAdListenerAdapter and loads the ad with the
 * AdRequest given to the constructor. A type with no AdMob size is logged and passed to
 * notifyFailure instead. showStandardBannerAd stores the callback from the show params, logs, and
 * passes an AdNetworkError tagged AD_MOB to reportError. clearAdContainer empties the container it
 * is given.
 */
package ir.tapsell.plus;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;

public final class AdMobStandardBannerAdapter extends StandardBannerAdapter {

    public final AdRequest adRequest;

    public AdMobStandardBannerAdapter(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public final void showStandardBannerAd(AdNetworkStandardShowParams adNetworkStandardShowParams) {
        this.callback = adNetworkStandardShowParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.tag("AdMobStandardBanner"), "showStandardBannerAd() Called.", null);
        adNetworkStandardShowParams.getAdResponse();
        StringBuilder sb = new StringBuilder("The Ad Response Is Not Instance of ");
        AdNetworkEnum adNetworkEnum = AdNetworkEnum.AD_MOB;
        String message = MiscUtils.appendEnumName(adNetworkEnum, sb);
        Logger2.log(3, Logger2.tag("AdMobStandardBanner"), message, null);
        reportError(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), adNetworkEnum, MiscUtils.appendEnumName(adNetworkEnum, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    public final void loadBannerAd(StandardBannerAdRequestParams standardBannerAdRequestParams) {
        AdSize adSize = BannerSizeMapper.toAdSize(standardBannerAdRequestParams.getTapsellPlusBannerType());
        // toAdSize returns null for banner types that have no AdMob size, and no AdView is created
        // for them.
        if (adSize != null) {
            AdView adView = new AdView(standardBannerAdRequestParams.getActivity());
            adView.setAdSize(adSize);
            adView.setAdUnitId(standardBannerAdRequestParams.getAdNetworkZoneId());
            adView.setAdListener(new AdmobAdListenerAdapter());
            adView.loadAd(this.adRequest);
            return;
        }
        Logger2.error("AdMobStandardBanner", "This Banner Size is not Valid for AdMob!");
        notifyFailure(new AdNetworkError(standardBannerAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, "This Banner Size is not Valid for AdMob!"));
    }

    @Override
    public final void clearAdContainer(ActivityHolder2 activityHolder2, ViewGroup viewGroup) {
        // A null container is ignored, not treated as an error.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }
}
