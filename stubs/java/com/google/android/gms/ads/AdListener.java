// Stand-in for Google Mobile Ads' (AdMob) ad listener (com.google.android.gms.ads, not served); there
// is no ad network here and nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
}
