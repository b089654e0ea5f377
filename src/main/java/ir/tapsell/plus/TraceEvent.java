/*
 * Carries one trace span and writes it through Sentry's ObjectWriter as a nested JSON object, on
 * top of an rrweb event's type and timestamp. Only serialize reads the fields. op, description and
 * the four maps are each skipped when null, while tag and both timestamps are always written.
 */
package ir.tapsell.plus;

import io.sentry.ILogger;
import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.rrweb.RRWebEvent;
import io.sentry.rrweb.RRWebEventType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Represents a Trace event.
 */
public final class TraceEvent extends RRWebEvent implements JsonSerializable {
    public String op;
    public String description;
    public String tag;
    public double startTimestamp;
    public double endTimestamp;
    public HashMap<String, Object> properties;
    public ConcurrentHashMap<String, String> tags;
    public ConcurrentHashMap<String, Object> data;
    public ConcurrentHashMap<String, Object> extraFields;

    public TraceEvent(RRWebEventType config) {
        super(config);
    }

    @Override
    public final void serialize(final ObjectWriter objectWriter,
                                final ILogger context) throws IOException {
        // Layout: type and timestamp, then "data" holding the tag, a "payload" group and the tags.
        // Properties follow at the top level. Every group is opened with beginObject and closed
        // with endObject.
        ObjectWriter writer = objectWriter;
        writer.beginObject();
        writer.name("type");
        writer.value(context, getType());
        writer.name("timestamp");
        writer.value(getTimestamp());
        writer.name("data");
        writer.beginObject();
        writer.name("tag");
        writer.value(this.tag);
        writer.name("payload");
        writer.beginObject();

        // Optional keys are left out entirely when null, rather than written as null.
        if (null != this.op) {
            writer.name("op");
            writer.value(this.op);
        }
        if (null != this.description) {
            writer.name("description");
            writer.value(this.description);
        }
        writer.name("startTimestamp");
        // BigDecimal.valueOf uses the double's canonical string form, so 1.5 is written as 1.5.
        writer.value(context, BigDecimal.valueOf(this.startTimestamp));
        writer.name("endTimestamp");
        writer.value(context, BigDecimal.valueOf(this.endTimestamp));

        if (null != this.data) {
            writer.name("data");
            writer.value(context, this.data);
        }
        if (null != this.extraFields) {
            // Extra fields become sibling keys of op, description and the timestamps inside
            // payload.
            for (String fieldName : this.extraFields.keySet()) {
                Object fieldValue = this.extraFields.get(fieldName);
                writer.name(fieldName);
                writer.value(context, fieldValue);
            }
        }

        // Closes payload; the tags that follow land inside data, next to tag and payload.
        writer.endObject();

        if (null != this.tags) {
            // Each tag is written as its own key of data, not grouped under a "tags" name.
            for (String fieldName : this.tags.keySet()) {
                Object fieldValue = this.tags.get(fieldName);
                writer.name(fieldName);
                writer.value(context, fieldValue);
            }
        }

        // Closes data; properties are written after it as top-level keys.
        writer.endObject();
        if (null != this.properties) {
            // HashMap iteration order is unspecified, so property key order may vary between runs.
            for (String fieldName : this.properties.keySet()) {
                Object fieldValue = this.properties.get(fieldName);
                writer.name(fieldName);
                writer.value(context, fieldValue);
            }
        }
        // Closes the root object opened first.
        writer.endObject();
    }
}
