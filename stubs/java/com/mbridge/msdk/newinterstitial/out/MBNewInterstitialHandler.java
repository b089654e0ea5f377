// Stand-in for the Mintegral SDK's interstitial handler (com.mbridge.msdk, not served). There is
// no ad network here: every load answers no fill and nothing is shown.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;

public class MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onResourceLoadFail(ids, "no fill");
        }
    }

    public void show() {
    }
}
