/*
 * Serializes short arrays through the shared primitive-array serializer base. Encoding writes each
 * element by index. Decoding appends elements one at a time to a growable short buffer, which can
 * start from an existing array. One shared instance is built on the short element serializer.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;

public final class ShortArraySerializer extends PrimitiveArraySerializer {

    public static final ShortArraySerializer INSTANCE = new ShortArraySerializer(ShortElementSerializer.INSTANCE);

    @Override
    public final int collectionSize(Object obj) {
        short[] sArr = (short[]) obj;
        sArr.getClass();
        return sArr.length;
    }

    @Override
    public final Object empty() {
        return new short[0];
    }

    @Override
    public final void writeContent(DataEncoder dataEncoder, Object obj, int i) {
        short[] sArr = (short[]) obj;
        dataEncoder.getClass();
        sArr.getClass();
        // Only the first i elements are written, so i must not exceed the array length.
        for (int i2 = 0; i2 < i; i2++) {
            dataEncoder.encodeShortElement(this.descriptor, i2, sArr[i2]);
        }
    }

    @Override
    public final Object toBuilder(Object obj) {
        short[] sArr = (short[]) obj;
        sArr.getClass();
        ShortArrayBuffer shortArrayBuffer = new ShortArrayBuffer();
        // The buffer takes the given array as its storage, with size equal to its length, so
        // decoded elements are appended after the existing ones.
        shortArrayBuffer.values = sArr;
        shortArrayBuffer.size = sArr.length;
        // Requests a capacity of 10 on the buffer before any element is appended.
        shortArrayBuffer.ensureCapacity(10);
        return shortArrayBuffer;
    }

    @Override
    public final void readElement(DataDecoder dataDecoder, int i, Object obj) {
        ShortArrayBuffer shortArrayBuffer = (ShortArrayBuffer) obj;
        shortArrayBuffer.getClass();
        short decodeShortElement = dataDecoder.decodeShortElement(this.descriptor, i);
        // Grows the storage if needed, then writes at index size and advances size by one. For
        // example, size 3 writes values[3] and becomes 4.
        PrimitiveBuilders.ensureCapacity(shortArrayBuffer);
        int i2 = shortArrayBuffer.size;
        shortArrayBuffer.size = i2 + 1;
        shortArrayBuffer.values[i2] = decodeShortElement;
    }

    public ShortArraySerializer(KSerializer serializer) {
        super(serializer);
    }
}
