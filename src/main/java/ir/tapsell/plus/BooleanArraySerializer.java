/*
 * Serializes boolean arrays one element at a time through the shared primitive-array serializer
 * base. toBuilder wraps an existing array in a growable BooleanList. readElement decodes one value
 * and appends it at the list's current size. arraySize reports the length of a finished array.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;

public final class BooleanArraySerializer extends PrimitiveArraySerializer {
    /**
     * Shared instance whose elements are handled by BooleanSerializer.
     */
    public static final BooleanArraySerializer INSTANCE = new BooleanArraySerializer(BooleanSerializer.INSTANCE);

    @Override // ir.tapsell.plus.PrimitiveArraySerializer
    public final int arraySize(Object array) {
        boolean[] values = (boolean[]) array;
        return values.length;
    }

    @Override // ir.tapsell.plus.PrimitiveArraySerializer
    public final void readElement(DataDecoder decoder, int index, Object builder) {
        BooleanList booleanList = (BooleanList) builder;
        boolean decodeBooleanElement = decoder.decodeBooleanElement(this.descriptor, index);
        // Runs before the store so that the slot at index size is ready. The size is bumped only
        // after the value is written.
        Cursor2.advance(booleanList);
        booleanList.bits[booleanList.size] = decodeBooleanElement;
        booleanList.size++;
    }

    @Override // ir.tapsell.plus.PrimitiveArraySerializer
    public final Object toBuilder(Object array) {
        boolean[] values = (boolean[]) array;
        BooleanList booleanList = new BooleanList();
        // The builder holds the given array itself rather than a copy. size starts at the full
        // length, so decoded elements are appended after the existing ones.
        booleanList.bits = values;
        booleanList.size = values.length;
        booleanList.setPosition(10);
        return booleanList;
    }

    public BooleanArraySerializer(KSerializer elementSerializer) {
        super(elementSerializer);
    }
}
