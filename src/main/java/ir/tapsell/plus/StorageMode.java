/*
 * Two modes that serialize to Sentry JSON as the lowercase strings "session" and "buffer".
 * Locale.ROOT keeps the lowercasing the same under any device locale, for example a Turkish locale
 * that would otherwise change the letter i.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

import java.io.IOException;
import java.util.Locale;

public enum StorageMode implements JsonSerializable {
    SESSION,
    BUFFER;

    @Override
    public void serialize(ObjectWriter jsonWriter, ILogger serializerContext) throws IOException {
        String displayName = this.name().toLowerCase(Locale.ROOT);
        ObjectWriter typedHolder = (ObjectWriter) jsonWriter;
        typedHolder.value(displayName);
    }
}
