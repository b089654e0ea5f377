/*
 * BannerAdListener implementation that declares no members of its own.
 */
package ir.tapsell.plus;

import com.mbridge.msdk.out.BannerAdListener;

public final class EmptyBannerAdListener implements BannerAdListener {

}
