/*
 * Google Mobile Ads AdListener subclass that overrides none of the inherited callbacks.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.AdListener;

public final class AdmobAdListenerAdapter extends AdListener {
}
