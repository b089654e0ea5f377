package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;

/**
 * Every method takes a PolymorphicScope first; encodeSerializable takes two.
 */
public interface Encoder2 {
  void encodeBoolean(PolymorphicScope scope, AdRequest2 request);
  void encodeByte(PolymorphicScope scope, AdRequest2 request);
  void encodeSerializable(PolymorphicScope scope, PolymorphicScope other, KSerializer serializer);
  void encodeValue(PolymorphicScope scope, KSerializer serializer);
  void encodeInt(PolymorphicScope scope, AdRequest2 request);
}
