package ir.tapsell.plus;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sorted by creation order through nanoTimestamp, while equality compares the wall-clock timestamp
 * and the text fields.
 */
public final class Breadcrumb implements JsonSerializable, Comparable {
    public String category;
    public ConcurrentHashMap data = new ConcurrentHashMap();
    public ConcurrentHashMap extras;
    public LogLevel level;
    public String message;
    public final Long nanoTimestamp;
    public String origin;
    public final Date timestamp;
    public String type;

    /**
     * The copy takes its own nanoTimestamp, so it sorts after the original; the Date reference is
     * shared with it.
     */
    public Breadcrumb(Breadcrumb breadcrumb) {
        this.nanoTimestamp = Long.valueOf(System.nanoTime());
        this.timestamp = breadcrumb.timestamp;
        this.message = breadcrumb.message;
        this.type = breadcrumb.type;
        this.category = breadcrumb.category;
        this.origin = breadcrumb.origin;
        ConcurrentHashMap copiedData = MapUtils.copyOf(breadcrumb.data);
        // Keeps the empty map from the field initializer when the copy yields null, so data stays
        // non-null.
        if (copiedData != null) {
            this.data = copiedData;
        }
        this.extras = MapUtils.copyOf(breadcrumb.extras);
        this.level = breadcrumb.level;
    }

    public Breadcrumb(Date date) {
        this.nanoTimestamp = Long.valueOf(System.nanoTime());
        this.timestamp = date;
    }

    /**
     * Returns a clone so callers cannot change the stored date; returns null, with a warning, when
     * none was set.
     */
    public final Date getTimestamp() {
        Date date = this.timestamp;
        if (date != null) {
            return (Date) date.clone();
        }
        ConcurrentModificationThrower.logWarning("No timestamp set for breadcrumb");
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
        // Both breadcrumbs need a timestamp here; data and extras are not compared.
        return getTimestamp().getTime() == breadcrumb.getTimestamp().getTime() && CommonUtils.areEqual(this.message, breadcrumb.message) && CommonUtils.areEqual(this.type, breadcrumb.type) && CommonUtils.areEqual(this.category, breadcrumb.category) && CommonUtils.areEqual(this.origin, breadcrumb.origin) && this.level == breadcrumb.level;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals and leaves out data and extras.
        return Arrays.hashCode(new Object[]{this.timestamp, this.message, this.type, this.category, this.origin, this.level});
    }

    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        TypedHolder typedHolder = (TypedHolder) jsonWriter;
        // timestamp and data are always written; message, type, category, origin and level only
        // when non-null.
        typedHolder.beginArray();
        typedHolder.writeName("timestamp");
        typedHolder.writeValue(serializerContext, getTimestamp());
        if (this.message != null) {
            typedHolder.writeName("message");
            typedHolder.writeString(this.message);
        }
        if (this.type != null) {
            typedHolder.writeName("type");
            typedHolder.writeString(this.type);
        }
        typedHolder.writeName("data");
        typedHolder.writeValue(serializerContext, this.data);
        if (this.category != null) {
            typedHolder.writeName("category");
            typedHolder.writeString(this.category);
        }
        if (this.origin != null) {
            typedHolder.writeName("origin");
            typedHolder.writeString(this.origin);
        }
        if (this.level != null) {
            typedHolder.writeName("level");
            typedHolder.writeValue(serializerContext, this.level);
        }
        Map map = this.extras;
        if (map != null) {
            // Extras keys are written beside the built-in names, so a key matching a built-in name
            // is written a second time.
            for (String str : (Set<String>) map.keySet()) {
                Object obj = this.extras.get(str);
                typedHolder.writeName(str);
                typedHolder.writeValue(serializerContext, obj);
            }
        }
        typedHolder.endArray();
    }
}
