package ir.tapsell.plus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link AudioCodecUtils} implementation that creates instances through a
 * reflective method call.
 */
public final class ReflectiveMethodInvoker extends AudioCodecUtils {

	/* The method to invoke. */
	public final Method method;

	/* The receiver passed to {@link Method#invoke} (null for static methods). */
	public final Object receiver;

	/**
	 * Constructs an invoker for the given method and receiver.
	 *
	 * @param method the reflective method to invoke
	 * @param receiver the receiver to pass to {@link Method#invoke}
	 *                   (null for static methods)
	 */
	public ReflectiveMethodInvoker(Method method, Object receiver) {
		this.method = method;
		this.receiver = receiver;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>Checks the class, then invokes the method with the class as its only argument.
	 * @throws IllegalAccessException if the method is not accessible
	 * @throws InvocationTargetException if the underlying method threw an exception
	 */
	@Override
	public Object allocate(Class cls) throws IllegalAccessException, InvocationTargetException {
		// Runs first, so a class it rejects never reaches the reflective call.
		checkInstantiable(cls);
		// The class is the only argument; anything thrown by the target arrives wrapped in
		// InvocationTargetException.
		return method.invoke(receiver, new Object[]{cls});
	}
}
