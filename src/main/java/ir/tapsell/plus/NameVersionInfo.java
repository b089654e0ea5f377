package ir.tapsell.plus;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NameVersionInfo implements JsonSerializable {

    public String name;
    public String version;
    public ConcurrentHashMap<String, Object> extras;

    /**
     * Equality and hashCode use only name and version. Instances differing only in extras are
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NameVersionInfo.class != obj.getClass()) {
            return false;
        }
        NameVersionInfo sdkVersion = (NameVersionInfo) obj;
        return CommonUtils.areEqual(this.name, sdkVersion.name) && CommonUtils.areEqual(this.version, sdkVersion.version);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, this.version});
    }

    @Override
    public final void serialize(JsonWriter _writer, SerializerContext context) throws IOException {
        TypedHolder writer = (TypedHolder) _writer;
        writer.beginArray();
        // A null name or version is omitted rather than written as null.
        if (name != null) {
            writer.writeName("name");
            writer.writeString(name);
        }
        if (version != null) {
            writer.writeName("version");
            writer.writeString(version);
        }
        Map<String, Object> map = this.extras;
        if (map != null) {
            // Extras are written after the fixed fields, so an extras key "name" or "version"
            // appears twice. get may return null for a key removed concurrently.
            for (String str : map.keySet()) {
                Object obj = this.extras.get(str);
                writer.writeName(str);
                writer.writeValue(context, obj);
            }
        }
        writer.endArray();
    }
}
