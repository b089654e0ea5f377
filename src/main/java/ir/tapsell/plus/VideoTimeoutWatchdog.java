/*
 * Runnable for a video ad dialog. A non-zero selector just calls onShown. Selector 0 acts as a
 * playback watchdog: it logs the timeout and dismisses the player. It then reports completion if
 * the ad was shown, or tears down the dialog and reports a VIDEO_TIMEOUT error.
 */
package ir.tapsell.plus;

import android.app.Dialog;
import android.util.Log;

import com.obderio.magnetad.AdError;

public final class VideoTimeoutWatchdog implements Runnable {
   public final VideoAdDialog player;
   public final byte selector;

   @Override
   public final void run() {
      byte selector = this.selector;
      VideoAdDialog player = this.player;
      if (selector != 0) {
         player.onShown();
      } else {
         Log.e("MagnetAd", "Video playback watchdog fired; no completion or error callback within " + player.getTimeoutMillis() + "ms");
         player.dismiss();
         // Not yet shown: the finally block clears the dialog fields and releases the player even
         // if dismissal throws, and only then does the failure reach the ad context.
         if (!player.shown) {
           try {
              Dialog dialog = player.dialog;
              if (dialog != null) {
                 dialog.dismiss();
              }
           } catch (Exception e) {
              Log.e("MagnetAd", "Error closing dialog window after playback watchdog timeout", e);
           } finally {
              player.dialog = null;
              player.dialogShowing = false;
              player.release();
           }
           player.adContext.onVideoFailed(new AdError("VIDEO_TIMEOUT", "Video playback stalled before showing"));
         } else {
            // Once the ad has been shown, a stalled playback is treated as completed.
            player.onPlaybackComplete();
         }
      }

   }

   public VideoTimeoutWatchdog(VideoAdDialog player, byte selector) {
      this.selector = selector;
      this.player = player;
   }
}
