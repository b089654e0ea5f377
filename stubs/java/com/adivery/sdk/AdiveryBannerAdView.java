// Stand-in for the Adivery SDK's banner view (com.adivery:sdk, not served): a view that takes a
// placement and is asked to load. There is no ad network here: a loaded banner is a plain grey box of a banner's size.
package com.adivery.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdiveryBannerAdView extends FrameLayout {
    public String placementId;
    public boolean loadRequested;

    public AdiveryBannerAdView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** Asks for a banner: the placeholder takes a 320 x 50 banner's place. */
    public void loadAd() {
        this.loadRequested = true;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(320 * density));
        setMinimumHeight(Math.round(50 * density));
        setBackgroundColor(0xFFB0BEC5);
    }
}
