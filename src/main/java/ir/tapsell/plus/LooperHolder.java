/*
 * Holds one static instance that pairs a SourceKind built with a fixed code and the main-thread
 * Looper, obtained when the class initializes.
 */
package ir.tapsell.plus;

import android.os.Looper;

public final class LooperHolder {

  public static final LooperHolder instance;
  public final SourceKind config;
  public final Looper looper;

  static {
    SourceKind config = new SourceKind((byte) 15);
    Looper looper = Looper.getMainLooper();
    instance = new LooperHolder(config, looper);
  }

  public LooperHolder(SourceKind config, Looper looper) {
    this.config = config;
    this.looper = looper;
  }
}
