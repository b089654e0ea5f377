/*
 * Holds an app's name and version plus an optional map of extra entries, and writes them as one
 * JSON object. Equality and hash use only name and version, so two instances whose extras differ
 * still compare equal. serialize writes name and version first, then each extras entry in the
 * HashMap's iteration order.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AppInfo implements JsonSerializable {
    public final String name;
    /**
     * Stays null unless a caller sets it; when null, serialize writes only name and version.
     */
    public HashMap extras;
    public final String version;

    public AppInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null) {
                Class<?> cls = obj.getClass();
                Class<AppInfo> cls2 = AppInfo.class;
                // Exact class comparison rather than instanceof; because AppInfo is final, the two
                // give the same result here.
                if (cls2 == cls) {
                    AppInfo appInfo = (AppInfo) obj;
                    // Assumes name and version are non-null; a null name throws
                    // NullPointerException here.
                    if (!this.name.equals(appInfo.name) || !this.version.equals(appInfo.version)) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.name, this.version});
    }

    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        // Throws ClassCastException for any writer that is not a TypedHolder.
        TypedHolder typedHolder = (TypedHolder) jsonWriter;
        typedHolder.beginObject();
        typedHolder.writeName("name");
        typedHolder.writeString(this.name);
        typedHolder.writeName("version");
        typedHolder.writeString(this.version);
        Map map = this.extras;
        if (map != null) {
            for (String key : (Set<String>) map.keySet()) {
                Object value = this.extras.get(key);
                // An extras key equal to "name" or "version" is written again after the fixed
                // fields.
                typedHolder.writeName(key);
                typedHolder.writeValue(serializerContext, value);
            }
        }
        typedHolder.endObject();
    }
}
