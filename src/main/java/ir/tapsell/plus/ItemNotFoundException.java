/*
 * A NoSuchElementException subtype that only passes its message to the parent.
 */
package ir.tapsell.plus;

import java.util.NoSuchElementException;

public final class ItemNotFoundException extends NoSuchElementException {
  public ItemNotFoundException(String s) {
    super(s);
  }
}
