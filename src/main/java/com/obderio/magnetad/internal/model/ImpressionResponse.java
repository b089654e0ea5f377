/*
 * Represents the reply to an impression report as three optional strings: impression_id,
 * request_id and status. The nested $serializer converts it. Decoding collects the present
 * elements and a three-bit mask, and the bitmask constructor keeps a value only when its bit is
 * set, storing null otherwise. Encoding omits each null field unless the encoder requests
 * defaults, so a reply with every field null encodes with no keys when defaults are off.
 */
package com.obderio.magnetad.internal.model;

import ir.tapsell.plus.AudioCodecUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class ImpressionResponse {
    /**
     * Element 0, key "impression_id". Since no element is required, it is null when absent or
     * explicitly null.
     */
    public final String impressionId;
    public final String requestId;
    public final String status;

    // Used by the generated serializer; each bit of seen marks a field that was present in the input
    public ImpressionResponse(int seen, String impressionId, String requestId, String status) {
        // Example: {"status":"ok"} sets only bit 4, giving seen = 4. impressionId and requestId
        // become null, and status keeps "ok".
        if ((seen & 1) == 0)
            this.impressionId = null;
        else
            this.impressionId = impressionId;
        if ((seen & 2) == 0)
            this.requestId = null;
        else
            this.requestId = requestId;
        if ((seen & 4) == 0)
            this.status = null;
        else
            this.status = status;
    }

    public static final Companion Companion = new Companion();

    public static KSerializer<ImpressionResponse> serializer() {
        return Companion.serializer();
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Three serializers in descriptor order, each built from the same StringSerializer
            // instance through ensureNullable.
            return new KSerializer[]{AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer)};
        }

        @Override
        public ImpressionResponse deserialize(Decoder decoder) {
            String requestId;
            int seen;
            String status;
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            String impressionId = null;
            // Sequential mode reads all three elements in order and marks them all present with
            // seen = 7; explicit nulls still decode to null.
            if (decodeSequentially) {
                impressionId = (String) beginStructure.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, null);
                requestId = (String) beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
                status = (String) beginStructure.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, null);
                seen = 7;
            } else {
                boolean reading = true;
                status = null;
                requestId = null;
                seen = 0;
                // Reads elements in any order and any subset until the decoder returns -1, setting
                // one bit of seen per element read.
                while (reading) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        impressionId = (String) beginStructure.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, impressionId);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        requestId = (String) beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, requestId);
                        seen |= 2;
                    } else if (decodeElementIndex != 2) {
                        // Any index outside 0 to 2 aborts decoding with UnknownFieldException.
                        throw new UnknownFieldException(decodeElementIndex);
                    } else {
                        status = (String) beginStructure.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, status);
                        seen |= 4;
                    }
                }
            }
            beginStructure.endStructure(descriptor);
            return new ImpressionResponse(seen, impressionId, requestId, status);
        }

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.ImpressionResponse", INSTANCE, 3);
            // All three elements are optional, so a missing key never raises an error; the
            // constructor's bit checks supply null instead.
            pluginGeneratedSerialDescriptor.addElement("impression_id", true);
            pluginGeneratedSerialDescriptor.addElement("request_id", true);
            pluginGeneratedSerialDescriptor.addElement("status", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return AudioCodecUtils.EMPTY_SERIALIZERS;
        }

        public void serialize(Encoder encoder, ImpressionResponse impressionResponse) {
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            // Each field is written only when non-null or when defaults are requested, so null and
            // a missing key look the same on the wire.
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 0) || impressionResponse.impressionId != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, impressionResponse.impressionId);
            }
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 1) || impressionResponse.requestId != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, impressionResponse.requestId);
            }
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 2) || impressionResponse.status != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, impressionResponse.status);
            }
            beginStructure.endStructure(descriptor2);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Untyped bridge; the cast fails with ClassCastException for any other type.
            serialize(encoder, (ImpressionResponse) o);
        }
    }

    public static final class Companion {
        public final KSerializer<ImpressionResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        // A null field prints as the text null, because StringBuilder.append does so for null.
        StringBuilder sb = new StringBuilder("ImpressionResponse(impressionId=").append(this.impressionId).append(", requestId=").append(this.requestId).append(", status=");
        return sb.append(this.status).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImpressionResponse)) {
            return false;
        }
        ImpressionResponse impressionResponse = (ImpressionResponse) obj;
        // Null-safe field comparison, so two replies with every field null are equal.
        return Intrinsics.areEqual((Object) this.impressionId, (Object) impressionResponse.impressionId) && Intrinsics.areEqual((Object) this.requestId, (Object) impressionResponse.requestId) && Intrinsics.areEqual((Object) this.status, (Object) impressionResponse.status);
    }

    @Override
    public final int hashCode() {
        // Combines with the 31 multiplier, counting a null as 0. Example: all three fields null
        // give (0·31 + 0)·31 + 0 = 0.
        String impressionId = this.impressionId;
        int statusHash = 0;
        int result = (impressionId == null ? 0 : impressionId.hashCode()) * 31;
        String requestId = this.requestId;
        result = (result + (requestId == null ? 0 : requestId.hashCode())) * 31;
        String status = this.status;
        if (status != null) {
            statusHash = status.hashCode();
        }
        return result + statusHash;
    }
}
