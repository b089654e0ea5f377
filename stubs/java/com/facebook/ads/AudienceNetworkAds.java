// Stand-in for the Facebook Audience Network SDK's initializer (com.facebook.ads, not served): only
// its init listener and result interfaces.
package com.facebook.ads;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
    }
}
