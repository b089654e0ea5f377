/*
 * Serializer factory that ignores its argument list and returns the one KSerializer given at
 * construction; equality and hashing follow that serializer.
 */
package ir.tapsell.plus;

import java.util.List;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder
extends SerializerFactory {
    public final KSerializer serializer;

    public SerializerHolder(KSerializer kSerializer) {
        // getClass throws a NullPointerException for a null argument, so the field is never null
        // and hashCode cannot fail on it.
        kSerializer.getClass();
        this.serializer = kSerializer;
    }

    @Override
    public final KSerializer serializerFor(List list) {
        return this.serializer;
    }

    public final boolean equals(Object object) {
        return object instanceof SerializerHolder && CommonUtils2.equalsNullSafe(((SerializerHolder) object).serializer, this.serializer);
    }

    public final int hashCode() {
        return this.serializer.hashCode();
    }
}
