/*
 * Forwards every click to one of three static E0 methods, passing the target and the clicked view.
 * The type byte, fixed at construction, picks the method: 0 calls a, 1 calls b, and any other
 * value calls c.
 */
package ir.tapsell.plus;

import android.view.View;

import com.adivery.sdk.E0;

public final class ClickDispatcher implements View.OnClickListener {
  public final byte type;
  public final E0 target;
  public ClickDispatcher(E0 target, byte type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    switch (this.type) {
      case 0:
        E0.a(this.target, v);
        break;
      case 1:
        E0.b(this.target, v);
        break;
      default:
        E0.c(this.target, v);
    }

  }
}
