/*
 * Adapts a java.util.function Predicate over ClipData items to the androidx Predicate interface.
 * test forwards to the wrapped predicate, and negate returns a PredicateAdapter around this
 * object. and and or use the interface's default implementations.
 */
package ir.tapsell.plus;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class JavaPredicateAdapter implements Predicate<ClipData.Item> {
    public final java.util.function.Predicate<ClipData.Item> predicate;

    public JavaPredicateAdapter(java.util.function.Predicate<ClipData.Item> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(ClipData.Item item) {
        return predicate.test(item);
    }

    @Override
    public Predicate<ClipData.Item> negate() {
        return new PredicateAdapter(this,(byte) 1);
    }

    @Override
    public Predicate<ClipData.Item> and(Predicate<? super ClipData.Item> other) {
        return Predicate.super.and(other);
    }

    @Override
    public Predicate<ClipData.Item> or(Predicate<? super ClipData.Item> other) {
        return Predicate.super.or(other);
    }
}
