/*
 * Five callbacks that pair a KClass scope with an AdRequest2 (boolean, byte, int), with a
 * serializer alone, or with a second KClass and a serializer.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;
import kotlin.reflect.KClass;

/**
 * Every method takes a KClass first; encodeSerializable takes two.
 */
public interface Encoder2 {
  void encodeBoolean(KClass scope, AdRequest2 request);
  void encodeByte(KClass scope, AdRequest2 request);
  void encodeSerializable(KClass scope, KClass other, KSerializer serializer);
  void encodeValue(KClass scope, KSerializer serializer);
  void encodeInt(KClass scope, AdRequest2 request);
}
