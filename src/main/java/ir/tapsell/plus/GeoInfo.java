package ir.tapsell.plus;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeoInfo implements JsonSerializable {
    public String city;
    public String countryCode;
    public ConcurrentHashMap extras;
    public String region;

    /**
     * Null fields are left out completely, not written as null. Extras follow city, country_code
     * and region, in the map's iteration order.
     */
    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        TypedHolder jsonProperty = (TypedHolder) jsonWriter;
        jsonProperty.beginArray();
        if (this.city != null) {
            jsonProperty.writeName("city");
            jsonProperty.writeString(this.city);
        }
        if (this.countryCode != null) {
            jsonProperty.writeName("country_code");
            jsonProperty.writeString(this.countryCode);
        }
        if (this.region != null) {
            jsonProperty.writeName("region");
            jsonProperty.writeString(this.region);
        }
        Map map = this.extras;
        // An extra whose key is removed between iteration and get() reads as null. That null is
        // passed to writeValue unchanged.
        if (map != null) {
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                Object obj = this.extras.get(str);
                jsonProperty.writeName(str);
                jsonProperty.writeValue(serializerContext, obj);
            }
        }
        jsonProperty.endArray();
    }
}
