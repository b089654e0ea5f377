/*
 * Holds a batch of discarded events with their report time and writes them as one JSON object
 * through Sentry's serializer.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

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

    /**
     * Writes timestamp via DateUtils.getTimestamp, then discarded_events, then each extra field
     * under its own key in map order; a null extraFields adds nothing.
     */
    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger serializerContext) throws IOException {
        ObjectWriter typedHolder = (ObjectWriter) jsonWriter;
        typedHolder.beginObject();
        typedHolder.name("timestamp");
        typedHolder.value(io.sentry.DateUtils.getTimestamp(this.timestamp));
        typedHolder.name("discarded_events");
        typedHolder.value(serializerContext, this.discardedEvents);
        Map map = this.extraFields;
        if (map != null) {
            for (String str : (Set<String>) map.keySet()) {
                Object obj = this.extraFields.get(str);
                typedHolder.name(str);
                typedHolder.value(serializerContext, obj);
            }
        }
        typedHolder.endObject();
    }
}
