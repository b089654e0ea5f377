/*
 * Contract for objects that describe a serial shape and write a value through an Encoder.
 */
package ir.tapsell.plus;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public interface KSerializerLike {
    SerialDescriptor getDescriptor();

    void serialize(Encoder encoder, Object value);
}
