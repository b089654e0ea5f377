/*
 * Serializes byte arrays element by element for kotlinx.serialization, through the
 * PrimitiveArraySerializer base built on ByteSerializer. Encoding writes each of the first size
 * bytes as its own element; decoding appends each decoded byte to a ByteArrayBuffer2 builder,
 * growing it first.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.ByteSerializer;
import kotlinx.serialization.internal.PrimitiveArrayBuilder;
import kotlinx.serialization.internal.PrimitiveArraySerializer;

public final class ByteArraySerializer extends PrimitiveArraySerializer {

    /**
     * Shared instance created once at class load.
     */
    public static final ByteArraySerializer c;

    static {
        ByteArraySerializer byteArraySerializer = new ByteArraySerializer(ByteSerializer.INSTANCE);
        c = byteArraySerializer;
    }

    @Override
    public final int collectionSize(Object array) {
        byte[] bytes = (byte[]) array;
        // getClass() here only forces a NullPointerException for a null array.
        bytes.getClass();
        return bytes.length;
    }

    @Override
    public final void readElement(CompositeDecoder decoder, int index, PrimitiveArrayBuilder builder, boolean checkIndex) {
        ByteArrayBuffer2 byteArrayBuffer = (ByteArrayBuffer2) builder;
        byteArrayBuffer.getClass();
        byte value = decoder.decodeByteElement(getDescriptor(), index);
        // Capacity grows before the write so data[size] is in range; size then advances by one.
        byteArrayBuffer.ensureCapacity$kotlinx_serialization_core(byteArrayBuffer.size + 1);
        byteArrayBuffer.data[byteArrayBuffer.size++] = value;
    }

    @Override
    public final PrimitiveArrayBuilder toBuilder(Object array) {
        byte[] bytes = (byte[]) array;
        bytes.getClass();
        ByteArrayBuffer2 builder = new ByteArrayBuffer2();
        // The builder starts on the given array itself, not a copy, with size equal to its length.
        builder.data = bytes;
        builder.size = bytes.length;
        builder.ensureCapacity$kotlinx_serialization_core(10);
        return builder;
    }

    @Override
    public final Object empty() {
        return new byte[0];
    }

    @Override
    public final void writeContent(CompositeEncoder encoder, Object content, int size) {
        byte[] bytes = (byte[]) content;
        encoder.getClass();
        bytes.getClass();
        // Only indices below size are written, so spare builder capacity is never encoded.
        for (int index = 0; index < size; index++) {
            encoder.encodeByteElement(getDescriptor(), index, bytes[index]);
        }
    }

    public ByteArraySerializer(KSerializer serializer) {
        super(serializer);
    }
}
