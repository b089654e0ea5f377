/*
 * Four levels in ordinal order: NONE, SMALL, MEDIUM, ALWAYS.
 */
package ir.tapsell.plus;

public enum Threshold
{
	NONE,
	SMALL,
	MEDIUM,
	ALWAYS
}
