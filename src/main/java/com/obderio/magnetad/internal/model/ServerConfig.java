/*
 * Carries five optional integer settings that arrive nested inside an InitResponse, with a nested
 * $serializer singleton that converts them to and from a kotlinx.serialization structure. Decoding
 * reads elements into locals and records which indices arrived in a five-bit mask. The mask-taking
 * constructor then nulls every field whose bit is clear. No element is required, so an empty
 * structure decodes to an instance with all five fields null rather than failing. Encoding writes
 * each element only when it is non-null or the format asks for defaults, and equals, hashCode and
 * toString cover all five fields.
 */
package com.obderio.magnetad.internal.model;

import ir.tapsell.plus.AudioCodecUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Server-side throttle and TTL knobs surfaced through {@link InitResponse}.
 */
public final class ServerConfig {

    /**
     * All five fields are nullable Integer with no range check: zero, negatives and absence (null)
     * are kept exactly as decoded.
     */
    public final Integer impressionFloodLimitPerHour;

    public final Integer clickFloodLimitPerHour;

    public final Integer frequencyCapMaxPerHour;

    public final Integer adTtlSeconds;

    public final Integer clickTokenTtlSeconds;

    /**
     * Element indices 0 to 4 follow field declaration order and must agree across the descriptor,
     * childSerializers, both decode branches, serialize and the constructor's bits.
     */
    public static final class $serializer implements GeneratedSerializer {
      public static final $serializer INSTANCE = new $serializer();

      /**
       * INSTANCE, declared above, is already set when the descriptor is built during static
       * initialization; the count 5 must match the addElement calls.
       */
      private static final PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.ServerConfig", INSTANCE, 5);
      static {
        // Every element is registered as optional, which is why the constructor has no
        // missing-field check.
        descriptor.addElement("impression_flood_limit_per_hour", true);
        descriptor.addElement("click_flood_limit_per_hour", true);
        descriptor.addElement("frequency_cap_max_per_hour", true);
        descriptor.addElement("ad_ttl_seconds", true);
        descriptor.addElement("click_token_ttl_seconds", true);
      }

      private $serializer() {}

      @Override
      public KSerializer[] typeParametersSerializers() {
        return AudioCodecUtils.EMPTY_SERIALIZERS;
      }

      @Override
      public SerialDescriptor getDescriptor() {
        return descriptor;
      }

      @Override
      public KSerializer[] childSerializers() {
        // One entry per element in index order, each built from IntSerializer through
        // AudioCodecUtils.ensureNullable to match the nullable element calls in deserialize.
        return new KSerializer[] {
          AudioCodecUtils.ensureNullable(IntSerializer.INSTANCE),
          AudioCodecUtils.ensureNullable(IntSerializer.INSTANCE),
          AudioCodecUtils.ensureNullable(IntSerializer.INSTANCE),
          AudioCodecUtils.ensureNullable(IntSerializer.INSTANCE),
          AudioCodecUtils.ensureNullable(IntSerializer.INSTANCE)
        };
      }

      @Override
      public ServerConfig deserialize(Decoder decoder) {
        // Only the first local starts as null here; the others are set in whichever branch runs,
        // which keeps Java's definite-assignment rules satisfied.
        Integer impressionFloodLimitPerHour = null;
        Integer clickFloodLimitPerHour;
        Integer frequencyCapMaxPerHour;
        Integer adTtlSeconds;
        Integer clickTokenTtlSeconds;
        int seen;
        // Throws NullPointerException on a null decoder before the structure is begun.
        decoder.getClass();
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // In sequential mode all five elements are read in index order with no index lookup.
        if (compositeDecoder.decodeSequentially()) {
          IntSerializer intSerializer = IntSerializer.INSTANCE;
          impressionFloodLimitPerHour = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 0, intSerializer, null);
          clickFloodLimitPerHour = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, intSerializer, null);
          frequencyCapMaxPerHour = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, intSerializer, null);
          adTtlSeconds = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, intSerializer, null);
          clickTokenTtlSeconds = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 4, intSerializer, null);
          // 31 is binary 11111, marking all five elements as present so the constructor keeps
          // every value.
          seen = 31;
        } else {
          // Otherwise any subset of elements may arrive in any order; unseen fields keep their
          // null start values.
          seen = 0;
          boolean reading = true;
          clickFloodLimitPerHour = null;
          frequencyCapMaxPerHour = null;
          adTtlSeconds = null;
          clickTokenTtlSeconds = null;
          while (reading) {
            // Returns -1 when no elements remain, which ends the loop.
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            switch (index) {
              case -1:
                reading = false;
                break;
              case 0:
                // The current value goes in as the previous value, so a duplicate key is read
                // again and the later result is kept.
                impressionFloodLimitPerHour = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor,
                    0, IntSerializer.INSTANCE, impressionFloodLimitPerHour);
                // Example: input with only ad_ttl_seconds and click_token_ttl_seconds ends with
                // seen = 8 | 16 = 24, and the other three fields stay null.
                seen |= 1;
                break;
              case 1:
                clickFloodLimitPerHour = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor,
                    1, IntSerializer.INSTANCE, clickFloodLimitPerHour);
                seen |= 2;
                break;
              case 2:
                frequencyCapMaxPerHour = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor,
                    2, IntSerializer.INSTANCE, frequencyCapMaxPerHour);
                seen |= 4;
                break;
              case 3:
                adTtlSeconds = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor,
                    3, IntSerializer.INSTANCE, adTtlSeconds);
                seen |= 8;
                break;
              case 4:
                clickTokenTtlSeconds = (Integer) compositeDecoder.decodeNullableSerializableElement(serialDescriptor,
                    4, IntSerializer.INSTANCE, clickTokenTtlSeconds);
                seen |= 16;
                break;
              default:
                // An index outside -1 through 4 stops decoding with UnknownFieldException carrying
                // that index.
                throw new UnknownFieldException(index);
            }
          }
        }
        // Closes the structure before the object is built, so the decoder finishes consuming it.
        compositeDecoder.endStructure(serialDescriptor);
        return new ServerConfig(
            seen,
            impressionFloodLimitPerHour,
            clickFloodLimitPerHour,
            frequencyCapMaxPerHour,
            adTtlSeconds,
            clickTokenTtlSeconds);
      }

      public void serialize(
          Encoder encoder, ServerConfig value) {
        // getClass on a null encoder or value throws NullPointerException before the structure is
        // begun.
        encoder.getClass();
        value.getClass();
        Integer clickTokenTtlSeconds = value.clickTokenTtlSeconds;
        Integer adTtlSeconds = value.adTtlSeconds;
        Integer frequencyCapMaxPerHour = value.frequencyCapMaxPerHour;
        Integer clickFloodLimitPerHour = value.clickFloodLimitPerHour;
        Integer impressionFloodLimitPerHour = value.impressionFloodLimitPerHour;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        // Each element is written if it is non-null or if shouldEncodeElementDefault returns true
        // for it; otherwise its key is omitted, so with no defaults requested an all-null instance
        // yields an empty structure.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || impressionFloodLimitPerHour != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 0, IntSerializer.INSTANCE, impressionFloodLimitPerHour);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || clickFloodLimitPerHour != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, IntSerializer.INSTANCE, clickFloodLimitPerHour);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || frequencyCapMaxPerHour != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, IntSerializer.INSTANCE, frequencyCapMaxPerHour);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3) || adTtlSeconds != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, IntSerializer.INSTANCE, adTtlSeconds);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4) || clickTokenTtlSeconds != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 4, IntSerializer.INSTANCE, clickTokenTtlSeconds);
        }
        compositeEncoder.endStructure(serialDescriptor);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
        // Untyped bridge for the serializer interface; a value that is not a ServerConfig fails
        // the cast with ClassCastException.
        serialize(encoder, (ServerConfig) value);
      }
    }

    /**
     * Bit i of seen gates field i: when the bit is clear the field is null regardless of the
     * argument, and with seen = 0 every field is null and nothing is thrown.
     */
    public ServerConfig(int seen, Integer impressionFloodLimitPerHour, Integer clickFloodLimitPerHour, Integer frequencyCapMaxPerHour, Integer adTtlSeconds, Integer clickTokenTtlSeconds) {
      if ((seen & 1) == 0) {
        this.impressionFloodLimitPerHour = null;
      } else {
        this.impressionFloodLimitPerHour = impressionFloodLimitPerHour;
      }
      if ((seen & 2) == 0) {
        this.clickFloodLimitPerHour = null;
      } else {
        this.clickFloodLimitPerHour = clickFloodLimitPerHour;
      }
      if ((seen & 4) == 0) {
        this.frequencyCapMaxPerHour = null;
      } else {
        this.frequencyCapMaxPerHour = frequencyCapMaxPerHour;
      }
      if ((seen & 8) == 0) {
        this.adTtlSeconds = null;
      } else {
        this.adTtlSeconds = adTtlSeconds;
      }
      if ((seen & 16) == 0) {
        this.clickTokenTtlSeconds = null;
      } else {
        this.clickTokenTtlSeconds = clickTokenTtlSeconds;
      }
    }

    /**
     * Holder of the serializer() accessor; every call returns the same $serializer singleton.
     */
    public static final class Companion {
      /**
       * Returns a serializer for the generated serialization strategy
       */
      public final KSerializer<ServerConfig> serializer() {
        return $serializer.INSTANCE;
      }
    }

    @Override
    public final String toString() {
      // Lists fields in declaration order with nulls printed as null, for example
      // ServerConfig(impressionFloodLimitPerHour=null, ..., adTtlSeconds=300, ...).
      StringBuilder sb = new StringBuilder("ServerConfig(");
      sb.append("impressionFloodLimitPerHour=");
      sb.append(impressionFloodLimitPerHour);
      sb.append(", ");
      sb.append("clickFloodLimitPerHour=");
      sb.append(clickFloodLimitPerHour);
      sb.append(", ");
      sb.append("frequencyCapMaxPerHour=");
      sb.append(frequencyCapMaxPerHour);
      sb.append(", ");
      sb.append("adTtlSeconds=");
      sb.append(adTtlSeconds);
      sb.append(", ");
      sb.append("clickTokenTtlSeconds=");
      sb.append(clickTokenTtlSeconds);
      sb.append(')');
      return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof ServerConfig)) return false;
      ServerConfig that = (ServerConfig) other;
      // Intrinsics.areEqual is null-safe, so two absent values compare equal and null never equals
      // a number.
      if (!Intrinsics.areEqual(impressionFloodLimitPerHour, that.impressionFloodLimitPerHour)) return false;
      if (!Intrinsics.areEqual(clickFloodLimitPerHour, that.clickFloodLimitPerHour)) return false;
      if (!Intrinsics.areEqual(frequencyCapMaxPerHour, that.frequencyCapMaxPerHour)) return false;
      if (!Intrinsics.areEqual(adTtlSeconds, that.adTtlSeconds)) return false;
      if (!Intrinsics.areEqual(clickTokenTtlSeconds, that.clickTokenTtlSeconds)) return false;
      return true;
    }

    @Override
    public final int hashCode() {
      // Each step computes 31 * result + hash, with null counting as 0. Example: with only
      // adTtlSeconds = 300 set, the first three steps give 0, then 31 * 0 + 300 = 300, then 31 *
      // 300 + 0 = 9300; an all-null instance hashes to 0.
      int result = impressionFloodLimitPerHour == null ? 0 : impressionFloodLimitPerHour.hashCode();
      result = 31 * result + (clickFloodLimitPerHour == null ? 0 : clickFloodLimitPerHour.hashCode());
      result = 31 * result + (frequencyCapMaxPerHour == null ? 0 : frequencyCapMaxPerHour.hashCode());
      result = 31 * result + (adTtlSeconds == null ? 0 : adTtlSeconds.hashCode());
      result = 31 * result + (clickTokenTtlSeconds == null ? 0 : clickTokenTtlSeconds.hashCode());
      return result;
    }

    /**
     * Static instance that serializer() below goes through.
     */
    public static final Companion Companion = new Companion();

    /**
     * Static entry point that returns $serializer.INSTANCE by way of Companion; InitResponse's
     * serializer uses the same singleton for its server_config element.
     */
    public static KSerializer<ServerConfig> serializer() {
        return Companion.serializer();
    }
}
