/*
 * Writes one JSON object holding sdk_info and images when they are set. Each extras entry follows
 * as its own key at the same level, rather than under a nested object.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class AdNetworkConfigSerializer implements JsonSerializable {
    public HashMap extras;
    public List images;
    public SdkInfo sdkInfo;

    @Override
    public final void serialize(JsonWriter writer, SerializerContext serializerContext) throws IOException {
        // The writer must be a TypedHolder; any other JsonWriter makes this cast throw
        // ClassCastException.
        TypedHolder typedHolder = (TypedHolder) writer;
        typedHolder.beginObject();
        if (this.sdkInfo != null) {
            typedHolder.writeName("sdk_info");
            typedHolder.writeValue(serializerContext, this.sdkInfo);
        }
        if (this.images != null) {
            typedHolder.writeName("images");
            typedHolder.writeValue(serializerContext, this.images);
        }
        if (this.extras != null) {
            // Extras are written in HashMap iteration order, and a key equal to sdk_info or images
            // is written again as a separate name.
            for (String str : (Set<String>) this.extras.keySet()) {
                Object obj = this.extras.get(str);
                typedHolder.writeName(str);
                typedHolder.writeValue(serializerContext, obj);
            }
        }
        typedHolder.endObject();
    }
}
