// Stand-in for Google Mobile Ads' (AdMob) ad request (com.google.android.gms.ads, not served): it
// holds nothing; only passed on to the loads.
package com.google.android.gms.ads;

public class AdRequest {
}
