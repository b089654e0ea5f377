/*
 * Kotlin function reference taking a serial descriptor and an element index. It stores in the
 * receiving PropertyHolder's requiredNullable, and returns as a boxed Boolean, whether element n
 * is not optional while its own descriptor is nullable.
 */
package ir.tapsell.plus;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class OptionalElementFunction extends CallableReference implements Function2 {
    public OptionalElementFunction(final int n, final Object o, final Class clazz, final String s, final String s2, final int n2) {
        super(n, o, clazz, s, s2, n2);
    }

    @Override
    public final Object invoke(final Object o, final Object o1) {
        final SerialDescriptor serialDescriptor = (SerialDescriptor) o;
        final int n = ((Number) o1).intValue();
        final PropertyHolder propertyHolder = (PropertyHolder)super.receiver;
        return propertyHolder.requiredNullable = (!serialDescriptor.isElementOptional(n) && serialDescriptor.getElementDescriptor(n).isNullable());
    }
}
