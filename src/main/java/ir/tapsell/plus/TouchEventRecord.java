package ir.tapsell.plus;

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

    public TouchEventRecord(InputType inputType) {
        super(inputType);
    }

    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext ctx) throws IOException {
        JsonStreamWriter writer = (JsonStreamWriter) jsonWriter;
        writer.beginArray();
        writer.writeName("type");
        writer.writeValue(ctx, this.type);

        writer.writeName("timestamp");
        writer.writeLong(this.timestamp);

        writer.writeName("data");
        writer.beginArray();
        writer.writeName("source");
        writer.writeValue(ctx, this.snapshot);
        if (this.positions != null && !this.positions.isEmpty()) {
            writer.writeName("positions");
            writer.writeValue(ctx, this.positions);
        }

        writer.writeName("pointerId");
        writer.writeLong(this.pointerId);
        Map data = this.dataEntries;
        if (data != null) {
            for (String key : (Set<String>) data.keySet()) {
                Object value = this.dataEntries.get(key);
                writer.writeName(key);
                writer.writeValue(ctx, value);
            }
        }
        writer.endArray();

        Map extra = this.extraEntries;
        if (extra != null) {
            for (String key : (Set<String>) extra.keySet()) {
                Object value = this.extraEntries.get(key);
                writer.writeName(key);
                writer.writeValue(ctx, value);
            }
        }
        writer.endArray();
    }
}
