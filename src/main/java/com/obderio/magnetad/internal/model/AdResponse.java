/*
 * AdResponse holds one ad server reply as 23 optional, nullable fields and converts it to and from
 * kotlinx.serialization formats through the nested $serializer. On decode, $serializer.deserialize
 * reads the elements either in one ordered pass or by looping over whatever indices the decoder
 * reports. It records each element it sees in a bitmask and passes that mask to the bitmask
 * constructor, which nulls every field whose bit is clear. On encode, serialize writes a field
 * only when it is non-null or when the encoder asks for defaults. Element indices 0 to 22 must
 * line up across the descriptor, childSerializers, the switch cases and the bit values.
 */
package com.obderio.magnetad.internal.model;

import ir.tapsell.plus.AudioCodecUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializer;


import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Every field is final and of a nullable reference type, so an instance cannot change after
 * construction. A null field means the key was absent, or was present with an explicit null; the
 * object does not tell these two cases apart.
 */
public final class AdResponse {
   /**
    * Single holder for the serializer accessor, so Java code and Kotlin-style Companion calls
    * reach the same serializer.
    */
   public static final Companion Companion = new Companion();

    /**
     * Delegates to Companion, so both entry points return the same $serializer.INSTANCE singleton.
     */
    public static KSerializer<AdResponse> serializer() {
        return Companion.serializer();
    }
   // Only the "stores" element (index 11) needs a dedicated serializer.
   public static final KSerializer[] serializers = new KSerializer[]{null, null, null, null, null, null, null, null, null, null, null, new ArrayListSerializer(StringSerializer.INSTANCE), null, null, null, null, null, null, null, null, null, null, null};
   /**
    * Element index 0. The fields are declared in the same order as the descriptor elements, which
    * is also the order equals, hashCode and toString walk them.
    */
   public final String status;
   public final String requestId;
   public final String adId;
   public final String adType;
   public final String assetUrl;
   public final String mimeType;
   public final String clickUrl;
   public final String trackerClickUrl;
   public final String clickToken;
   public final String deepLink;
   public final String packageName;
   /**
    * Raw List whose entries are decoded and encoded as strings by the ArrayListSerializer held in
    * serializers[11]. Whether it holds zero or many entries, it is stored as given.
    */
   public final List stores;
   public final String adExpiresAt;
   /**
    * Long, unlike the Integer duration and offset fields below, so TTL values beyond the int range
    * still decode through LongSerializer.
    */
   public final Long adTtlSeconds;
   public final String clickTokenExpiresAt;
   public final Long clickTokenTtlSeconds;
   public final Integer videoDurationSeconds;
   public final Boolean skippable;
   public final Integer skipOffsetSeconds;
   public final Boolean dismissible;
   public final String rewardToken;
   /**
    * Kept as an undecoded JsonElement, so the key accepts any JSON shape, such as a number, a
    * string or an object. Callers must interpret it themselves.
    */
   public final JsonElement rewardAmount;
   public final JsonElement rewardType;

   // Used by the serializer: each bit of seenFields marks an element that was present in the input.
   public AdResponse(int seenFields, String status, String requestId, String adId, String adType, String assetUrl, String mimeType, String clickUrl, String trackerClickUrl, String clickToken, String deepLink, String packageName, List stores, String adExpiresAt, Long adTtlSeconds, String clickTokenExpiresAt, Long clickTokenTtlSeconds, Integer videoDurationSeconds, Boolean skippable, Integer skipOffsetSeconds, Boolean dismissible, String rewardToken, JsonElement rewardAmount, JsonElement rewardType) {
      // Element i maps to bit 1 << i. With seenFields = 5 (bits 0 and 2), only status and adId
      // keep their arguments, and every other field becomes null even if a non-null argument was
      // passed.
      if ((seenFields & 1) == 0) {
         this.status = null;
      } else {
         this.status = status;
      }

      if ((seenFields & 2) == 0) {
         this.requestId = null;
      } else {
         this.requestId = requestId;
      }

      if ((seenFields & 4) == 0) {
         this.adId = null;
      } else {
         this.adId = adId;
      }

      if ((seenFields & 8) == 0) {
         this.adType = null;
      } else {
         this.adType = adType;
      }

      if ((seenFields & 16) == 0) {
         this.assetUrl = null;
      } else {
         this.assetUrl = assetUrl;
      }

      if ((seenFields & 32) == 0) {
         this.mimeType = null;
      } else {
         this.mimeType = mimeType;
      }

      if ((seenFields & 64) == 0) {
         this.clickUrl = null;
      } else {
         this.clickUrl = clickUrl;
      }

      if ((seenFields & 128) == 0) {
         this.trackerClickUrl = null;
      } else {
         this.trackerClickUrl = trackerClickUrl;
      }

      if ((seenFields & 256) == 0) {
         this.clickToken = null;
      } else {
         this.clickToken = clickToken;
      }

      if ((seenFields & 512) == 0) {
         this.deepLink = null;
      } else {
         this.deepLink = deepLink;
      }

      if ((seenFields & 1024) == 0) {
         this.packageName = null;
      } else {
         this.packageName = packageName;
      }

      // 2048 is 1 << 11, matching the stores index used in the descriptor and in serializers[11].
      if ((seenFields & 2048) == 0) {
         this.stores = null;
      } else {
         this.stores = stores;
      }

      if ((seenFields & 4096) == 0) {
         this.adExpiresAt = null;
      } else {
         this.adExpiresAt = adExpiresAt;
      }

      if ((seenFields & 8192) == 0) {
         this.adTtlSeconds = null;
      } else {
         this.adTtlSeconds = adTtlSeconds;
      }

      if ((seenFields & 16384) == 0) {
         this.clickTokenExpiresAt = null;
      } else {
         this.clickTokenExpiresAt = clickTokenExpiresAt;
      }

      if ((seenFields & 32768) == 0) {
         this.clickTokenTtlSeconds = null;
      } else {
         this.clickTokenTtlSeconds = clickTokenTtlSeconds;
      }

      // Same test as the earlier blocks with the operands swapped; 65536 is 1 << 16 for
      // videoDurationSeconds.
      if ((65536 & seenFields) == 0) {
         this.videoDurationSeconds = null;
      } else {
         this.videoDurationSeconds = videoDurationSeconds;
      }

      if ((131072 & seenFields) == 0) {
         this.skippable = null;
      } else {
         this.skippable = skippable;
      }

      if ((262144 & seenFields) == 0) {
         this.skipOffsetSeconds = null;
      } else {
         this.skipOffsetSeconds = skipOffsetSeconds;
      }

      if ((524288 & seenFields) == 0) {
         this.dismissible = null;
      } else {
         this.dismissible = dismissible;
      }

      if ((1048576 & seenFields) == 0) {
         this.rewardToken = null;
      } else {
         this.rewardToken = rewardToken;
      }

      if ((2097152 & seenFields) == 0) {
         this.rewardAmount = null;
      } else {
         this.rewardAmount = rewardAmount;
      }

      // 4194304 is 1 << 22, the last element. Bits above 22 are never tested, so extra bits in the
      // mask have no effect.
      if ((seenFields & 4194304) == 0) {
         this.rewardType = null;
      } else {
         this.rewardType = rewardType;
      }
   }

   /**
    * Direct constructor that sets only five fields and nulls the other eighteen. It takes no
    * bitmask, so the arguments are stored exactly as passed, including null. Note that stores
    * comes before packageName here, unlike the field order.
    */
   public AdResponse(String assetUrl, String clickUrl, String trackerClickUrl, List stores, String packageName) {
      this.status = null;
      this.requestId = null;
      this.adId = null;
      this.adType = null;
      this.assetUrl = assetUrl;
      this.mimeType = null;
      this.clickUrl = clickUrl;
      this.trackerClickUrl = trackerClickUrl;
      this.clickToken = null;
      this.deepLink = null;
      this.packageName = packageName;
      this.stores = stores;
      this.adExpiresAt = null;
      this.adTtlSeconds = null;
      this.clickTokenExpiresAt = null;
      this.clickTokenTtlSeconds = null;
      this.videoDurationSeconds = null;
      this.skippable = null;
      this.skipOffsetSeconds = null;
      this.dismissible = null;
      this.rewardToken = null;
      this.rewardAmount = null;
      this.rewardType = null;
   }

   /**
    * Compares all 23 fields in declaration order with Intrinsics.areEqual, which treats two nulls
    * as equal and otherwise calls equals. It returns false at the first mismatch. The stores list
    * and the JsonElement fields are compared by their own equals, so contents matter, not
    * identity.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AdResponse)) {
         return false;
      } else {
         AdResponse response = (AdResponse)other;
         if (!Intrinsics.areEqual(this.status, response.status)) {
            return false;
         } else if (!Intrinsics.areEqual(this.requestId, response.requestId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.adId, response.adId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.adType, response.adType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.assetUrl, response.assetUrl)) {
            return false;
         } else if (!Intrinsics.areEqual(this.mimeType, response.mimeType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.clickUrl, response.clickUrl)) {
            return false;
         } else if (!Intrinsics.areEqual(this.trackerClickUrl, response.trackerClickUrl)) {
            return false;
         } else if (!Intrinsics.areEqual(this.clickToken, response.clickToken)) {
            return false;
         } else if (!Intrinsics.areEqual(this.deepLink, response.deepLink)) {
            return false;
         } else if (!Intrinsics.areEqual(this.packageName, response.packageName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.stores, response.stores)) {
            return false;
         } else if (!Intrinsics.areEqual(this.adExpiresAt, response.adExpiresAt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.adTtlSeconds, response.adTtlSeconds)) {
            return false;
         } else if (!Intrinsics.areEqual(this.clickTokenExpiresAt, response.clickTokenExpiresAt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.clickTokenTtlSeconds, response.clickTokenTtlSeconds)) {
            return false;
         } else if (!Intrinsics.areEqual(this.videoDurationSeconds, response.videoDurationSeconds)) {
            return false;
         } else if (!Intrinsics.areEqual(this.skippable, response.skippable)) {
            return false;
         } else if (!Intrinsics.areEqual(this.skipOffsetSeconds, response.skipOffsetSeconds)) {
            return false;
         } else if (!Intrinsics.areEqual(this.dismissible, response.dismissible)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rewardToken, response.rewardToken)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rewardAmount, response.rewardAmount)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rewardType, response.rewardType)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Consistent with equals: it hashes the same 23 fields, a null field contributes 0, and the
    * running sum is multiplied by 31 after each field except the last. So status's hash is
    * effectively multiplied by 31 twenty-two times, with int overflow wrapping silently; only
    * rewardType is added unmultiplied.
    */
   @Override
   public final int hashCode() {
      int result = (this.status == null ? 0 : this.status.hashCode()) * 31;
      result = (result + (this.requestId == null ? 0 : this.requestId.hashCode())) * 31;
      result = (result + (this.adId == null ? 0 : this.adId.hashCode())) * 31;
      result = (result + (this.adType == null ? 0 : this.adType.hashCode())) * 31;
      result = (result + (this.assetUrl == null ? 0 : this.assetUrl.hashCode())) * 31;
      result = (result + (this.mimeType == null ? 0 : this.mimeType.hashCode())) * 31;
      result = (result + (this.clickUrl == null ? 0 : this.clickUrl.hashCode())) * 31;
      result = (result + (this.trackerClickUrl == null ? 0 : this.trackerClickUrl.hashCode())) * 31;
      result = (result + (this.clickToken == null ? 0 : this.clickToken.hashCode())) * 31;
      result = (result + (this.deepLink == null ? 0 : this.deepLink.hashCode())) * 31;
      result = (result + (this.packageName == null ? 0 : this.packageName.hashCode())) * 31;
      result = (result + (this.stores == null ? 0 : this.stores.hashCode())) * 31;
      result = (result + (this.adExpiresAt == null ? 0 : this.adExpiresAt.hashCode())) * 31;
      result = (result + (this.adTtlSeconds == null ? 0 : this.adTtlSeconds.hashCode())) * 31;
      result = (result + (this.clickTokenExpiresAt == null ? 0 : this.clickTokenExpiresAt.hashCode())) * 31;
      result = (result + (this.clickTokenTtlSeconds == null ? 0 : this.clickTokenTtlSeconds.hashCode())) * 31;
      result = (result + (this.videoDurationSeconds == null ? 0 : this.videoDurationSeconds.hashCode())) * 31;
      result = (result + (this.skippable == null ? 0 : this.skippable.hashCode())) * 31;
      result = (result + (this.skipOffsetSeconds == null ? 0 : this.skipOffsetSeconds.hashCode())) * 31;
      result = (result + (this.dismissible == null ? 0 : this.dismissible.hashCode())) * 31;
      result = (result + (this.rewardToken == null ? 0 : this.rewardToken.hashCode())) * 31;
      result = (result + (this.rewardAmount == null ? 0 : this.rewardAmount.hashCode())) * 31;
      return result + (this.rewardType == null ? 0 : this.rewardType.hashCode());
   }

   /**
    * Prints every field as name=value in declaration order, using the Java field names rather than
    * the wire keys. A null field prints as the text null, and stores and the JsonElement values
    * use their own toString.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("AdResponse(status=");
      builder.append(this.status);
      builder.append(", requestId=");
      builder.append(this.requestId);
      builder.append(", adId=");
      builder.append(this.adId).append(", adType=").append(this.adType).append(", assetUrl=");
      builder.append(this.assetUrl).append(", mimeType=").append(this.mimeType).append(", clickUrl=");
      builder.append(this.clickUrl).append(", trackerClickUrl=").append(this.trackerClickUrl).append(", clickToken=");
      builder.append(this.clickToken).append(", deepLink=").append(this.deepLink).append(", packageName=");
      builder.append(this.packageName);
      builder.append(", stores=");
      builder.append(this.stores);
      builder.append(", adExpiresAt=");
      builder.append(this.adExpiresAt);
      builder.append(", adTtlSeconds=");
      builder.append(this.adTtlSeconds);
      builder.append(", clickTokenExpiresAt=");
      builder.append(this.clickTokenExpiresAt);
      builder.append(", clickTokenTtlSeconds=");
      builder.append(this.clickTokenTtlSeconds);
      builder.append(", videoDurationSeconds=");
      builder.append(this.videoDurationSeconds);
      builder.append(", skippable=");
      builder.append(this.skippable);
      builder.append(", skipOffsetSeconds=");
      builder.append(this.skipOffsetSeconds);
      builder.append(", dismissible=");
      builder.append(this.dismissible);
      builder.append(", rewardToken=");
      builder.append(this.rewardToken);
      builder.append(", rewardAmount=");
      builder.append(this.rewardAmount);
      builder.append(", rewardType=");
      builder.append(this.rewardType);
      builder.append(")");
      return builder.toString();
   }

   /**
    * Stateless singleton that carries the descriptor and does the actual reading and writing. Both
    * are static, so every AdResponse conversion shares one instance.
    */
   public static final class $serializer implements GeneratedSerializer {
      public static final $serializer INSTANCE;
      private static final PluginGeneratedSerialDescriptor descriptor;

      static {
         // The instance is created before the descriptor because the descriptor constructor takes
         // it as an argument.
         $serializer instance = new $serializer();
         INSTANCE = instance;
         // The serial name and the element count of 23 must match the number of addElement calls
         // that follow. The true flag marks each element as optional, so a key missing from the
         // input is not an error and simply leaves its seenFields bit clear.
         PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.AdResponse", instance, 23);
         // The order of these calls defines indices 0 to 22, and the strings are the wire keys.
         // Renaming a Java field does not change the input format, but editing or reordering these
         // strings does, and reordering also breaks the index-to-field mapping in deserialize and
         // serialize.
         generatedDescriptor.addElement("status", true);
         generatedDescriptor.addElement("request_id", true);
         generatedDescriptor.addElement("ad_id", true);
         generatedDescriptor.addElement("ad_type", true);
         generatedDescriptor.addElement("asset_url", true);
         generatedDescriptor.addElement("mime_type", true);
         generatedDescriptor.addElement("click_url", true);
         generatedDescriptor.addElement("tracker_click_url", true);
         generatedDescriptor.addElement("click_token", true);
         generatedDescriptor.addElement("deep_link", true);
         generatedDescriptor.addElement("package_name", true);
         generatedDescriptor.addElement("stores", true);
         generatedDescriptor.addElement("ad_expires_at", true);
         generatedDescriptor.addElement("ad_ttl_seconds", true);
         generatedDescriptor.addElement("click_token_expires_at", true);
         generatedDescriptor.addElement("click_token_ttl_seconds", true);
         generatedDescriptor.addElement("video_duration_seconds", true);
         generatedDescriptor.addElement("skippable", true);
         generatedDescriptor.addElement("skip_offset_seconds", true);
         generatedDescriptor.addElement("dismissible", true);
         generatedDescriptor.addElement("reward_token", true);
         generatedDescriptor.addElement("reward_amount", true);
         generatedDescriptor.addElement("reward_type", true);
         descriptor = generatedDescriptor;
      }

      private $serializer() {
      }

      @Override
      public KSerializer[] childSerializers() {
         // Returns one serializer per element index, in descriptor order. Index 11 reuses the
         // shared list serializer, and every entry is passed through
         // AudioCodecUtils.ensureNullable. The array must stay aligned with the descriptor,
         // because the library looks entries up by element index.
         KSerializer[] serializers = AdResponse.serializers;
         StringSerializer stringSerializer = StringSerializer.INSTANCE;
         LongSerializer longSerializer = LongSerializer.INSTANCE;
         IntSerializer intSerializer = IntSerializer.INSTANCE;
         BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
         JsonElementSerializer jsonSerializer = JsonElementSerializer.INSTANCE;
         return new KSerializer[]{AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(serializers[11]), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(longSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(longSerializer), AudioCodecUtils.ensureNullable(intSerializer), AudioCodecUtils.ensureNullable(booleanSerializer), AudioCodecUtils.ensureNullable(intSerializer), AudioCodecUtils.ensureNullable(booleanSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(jsonSerializer), AudioCodecUtils.ensureNullable(jsonSerializer)};
      }

      @Override
      public SerialDescriptor getDescriptor() {
         return descriptor;
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         // AdResponse has no type parameters, so there are no parameter serializers to report.
         return AudioCodecUtils.EMPTY_SERIALIZERS;
      }

      @Override
      public AdResponse deserialize(Decoder decoder) {
         // getClass() on the argument throws NullPointerException for a null decoder before any
         // decoding starts.
         decoder.getClass();
         SerialDescriptor descriptor = this.getDescriptor();
         // The composite decoder opened here must be closed by endStructure once all elements have
         // been read.
         CompositeDecoder composite = decoder.beginStructure(descriptor);
         KSerializer[] serializers = AdResponse.serializers;
         // When the format promises every element in index order, the fast path below reads 0 to
         // 22 directly without asking for indices.
         boolean decodeSequentially = composite.decodeSequentially();
         String status = null;
         String requestId = null;
         String adId = null;
         String adType = null;
         String assetUrl = null;
         String mimeType = null;
         String clickUrl = null;
         String trackerClickUrl = null;
         String clickToken = null;
         String deepLink = null;
         String packageName = null;
         List stores = null;
         String adExpiresAt = null;
         Long adTtlSeconds = null;
         String clickTokenExpiresAt = null;
         Long clickTokenTtlSeconds = null;
         Integer videoDurationSeconds = null;
         Boolean skippable = null;
         Integer skipOffsetSeconds = null;
         Boolean dismissible = null;
         String rewardToken = null;
         JsonElement rewardAmount = null;
         JsonElement rewardType = null;
         int seenFields;
         // Sequential path: each element is read once, so null is passed as the previous value.
         // Every field is then marked as seen in the mask.
         if (decodeSequentially) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            status = (String) composite.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
            requestId = (String) composite.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
            adId = (String) composite.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
            adType = (String) composite.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
            assetUrl = (String) composite.decodeNullableSerializableElement(descriptor, 4, stringSerializer, null);
            mimeType = (String) composite.decodeNullableSerializableElement(descriptor, 5, stringSerializer, null);
            clickUrl = (String) composite.decodeNullableSerializableElement(descriptor, 6, stringSerializer, null);
            trackerClickUrl = (String) composite.decodeNullableSerializableElement(descriptor, 7, stringSerializer, null);
            clickToken = (String) composite.decodeNullableSerializableElement(descriptor, 8, stringSerializer, null);
            deepLink = (String) composite.decodeNullableSerializableElement(descriptor, 9, stringSerializer, null);
            packageName = (String) composite.decodeNullableSerializableElement(descriptor, 10, stringSerializer, null);
            stores = (List) composite.decodeNullableSerializableElement(descriptor, 11, serializers[11], null);
            adExpiresAt = (String) composite.decodeNullableSerializableElement(descriptor, 12, stringSerializer, null);
            LongSerializer longSerializer = LongSerializer.INSTANCE;
            adTtlSeconds = (Long) composite.decodeNullableSerializableElement(descriptor, 13, longSerializer, null);
            clickTokenExpiresAt = (String) composite.decodeNullableSerializableElement(descriptor, 14, stringSerializer, null);
            clickTokenTtlSeconds = (Long) composite.decodeNullableSerializableElement(descriptor, 15, longSerializer, null);
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            videoDurationSeconds = (Integer) composite.decodeNullableSerializableElement(descriptor, 16, intSerializer, null);
            BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
            skippable = (Boolean) composite.decodeNullableSerializableElement(descriptor, 17, booleanSerializer, null);
            skipOffsetSeconds = (Integer) composite.decodeNullableSerializableElement(descriptor, 18, intSerializer, null);
            dismissible = (Boolean) composite.decodeNullableSerializableElement(descriptor, 19, booleanSerializer, null);
            rewardToken = (String) composite.decodeNullableSerializableElement(descriptor, 20, stringSerializer, null);
            JsonElementSerializer jsonSerializer = JsonElementSerializer.INSTANCE;
            rewardAmount = (JsonElement) composite.decodeNullableSerializableElement(descriptor, 21, jsonSerializer, null);
            rewardType = (JsonElement) composite.decodeNullableSerializableElement(descriptor, 22, jsonSerializer, null);
            // All 23 elements are present.
            seenFields = 8388607;
         } else {
            // Indexed path: elements may arrive in any order or be missing, so the mask starts
            // empty and gains one bit per element actually decoded.
            seenFields = 0;
            boolean reading = true;
            while (reading) {
               // Returns the index of the next element found in the input, or -1 when the
               // structure has no more elements. Any other value outside 0 to 22 falls through to
               // default.
               int index = composite.decodeElementIndex(descriptor);
               int bit;
               switch (index) {
               case -1:
                  reading = false;
                  // continue skips the bit update below, because no element was read and bit is
                  // unassigned on this path.
                  continue;
               case 0:
                  // The current local is passed as the previous value. If a key appears twice, it
                  // is decoded again and the returned value replaces the earlier one.
                  status = (String) composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, status);
                  bit = 1;
                  break;
               case 1:
                  requestId = (String) composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, requestId);
                  bit = 2;
                  break;
               case 2:
                  adId = (String) composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, adId);
                  bit = 4;
                  break;
               case 3:
                  adType = (String) composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, adType);
                  bit = 8;
                  break;
               case 4:
                  assetUrl = (String) composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, assetUrl);
                  bit = 16;
                  break;
               case 5:
                  mimeType = (String) composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, mimeType);
                  bit = 32;
                  break;
               case 6:
                  clickUrl = (String) composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer.INSTANCE, clickUrl);
                  bit = 64;
                  break;
               case 7:
                  trackerClickUrl = (String) composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, trackerClickUrl);
                  bit = 128;
                  break;
               case 8:
                  clickToken = (String) composite.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, clickToken);
                  bit = 256;
                  break;
               case 9:
                  deepLink = (String) composite.decodeNullableSerializableElement(descriptor, 9, StringSerializer.INSTANCE, deepLink);
                  bit = 512;
                  break;
               case 10:
                  packageName = (String) composite.decodeNullableSerializableElement(descriptor, 10, StringSerializer.INSTANCE, packageName);
                  bit = 1024;
                  break;
               case 11:
                  // Uses the same list serializer as childSerializers and the sequential path, so
                  // the stores entries are read as strings everywhere.
                  stores = (List) composite.decodeNullableSerializableElement(descriptor, 11, serializers[11], stores);
                  bit = 2048;
                  break;
               case 12:
                  adExpiresAt = (String) composite.decodeNullableSerializableElement(descriptor, 12, StringSerializer.INSTANCE, adExpiresAt);
                  bit = 4096;
                  break;
               case 13:
                  adTtlSeconds = (Long) composite.decodeNullableSerializableElement(descriptor, 13, LongSerializer.INSTANCE, adTtlSeconds);
                  bit = 8192;
                  break;
               case 14:
                  clickTokenExpiresAt = (String) composite.decodeNullableSerializableElement(descriptor, 14, StringSerializer.INSTANCE, clickTokenExpiresAt);
                  bit = 16384;
                  break;
               case 15:
                  clickTokenTtlSeconds = (Long) composite.decodeNullableSerializableElement(descriptor, 15, LongSerializer.INSTANCE, clickTokenTtlSeconds);
                  bit = 32768;
                  break;
               case 16:
                  videoDurationSeconds = (Integer) composite.decodeNullableSerializableElement(descriptor, 16, IntSerializer.INSTANCE, videoDurationSeconds);
                  bit = 65536;
                  break;
               case 17:
                  skippable = (Boolean) composite.decodeNullableSerializableElement(descriptor, 17, BooleanSerializer.INSTANCE, skippable);
                  bit = 131072;
                  break;
               case 18:
                  skipOffsetSeconds = (Integer) composite.decodeNullableSerializableElement(descriptor, 18, IntSerializer.INSTANCE, skipOffsetSeconds);
                  bit = 262144;
                  break;
               case 19:
                  dismissible = (Boolean) composite.decodeNullableSerializableElement(descriptor, 19, BooleanSerializer.INSTANCE, dismissible);
                  bit = 524288;
                  break;
               case 20:
                  rewardToken = (String) composite.decodeNullableSerializableElement(descriptor, 20, StringSerializer.INSTANCE, rewardToken);
                  bit = 1048576;
                  break;
               case 21:
                  // Decoded through JsonElementSerializer, so whatever JSON value sits under
                  // reward_amount is kept verbatim.
                  rewardAmount = (JsonElement) composite.decodeNullableSerializableElement(descriptor, 21, JsonElementSerializer.INSTANCE, rewardAmount);
                  bit = 2097152;
                  break;
               case 22:
                  rewardType = (JsonElement) composite.decodeNullableSerializableElement(descriptor, 22, JsonElementSerializer.INSTANCE, rewardType);
                  bit = 4194304;
                  break;
               default:
                  // An index the descriptor does not define aborts decoding with
                  // UnknownFieldException, carrying that index.
                  throw new UnknownFieldException(index);
               }

               // Accumulates presence. For input holding only ad_id and stores, the mask ends as 4
               // | 2048 = 2052, so the constructor keeps adId and stores and nulls everything
               // else.
               seenFields |= bit;
            }
         }

         // The structure is closed only after the loop ends, so the decoder is positioned past the
         // object before the result is built.
         composite.endStructure(descriptor);
         // Passes the mask so that fields never seen stay null, regardless of what the local
         // variables hold.
         return new AdResponse(seenFields, status, requestId, adId, adType, assetUrl, mimeType, clickUrl, trackerClickUrl, clickToken, deepLink, packageName, stores, adExpiresAt, adTtlSeconds, clickTokenExpiresAt, clickTokenTtlSeconds, videoDurationSeconds, skippable, skipOffsetSeconds, dismissible, rewardToken, rewardAmount, rewardType);
      }

      /**
       * Writes the fields in index order. Both getClass() calls throw NullPointerException for a
       * null encoder or response before anything is written.
       */
      public void serialize(Encoder encoder, AdResponse response) {
         encoder.getClass();
         response.getClass();
         SerialDescriptor descriptor = this.getDescriptor();
         CompositeEncoder composite = encoder.beginStructure(descriptor);
         KSerializer[] serializers = AdResponse.serializers;

         // The default for every element is null, so a null field is written only when the encoder
         // asks for defaults. Otherwise it is omitted. For example, an instance from the
         // five-argument constructor with a null deepLink produces no deep_link key unless
         // defaults are requested.
         if (composite.shouldEncodeElementDefault(descriptor, 0) || response.status != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, response.status);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 1) || response.requestId != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, response.requestId);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 2) || response.adId != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, response.adId);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 3) || response.adType != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, response.adType);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 4) || response.assetUrl != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, response.assetUrl);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 5) || response.mimeType != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, response.mimeType);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 6) || response.clickUrl != null) {
            composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer.INSTANCE, response.clickUrl);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 7) || response.trackerClickUrl != null) {
            composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, response.trackerClickUrl);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 8) || response.clickToken != null) {
            composite.encodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, response.clickToken);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 9) || response.deepLink != null) {
            composite.encodeNullableSerializableElement(descriptor, 9, StringSerializer.INSTANCE, response.deepLink);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 10) || response.packageName != null) {
            composite.encodeNullableSerializableElement(descriptor, 10, StringSerializer.INSTANCE, response.packageName);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 11) || response.stores != null) {
            // Writes stores with the shared string-list serializer from serializers[11]; an empty
            // list is non-null and is still written.
            composite.encodeNullableSerializableElement(descriptor, 11, serializers[11], response.stores);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 12) || response.adExpiresAt != null) {
            composite.encodeNullableSerializableElement(descriptor, 12, StringSerializer.INSTANCE, response.adExpiresAt);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 13) || response.adTtlSeconds != null) {
            composite.encodeNullableSerializableElement(descriptor, 13, LongSerializer.INSTANCE, response.adTtlSeconds);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 14) || response.clickTokenExpiresAt != null) {
            composite.encodeNullableSerializableElement(descriptor, 14, StringSerializer.INSTANCE, response.clickTokenExpiresAt);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 15) || response.clickTokenTtlSeconds != null) {
            composite.encodeNullableSerializableElement(descriptor, 15, LongSerializer.INSTANCE, response.clickTokenTtlSeconds);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 16) || response.videoDurationSeconds != null) {
            composite.encodeNullableSerializableElement(descriptor, 16, IntSerializer.INSTANCE, response.videoDurationSeconds);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 17) || response.skippable != null) {
            composite.encodeNullableSerializableElement(descriptor, 17, BooleanSerializer.INSTANCE, response.skippable);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 18) || response.skipOffsetSeconds != null) {
            composite.encodeNullableSerializableElement(descriptor, 18, IntSerializer.INSTANCE, response.skipOffsetSeconds);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 19) || response.dismissible != null) {
            composite.encodeNullableSerializableElement(descriptor, 19, BooleanSerializer.INSTANCE, response.dismissible);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 20) || response.rewardToken != null) {
            composite.encodeNullableSerializableElement(descriptor, 20, StringSerializer.INSTANCE, response.rewardToken);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 21) || response.rewardAmount != null) {
            // The stored JsonElement is written back unchanged, whatever its shape.
            composite.encodeNullableSerializableElement(descriptor, 21, JsonElementSerializer.INSTANCE, response.rewardAmount);
         }

         if (composite.shouldEncodeElementDefault(descriptor, 22) || response.rewardType != null) {
            composite.encodeNullableSerializableElement(descriptor, 22, JsonElementSerializer.INSTANCE, response.rewardType);
         }

         // Closes the structure opened by beginStructure; it must follow the last element write.
         composite.endStructure(descriptor);
      }

      /**
       * Untyped entry point required by the interface. It casts and delegates, so a value that is
       * not an AdResponse throws ClassCastException.
       */
      @Override
      public void serialize(Encoder encoder, Object value) {
         serialize(encoder, (AdResponse) value);
      }
   }

   /**
    * Holds only the serializer accessor and no state of its own.
    */
   public static final class Companion {
      public final KSerializer<AdResponse> serializer() {
         // Always returns the one shared $serializer instance, never a new serializer.
         return $serializer.INSTANCE;
      }
   }
}
