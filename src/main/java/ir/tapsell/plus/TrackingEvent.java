package ir.tapsell.plus;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackingEvent extends ir.tapsell.plus.BaseEvent implements JsonSerializable {
    public double timestamp;
    public String tag;
    public String payloadType;
    public String category;
    public String message;
    public LogLevel level;
    public ConcurrentHashMap data;
    public HashMap payloadExtras;
    public ConcurrentHashMap extras;
    public ConcurrentHashMap metadata;

    public TrackingEvent(final ir.tapsell.plus.EventConfig eventConfig) {
        super(eventConfig);
    }

    /**
     * The top level holds type, timestamp and data; data holds tag, payload and the metadata
     * entries; payload holds the event fields and extras.
     */
    @Override  // ir.tapsell.plus.JsonSerializable
    public void serialize(JsonWriter w, SerializationContext ctx) throws IOException {
        TypedHolder typedV = (TypedHolder) w;
        typedV.beginArray();
        typedV.writeName("type");
        typedV.writeValue(ctx, this.eventType);
        typedV.writeName("timestamp");
        typedV.writeLong(this.eventTimestamp);
        typedV.writeName("data");
        typedV.beginArray();
        typedV.writeName("tag");
        typedV.writeString(this.tag);
        typedV.writeName("payload");
        typedV.beginArray();
        if (this.payloadType != null) {
            typedV.writeName("type");
            typedV.writeString(this.payloadType);
        }
        typedV.writeName("timestamp");
        // BigDecimal.valueOf uses the double's shortest decimal string, so 1.5 is written as 1.5,
        // not its binary expansion. Unlike the fields around it, this timestamp is always written.
        typedV.writeValue(ctx, BigDecimal.valueOf(this.timestamp));
        if (this.category != null) {
            typedV.writeName("category");
            typedV.writeString(this.category);
        }
        if (this.message != null) {
            typedV.writeName("message");
            typedV.writeString(this.message);
        }
        if (this.level != null) {
            typedV.writeName("level");
            typedV.writeValue(ctx, this.level);
        }
        if (this.data != null) {
            typedV.writeName("data");
            typedV.writeValue(ctx, this.data);
        }

        // Extras go inside payload, after the fixed fields, in map iteration order.
        if (this.extras != null) {
            Set extraKeys = this.extras.keySet();
            for (java.util.Iterator iter = extraKeys.iterator(); iter.hasNext(); ) {
                String extraKey = (String) iter.next();
                Object obj = this.extras.get(extraKey);

                ((TypedHolder) w).writeName(extraKey);
                ((TypedHolder) w).writeValue(ctx, obj);
            }
        }
        // Closes payload; the metadata below belongs to data.
        typedV.endArray();

        if (this.metadata != null) {
            Set metaKeys = this.metadata.keySet();
            for (java.util.Iterator iter = metaKeys.iterator(); iter.hasNext(); ) {
                String metaKey = (String) iter.next();
                Object obj = this.metadata.get(metaKey);

                ((TypedHolder) w).writeName(metaKey);
                ((TypedHolder) w).writeValue(ctx, obj);
            }
        }
        // Closes data; payloadExtras are written at the top level, not inside payload.
        typedV.endArray();

        if (this.payloadExtras != null) {
            Set extraKeys = this.payloadExtras.keySet();
            for (java.util.Iterator iter = extraKeys.iterator(); iter.hasNext(); ) {
                String extraKey = (String) iter.next();
                Object obj = this.payloadExtras.get(extraKey);

                ((TypedHolder) w).writeName(extraKey);
                ((TypedHolder) w).writeValue(ctx, obj);
            }
        }
        typedV.endArray();
    }
}
