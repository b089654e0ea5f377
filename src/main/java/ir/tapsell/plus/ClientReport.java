package ir.tapsell.plus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ClientReport implements JsonSerializable {
    public final ArrayList discardedEvents;
    public HashMap extraFields;
    public final Date timestamp;

    public ClientReport(Date date, ArrayList arrayList) {
        this.timestamp = date;
        this.discardedEvents = arrayList;
    }

    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        TypedHolder typedHolder = (TypedHolder) jsonWriter;
        typedHolder.beginArray();
        typedHolder.writeName("timestamp");
        typedHolder.writeString(ContinuationDispatcher.formatTimestamp(this.timestamp));
        typedHolder.writeName("discarded_events");
        typedHolder.writeValue(serializerContext, this.discardedEvents);
        Map map = this.extraFields;
        if (map != null) {
            for (String str : (Set<String>) map.keySet()) {
                Object obj = this.extraFields.get(str);
                typedHolder.writeName(str);
                typedHolder.writeValue(serializerContext, obj);
            }
        }
        typedHolder.endArray();
    }
}
