/*
 * Kotlin serialization encoder that takes values and nulls and drops them, reporting an empty
 * serializers module through one shared static instance.
 */
package ir.tapsell.plus;

import kotlinx.serialization.encoding.AbstractEncoder;
import kotlinx.serialization.modules.SerializersModule;
import kotlinx.serialization.modules.SerializersModuleBuildersKt;

public final class EmptyEncoder extends AbstractEncoder {
    public static final SerializersModule serializersModule = SerializersModuleBuildersKt.EmptySerializersModule();
    public static final EmptyEncoder INSTANCE = new EmptyEncoder();

    // Values are discarded.
    @Override
    public final void encodeValue(Object value) {
    }

    @Override
    public final void encodeNull() {
    }

    @Override
    public final SerializersModule getSerializersModule() {
        return serializersModule;
    }
}
