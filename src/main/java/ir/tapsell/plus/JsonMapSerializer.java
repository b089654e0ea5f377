/*
 * Serializes a JsonObject as a JSON map from string keys to JsonElement values, and reports
 * JsonObjectDescriptor as its descriptor. Both directions delegate to a LinkedHashMapSerializer
 * built from StringSerializer and JsonElementSerializer. Each first passes the decoder or encoder
 * to a CommonUtils2 call.
 */
package ir.tapsell.plus;

import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

public final class JsonMapSerializer implements KSerializer {
   public static final JsonObjectDescriptor descriptor;
   public static final JsonMapSerializer INSTANCE = new JsonMapSerializer();

   static {
      descriptor = JsonObjectDescriptor.INSTANCE;
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      CommonUtils2.asJsonDecoder(decoder);
      StringSerializer keySerializer = StringSerializer.INSTANCE;
      JsonElementSerializer valueSerializer = JsonElementSerializer.INSTANCE;
      // The LinkedHashMap keeps entries in the order they were decoded, and the map is then
      // wrapped in a JsonObject.
      Map content = (Map)(new LinkedHashMapSerializer(keySerializer, valueSerializer)).deserialize(decoder);
      return new JsonObject(content);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final void serialize(Encoder encoder, Object value) {
      // A value that is not a JsonObject fails this cast with ClassCastException before anything
      // is written.
      JsonObject jsonObject = (JsonObject)value;
      CommonUtils2.requireJsonEncoder(encoder);
      StringSerializer keySerializer = StringSerializer.INSTANCE;
      JsonElementSerializer valueSerializer = JsonElementSerializer.INSTANCE;
      (new LinkedHashMapSerializer(keySerializer, valueSerializer)).serialize(encoder, jsonObject);
   }
}
