/*
 * Describes the serial shape of a kotlinx JsonObject as a map from String keys to JsonElement
 * values. Element lookups (index by name, element descriptor) are delegated to a
 * LinkedHashMapClassDesc built from the two element descriptors. Name, kind, nullability and
 * annotations are answered directly.
 */
package ir.tapsell.plus;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlinx.serialization.KSerializer;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.LinkedHashMapClassDesc;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonElementSerializer;

public final class JsonObjectDescriptor implements SerialDescriptor {

  /**
   * A single shared instance is created in the static block. serialName is assigned there as well,
   * in the same initializer.
   */
  public static final JsonObjectDescriptor INSTANCE;
  public static final String serialName;
  public final LinkedHashMapClassDesc mapDescriptor;

  static {
    JsonObjectDescriptor descriptor = new JsonObjectDescriptor();
    INSTANCE = descriptor;
    serialName = "kotlinx.serialization.json.JsonObject";
  }

  public JsonObjectDescriptor() {
    KSerializer keySerializer = StringSerializer.INSTANCE;
    KSerializer valueSerializer = JsonElementSerializer.INSTANCE;
    SerialDescriptor key = keySerializer.getDescriptor();
    SerialDescriptor value = valueSerializer.getDescriptor();
    // The delegate is built from the descriptors of StringSerializer and JsonElementSerializer, so
    // key and value element descriptors come from those two serializers.
    this.mapDescriptor = new LinkedHashMapClassDesc(key, value);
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
  public final SerialKind getKind() {
    return StructureKind.MAP.INSTANCE;
  }

  @Override
  public final int getElementsCount() {
    // A map descriptor has exactly two elements, the key (index 0) and the value (index 1).
    return 2;
  }

  @Override
  public final String getElementName(int i) {
    // Element names are just the index as text, so 0 gives "0" and 1 gives "1".
    return String.valueOf(i);
  }

  @Override
  public final List getAnnotations() {
    return EmptyList.INSTANCE;
  }

  @Override
  public final List getElementAnnotations(int i) {
    // The delegate's result is discarded; this method always returns an empty list.
    mapDescriptor.getElementAnnotations(i);
    return EmptyList.INSTANCE;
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
    // As with annotations, the delegate's answer is ignored, so no element is ever reported as
    // optional.
    mapDescriptor.isElementOptional(i);
    return false;
  }
}
