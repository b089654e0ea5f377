// Stand-in for the Adivery SDK's banner view (com.adivery:sdk, not served): a view that takes a
// placement and is asked to load. There is no ad network here, so it stays empty.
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

    /** Asks for a banner: nothing fills it. */
    public void loadAd() {
        this.loadRequested = true;
    }
}
