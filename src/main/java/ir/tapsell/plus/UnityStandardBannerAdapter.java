/*
 * Connects Unity Ads standard banners to the shared banner base. A request stores the callback,
 * clears isLoaded and runs an AdRequestTask on the main thread. loadUnityBanner maps the requested
 * banner type to a Unity size and loads a BannerView with a UnityBannerListener, or reports a
 * request error when no size matches. A show stores the show callback and always reports a show
 * error naming UNITY_ADS as the expected response type.
 */
package ir.tapsell.plus;

import android.view.ViewGroup;

import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;

public final class UnityStandardBannerAdapter extends StandardBannerAdapter {
    @Override
    public final void clearBannerContainer(ActivityHolder2 activityHolder, ViewGroup viewGroup) {
        // A null container is ignored; otherwise all of its child views are removed.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    @Override
    public final void showStandardBanner(AdNetworkStandardShowParams adNetworkStandardShowParams) {
        StringBuilder sb;
        String appendEnumName;
        this.showCallback = adNetworkStandardShowParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.tag("UnityAdsStandardBanner"), "showStandardBannerAd() Called.", null);
        // The message below is the fixed prefix with the UNITY_ADS enum name appended by
        // MiscUtils, built once for the log and again for the error.
        adNetworkStandardShowParams.getAdResponse();
        sb = new StringBuilder("The Ad Response Is Not Instance of ");
        AdNetworkEnum adNetworkEnum = AdNetworkEnum.UNITY_ADS;
        appendEnumName = MiscUtils.appendEnumName(adNetworkEnum, sb);
        Logger2.log(3, Logger2.tag("UnityAdsStandardBanner"), appendEnumName, null);
        onShowError(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), adNetworkEnum, MiscUtils.appendEnumName(adNetworkEnum, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    public final void loadUnityBanner(StandardBannerAdRequestParams standardBannerAdRequestParams) {
        UnityBannerSize size = UnityBannerSizeMapper.toBannerSize(standardBannerAdRequestParams.getTapsellPlusBannerType());
        // A null size means the banner type has no Unity size, and that case ends in
        // onRequestError with the zone id.
        if (size != null) {
            BannerView bannerView = new BannerView(standardBannerAdRequestParams.getActivity(), standardBannerAdRequestParams.getAdNetworkZoneId(), size);
            bannerView.setListener(new UnityBannerListener());
            bannerView.load();
            return;
        }
        String str = "This Banner Size is not Valid for Unity!";
        Logger2.logError("UnityAdsStandardBanner", str);
        onRequestError(new AdNetworkError(standardBannerAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS, "This Banner Size is not Valid for Unity!"));
    }

    @Override
    public final void requestStandardBanner(StandardBannerAdRequestParams standardBannerAdRequestParams, AdRequestCallback3 adRequestCallback3) {
        this.requestCallback = adRequestCallback3;
        // Cleared on every request, before the request task is created and run.
        this.isLoaded = false;
        Logger2.log(3, Logger2.tag("UnityAdsStandardBanner"), "requestStandardBannerAd() Called.", null);
        // The task is built from this adapter, the params and kind 18, and is handed to
        // runOnMainThread.
        AdRequestTask adRequestTask = new AdRequestTask(this, standardBannerAdRequestParams, (byte) 18);
        CommonUtils.runOnMainThread(adRequestTask);
    }
}
