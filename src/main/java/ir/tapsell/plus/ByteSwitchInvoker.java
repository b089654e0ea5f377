/*
 * Supplies a value from the R0 owner: a non-zero type calls R0.j and type 0 calls R0.i.
 */
package ir.tapsell.plus;

import com.adivery.sdk.R0;

public final class ByteSwitchInvoker implements ObjectSupplier {
  public final byte type;
  public final R0 owner;
  public ByteSwitchInvoker(R0 owner, byte type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    return this.type != 0 ? R0.j(this.owner) : R0.i(this.owner);
  }
}
