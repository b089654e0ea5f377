/*
 * Carries one impression report: four required strings (request_id, ad_id, occurred_at,
 * viewability_state) and two optional metrics (screen_brightness, render_duration_ms). The nested
 * $serializer converts it. Decoding gathers the elements into locals and a six-bit presence mask.
 * The bitmask constructor then rejects the object unless the low four bits are all set, and stores
 * null for any optional left out. Encoding always writes the four strings and writes each optional
 * only when it is non-null or defaults are requested. The five-argument constructor builds
 * instances in code with viewabilityState fixed to "fully_visible".
 */
package com.obderio.magnetad.internal.model;

import kotlinx.serialization.internal.PluginExceptionsKt;
import ir.tapsell.plus.AudioCodecUtils;
import ir.tapsell.plus.CommonUtils2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.FloatSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.StringSerializer;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class ImpressionRequest {
    /**
     * Element 4, key "screen_brightness". It is null when the key is missing or holds an explicit
     * null.
     */
    public final Float screenBrightness;
    /**
     * Element 5, key "render_duration_ms". It follows the same null rules as screenBrightness.
     */
    public final Long renderDurationMs;
    /**
     * requestId and the next three fields are elements 0 to 3, all required: the bitmask
     * constructor throws if any one is missing.
     */
    public final String requestId;
    public final String adId;
    public final String occurredAt;
    /**
     * The public constructor always sets this to "fully_visible"; only decoded input can carry
     * another value.
     */
    public final String viewabilityState;

    // Used by the generated serializer; the low four bits of seen are the required fields
    public ImpressionRequest(int seen, String requestId, String adId, String occurredAt, String viewabilityState, Float screenBrightness, Long renderDurationMs) {
        // Example: seen = 43 (binary 101011) lacks bit 4, the bit for occurred_at. Then 43 & 15 =
        // 11, which differs from 15, so a missing-field exception is raised using the descriptor's
        // element names.
        if (15 != (seen & 15)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 15, $serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException always throws. This line only lets the compiler see that
            // the final fields are never left unassigned on this path.
            throw null;
        }
        this.requestId = requestId;
        this.adId = adId;
        this.occurredAt = occurredAt;
        this.viewabilityState = viewabilityState;
        // Bit 16 (index 4) and bit 32 (index 5) gate the optional fields; a clear bit means the
        // key was absent.
        if ((seen & 16) == 0)
            this.screenBrightness = null;
        else
            this.screenBrightness = screenBrightness;
        if ((seen & 32) == 0)
            this.renderDurationMs = null;
        else
            this.renderDurationMs = renderDurationMs;
    }

    public static final Companion Companion = new Companion();

    public static KSerializer<ImpressionRequest> serializer() {
        return Companion.serializer();
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            // Built in descriptor order: four plain string serializers, then the brightness and
            // duration serializers passed through ensureNullable.
            KSerializer brightnessSerializer = AudioCodecUtils.ensureNullable(FloatSerializer.INSTANCE);
            KSerializer durationSerializer = AudioCodecUtils.ensureNullable(LongSerializer.INSTANCE);
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, brightnessSerializer, durationSerializer};
        }

        @Override
        public ImpressionRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            boolean decodeSequentially = beginStructure.decodeSequentially();
            String requestId = null;
            String adId;
            String occurredAt;
            String viewabilityState;
            Float screenBrightness;
            Long renderDurationMs;
            int seen;
            // Sequential decoding reads all six elements in index order, so seen becomes 63 and
            // the constructor's required check always passes.
            if (decodeSequentially) {
                // decodeStringElement yields a non-null string, so the required elements cannot
                // decode to null on either path.
                requestId = beginStructure.decodeStringElement(descriptor, 0);
                adId = beginStructure.decodeStringElement(descriptor, 1);
                occurredAt = beginStructure.decodeStringElement(descriptor, 2);
                viewabilityState = beginStructure.decodeStringElement(descriptor, 3);
                screenBrightness = (Float) beginStructure.decodeNullableSerializableElement(descriptor, 4, FloatSerializer.INSTANCE, null);
                renderDurationMs = (Long) beginStructure.decodeNullableSerializableElement(descriptor, 5, LongSerializer.INSTANCE, null);
                seen = 63;
            } else {
                // Out-of-order path: each element read sets its own bit. A required field never
                // seen stays null here and is caught by the constructor's mask check.
                boolean reading = true;
                seen = 0;
                adId = null;
                occurredAt = null;
                viewabilityState = null;
                screenBrightness = null;
                renderDurationMs = null;
                while (reading) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        requestId = beginStructure.decodeStringElement(descriptor, 0);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        adId = beginStructure.decodeStringElement(descriptor, 1);
                        seen |= 2;
                    } else if (decodeElementIndex == 2) {
                        occurredAt = beginStructure.decodeStringElement(descriptor, 2);
                        seen |= 4;
                    } else if (decodeElementIndex == 3) {
                        viewabilityState = beginStructure.decodeStringElement(descriptor, 3);
                        seen |= 8;
                    } else if (decodeElementIndex == 4) {
                        // The earlier value is passed as the previous value; for these scalar
                        // serializers a repeated key ends with the later value.
                        screenBrightness = (Float) beginStructure.decodeNullableSerializableElement(descriptor, 4, FloatSerializer.INSTANCE, screenBrightness);
                        seen |= 16;
                    } else if (decodeElementIndex == 5) {
                        renderDurationMs = (Long) beginStructure.decodeNullableSerializableElement(descriptor, 5, LongSerializer.INSTANCE, renderDurationMs);
                        seen |= 32;
                    } else {
                        // An index beyond the six declared elements aborts decoding with
                        // UnknownFieldException.
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
            }
            beginStructure.endStructure(descriptor);
            return new ImpressionRequest(seen, requestId, adId, occurredAt, viewabilityState, screenBrightness, renderDurationMs);
        }

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.ImpressionRequest", INSTANCE, 6);
            // false marks the four required elements, indexes 0 to 3, which are exactly the bits
            // of the constructor's mask 15. Adding or reordering elements means updating that
            // mask.
            pluginGeneratedSerialDescriptor.addElement("request_id", false);
            pluginGeneratedSerialDescriptor.addElement("ad_id", false);
            pluginGeneratedSerialDescriptor.addElement("occurred_at", false);
            pluginGeneratedSerialDescriptor.addElement("viewability_state", false);
            // true marks the two optional elements, which match bits 16 and 32 in the constructor.
            pluginGeneratedSerialDescriptor.addElement("screen_brightness", true);
            pluginGeneratedSerialDescriptor.addElement("render_duration_ms", true);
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

        public void serialize(Encoder encoder, ImpressionRequest impressionRequest) {
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            // The required strings are written unconditionally, in index order.
            beginStructure.encodeStringElement(descriptor2, 0, impressionRequest.requestId);
            beginStructure.encodeStringElement(descriptor2, 1, impressionRequest.adId);
            beginStructure.encodeStringElement(descriptor2, 2, impressionRequest.occurredAt);
            beginStructure.encodeStringElement(descriptor2, 3, impressionRequest.viewabilityState);
            // An optional is written when it is non-null or the encoder asks for defaults. A null
            // left out decodes back to null, so the round trip holds.
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 4) || impressionRequest.screenBrightness != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 4, FloatSerializer.INSTANCE, impressionRequest.screenBrightness);
            }
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 5) || impressionRequest.renderDurationMs != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 5, LongSerializer.INSTANCE, impressionRequest.renderDurationMs);
            }
            beginStructure.endStructure(descriptor2);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Untyped bridge; the cast fails with ClassCastException for any other type.
            serialize(encoder, (ImpressionRequest) o);
        }
    }

    public static final class Companion {
        public final KSerializer<ImpressionRequest> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the four required strings through CommonUtils2.combineHash, starting from
        // requestId.hashCode()·31, then adds the two optionals with the 31 multiplier. requestId
        // is dereferenced directly, while a null optional contributes 0.
        int result = CommonUtils2.combineHash(CommonUtils2.combineHash(CommonUtils2.combineHash(this.requestId.hashCode() * 31, this.adId), this.occurredAt), this.viewabilityState);
        Float screenBrightness = this.screenBrightness;
        result = (result + (screenBrightness == null ? 0 : screenBrightness.hashCode())) * 31;
        Long renderDurationMs = this.renderDurationMs;
        return result + (renderDurationMs == null ? 0 : renderDurationMs.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ImpressionRequest(requestId=").append(this.requestId).append(", adId=").append(this.adId).append(", occurredAt=");
        sb.append(this.occurredAt).append(", viewabilityState=").append(this.viewabilityState).append(", screenBrightness=");
        // append(Object) prints the text null for an absent metric.
        sb.append(this.screenBrightness);
        sb.append(", renderDurationMs=");
        sb.append(this.renderDurationMs);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImpressionRequest)) {
            return false;
        }
        ImpressionRequest impressionRequest = (ImpressionRequest) obj;
        // All six fields are compared, including viewabilityState, so two requests that differ
        // only there are unequal.
        if (Intrinsics.areEqual((Object) this.requestId, (Object) impressionRequest.requestId) && Intrinsics.areEqual((Object) this.adId, (Object) impressionRequest.adId) && Intrinsics.areEqual((Object) this.occurredAt, (Object) impressionRequest.occurredAt) && Intrinsics.areEqual((Object) this.viewabilityState, (Object) impressionRequest.viewabilityState) && Intrinsics.areEqual((Object) this.screenBrightness, (Object) impressionRequest.screenBrightness) && Intrinsics.areEqual((Object) this.renderDurationMs, (Object) impressionRequest.renderDurationMs)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a request in code. No presence mask or required check applies here, and
     * viewabilityState is always set to "fully_visible".
     */
    public ImpressionRequest(String requestId, String adId, String occurredAt, Float screenBrightness, Long renderDurationMs) {
        this.requestId = requestId;
        this.adId = adId;
        this.occurredAt = occurredAt;
        this.viewabilityState = "fully_visible";
        this.screenBrightness = screenBrightness;
        this.renderDurationMs = renderDurationMs;
    }
}
