/*
 * Glide ConnectivityMonitor whose start, stop and destroy callbacks do nothing, so no connectivity
 * changes are reported.
 */
package ir.tapsell.plus;

import com.bumptech.glide.manager.ConnectivityMonitor;

public final class NoOpConnectivityMonitor implements ConnectivityMonitor {

  @Override
  public void onStart() {
    // do nothing
  }

  @Override
  public void onStop() {
    // do nothing
  }

  @Override
  public void onDestroy() {
    // do nothing
  }
}
