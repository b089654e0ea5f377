/*
 * One androidx Predicate class with three behaviours chosen by type. Type 0 tests equality with a
 * stored ComponentName, type 1 negates a wrapped Predicate, and any other value matches a Uri
 * against a stored UriMatcher. The predicate field must hold the kind of object that the type
 * expects.
 */
package ir.tapsell.plus;

import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
    public final byte type;
    public final Object predicate;

    public PredicateAdapter(Object obj, byte type) {
        this.type = type;
        this.predicate = obj;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        // Every branch uses the interface default, so and behaves the same for all types.
        switch (this.type) {
            case 0:
                return Predicate.super.and(predicate);
            case 1:
                return Predicate.super.and(predicate);
            default:
                return Predicate.super.and(predicate);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        // Every type returns a type-1 wrapper around this, so negating twice nests two inversions
        // instead of unwrapping; a type-0 adapter negated twice still tests the same
        // ComponentName.
        switch (this.type) {
            case 0:
                return new PredicateAdapter(this, (byte) 1);
            case 1:
                return new PredicateAdapter(this, (byte) 1);
            default:
                return new PredicateAdapter(this, (byte) 1);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        // As with and, or uses the interface default for every type.
        switch (this.type) {
            case 0:
                return Predicate.super.or(predicate);
            case 1:
                return Predicate.super.or(predicate);
            default:
                return Predicate.super.or(predicate);
        }
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                // obj must be a ComponentName or null; a null obj compares unequal.
                return ((ComponentName) this.predicate).equals((ComponentName) obj);
            case 1:
                return !((Predicate) this.predicate).test(obj);
            default:
                // The UriMatcher is wrapped as a predicate again on each test call.
                return UriMatcherCompat.asPredicate((UriMatcher) this.predicate).test((Uri) obj);
        }
    }
}
