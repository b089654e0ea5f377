package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;

public final class ByteArraySerializer extends PrimitiveArraySerializer {

    public static final ByteArraySerializer c;

    static {
        ByteArraySerializer byteArraySerializer = new ByteArraySerializer(ByteSerializerHolder.serializer);
        c = byteArraySerializer;
    }

    /**
     * e returns the array length; getClass() makes a null argument throw NullPointerException.
     */
    @Override
    public final int e(Object array) {
        byte[] bytes = (byte[]) array;
        bytes.getClass();
        return bytes.length;
    }

    @Override
    public final void h(DataDecoder decoder, int index, Object builder) {
        ByteArrayBuffer2 byteArrayBuffer = (ByteArrayBuffer2) builder;
        byteArrayBuffer.getClass();
        byte value = decoder.decodeByteElement(b, index);
        Cursor2.checkBuffer(byteArrayBuffer);
        byteArrayBuffer.data[byteArrayBuffer.size++] = value;
    }

    @Override
    public final Object i(Object array) {
        byte[] bytes = (byte[]) array;
        bytes.getClass();
        // i wraps the given array as the buffer's contents, with size equal to its length, before
        // asking for capacity.
        ByteArrayBuffer2 builder = new ByteArrayBuffer2();
        builder.data = bytes;
        builder.size = bytes.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override
    public final Object l() {
        return new byte[0];
    }

    @Override
    public final void m(DataEncoder encoder, Object content, int size) {
        byte[] bytes = (byte[]) content;
        encoder.getClass();
        bytes.getClass();
        // Only the first size bytes are written; a size above the array length throws
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < size; index++) {
            encoder.encodeByteElement(b, index, bytes[index]);
        }
    }

    public ByteArraySerializer(KSerializer serializer) {
        super(serializer);
    }
}
