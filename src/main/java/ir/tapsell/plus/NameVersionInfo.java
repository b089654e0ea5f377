/*
 * A name and version pair that serializes as one JSON object through the Sentry object writer,
 * with any extra entries written beside the two fields. Equality and hashing use only name and
 * version, so two instances that differ only in their extras are equal.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

import java.io.IOException;
import java.util.Objects;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NameVersionInfo implements JsonSerializable {

    public String name;
    public String version;
    /**
     * Extra entries written after name and version, or none when null. Each value goes through the
     * writer together with the logger, so it must be a type the writer can serialize.
     */
    public ConcurrentHashMap<String, Object> extras;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NameVersionInfo.class != obj.getClass()) {
            return false;
        }
        NameVersionInfo sdkVersion = (NameVersionInfo) obj;
        return Objects.equals(this.name, sdkVersion.name) && Objects.equals(this.version, sdkVersion.version);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, this.version});
    }

    @Override
    public final void serialize(ObjectWriter _writer, ILogger context) throws IOException {
        ObjectWriter writer = (ObjectWriter) _writer;
        writer.beginObject();
        // Null fields are left out of the object rather than written as JSON null.
        if (name != null) {
            writer.name("name");
            writer.value(name);
        }
        if (version != null) {
            writer.name("version");
            writer.value(version);
        }
        Map<String, Object> map = this.extras;
        if (map != null) {
            // Iteration order over the concurrent map is unspecified. A key removed between keySet
            // and get yields a null value for that key.
            for (String str : map.keySet()) {
                Object obj = this.extras.get(str);
                writer.name(str);
                writer.value(context, obj);
            }
        }
        writer.endObject();
    }
}
