/*
 * Writes one JSON object through Sentry's ObjectWriter with rendering_system and windows, each
 * only when non-null, then every entry of extraFields under its own key.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class RenderingSystemPayload implements JsonSerializable {
    /**
     * The constructor does not set extraFields; while it is null, no extra entries are written.
     */
    public HashMap extraFields;
    public final String renderingSystem;
    public final List windows;

    public RenderingSystemPayload(String str, List list) {
        this.renderingSystem = str;
        this.windows = list;
    }

    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger serializerContext) throws IOException {
        ObjectWriter typedHolder = (ObjectWriter) jsonWriter;
        typedHolder.beginObject();
        if (this.renderingSystem != null) {
            typedHolder.name("rendering_system");
            typedHolder.value(this.renderingSystem);
        }
        if (this.windows != null) {
            typedHolder.name("windows");
            // The list is passed with the logger so the writer handles each window element itself.
            typedHolder.value(serializerContext, this.windows);
        }
        if (this.extraFields != null) {
            // Extra keys come out in HashMap iteration order, which is not fixed.
            for (String str2 : (Set<String>) this.extraFields.keySet()) {
                Object obj = this.extraFields.get(str2);
                typedHolder.name(str2);
                typedHolder.value(serializerContext, obj);
            }
        }
        typedHolder.endObject();
    }
}
