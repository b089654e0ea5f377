// Stand-in for Google Mobile Ads' (AdMob) banner size (com.google.android.gms.ads, not served); only
// passed on to the banner view.
package com.google.android.gms.ads;

public final class AdSize {
}
