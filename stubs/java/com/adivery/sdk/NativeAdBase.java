// Stand-in for the Adivery SDK core's loaded native ad of a network (com.adivery:sdk, not served):
// it wraps the network's ad and binds it to the app's views.
package com.adivery.sdk;

import android.view.View;

import java.util.List;

public abstract class NativeAdBase {
    public final Object networkAd;

    public NativeAdBase(Object networkAd) {
        this.networkAd = networkAd;
    }

    public abstract void bindView(View view, List<View> clickViews);

    public abstract void recordImpression();
}
