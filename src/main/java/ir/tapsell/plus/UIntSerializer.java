/*
 * Serializes a UIntValue for kotlinx.serialization by writing and reading its value as a plain
 * Int. The Int goes inside an inline descriptor named kotlin.UInt that wraps the Int primitive
 * serializer. A single shared INSTANCE serves all callers, and both directions first open an
 * inline encoder or decoder on that descriptor.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class UIntSerializer implements KSerializer {

    public static final UIntSerializer INSTANCE = new UIntSerializer();
    public static final UByteDescriptor kotlin_kotlin_kotlin_uint_descriptor = InternalUtils.createSerializerWrapper("kotlin.UInt", IntPrimitiveSerializer.INSTANCE);

    @Override
    public final Object deserialize(Decoder decoder) {
        // Throws NullPointerException for a null decoder before any decoding starts.
        decoder.getClass();
        Decoder kotlin_kotlin_kotlin_uint_compositedecoder = decoder.decodeInline(kotlin_kotlin_kotlin_uint_descriptor);
        return new UIntValue(kotlin_kotlin_kotlin_uint_compositedecoder.decodeInt());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return kotlin_kotlin_kotlin_uint_descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // Any value that isn't a UIntValue fails here with ClassCastException.
        int i = ((UIntValue) obj).value;
        Encoder kotlin_kotlin_kotlin_uint_compositeencoder = encoder.encodeInline(kotlin_kotlin_kotlin_uint_descriptor);
        kotlin_kotlin_kotlin_uint_compositeencoder.encodeInt(i);
    }
}
