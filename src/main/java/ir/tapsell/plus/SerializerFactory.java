package ir.tapsell.plus;

import java.util.List;

import kotlinx.serialization.KSerializer;

/**
 * Creates a {@link KSerializer} from the given list of type argument serializers.
 */
public abstract class SerializerFactory {
    /**
     * The list is raw, so element types are not checked at compile time.
     */
    public abstract KSerializer serializerFor(List typeArgumentsSerializers);
}
