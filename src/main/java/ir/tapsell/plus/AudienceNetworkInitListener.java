/*
 * Receives the Audience Network SDK's initialization result and ignores it.
 */
package ir.tapsell.plus;

import com.facebook.ads.AudienceNetworkAds;

public final class AudienceNetworkInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {}
}
