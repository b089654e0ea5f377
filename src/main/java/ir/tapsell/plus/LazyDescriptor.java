/*
 * A serial descriptor that defers building the real descriptor until first use by wrapping the
 * supplier in a Kotlin lazy value. The serial name, kind and every element query are forwarded to
 * the descriptor it produces. Its own annotations, nullability and inline flag are fixed values
 * rather than forwarded, so asking for them never runs the supplier.
 */
package ir.tapsell.plus;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.EmptyList;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;

public final class LazyDescriptor implements SerialDescriptor {

    public final Lazy lazy;

    public LazyDescriptor(ObjectSupplier objectSupplier) {
        // The default Kotlin lazy is synchronized, so concurrent first calls run the supplier only
        // once.
        this.lazy = LazyKt.lazy(objectSupplier::invoke);
    }

    @Override
    public final String getSerialName() {
        return getDescriptor().getSerialName();
    }

    @Override
    public final boolean isNullable() {
        return false;
    }

    @Override
    public final int getElementIndex(String str) {
        // A null name throws NullPointerException here, before delegating.
        str.getClass();
        return getDescriptor().getElementIndex(str);
    }

    @Override
    public final SerialKind getKind() {
        return getDescriptor().getKind();
    }

    @Override
    public final int getElementsCount() {
        return getDescriptor().getElementsCount();
    }

    @Override
    public final String getElementName(int i) {
        return getDescriptor().getElementName(i);
    }

    @Override
    public final List getAnnotations() {
        return EmptyList.INSTANCE;
    }

    @Override
    public final List getElementAnnotations(int i) {
        return getDescriptor().getElementAnnotations(i);
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int i) {
        return getDescriptor().getElementDescriptor(i);
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public final boolean isElementOptional(int i) {
        return getDescriptor().isElementOptional(i);
    }

    /**
     * The first call runs the supplier and caches its result, and later calls return the cached
     * descriptor. The cast fails if the supplier yields something that is not a SerialDescriptor.
     */
    public final SerialDescriptor getDescriptor() {
        return (SerialDescriptor) this.lazy.getValue();
    }
}
