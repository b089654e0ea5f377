// Stand-in for Google Mobile Ads' (AdMob) initialization status (com.google.android.gms.ads, not
// served); only passed on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
