/*
 * Kotlin FunctionReference base whose two constructors forward every argument. The first passes
 * NO_RECEIVER, for references that are not bound to a receiver object.
 */
package ir.tapsell.plus;

import kotlin.jvm.internal.FunctionReference;

public abstract class CallableReference extends FunctionReference
{
	public CallableReference(int paramCount, Class container, String simpleName, String signature, int properties)
	{ super(paramCount, NO_RECEIVER, container, simpleName, signature, properties); }

	public CallableReference(int paramCount, Object receiver, Class container, String simpleName, String signature, int properties)
	{ super(paramCount, receiver, container, simpleName, signature, properties); }
}
