/*
 * Wraps a non-null Throwable as a serializable value whose equality, hash code and text all come
 * from that throwable.
 */
package ir.tapsell.plus;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable throwable;

    public Failure(Throwable throwable) {
        // Calling getClass() throws NullPointerException on a null argument, so the field is never
        // null and hashCode cannot fail.
        throwable.getClass();
        this.throwable = throwable;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Failure) {
            Failure that = (Failure) object;
            return CommonUtils2.equalsNullSafe(this.throwable, that.throwable);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return throwable.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + throwable + ")";
    }
}
