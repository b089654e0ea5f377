/*
 * Sentry-serializable location record. serialize writes one JSON object holding city, country_code
 * and region, each only when non-null. It then writes every entry of extras under its own key,
 * using the logger-aware value overload so that any object type can be written. Null fields and a
 * null extras map are left out instead of being written as null.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeoInfo implements JsonSerializable {
    public String city;
    public String countryCode;
    public ConcurrentHashMap extras;
    public String region;

    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger serializerContext) throws IOException {
        ObjectWriter jsonProperty = (ObjectWriter) jsonWriter;
        jsonProperty.beginObject();
        if (this.city != null) {
            jsonProperty.name("city");
            jsonProperty.value(this.city);
        }
        if (this.countryCode != null) {
            jsonProperty.name("country_code");
            jsonProperty.value(this.countryCode);
        }
        if (this.region != null) {
            jsonProperty.name("region");
            jsonProperty.value(this.region);
        }
        Map map = this.extras;
        if (map != null) {
            // Walking the ConcurrentHashMap's key view tolerates changes made by other threads;
            // each value is fetched again by its key.
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                Object obj = this.extras.get(str);
                jsonProperty.name(str);
                jsonProperty.value(serializerContext, obj);
            }
        }
        jsonProperty.endObject();
    }
}
