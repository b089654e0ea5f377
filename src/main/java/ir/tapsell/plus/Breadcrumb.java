/*
 * Sentry breadcrumb: an event-trail entry with a wall-clock timestamp, text fields, a level and
 * two maps, written out as one JSON object. Each instance also records System.nanoTime() at
 * construction, and compareTo uses that value, so sorting follows creation order within the
 * process rather than the stored Date. equals and hashCode cover the timestamp, the text fields
 * and the level, but leave out data and extras.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.util.CollectionUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Breadcrumb implements JsonSerializable, Comparable {
    public String category;
    /**
     * Starts empty so serialize always has a data map to write; extras may stay null.
     */
    public ConcurrentHashMap data = new ConcurrentHashMap();
    public ConcurrentHashMap extras;
    public SentryLevel level;
    public String message;
    public final Long nanoTimestamp;
    public String origin;
    public final Date timestamp;
    public String type;

    public Breadcrumb(Breadcrumb breadcrumb) {
        // A copy takes a fresh nano time, so it sorts by when the copy was made, not by when the
        // source was made.
        this.nanoTimestamp = Long.valueOf(System.nanoTime());
        // The Date object is shared with the source rather than cloned; getTimestamp hands out
        // clones instead.
        this.timestamp = breadcrumb.timestamp;
        this.message = breadcrumb.message;
        this.type = breadcrumb.type;
        this.category = breadcrumb.category;
        this.origin = breadcrumb.origin;
        ConcurrentHashMap copiedData = (ConcurrentHashMap) CollectionUtils.newConcurrentHashMap(breadcrumb.data);
        // If the copy comes back null, the empty map from the field initialiser is kept.
        if (copiedData != null) {
            this.data = copiedData;
        }
        this.extras = (ConcurrentHashMap) CollectionUtils.newConcurrentHashMap(breadcrumb.extras);
        this.level = breadcrumb.level;
    }

    public Breadcrumb(Date date) {
        this.nanoTimestamp = Long.valueOf(System.nanoTime());
        this.timestamp = date;
    }

    public final Date getTimestamp() {
        Date date = this.timestamp;
        if (date != null) {
            // Returns a clone so callers cannot change this breadcrumb's time through the returned
            // Date.
            return (Date) date.clone();
        }
        System.err.println("No timestamp set for breadcrumb");
        return null;
    }

    @Override
    public final int compareTo(Object obj) {
        return this.nanoTimestamp.compareTo(((Breadcrumb) obj).nanoTimestamp);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Breadcrumb.class != obj.getClass()) {
            return false;
        }
        Breadcrumb breadcrumb = (Breadcrumb) obj;
        // Times are compared as epoch milliseconds; data and extras do not count.
        return getTimestamp().getTime() == breadcrumb.getTimestamp().getTime() && Objects.equals(this.message, breadcrumb.message) && Objects.equals(this.type, breadcrumb.type) && Objects.equals(this.category, breadcrumb.category) && Objects.equals(this.origin, breadcrumb.origin) && this.level == breadcrumb.level;
    }

    @Override
    public final int hashCode() {
        // Date.hashCode depends only on getTime, so this agrees with the millisecond comparison in
        // equals.
        return Arrays.hashCode(new Object[]{this.timestamp, this.message, this.type, this.category, this.origin, this.level});
    }

    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger serializerContext) throws IOException {
        ObjectWriter typedHolder = (ObjectWriter) jsonWriter;
        typedHolder.beginObject();
        typedHolder.name("timestamp");
        typedHolder.value(serializerContext, getTimestamp());
        if (this.message != null) {
            typedHolder.name("message");
            typedHolder.value(this.message);
        }
        if (this.type != null) {
            typedHolder.name("type");
            typedHolder.value(this.type);
        }
        // timestamp and data are always written; the other named fields are written only when
        // non-null.
        typedHolder.name("data");
        typedHolder.value(serializerContext, this.data);
        if (this.category != null) {
            typedHolder.name("category");
            typedHolder.value(this.category);
        }
        if (this.origin != null) {
            typedHolder.name("origin");
            typedHolder.value(this.origin);
        }
        if (this.level != null) {
            typedHolder.name("level");
            typedHolder.value(serializerContext, this.level);
        }
        Map map = this.extras;
        if (map != null) {
            // Each extras entry is written as its own key directly in this object, after level,
            // rather than nested under a field.
            for (String str : (Set<String>) map.keySet()) {
                Object obj = this.extras.get(str);
                typedHolder.name(str);
                typedHolder.value(serializerContext, obj);
            }
        }
        typedHolder.endObject();
    }
}
