/*
 * Shared JSON model with no data. Every NoValue equals every other NoValue, and all share one hash
 * code.
 */
package ir.tapsell.plus;

public final class NoValue extends JsonModel
{
	public static final NoValue INSTANCE = new NoValue();

	@Override
	public final boolean equals(Object other)
	{ return this == other || other instanceof NoValue; }

	@Override
	public final int hashCode()
	{ return NoValue.class.hashCode(); }
}
