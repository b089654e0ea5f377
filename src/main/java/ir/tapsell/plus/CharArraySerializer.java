/*
 * Kotlin serialization support for char arrays, built on PrimitiveArraySerializer. Decoding
 * appends each char to a CharArrayBuilder. Encoding writes the first size chars one element at a
 * time. INSTANCE uses CharSerializer for the elements.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;

public final class CharArraySerializer extends PrimitiveArraySerializer {
    public static final CharArraySerializer INSTANCE = new CharArraySerializer(CharSerializer.instance);

    @Override
    public final int collectionSize(Object value) {
        char[] array = (char[]) value;
        return array.length;
    }

    @Override
    public final void readElement(DataDecoder decoder, int i, Object builder) {
        CharArrayBuilder builder1 = (CharArrayBuilder) builder;
        char item = decoder.decodeCharElement(b, i);
        Cursor2.advance(builder1);
        char[] buffer = builder1.chars;
        int append = builder1.count++;
        buffer[append] = item;
    }

    @Override
    public final Object toBuilder(Object value) {
        char[] array = (char[]) value;
        CharArrayBuilder builder = new CharArrayBuilder();
        builder.chars = array;
        builder.count = array.length;
        builder.b(10);
        return builder;
    }

    @Override
    public final Object empty() {
        return new char[0];
    }

    @Override
    public final void writeContent(DataEncoder collector, Object objectArray, int size) {
        char[] array = (char[]) objectArray;
        int i = 0;
        while (i < size) {
            collector.encodeCharElement(b, i, array[i]);
            i++;
        }
    }

    public CharArraySerializer(KSerializer serializer) {
        super(serializer);
    }
}
