/*
 * Extends Continuation with resolve, which maps a value and a Function3 to a Symbol, and with
 * accept.
 */
package ir.tapsell.plus;

import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.internal.Symbol;

public interface ResultProducer extends Continuation {
  Symbol resolve(Object value, Function3 resultSlot);

  void accept(Object value);
}
