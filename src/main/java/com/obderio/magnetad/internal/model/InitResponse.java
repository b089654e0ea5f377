/*
 * Holds the reply to an init call as nine immutable fields and converts it to and from a
 * kotlinx.serialization structure through the nested $serializer singleton. Decoding reads
 * elements into locals while a bit mask records which element indices arrived. It then hands the
 * values and the mask to the mask-taking constructor, which rejects a missing property_id and
 * nulls any field whose bit is clear. Encoding writes property_id unconditionally and each other
 * element only when it is non-null or the format asks for defaults. The server_config element is
 * delegated to ServerConfig's own serializer, and equals, hashCode and toString cover all nine
 * fields.
 */
package com.obderio.magnetad.internal.model;

import kotlinx.serialization.internal.PluginExceptionsKt;
import ir.tapsell.plus.AudioCodecUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Init response. Every field except property_id is optional and left null
 * when absent.
 */
public final class InitResponse {

    /**
     * Required: the only element registered as non-optional, so every instance built from decoding
     * has it set, and hashCode reads it without a null guard.
     */
    public final String propertyId;

    public final String propertyName;

    public final String propertyStatus;

    public final String propertyPlatform;

    /**
     * A nullable Boolean, so an absent or explicitly null value stays distinct from false.
     */
    public final Boolean acceptsHouseAds;

    public final Boolean credentialsValid;

    /**
     * Decoded and encoded by ServerConfig.$serializer; null when server_config is absent or
     * explicitly null.
     */
    public final ServerConfig serverConfig;

    public final String sdkVersionObserved;

    public final String initializedAt;

    /**
     * Singleton serializer that maps the nine fields to element indices 0 to 8. A field's index
     * must agree across the descriptor, childSerializers, both decode branches, serialize and the
     * seen bits checked in the constructor.
     */
    public static final class $serializer implements GeneratedSerializer {
      public static final $serializer INSTANCE = new $serializer();

      /**
       * INSTANCE is declared above this line, so it is already non-null when passed in during
       * static initialization; the count 9 must match the addElement calls below.
       */
      private static final PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.InitResponse", INSTANCE, 9);
      static {
        // Registration order fixes each element's index. The second argument marks optionality,
        // and property_id is the single element registered as required.
        descriptor.addElement("property_id", false);
        descriptor.addElement("property_name", true);
        descriptor.addElement("property_status", true);
        descriptor.addElement("property_platform", true);
        descriptor.addElement("accepts_house_ads", true);
        descriptor.addElement("credentials_valid", true);
        descriptor.addElement("server_config", true);
        descriptor.addElement("sdk_version_observed", true);
        descriptor.addElement("initialized_at", true);
      }

      private $serializer() {}

      @Override
      public KSerializer[] typeParametersSerializers() {
        // InitResponse has no type parameters, so there is nothing to supply here.
        return AudioCodecUtils.EMPTY_SERIALIZERS;
      }

      @Override
      public SerialDescriptor getDescriptor() {
        return descriptor;
      }

      @Override
      public KSerializer[] childSerializers() {
        // Array position equals element index. Slot 0 is the plain string serializer, matching the
        // non-null decodeStringElement call; the other slots go through
        // AudioCodecUtils.ensureNullable, matching the nullable element calls.
        KSerializer[] serializers = new KSerializer[9];
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        serializers[0] = stringSerializer;
        serializers[1] = AudioCodecUtils.ensureNullable(stringSerializer);
        serializers[2] = AudioCodecUtils.ensureNullable(stringSerializer);
        serializers[3] = AudioCodecUtils.ensureNullable(stringSerializer);
        BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
        serializers[4] = AudioCodecUtils.ensureNullable(booleanSerializer);
        serializers[5] = AudioCodecUtils.ensureNullable(booleanSerializer);
        serializers[6] = AudioCodecUtils.ensureNullable(ServerConfig.$serializer.INSTANCE);
        serializers[7] = AudioCodecUtils.ensureNullable(stringSerializer);
        serializers[8] = AudioCodecUtils.ensureNullable(stringSerializer);
        return serializers;
      }

      @Override
      public InitResponse deserialize(Decoder decoder) {
        // Only propertyId starts as null here; the rest get their start values in the else branch
        // or are all assigned in the sequential branch, which keeps Java's definite-assignment
        // rules satisfied.
        String propertyId = null;
        String propertyName;
        String propertyStatus;
        String propertyPlatform;
        Boolean acceptsHouseAds;
        Boolean credentialsValid;
        ServerConfig serverConfig;
        String sdkVersionObserved;
        String initializedAt;
        // Bit i is set once element i has been read; the constructor uses it to tell an absent
        // element from one that was decoded.
        int seen;
        // Throws NullPointerException on a null decoder before any structure is begun.
        decoder.getClass();
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        // When the decoder reports sequential mode, all nine elements are read in index order
        // without asking for indices.
        if (compositeDecoder.decodeSequentially()) {
          propertyId = compositeDecoder.decodeStringElement(serialDescriptor, 0);
          StringSerializer stringSerializer = StringSerializer.INSTANCE;
          propertyName = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, stringSerializer, null);
          propertyStatus = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, stringSerializer, null);
          propertyPlatform = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, stringSerializer, null);
          BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
          acceptsHouseAds = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 4, booleanSerializer, null);
          credentialsValid = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 5, booleanSerializer, null);
          serverConfig = (ServerConfig) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, ServerConfig.$serializer.INSTANCE, null);
          sdkVersionObserved = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, stringSerializer, null);
          initializedAt = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, stringSerializer, null);
          // 511 is binary 111111111, one bit for each of the nine elements, so the constructor
          // keeps every decoded value.
          seen = 511;
        } else {
          // Otherwise elements may arrive in any order and any may be missing; a field whose
          // element never arrives keeps its null start value.
          boolean reading = true;
          seen = 0;
          propertyName = null;
          propertyStatus = null;
          propertyPlatform = null;
          acceptsHouseAds = null;
          credentialsValid = null;
          serverConfig = null;
          sdkVersionObserved = null;
          initializedAt = null;
          while (reading) {
            // Returns the next element's index, or -1 once the structure has no more elements.
            int index = compositeDecoder.decodeElementIndex(serialDescriptor);
            switch (index) {
              case -1:
                reading = false;
                break;
              case 0:
                propertyId = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                // Example: input holding only property_id and credentials_valid ends with seen = 1
                // | 32 = 33.
                seen |= 1;
                break;
              case 1:
                // The value read so far is passed as the previous value, so a repeated key is
                // decoded again and the newer result is assigned.
                propertyName = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, propertyName);
                seen |= 2;
                break;
              case 2:
                propertyStatus = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, propertyStatus);
                seen |= 4;
                break;
              case 3:
                propertyPlatform = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, propertyPlatform);
                seen |= 8;
                break;
              case 4:
                acceptsHouseAds = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, acceptsHouseAds);
                seen |= 16;
                break;
              case 5:
                credentialsValid = (Boolean) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 5, BooleanSerializer.INSTANCE, credentialsValid);
                seen |= 32;
                break;
              case 6:
                serverConfig = (ServerConfig) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, ServerConfig.$serializer.INSTANCE, serverConfig);
                seen |= 64;
                break;
              case 7:
                sdkVersionObserved = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, sdkVersionObserved);
                seen |= 128;
                break;
              case 8:
                initializedAt = (String) compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, initializedAt);
                seen |= 256;
                break;
              default:
                // Any index other than -1 through 8 aborts decoding with UnknownFieldException
                // carrying that index.
                throw new UnknownFieldException(index);
            }
          }
        }
        // Closes the structure after the last element is read and before the object is built, so
        // the decoder finishes consuming it.
        compositeDecoder.endStructure(serialDescriptor);
        // The mask goes first; the constructor throws if bit 0, for property_id, is clear.
        return new InitResponse(
            seen,
            propertyId,
            propertyName,
            propertyStatus,
            propertyPlatform,
            acceptsHouseAds,
            credentialsValid,
            serverConfig,
            sdkVersionObserved,
            initializedAt);
      }

      public void serialize(Encoder encoder, InitResponse value) {
        // These getClass calls throw NullPointerException on a null encoder or value before
        // anything is written.
        encoder.getClass();
        value.getClass();
        // The optional fields are read into locals first so each one is checked and written from
        // the same value below.
        String initializedAt = value.initializedAt;
        String sdkVersionObserved = value.sdkVersionObserved;
        ServerConfig serverConfig = value.serverConfig;
        Boolean credentialsValid = value.credentialsValid;
        Boolean acceptsHouseAds = value.acceptsHouseAds;
        String propertyPlatform = value.propertyPlatform;
        String propertyStatus = value.propertyStatus;
        String propertyName = value.propertyName;
        SerialDescriptor serialDescriptor = getDescriptor();
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        // property_id is written with no presence check because it is the required element.
        compositeEncoder.encodeStringElement(serialDescriptor, 0, value.propertyId);
        // An optional element is written when it is non-null, or when shouldEncodeElementDefault
        // returns true for it, in which case a null goes out as an explicit null; otherwise the
        // key is left out.
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1)) || propertyName != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, propertyName);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2)) || propertyStatus != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, propertyStatus);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 3)) || propertyPlatform != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, propertyPlatform);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 4)) || acceptsHouseAds != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 4, BooleanSerializer.INSTANCE, acceptsHouseAds);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 5)) || credentialsValid != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 5, BooleanSerializer.INSTANCE, credentialsValid);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6)) || serverConfig != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 6, ServerConfig.$serializer.INSTANCE, serverConfig);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 7)) || sdkVersionObserved != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, sdkVersionObserved);
        }
        if ((compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 8)) || initializedAt != null) {
          compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, initializedAt);
        }
        compositeEncoder.endStructure(serialDescriptor);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
        // Untyped bridge for the serializer interface; a value that is not an InitResponse fails
        // the cast with ClassCastException.
        serialize(encoder, (InitResponse) value);
      }
    }

    /**
     * Takes the presence mask built by deserialize; an argument whose bit is clear is ignored and
     * its field set to null, whatever value was passed.
     */
    public InitResponse(int seen, String propertyId, String propertyName, String propertyStatus, String propertyPlatform, Boolean acceptsHouseAds, Boolean credentialsValid, ServerConfig serverConfig, String sdkVersionObserved, String initializedAt) {
      // Example: seen = 2, only property_name, gives 2 & 1 = 0, so throwMissingFieldException
      // reports the missing required element against this descriptor.
      if (1 != (seen & 1)) {
        PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
        throw null;
      } else {
        this.propertyId = propertyId;
        if ((seen & 2) == 0) {
          this.propertyName = null;
        } else {
          this.propertyName = propertyName;
        }
        if ((seen & 4) == 0) {
          this.propertyStatus = null;
        } else {
          this.propertyStatus = propertyStatus;
        }
        if ((seen & 8) == 0) {
          this.propertyPlatform = null;
        } else {
          this.propertyPlatform = propertyPlatform;
        }
        if ((seen & 16) == 0) {
          this.acceptsHouseAds = null;
        } else {
          this.acceptsHouseAds = acceptsHouseAds;
        }
        if ((seen & 32) == 0) {
          this.credentialsValid = null;
        } else {
          this.credentialsValid = credentialsValid;
        }
        if ((seen & 64) == 0) {
          this.serverConfig = null;
        } else {
          this.serverConfig = serverConfig;
        }
        if ((seen & 128) == 0) {
          this.sdkVersionObserved = null;
        } else {
          this.sdkVersionObserved = sdkVersionObserved;
        }
        if ((seen & 256) == 0) {
          this.initializedAt = null;
        } else {
          this.initializedAt = initializedAt;
        }
      }
    }

    /**
     * Holder of the serializer() accessor; every call returns the same $serializer singleton.
     */
    public static final class Companion {
      /**
       * Returns a serializer for the generated serialization strategy
       */
      public final KSerializer<InitResponse> serializer() {
        return $serializer.INSTANCE;
      }
    }

    @Override
    public final String toString() {
      // Lists fields in declaration order, and a null field prints as the text null, for example
      // InitResponse(propertyId=p1, propertyName=null, ...).
      StringBuilder sb = new StringBuilder("InitResponse(");
      sb.append("propertyId=");
      sb.append(propertyId);
      sb.append(", ");
      sb.append("propertyName=");
      sb.append(propertyName);
      sb.append(", ");
      sb.append("propertyStatus=");
      sb.append(propertyStatus);
      sb.append(", ");
      sb.append("propertyPlatform=");
      sb.append(propertyPlatform);
      sb.append(", ");
      sb.append("acceptsHouseAds=");
      sb.append(acceptsHouseAds);
      sb.append(", ");
      sb.append("credentialsValid=");
      sb.append(credentialsValid);
      sb.append(", ");
      sb.append("serverConfig=");
      sb.append(serverConfig);
      sb.append(", ");
      sb.append("sdkVersionObserved=");
      sb.append(sdkVersionObserved);
      sb.append(", ");
      sb.append("initializedAt=");
      sb.append(initializedAt);
      sb.append(')');
      return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof InitResponse)) {
        return false;
      }
      InitResponse that = (InitResponse) other;
      // Intrinsics.areEqual is null-safe, so two null fields compare equal and null never equals a
      // non-null value.
      if (!Intrinsics.areEqual(propertyId, that.propertyId)) return false;
      if (!Intrinsics.areEqual(propertyName, that.propertyName)) return false;
      if (!Intrinsics.areEqual(propertyStatus, that.propertyStatus)) return false;
      if (!Intrinsics.areEqual(propertyPlatform, that.propertyPlatform)) return false;
      if (!Intrinsics.areEqual(acceptsHouseAds, that.acceptsHouseAds)) return false;
      if (!Intrinsics.areEqual(credentialsValid, that.credentialsValid)) return false;
      if (!Intrinsics.areEqual(serverConfig, that.serverConfig)) return false;
      if (!Intrinsics.areEqual(sdkVersionObserved, that.sdkVersionObserved)) return false;
      if (!Intrinsics.areEqual(initializedAt, that.initializedAt)) return false;
      return true;
    }

    @Override
    public final int hashCode() {
      // Starts from propertyId, then folds each further field in as 31 * result + hash, with a
      // null field contributing 0.
      int result = propertyId.hashCode();
      result = 31 * result + (propertyName == null ? 0 : propertyName.hashCode());
      result = 31 * result + (propertyStatus == null ? 0 : propertyStatus.hashCode());
      result = 31 * result + (propertyPlatform == null ? 0 : propertyPlatform.hashCode());
      result = 31 * result + (acceptsHouseAds == null ? 0 : acceptsHouseAds.hashCode());
      result = 31 * result + (credentialsValid == null ? 0 : credentialsValid.hashCode());
      result = 31 * result + (serverConfig == null ? 0 : serverConfig.hashCode());
      result = 31 * result + (sdkVersionObserved == null ? 0 : sdkVersionObserved.hashCode());
      result = 31 * result + (initializedAt == null ? 0 : initializedAt.hashCode());
      return result;
    }

    /**
     * Static instance that serializer() below goes through.
     */
    public static final Companion Companion = new Companion();

    /**
     * Static entry point that returns $serializer.INSTANCE by way of Companion.
     */
    public static KSerializer<InitResponse> serializer() {
        return Companion.serializer();
    }
}
