// Stand-in for the Mintegral SDK's native ad handler (com.mbridge.msdk, not served). There is no
// ad network here: every load answers no fill.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onAdLoadError("no fill");
        }
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
    }
}
