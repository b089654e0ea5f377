/*
 * Serializes a Sentry replay event as nested JSON: a top-level object with type, timestamp and
 * data, where data holds tag and a payload object. Optional payload fields are written only when
 * non-null, and extras go inside payload. Metadata keys go into data after payload closes, and
 * payloadExtras land at the top level after data.
 */
package ir.tapsell.plus;

import io.sentry.ILogger;
import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.SentryLevel;
import io.sentry.rrweb.RRWebEvent;
import io.sentry.rrweb.RRWebEventType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackingEvent extends RRWebEvent implements JsonSerializable {
    public double timestamp;
    public String tag;
    public String payloadType;
    public String category;
    public String message;
    public SentryLevel level;
    public ConcurrentHashMap data;
    public HashMap payloadExtras;
    public ConcurrentHashMap extras;
    public ConcurrentHashMap metadata;

    public TrackingEvent(final RRWebEventType eventConfig) {
        super(eventConfig);
    }

    @Override  // ir.tapsell.plus.JsonSerializable
    public void serialize(ObjectWriter w, ILogger ctx) throws IOException {
        ObjectWriter typedV = w;
        typedV.beginObject();
        typedV.name("type");
        typedV.value(ctx, getType());
        typedV.name("timestamp");
        // This is the base event timestamp from getTimestamp, separate from the double timestamp
        // field written inside payload.
        typedV.value(getTimestamp());
        typedV.name("data");
        typedV.beginObject();
        typedV.name("tag");
        typedV.value(this.tag);
        typedV.name("payload");
        typedV.beginObject();
        if (this.payloadType != null) {
            typedV.name("type");
            typedV.value(this.payloadType);
        }
        typedV.name("timestamp");
        // BigDecimal.valueOf uses the double's shortest decimal string, so 1.5 is written as 1.5
        // rather than as a long binary expansion.
        typedV.value(ctx, BigDecimal.valueOf(this.timestamp));
        if (this.category != null) {
            typedV.name("category");
            typedV.value(this.category);
        }
        if (this.message != null) {
            typedV.name("message");
            typedV.value(this.message);
        }
        if (this.level != null) {
            typedV.name("level");
            typedV.value(ctx, this.level);
        }
        if (this.data != null) {
            typedV.name("data");
            typedV.value(ctx, this.data);
        }

        if (this.extras != null) {
            Set extraKeys = this.extras.keySet();
            for (java.util.Iterator iter = extraKeys.iterator(); iter.hasNext(); ) {
                String extraKey = (String) iter.next();
                Object obj = this.extras.get(extraKey);

                w.name(extraKey);
                w.value(ctx, obj);
            }
        }
        // Closes payload, so metadata entries follow as siblings of tag and payload inside data.
        typedV.endObject();

        if (this.metadata != null) {
            Set metaKeys = this.metadata.keySet();
            for (java.util.Iterator iter = metaKeys.iterator(); iter.hasNext(); ) {
                String metaKey = (String) iter.next();
                Object obj = this.metadata.get(metaKey);

                w.name(metaKey);
                w.value(ctx, obj);
            }
        }
        // Closes data, so payloadExtras keys become top-level siblings of type, timestamp and
        // data.
        typedV.endObject();

        if (this.payloadExtras != null) {
            Set extraKeys = this.payloadExtras.keySet();
            for (java.util.Iterator iter = extraKeys.iterator(); iter.hasNext(); ) {
                String extraKey = (String) iter.next();
                Object obj = this.payloadExtras.get(extraKey);

                w.name(extraKey);
                w.value(ctx, obj);
            }
        }
        // Closes the top-level object, and the three endObject calls must match the three
        // beginObject calls above.
        typedV.endObject();
    }
}
