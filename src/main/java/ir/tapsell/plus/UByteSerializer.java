/*
 * kotlinx.serialization serializer for UByteValue. It writes the wrapped byte through an inline
 * encoder for the kotlin.UByte descriptor and reads it back the same way, so the value appears in
 * output as a single byte.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class UByteSerializer implements KSerializer {
    public static final UByteSerializer INSTANCE = new UByteSerializer();
    public static final UByteDescriptor descriptor = InternalUtils.createSerializerWrapper("kotlin.UByte", ByteSerializerHolder.INSTANCE);

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        return new UByteValue(decoder.decodeInline(descriptor).decodeByte());
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        // The byte's bits pass through unchanged, and deserialize wraps whatever byte it reads
        // with no range check.
        byte b = ((UByteValue) obj).data;
        encoder.encodeInline(descriptor).encodeByte(b);
    }
}
