/*
 * Declares a callable element that can be invoked with positional arguments or with an argument
 * map. It is described by its parameters, return type, type parameters, visibility and the
 * abstract, final and open flags.
 */
package ir.tapsell.plus;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;

import java.util.List;
import java.util.Map;

public abstract interface Invocable
        extends KAnnotatedElement {
    public abstract Object call(Object... args);

    public abstract Object callBy(Map args);

    public abstract List getParameters();

    public abstract KType getReturnType();

    public abstract List getTypeParameters();

    public abstract Visibility getVisibility();

    public abstract boolean isAbstract();

    public abstract boolean isFinal();

    public abstract boolean isOpen();
}
