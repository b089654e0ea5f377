/*
 * Transforms a value, either directly or with a Continuation passed as the second argument.
 */
package ir.tapsell.plus;

public interface Mapper
{
	Object transform(Object apply);

	Object transformWithContinuation(Object flag, Continuation reception);
}
