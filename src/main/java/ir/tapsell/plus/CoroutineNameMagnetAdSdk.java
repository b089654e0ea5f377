/*
 * A coroutine context element whose instances all compare equal to each other and share one fixed
 * hash code and name string, so any two instances act as the same element.
 */
package ir.tapsell.plus;

public final class CoroutineNameMagnetAdSdk extends AbstractCoroutineContextElement {

    public static final SourceKind DEFAULT_KEY = new SourceKind((byte) 29);

    public CoroutineNameMagnetAdSdk(ContextKey key) {
        super(key);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof CoroutineNameMagnetAdSdk);
    }

    @Override
    public final int hashCode() {
        return 1265748909;
    }

    @Override
    public final String toString() {
        return "CoroutineName(MagnetAdSdk)";
    }
}
