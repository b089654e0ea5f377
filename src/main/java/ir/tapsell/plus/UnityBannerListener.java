/*
 * Banner listener whose callbacks are all empty, so leave, load, show, click and error events from
 * the banner view are ignored.
 */
package ir.tapsell.plus;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public final class UnityBannerListener implements BannerView.IListener {
    public void onBannerLeftApplication(BannerView bannerView) {
    }

    public void onBannerLoaded(BannerView bannerView) {
    }

    public void onBannerShown(BannerView bannerView) {
    }

    public void onBannerClick(BannerView bannerView) {
    }

    public void onBannerError(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
    }
}
