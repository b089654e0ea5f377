/*
 * InterstitialVideoListener implementation that declares no members of its own.
 */
package ir.tapsell.plus;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;

public final class MbridgeVideoListener implements InterstitialVideoListener {
}
