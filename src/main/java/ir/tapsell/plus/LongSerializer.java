/*
 * kotlinx.serialization serializer for Long values, described as the primitive kind LONG under the
 * name kotlin.Long and shared through INSTANCE. Deserializing reads a long and boxes it, and
 * serializing writes the long value of the given object.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class LongSerializer implements KSerializer {
    public static final LongSerializer INSTANCE = new LongSerializer();
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.Long", PrimitiveKind.LONG.INSTANCE);

    @Override
    public final Object deserialize(Decoder decoder) {
        return Long.valueOf(decoder.decodeLong());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // Any Number is accepted: a Double 2.9 is written as 2 because longValue truncates, and a
        // non-Number throws ClassCastException.
        long longValue = ((Number) obj).longValue();
        encoder.encodeLong(longValue);
    }
}
