// Stand-in for the Mintegral SDK's rewarded video handler (com.mbridge.msdk, not served). There is
// no ad network here: every load answers no fill and nothing is shown.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onVideoLoadFail(ids, "no fill");
        }
    }

    public void show() {
    }
}
