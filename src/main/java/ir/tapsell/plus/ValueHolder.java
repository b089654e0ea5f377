/*
 * A CancelBase that also exposes a value through getValue.
 */
package ir.tapsell.plus;

public interface ValueHolder
	extends CancelBase
{ Object getValue(); }
