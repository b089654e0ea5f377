/*
 * Describes a video completion report with a required request id, ad id and progress ratio, plus
 * an optional played-seconds count and reward token. It is serialized as request_id, ad_id,
 * progress_ratio, played_seconds and reward_token. Decoding goes through $serializer.deserialize,
 * which tracks the fields it sees in a bit mask and passes the mask to the mask constructor. That
 * constructor throws a missing-field exception unless all three required bits are set. The
 * five-argument constructor builds instances directly without any check. serialize always writes
 * the three required elements, and writes the two optional ones only when they are non-null or the
 * format asks for defaults.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class VideoCompletionRequest {
    public static final Companion Companion = new Companion();

    public static KSerializer<VideoCompletionRequest> serializer() {
        return Companion.serializer();
    }
    public final String requestId;
    public final String adId;
    public final float progressRatio;
    public final Integer playedSeconds;
    public final String rewardToken;

    // Each bit of seenFields tells whether the matching property was present in the input;
    // the first three properties are required.
    public VideoCompletionRequest(int seenFields, String requestId, String adId, float progressRatio, Integer playedSeconds, String rewardToken) {
        // 7 covers bits 1, 2 and 4, the three required fields. For example, a mask of 13
        // (request_id, progress_ratio and played_seconds) gives 13 & 7 = 5, so the library
        // exception is thrown with the descriptor to name the missing ad_id. The throw null after
        // it is only there for Java's flow analysis.
        if (7 != (seenFields & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.requestId = requestId;
        this.adId = adId;
        this.progressRatio = progressRatio;
        // Optional fields use bits 8 and 0x10 (16). A clear bit stores null even if a value was
        // passed.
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
     * Assigns every field as given, with no mask check. Null optional fields set here are left out
     * by serialize unless defaults are encoded.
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
        if (!Intrinsics.areEqual(requestId, request.requestId)) {
            return false;
        }
        else if (!Intrinsics.areEqual(adId, request.adId)) {
            return false;
        }
        else if (Float.compare(progressRatio, request.progressRatio) != 0) {
            return false;
        }
        else if (!Intrinsics.areEqual(playedSeconds, request.playedSeconds)) {
            return false;
        }
        return Intrinsics.areEqual(rewardToken, request.rewardToken);
    }

    @Override
    public final int hashCode() {
        // requestId and adId are folded through CommonUtils2.combineHash. The progress ratio's bit
        // pattern is then added, and each nullable field after it counts as 0 when null, with each
        // step multiplied by 31.
        int i = (Float.floatToIntBits(progressRatio) + CommonUtils2.combineHash(requestId.hashCode() * 31, adId)) * 31;
        int i1 = (i + ((playedSeconds == null) ? 0 : playedSeconds.hashCode())) * 31;
        return i1 + ((rewardToken == null) ? 0 : rewardToken.hashCode());
    }

    @Override
    public final String toString() {
        return (new StringBuilder("VideoCompletionRequest(requestId=").append(requestId).append(", adId=").append(adId).append(", progressRatio=").append(progressRatio).append(", playedSeconds=").append(playedSeconds).append(", rewardToken=")).append(rewardToken).append(")").toString();
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.VideoCompletionRequest", INSTANCE, 5);
            // The first three elements are added as required and the last two as optional,
            // matching the 7 mask checked in the constructor.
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
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Required elements use plain serializers; only played_seconds and reward_token are
            // wrapped with AudioCodecUtils.ensureNullable.
            return new KSerializer[]{stringSerializer, stringSerializer, FloatSerializer.INSTANCE, AudioCodecUtils.ensureNullable(IntSerializer.INSTANCE), AudioCodecUtils.ensureNullable(stringSerializer)};
        }

        @Override
        public VideoCompletionRequest deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seenFields = 0;
            String requestId = null;
            String adId = null;
            // 0.0F only fills the local. If progress_ratio never arrives, bit 4 stays clear and
            // the constructor throws before the value is kept.
            float progressRatio = 0.0F;
            Integer playedSeconds = null;
            String rewardToken = null;
            // Sequential mode reads required elements with the primitive string and float
            // decoders, reads optional elements as nullable, and marks all five bits with 31.
            if (input.decodeSequentially()) {
                requestId = input.decodeStringElement(descriptor, 0);
                adId = input.decodeStringElement(descriptor, 1);
                progressRatio = input.decodeFloatElement(descriptor, 2);
                playedSeconds = (Integer) input.decodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, null);
                rewardToken = (String) input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, null);
                seenFields = 31;
            } else {
                boolean reading = true;

                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 ends the loop, and any index other than 0 to 4 throws UnknownFieldException.
                    if (index == -1) {
                        reading = false;
                    } else if (index == 0) {
                        // A repeated index overwrites the earlier value; the bit is just set
                        // again.
                        requestId = input.decodeStringElement(descriptor, 0);
                        seenFields |= 1;
                    } else if (index == 1) {
                        adId = input.decodeStringElement(descriptor, 1);
                        seenFields |= 2;
                    } else if (index == 2) {
                        progressRatio = input.decodeFloatElement(descriptor, 2);
                        seenFields |= 4;
                    } else if (index == 3) {
                        // playedSeconds is decoded as a nullable Integer, so an explicit null
                        // still sets bit 8 and stores null.
                        playedSeconds = (Integer) input.decodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, playedSeconds);
                        seenFields |= 8;
                    } else {
                        if (index != 4) {
                            throw new UnknownFieldException(index);
                        }

                        rewardToken = (String) input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, rewardToken);
                        seenFields |= 16;
                    }
                }
            }

            // The structure is closed before construction, so a missing-field exception from the
            // constructor is raised only after all input for this object has been consumed.
            input.endStructure(descriptor);
            return new VideoCompletionRequest(seenFields, requestId, adId, progressRatio, playedSeconds, rewardToken);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return AudioCodecUtils.EMPTY_SERIALIZERS;
        }

        public void serialize(Encoder encoder, VideoCompletionRequest value) {
            String rewardToken = value.rewardToken;
            Integer playedSeconds = value.playedSeconds;
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // The required elements are written unconditionally and in index order, before the
            // optional ones.
            output.encodeStringElement(descriptor, 0, value.requestId);
            output.encodeStringElement(descriptor, 1, value.adId);
            output.encodeFloatElement(descriptor, 2, value.progressRatio);
            // null is the default, so it is only written when the format asks for defaults
            if (output.shouldEncodeElementDefault(descriptor, 3) || playedSeconds != null) {
                output.encodeNullableSerializableElement(descriptor, 3, IntSerializer.INSTANCE, playedSeconds);
            }
            if (output.shouldEncodeElementDefault(descriptor, 4) || rewardToken != null) {
                output.encodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, rewardToken);
            }
            output.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Casts and delegates to the typed overload, so any other type throws
            // ClassCastException.
            serialize(encoder, (VideoCompletionRequest) value);
        }
    }

    public static final class Companion {
        public final KSerializer<VideoCompletionRequest> serializer() {
            // Returns the single shared $serializer, the same one the static serializer() exposes.
            return $serializer.INSTANCE;
        }
    }
}
