/*
 * Wraps a serial descriptor to describe the nullable form of the same type. It reports itself as
 * nullable and appends '?' to the serial name. Kind, elements, annotations and the inline flag
 * come straight from the wrapped descriptor. Equality and hash code depend only on the wrapped
 * descriptor, so two wrappers of equal descriptors act as the same map key. The set of element
 * names is computed once in the constructor and returned as the key set.
 */
package ir.tapsell.plus;

import java.util.List;
import java.util.Set;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.internal.Platform_commonKt;

public final class NullableDescriptor implements SerialDescriptor, KeySetProvider {

    public final SerialDescriptor descriptor;
    public final String nullableSerialName;
    public final Set<String> elementNames;

    public NullableDescriptor(SerialDescriptor serialDescriptor) {
        serialDescriptor.getClass();
        this.descriptor = serialDescriptor;
        // Computed once here. For example, a wrapped serial name "Point" is reported as "Point?".
        this.nullableSerialName = serialDescriptor.getSerialName() + '?';
        this.elementNames = Platform_commonKt.cachedSerialNames(serialDescriptor);
    }

    @Override
    public final boolean isNullable() {
        return true;
    }

    @Override
    public final int getElementIndex(String str) {
        str.getClass();
        return this.descriptor.getElementIndex(str);
    }

    @Override
    public final SerialKind getKind() {
        return this.descriptor.getKind();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another nullable wrapper can be equal, so a wrapper never equals a plain descriptor
        // that is not itself a NullableDescriptor.
        if (!(obj instanceof NullableDescriptor)) {
            return false;
        }
        return CommonUtils2.equalsNullSafe(this.descriptor, ((NullableDescriptor) obj).descriptor);
    }

    @Override
    public final int getElementsCount() {
        return this.descriptor.getElementsCount();
    }

    @Override
    public final String getElementName(int i) {
        return this.descriptor.getElementName(i);
    }

    @Override
    public final List getAnnotations() {
        return this.descriptor.getAnnotations();
    }

    @Override
    public final Set getKeys() {
        return this.elementNames;
    }

    @Override
    public final List getElementAnnotations(int i) {
        return this.descriptor.getElementAnnotations(i);
    }

    public final int hashCode() {
        // Derived only from the wrapped descriptor, which matches equals. For example, a wrapped
        // hash of 5 gives 155.
        return this.descriptor.hashCode() * 31;
    }

    @Override
    public final SerialDescriptor getElementDescriptor(int i) {
        return this.descriptor.getElementDescriptor(i);
    }

    @Override
    public final boolean isInline() {
        return this.descriptor.isInline();
    }

    @Override
    public final boolean isElementOptional(int i) {
        return this.descriptor.isElementOptional(i);
    }

    @Override
    public final String getSerialName() {
        return this.nullableSerialName;
    }

    public final String toString() {
        // Unlike getSerialName, this builds on the wrapped descriptor's toString rather than its
        // serial name.
        return this.descriptor.toString() + '?';
    }
}
