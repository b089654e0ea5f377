/*
 * Callback for swipe distance and state changes, an enable flag, and the maximum allowed
 * overshoot.
 */
package ir.tapsell.plus;

import android.view.View;

public interface SwipeCallback {

  void onSwipe(int distance);

  void onSwipeStateChanged(int state, View view, int offset);

  boolean isSwipeEnabled();

  int getSwipeMaxOvershoot();
}
