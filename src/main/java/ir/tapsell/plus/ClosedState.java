/*
 * Failed status that carries the Throwable which caused a close; two instances are equal when
 * their causes are equal.
 */
package ir.tapsell.plus;

public final class ClosedState extends FailedStatus {
    public final Throwable cause;

    public ClosedState(Throwable th) {
        this.cause = th;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ClosedState)) {
            return false;
        }
        // Both equals and hashCode dereference cause, so they expect it to be non-null. Unless the
        // cause's class overrides equals, this compares identity.
        return this.cause.equals(((ClosedState) obj).cause);
    }

    @Override
    public final int hashCode() {
        return this.cause.hashCode();
    }

    @Override
    public final String toString() {
        return "Closed(" + this.cause + ")";
    }
}
