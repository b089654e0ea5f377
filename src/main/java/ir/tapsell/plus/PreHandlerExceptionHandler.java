/*
 * Serves as a coroutine exception handler element registered under CoroutineExceptionHandler.Key.
 * The _preHandler field starts as this object, which marks that the reflective lookup has not run
 * yet. The first handled error replaces it with the found Method or with null, and being volatile,
 * that result is visible to later calls on any thread, which then skip reflection.
 */
package ir.tapsell.plus;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements ErrorHandler {

    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        // Pointing at itself is the "not yet looked up" marker, since the lookup stores only a
        // Method or null.
        this._preHandler = this;
    }

    // On API 26-27 the error is also passed to the platform's uncaught exception pre-handler, looked up once by reflection
    @Override // ir.tapsell.plus.ErrorHandler
    public final void handleError(Throwable throwable) throws IllegalAccessException, InvocationTargetException {
        int sdkInt = Build.VERSION.SDK_INT;
        // On any API level outside 26 to 27 the error is ignored here and no lookup happens.
        if (26 > sdkInt || sdkInt >= 28) {
            return;
        }
        Object methodPreHandler = this._preHandler;
        if (methodPreHandler == this) {
            try {
                Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                // A method that is not both public and static is cached as null, so it is never
                // invoked.
                Method method = Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers()) ? declaredMethod : null;
                this._preHandler = method;
                methodPreHandler = method;
            } catch (Throwable unused) {
                methodPreHandler = null;
                this._preHandler = methodPreHandler;
            }
        }
        Method method2 = (Method) methodPreHandler;
        // The method is called statically with no arguments, and the error is forwarded only if it
        // returns an UncaughtExceptionHandler.
        Object result = method2 != null ? method2.invoke(null, new Object[0]) : null;
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) result : null;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
