/*
 * Receives the IMA ads loader's loaded event and takes no action on it, since the handler body is
 * empty.
 */
package ir.tapsell.plus;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

/**
 * Callback for when ads load.
 */
public final class AdsLoadedCallback implements AdsLoader.AdsLoadedListener {
	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
	}
}
