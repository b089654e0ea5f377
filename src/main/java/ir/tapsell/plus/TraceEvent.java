package ir.tapsell.plus;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Represents a Trace event.
 */
public final class TraceEvent extends BaseEvent implements JsonSerializable {
    public String op;
    public String description;
    public String tag;
    public double startTimestamp;
    public double endTimestamp;
    public HashMap<String, Object> properties;
    public ConcurrentHashMap<String, String> tags;
    public ConcurrentHashMap<String, Object> data;
    public ConcurrentHashMap<String, Object> extraFields;

    public TraceEvent(EventConfig config) {
        super(config);
    }

    @Override
    public final void serialize(final ObjectWriter objectWriter,
                                final SerializerContext context) throws IOException {
        // Layout: type and timestamp, then "data" holding the tag, a "payload" group and the tags.
        // Properties follow at the top level. Every group is opened with beginArray and closed
        // with endArray.
        JsonWriter writer = (JsonWriter) objectWriter;
        writer.beginArray();
        writer.writeName("type");
        writer.writeValue(context, this.type);
        writer.writeName("timestamp");
        writer.writeLong(this.timestamp);
        writer.writeName("data");
        writer.beginArray();
        writer.writeName("tag");
        // tag is written even when null. op, description, data and the maps are left out when
        // null.
        writer.writeString(this.tag);
        writer.writeName("payload");
        writer.beginArray();

        if (null != this.op) {
            writer.writeName("op");
            writer.writeString(this.op);
        }
        if (null != this.description) {
            writer.writeName("description");
            writer.writeString(this.description);
        }
        writer.writeName("startTimestamp");
        // BigDecimal.valueOf uses Double.toString, so 1.5 is written as 1.5 rather than its full
        // binary expansion.
        writer.writeValue(context, BigDecimal.valueOf(this.startTimestamp));
        writer.writeName("endTimestamp");
        writer.writeValue(context, BigDecimal.valueOf(this.endTimestamp));

        if (null != this.data) {
            writer.writeName("data");
            writer.writeValue(context, this.data);
        }
        if (null != this.extraFields) {
            // Extra fields are flattened into payload beside the fixed names.
            for (String fieldName : this.extraFields.keySet()) {
                Object fieldValue = this.extraFields.get(fieldName);
                writer.writeName(fieldName);
                writer.writeValue(context, fieldValue);
            }
        }

        writer.endArray();

        // Tags are written after payload closes, but still inside data.
        if (null != this.tags) {
            for (String fieldName : this.tags.keySet()) {
                Object fieldValue = this.tags.get(fieldName);
                writer.writeName(fieldName);
                writer.writeValue(context, fieldValue);
            }
        }

        writer.endArray();
        if (null != this.properties) {
            for (String fieldName : this.properties.keySet()) {
                Object fieldValue = this.properties.get(fieldName);
                writer.writeName(fieldName);
                writer.writeValue(context, fieldValue);
            }
        }
        writer.endArray();
    }
}
