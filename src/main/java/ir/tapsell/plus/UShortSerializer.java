/*
 * kotlinx.serialization serializer for UShortBox, described as an inline kotlin.UShort wrapped
 * around ShortValueSerializer and shared through INSTANCE. Both directions open an inline encoder
 * or decoder for that descriptor and carry a single short.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class UShortSerializer implements KSerializer {

    public static final UShortSerializer INSTANCE = new UShortSerializer();
    public static final UByteDescriptor descriptor = InternalUtils.createSerializerWrapper("kotlin.UShort", ShortValueSerializer.INSTANCE);

    @Override
    public final Object deserialize(Decoder decoder) {
        return new UShortBox(decoder.decodeInline(descriptor).decodeShort());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // The stored short is written with no conversion, and an object that is not a UShortBox
        // throws ClassCastException.
        short s = ((UShortBox) obj).data;
        encoder.encodeInline(descriptor).encodeShort(s);
    }

}
