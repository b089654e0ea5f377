package ir.tapsell.plus;

import java.io.IOException;
import java.util.Locale;

/**
 * Each constant is written as its lowercase name, "session" or "buffer".
 */
public enum StorageMode implements JsonSerializable {
    SESSION,
    BUFFER;

    @Override
    public void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        // Locale.ROOT keeps the lowercase form the same whatever the device locale is.
        String displayName = this.name().toLowerCase(Locale.ROOT);
        TypedHolder typedHolder = (TypedHolder) jsonWriter;
        typedHolder.writeString(displayName);
    }
}
