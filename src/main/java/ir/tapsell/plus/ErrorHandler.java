/*
 * Keyed item that takes a throwable and may fail with reflection exceptions while handling it.
 */
package ir.tapsell.plus;

import java.lang.reflect.InvocationTargetException;

public interface ErrorHandler extends KeyedItem {
    void handleError(Throwable throwable) throws IllegalAccessException, InvocationTargetException;
}
