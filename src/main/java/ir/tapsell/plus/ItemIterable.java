/*
 * Exposes a raw Iterator over some collection of items.
 */
package ir.tapsell.plus;

import java.util.Iterator;

public interface ItemIterable {
    Iterator iterator();
}
