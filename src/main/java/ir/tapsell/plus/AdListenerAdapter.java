/*
 * Subclasses the Mobile Ads AdListener without overriding any callback.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.AdListener;

public final class AdListenerAdapter extends AdListener {}
