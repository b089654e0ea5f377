/*
 * Sentry JSON value holding a unit string, a list of values and optional extra keys. serialize
 * writes one object: unit and values first, then each extras entry as a further top-level key.
 * equals and hashCode both use these three fields.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

import java.io.IOException;
import java.util.Objects;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UnitValueRecord implements JsonSerializable {
    public ConcurrentHashMap extras;
    public String unit;
    public List values;


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && UnitValueRecord.class == obj.getClass()) {
            UnitValueRecord unitValueRecord = (UnitValueRecord) obj;
            // Values are compared element by element through ArrayList copies. unit is
            // dereferenced here, so a null unit on this side throws NullPointerException.
            if (Objects.equals(this.extras, unitValueRecord.extras) && this.unit.equals(unitValueRecord.unit) && new ArrayList(this.values).equals(new ArrayList(unitValueRecord.values))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.extras, this.unit, this.values});
    }

    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger serializerContext) throws IOException {
        ObjectWriter objectHolder2 = (ObjectWriter) jsonWriter;
        objectHolder2.beginObject();
        objectHolder2.name("unit");
        objectHolder2.value(serializerContext, this.unit);
        objectHolder2.name("values");
        objectHolder2.value(serializerContext, this.values);
        ConcurrentHashMap concurrentHashMap = this.extras;
        // With null extras, only unit and values are written.
        if (concurrentHashMap != null) {
            // Extras come out in the map's iteration order, which ConcurrentHashMap does not fix.
            for (String str : (Set<String>) concurrentHashMap.keySet()) {
                Object obj = this.extras.get(str);
                objectHolder2.name(str);
                objectHolder2.value(serializerContext, obj);
            }
        }
        objectHolder2.endObject();
    }
}
