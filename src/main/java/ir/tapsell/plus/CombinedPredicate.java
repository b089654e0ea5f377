/*
 * Combines predicates according to a mode byte: 0 joins two predicates with OR, 1 joins them with
 * AND, and any other value, which the class-based constructor sets, tests the input only after it
 * passes an instance check against a stored class. The second field holds either the other
 * predicate or that class, so its type depends on mode.
 */
package ir.tapsell.plus;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class CombinedPredicate implements Predicate {
	public final byte mode;
	public final Predicate first;
	public final Object second;

	public CombinedPredicate(Class clazz, Predicate predicate) {
		this.mode = 2;
		this.second = clazz;
		this.first = predicate;
	}

	@Override
	public final boolean test(Object obj) {
		switch (mode) {
			case 0:
				// The second predicate runs only when the first returns false.
				return (first.test(obj)) || ((Predicate) second).test(obj);
			case 1:
				return (first.test(obj)) && ((Predicate) second).test(obj);
			default:
				return ((Class) second).isInstance(obj) && first.test(((Class) second).cast(obj));
		}
	}

	public CombinedPredicate(Predicate predicate, Predicate predicate2, byte mode) {
		this.mode = mode;
		this.first = predicate;
		this.second = predicate2;
	}

	@Override
	public final Predicate and(Predicate predicate) {
		byte mode1 = mode;
		return Predicate.super.and(predicate);
	}

	@Override
	public final Predicate negate() {
		switch (mode) {
			case 0:
				return new PredicateAdapter(this, (byte) 1);
			case 1:
				return new PredicateAdapter(this, (byte) 1);
			default:
				return new PredicateAdapter(this, (byte) 1);
		}
	}

	@Override
	public final Predicate or(Predicate predicate) {
		byte mode2 = mode;
		return Predicate.super.or(predicate);
	}
}
