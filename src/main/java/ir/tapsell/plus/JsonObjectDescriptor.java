package ir.tapsell.plus;

import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Describes a JSON object as a map from string keys to JSON elements. Index lookups go to the map
 * descriptor, but the serial name stays JsonObject.
 */
public final class JsonObjectDescriptor implements SerialDescriptor {

  public static final JsonObjectDescriptor INSTANCE;
  public static final String serialName;
  public final LinkedHashMapDescriptor mapDescriptor;

  static {
    JsonObjectDescriptor descriptor = new JsonObjectDescriptor();
    INSTANCE = descriptor;
    serialName = "kotlinx.serialization.json.JsonObject";
  }

  public JsonObjectDescriptor() {
    KSerializerLike keySerializer = StringSerializerHolder.instance;
    KSerializerLike valueSerializer = JsonElementSerializerHolder.instance;
    SerialDescriptor key = keySerializer.getDescriptor();
    SerialDescriptor value = valueSerializer.getDescriptor();
    this.mapDescriptor = new LinkedHashMapDescriptor("kotlin.collections.LinkedHashMap", key, value);
  }

  @Override
  public final String getSerialName() {
    return serialName;
  }

  @Override
  public final boolean isNullable() {
    return false;
  }

  @Override
  public final int getElementIndex(String str) {
    return mapDescriptor.getElementIndex(str);
  }

  @Override
  public final ThreadChecks getKind() {
    return DescriptorKinds.MAP;
  }

  @Override
  public final int getElementsCount() {
    // Always two elements, key and value. getElementName returns the index as text for any i.
    return 2;
  }

  @Override
  public final String getElementName(int i) {
    return String.valueOf(i);
  }

  @Override
  public final List getAnnotations() {
    return EmptyListHolder.instance;
  }

  @Override
  public final List getElementAnnotations(int i) {
    // The delegate's result is discarded; this always returns the empty list.
    mapDescriptor.getElementAnnotations(i);
    return EmptyListHolder.instance;
  }

  @Override
  public final SerialDescriptor getElementDescriptor(int i) {
    return mapDescriptor.getElementDescriptor(i);
  }

  @Override
  public final boolean isInline() {
    return false;
  }

  @Override
  public final boolean isElementOptional(int i) {
    mapDescriptor.isElementOptional(i);
    return false;
  }
}
