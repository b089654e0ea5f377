/*
 * A window extensions Function that ignores its input and always returns null.
 */
package ir.tapsell.plus;

import androidx.window.extensions.core.util.function.Function;

public final class NoOpFunction implements Function {
    @Override
    public Object apply(Object obj) {
        return null;
    }
}
