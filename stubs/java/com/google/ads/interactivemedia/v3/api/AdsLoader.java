// Stand-in for the Google IMA SDK's ads loader (com.google.ads.interactivemedia, not served): only its
// loaded-listener interface.
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {
    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
