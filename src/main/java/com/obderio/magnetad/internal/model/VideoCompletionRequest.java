package com.obderio.magnetad.internal.model;

import ir.tapsell.plus.aq;
import ir.tapsell.plus.az0;
import ir.tapsell.plus.es;
import ir.tapsell.plus.ex;
import ir.tapsell.plus.g71;
import ir.tapsell.plus.hd;
import ir.tapsell.plus.id;
import ir.tapsell.plus.r0;
import ir.tapsell.plus.vy;
import ir.tapsell.plus.xw;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * requestId, adId and progressRatio are required on the wire. playedSeconds and rewardToken are
 * optional and default to null.
 */
public final class VideoCompletionRequest {
    public static final Companion Companion = new Companion();
    public final String requestId;
    public final String adId;
    public final float progressRatio;
    public final Integer playedSeconds;
    public final String rewardToken;

    // Each bit of seenFields tells whether the matching property was present in the input;
    // the first three properties are required.
    public VideoCompletionRequest(int seenFields, String requestId, String adId, float progressRatio, Integer playedSeconds, String rewardToken) {
        // Bits 1, 2 and 4 mark request_id, ad_id and progress_ratio, and all three must be
        // present. For example, seenFields 11 (1+2+8) masks to 3 and is rejected because
        // progress_ratio is missing. 7 passes, leaving playedSeconds and rewardToken null.
        if (7 != (seenFields & 7)) {
            ex.Y($serializer.INSTANCE.getDescriptor(), seenFields, 7);
            // Keeps the constructor from completing even if ex.Y returns. In Java, throwing null
            // raises NullPointerException.
            throw null;
        }
        // Stored without a bit test, because the check above guarantees all three were seen.
        this.requestId = requestId;
        this.adId = adId;
        this.progressRatio = progressRatio;
        if ((seenFields & 8) == 0) {
            this.playedSeconds = null;
        } else {
            this.playedSeconds = playedSeconds;
        }
        if ((seenFields & 0x10) == 0) {
            this.rewardToken = null;
        } else {
            this.rewardToken = rewardToken;
        }
    }

    /**
     * No presence check is made here. requestId must not be null, because hashCode calls
     * requestId.hashCode().
     */
    public VideoCompletionRequest(String requestId, String adId, float progressRatio, Integer playedSeconds, String rewardToken) {
        this.requestId = requestId;
        this.adId = adId;
        this.progressRatio = progressRatio;
        this.playedSeconds = playedSeconds;
        this.rewardToken = rewardToken;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        else if (!(other instanceof VideoCompletionRequest)) {
            return false;
        }
        VideoCompletionRequest request = (VideoCompletionRequest) other;
        if (!ex.v(requestId, request.requestId)) {
            return false;
        }
        else if (!ex.v(adId, request.adId)) {
            return false;
        }
        else if (Float.compare(progressRatio, request.progressRatio) != 0) {
            return false;
        }
        else if (!ex.v(playedSeconds, request.playedSeconds)) {
            return false;
        }
        return ex.v(rewardToken, request.rewardToken);
    }

    @Override
    public final int hashCode() {
        // For example, progressRatio 0.5f contributes floatToIntBits 1056964608. Null optional
        // fields add 0, and overflow wraps.
        int i = (Float.floatToIntBits(progressRatio) + ex.t(requestId.hashCode() * 31, adId)) * 31;
        int i1 = (i + ((playedSeconds == null) ? 0 : playedSeconds.hashCode())) * 31;
        return i1 + ((rewardToken == null) ? 0 : rewardToken.hashCode());
    }

    @Override
    public final String toString() {
        return r0.o(new StringBuilder("VideoCompletionRequest(requestId=").append(requestId).append(", adId=").append(adId).append(", progressRatio=").append(progressRatio).append(", playedSeconds=").append(playedSeconds).append(", rewardToken="), rewardToken, ")");
    }

    public static final class $serializer implements es {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.VideoCompletionRequest", INSTANCE, 5);
            // false marks the first three elements required. The order fixes indices 0 to 4, which
            // childSerializers, deserialize and serialize must follow.
            pluginGeneratedSerialDescriptor.addElement("request_id", false);
            pluginGeneratedSerialDescriptor.addElement("ad_id", false);
            pluginGeneratedSerialDescriptor.addElement("progress_ratio", false);
            pluginGeneratedSerialDescriptor.addElement("played_seconds", true);
            pluginGeneratedSerialDescriptor.addElement("reward_token", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            az0 stringSerializer = az0.a;
            return new KSerializer[]{stringSerializer, stringSerializer, aq.a, g71.o(xw.a), g71.o(stringSerializer)};
        }

        @Override
        public VideoCompletionRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            hd input = decoder.beginStructure(descriptor);
            int seenFields = 0;
            String requestId = null;
            String adId = null;
            // Placeholder only: input without progress_ratio never leaves bit 4 set, so the
            // constructor rejects it.
            float progressRatio = 0.0F;
            Integer playedSeconds = null;
            String rewardToken = null;
            if (input.decodeSequentially()) {
                requestId = input.decodeStringElement(descriptor, 0);
                adId = input.decodeStringElement(descriptor, 1);
                progressRatio = input.decodeFloatElement(descriptor, 2);
                playedSeconds = (Integer) input.decodeNullableSerializableElement(descriptor, 3, xw.a, null);
                rewardToken = (String) input.decodeNullableSerializableElement(descriptor, 4, az0.a, null);
                // All five elements are read, so 31 sets every bit, including the required 7.
                seenFields = 31;
            } else {
                boolean reading = true;

                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 ends the loop, and any index other than 0 to 4 throws vy.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // Required strings are read with decodeStringElement, not through the
                        // nullable path that indices 3 and 4 use.
                        requestId = input.decodeStringElement(descriptor, 0);
                        seenFields |= 1;
                    } else if (index == 1) {
                        adId = input.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                    } else if (index == 2) {
                        progressRatio = input.decodeFloatElement(descriptor, 2);
                        seenFields |= 4;
                    } else if (index == 3) {
                        playedSeconds = (Integer) input.decodeNullableSerializableElement(descriptor, 3, xw.a, playedSeconds);
                        seenFields |= 8;
                    } else {
                        if (index != 4) {
                            throw new vy(index);
                        }

                        rewardToken = (String) input.decodeNullableSerializableElement(descriptor, 4, az0.a, rewardToken);
                        seenFields |= 16;
                    }
                }
            }

            input.endStructure(descriptor);
            return new VideoCompletionRequest(seenFields, requestId, adId, progressRatio, playedSeconds, rewardToken);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return g71.d;
        }

        public void serialize(Encoder encoder, VideoCompletionRequest value) {
            String rewardToken = value.rewardToken;
            Integer playedSeconds = value.playedSeconds;
            SerialDescriptor descriptor = this.getDescriptor();
            id output = encoder.beginStructure(descriptor);
            // Required elements are always written. Only the two optional ones may be skipped.
            output.encodeStringElement(descriptor, 0, value.requestId);
            output.encodeStringElement(descriptor, 1, value.adId);
            output.encodeFloatElement(descriptor, 2, value.progressRatio);
            // null is the default, so it is only written when the format asks for defaults
            if (output.shouldEncodeElementDefault(descriptor, 3) || playedSeconds != null) {
                output.encodeNullableSerializableElement(descriptor, 3, xw.a, playedSeconds);
            }
            if (output.shouldEncodeElementDefault(descriptor, 4) || rewardToken != null) {
                output.encodeNullableSerializableElement(descriptor, 4, az0.a, rewardToken);
            }
            output.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (VideoCompletionRequest) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
