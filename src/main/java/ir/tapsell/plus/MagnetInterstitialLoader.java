/*
 * Deferred action that stores an interstitial ad, an activity and an ad unit id. When invoked, it
 * passes the activity and id to the ad's a method and returns the Unit value.
 */
package ir.tapsell.plus;

import android.app.Activity;

import com.obderio.magnetad.InterstitialAd;

public final class MagnetInterstitialLoader extends LambdaBase implements ObjectSupplier {
	public final InterstitialAd interstitialAd;
	public final Activity activity;
	public final String adUnitId;

	public MagnetInterstitialLoader(InterstitialAd interstitialAd, Activity activity, String adUnitId) {
		super(0);
		this.interstitialAd = interstitialAd;
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	@Override
	public final Object invoke() {
		// Each invoke makes the same call again with the same stored values.
		this.interstitialAd.a(this.activity, this.adUnitId);
		return UnitValue.INSTANCE;
	}
}
