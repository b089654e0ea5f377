/*
 * Loads Mintegral standard banners. requestAd stores the callback and takes the unitId from the
 * request's extra parameters; it posts a DispatchRunnable to the main thread if the id is present,
 * or reports a request error if not. loadBanner creates the MBBannerView, checks that the banner
 * type maps to a Mintegral size, sets the view's size in dp, then configures the view and loads
 * it, turning any exception into a request error. showAd reports an error on every call, and
 * destroyView empties the container.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;

import java.util.Map;

public final class MintegralBannerAd extends StandardBannerAdapter {
    /**
     * Maps the banner type to width × height in dp on the view's layout params. The defaults are
     * 320 and 90, which 320x90 and 728x90 partly reuse.
     */
    public static void applyBannerSize(Activity activity, MBBannerView mBBannerView, TapsellPlusBannerType tapsellPlusBannerType) {
        int i = 90;
        int i3 = 320;
        int i2;
        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                i = 50;
                break;
            case BANNER_320x90:
                break;
            case BANNER_320x100:
                i = 100;
                break;
            case BANNER_250x250:
                i = 250;
                // Copies the height into the width, giving a 250 × 250 banner.
                i3 = i;
                break;
            case BANNER_300x250:
                i3 = 300;
                i = 250;
                break;
            case BANNER_468x60:
                i3 = 468;
                i = 60;
                break;
            case BANNER_728x90:
                i3 = 728;
                break;
            case BANNER_160x600:
                i3 = 160;
                i = 600;
                break;
            default:
                // Unknown types get -2 for both sides, which is
                // ViewGroup.LayoutParams.WRAP_CONTENT.
                i = -2;
                i3 = i;
                break;
        }
        // Unit 1 is dp: 320 dp at density 2 becomes 640 px. Negative values skip conversion, so
        // WRAP_CONTENT is kept.
        if (i3 >= 0) {
            i3 = (int) TypedValue.applyDimension(1, i3, activity.getResources().getDisplayMetrics());
        }
        if (i >= 0) {
            i2 = (int) TypedValue.applyDimension(1, i, activity.getResources().getDisplayMetrics());
        } else {
            i2 = i;
        }
        mBBannerView.setLayoutParams(new FrameLayout.LayoutParams(i3, i2));
    }

    @Override
    public final void destroyView(ActivityHolder2 activityHolder2, ViewGroup viewGroup) {
        // A null container is ignored.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    @Override
    public final void requestAd(StandardBannerAdRequestParams standardBannerAdRequestParams, AdRequestCallback3 adRequestCallback3) {
        // The callback and the completed flag are reset before either path runs, so each request
        // starts from fresh state.
        this.callback = adRequestCallback3;
        this.completed = false;
        Logger2.log(3, Logger2.tag(""), "requesting an standard banner", null);
        Map<String, String> extraParams = standardBannerAdRequestParams.getExtraParams();
        // A missing map and a missing key both lead to the same request error.
        if (extraParams != null && extraParams.get("unitId") != null) {
            CommonUtils.runOnMainThread(new DispatchRunnable(this, standardBannerAdRequestParams, extraParams.get("unitId"), (byte) 16));
        } else {
            Logger2.logError("MintegralStandardBanner", "requestStandardBanner: Failed to retrieve unit id");
            onRequestError(new AdNetworkError(standardBannerAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "requestStandardBanner: Failed to retrieve unit id"));
        }
    }

    @Override
    public final void showAd(AdNetworkStandardShowParams adNetworkStandardShowParams) {
        adNetworkStandardShowParams.getAdResponse();
        // Reports a show error on every call; this method displays nothing.
        onShowError(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Unexpected error occurred retrieving adResponse"));
    }

    public final void loadBanner(StandardBannerAdRequestParams standardBannerAdRequestParams, String str) {
        try {
            MBBannerView mBBannerView = new MBBannerView(standardBannerAdRequestParams.getActivity());
            // A null size means Mintegral has no match for this banner type, and the request fails
            // with an error.
            BannerSize bannerSize = MintegralSizes.toBannerSize(standardBannerAdRequestParams.getTapsellPlusBannerType());
            if (bannerSize != null) {
                applyBannerSize(standardBannerAdRequestParams.getActivity(), mBBannerView, standardBannerAdRequestParams.getTapsellPlusBannerType());
                mBBannerView.init(bannerSize, standardBannerAdRequestParams.getAdNetworkZoneId(), str);
                mBBannerView.setRefreshTime(60);
                mBBannerView.setAllowShowCloseBtn(false);
                mBBannerView.setBannerAdListener(new EmptyBannerAdListener());
                mBBannerView.load();
                return;
            }
            Logger2.logError("MintegralStandardBanner", "This Banner Size is not Valid for Mintegral!");
            onRequestError(new AdNetworkError(standardBannerAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "This Banner Size is not Valid for Mintegral!"));
        } catch (Exception e) {
            onRequestError(new AdNetworkError(standardBannerAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Unknown: " + e.getLocalizedMessage()));
        }
    }
}
