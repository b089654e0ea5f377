/*
 * Wraps another SerialDescriptor and forwards every query to it except the serial name, which is
 * fixed as "kotlinx.coroutines.flow.MutableStateFlow". The kind, elements and annotations
 * therefore come from the wrapped descriptor, while equality and hashing depend only on it.
 */
package ir.tapsell.plus;

import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;

public final class MutableStateFlowDescriptor implements SerialDescriptor {
    public final SerialDescriptor delegate;

    public MutableStateFlowDescriptor(SerialDescriptor serialDescriptor) {
        this.delegate = serialDescriptor;
    }

    /**
     * Two wrappers are equal when their delegates are equal. Because of the instanceof check, a
     * wrapper never equals its bare delegate.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MutableStateFlowDescriptor)) {
            return false;
        }
        MutableStateFlowDescriptor mutableStateFlowDescriptor = (MutableStateFlowDescriptor) other;
        if (this.delegate.equals(mutableStateFlowDescriptor.delegate)) {
            return true;
        }
        return false;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final List getAnnotations() {
        return this.delegate.getAnnotations();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final SerialDescriptor getElementDescriptor(int i) {
        return this.delegate.getElementDescriptor(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final int getElementIndex(String str) {
        return this.delegate.getElementIndex(str);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final List getElementAnnotations(int i) {
        return this.delegate.getElementAnnotations(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final int getElementsCount() {
        return this.delegate.getElementsCount();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final SerialKind getKind() {
        return this.delegate.getKind();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final String getElementName(int i) {
        return this.delegate.getElementName(i);
    }

    /**
     * The name is fixed rather than read from the delegate, so every wrapper reports the same name
     * and equals has no need to compare it.
     */
    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final String getSerialName() {
        return "kotlinx.coroutines.flow.MutableStateFlow";
    }

    @Override
    public final int hashCode() {
        // Subtracting a fixed constant keeps equal delegates hashing equal while moving the
        // wrapper's hash away from its delegate's; a delegate hash of 0 gives -725679229.
        return this.delegate.hashCode() - 725679229;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean isElementOptional(int i) {
        return this.delegate.isElementOptional(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean isInline() {
        return this.delegate.isInline();
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean isNullable() {
        return this.delegate.isNullable();
    }

    public final String toString() {
        // The wrapper itself, not the delegate, is passed to toStringImpl, so the text is built
        // from this wrapper's answers, including the fixed name.
        return PluginGeneratedSerialDescriptorKt.toStringImpl(this);
    }
}
