/*
 * Serializes and deserializes ArrayList values element by element, using the element serializer
 * passed in. Writing opens a collection of known size, encodes each iterated element at its index
 * and then closes the structure. Reading decodes each element at an index and inserts it at that
 * same position in the list.
 */
package ir.tapsell.plus;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public abstract class ArrayListSerializer extends CollectionSerializerBase {
    public final KSerializer elementSerializer;

    public ArrayListSerializer(KSerializer kSerializer) {
        this.elementSerializer = kSerializer;
    }

    @Override // ir.tapsell.plus.CollectionSerializerBase
    public final void readAll(DataDecoder dataDecoder, Object obj, int i2, int i3) {
        // The element count must be non-negative. Elements go to indices i2 through i2+i3-1, so
        // i2=2 and i3=3 reads indices 2, 3 and 4.
        if (i3 >= 0) {
            for (int i4 = 0; i4 < i3; i4++) {
                readElement(dataDecoder, i2 + i4, obj);
            }
            return;
        }
        Logger.fail("Size must be known in advance when using READ_ALL");
    }

    @Override // ir.tapsell.plus.CollectionSerializerBase
    public void readElement(DataDecoder dataDecoder, int i2, Object obj) {
        insertElement(i2, obj, dataDecoder.decodeSerializableElement(getDescriptor(), i2, (KSerializerLike) this.elementSerializer, null));
    }

    public void insertElement(int i2, Object obj, Object element) {
        ArrayList arrayList = (ArrayList) obj;
        arrayList.getClass();
        // add(index, element) shifts later items and throws when the index exceeds the current
        // size, so elements must arrive in index order starting at the list's end.
        arrayList.add(i2, element);
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        int size = collectionSize(obj);
        SerialDescriptor descriptor = getDescriptor();
        StructureEncoder composite = encoder.beginCollection(descriptor, size);
        Iterator iterator = collectionIterator(obj);
        for (int i2 = 0; i2 < size; i2++) {
            composite.encodeSerializableElement(getDescriptor(), i2, (SerializationStrategyLike) this.elementSerializer, iterator.next());
        }
        composite.endStructure(descriptor);
    }
}
