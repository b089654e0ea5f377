/*
 * Runnable that delivers one DRM session event to a listener later, on whatever thread runs it.
 * The eventType byte picks which static EventDispatcher helper receives the stored dispatcher and
 * listener.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;

public final class DrmEventRunnable implements Runnable {
  public final byte eventType;
  public final DrmSessionEventListener.EventDispatcher dispatcher;
  public final DrmSessionEventListener listener;

  public DrmEventRunnable(DrmSessionEventListener.EventDispatcher dispatcher,
                          DrmSessionEventListener listener,byte eventType) {
    this.eventType = eventType;
    this.dispatcher = dispatcher;
    this.listener = listener;
  }

  @Override
  public void run() {
    byte type = eventType;
    DrmSessionEventListener eventListener = listener;
    DrmSessionEventListener.EventDispatcher dispatcher1 = dispatcher;
    // Types 0, 1 and 2 each map to their own helper; any other value, such as 3 or -1, falls
    // through to b.
    switch(type) {
      case 0:
        DrmSessionEventListener.EventDispatcher.f(dispatcher1, eventListener);
        break;
      case 1:
        DrmSessionEventListener.EventDispatcher.a(dispatcher1, eventListener);
        break;
      case 2:
        DrmSessionEventListener.EventDispatcher.d(dispatcher1, eventListener);
        break;
      default:
        DrmSessionEventListener.EventDispatcher.b(dispatcher1, listener);
        break;
    }
  }
}
