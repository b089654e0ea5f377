package ir.tapsell.plus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class RenderingSystemPayload implements JsonSerializable {
    public HashMap extraFields;
    public final String renderingSystem;
    public final List windows;

    public RenderingSystemPayload(String str, List list) {
        this.renderingSystem = str;
        this.windows = list;
    }

    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        TypedHolder typedHolder = (TypedHolder) jsonWriter;
        typedHolder.beginArray();
        if (this.renderingSystem != null) {
            typedHolder.writeName("rendering_system");
            typedHolder.writeString(this.renderingSystem);
        }
        if (this.windows != null) {
            typedHolder.writeName("windows");
            typedHolder.writeValue(serializerContext, this.windows);
        }
        // Extra fields come after the fixed ones, in HashMap order, which is unspecified. A key
        // named "windows" or "rendering_system" is written a second time.
        if (this.extraFields != null) {
            for (String str2 : (Set<String>) this.extraFields.keySet()) {
                Object obj = this.extraFields.get(str2);
                typedHolder.writeName(str2);
                typedHolder.writeValue(serializerContext, obj);
            }
        }
        typedHolder.endArray();
    }
}
