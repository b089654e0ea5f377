/*
 * Serializes an incremental touch-style replay event to JSON through the writer. It writes the
 * inherited type and timestamp, then a nested "data" object with the source, optional positions,
 * the pointer id and any data entries. Extra entries are written as top-level fields after "data"
 * closes.
 */
package ir.tapsell.plus;

import io.sentry.ILogger;
import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.rrweb.RRWebIncrementalSnapshotEvent.IncrementalSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TouchEventRecord extends SnapshotEvent implements JsonSerializable {
    public HashMap extraEntries;
    public List positions;
    public int pointerId;
    public HashMap dataEntries;

    public TouchEventRecord(IncrementalSource inputType) {
        super(inputType);
    }

    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger ctx) throws IOException {
        ObjectWriter writer = jsonWriter;
        writer.beginObject();
        writer.name("type");
        writer.value(ctx, getType());

        writer.name("timestamp");
        writer.value(getTimestamp());

        writer.name("data");
        writer.beginObject();
        writer.name("source");
        writer.value(ctx, this.snapshot);
        // The positions field is left out entirely when the list is null or empty.
        if (this.positions != null && !this.positions.isEmpty()) {
            writer.name("positions");
            writer.value(ctx, this.positions);
        }

        writer.name("pointerId");
        writer.value(this.pointerId);
        Map data = this.dataEntries;
        // Each data entry is written inside "data" under its own key, and the keys are assumed to
        // be strings.
        if (data != null) {
            for (String key : (Set<String>) data.keySet()) {
                Object value = this.dataEntries.get(key);
                writer.name(key);
                writer.value(ctx, value);
            }
        }
        // Closes "data", so the extra entries that follow land in the outer object.
        writer.endObject();

        Map extra = this.extraEntries;
        // Extra entries are written after the fixed fields, so a key that repeats a fixed name
        // appears twice in the output.
        if (extra != null) {
            for (String key : (Set<String>) extra.keySet()) {
                Object value = this.extraEntries.get(key);
                writer.name(key);
                writer.value(ctx, value);
            }
        }
        writer.endObject();
    }
}
