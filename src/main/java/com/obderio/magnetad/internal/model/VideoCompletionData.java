/*
 * Holds an optional request id, status, completion flag and reward flag, and converts them to and
 * from any kotlinx.serialization format under the element names request_id, status, completed and
 * reward_granted. The nested $serializer owns one shared descriptor. Its deserialize reads
 * elements either in fixed order or by index, records which ones arrived in a bit mask, and passes
 * that mask with the values to the mask constructor. Its serialize writes each non-null property
 * and skips nulls unless the format asks for defaults. Companion and the static serializer() both
 * hand out the single $serializer instance.
 */
package com.obderio.magnetad.internal.model;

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
 * Every property may be null, and an absent field also decodes to null, so a decoded instance
 * cannot tell a missing field from an explicit null.
 */
public final class VideoCompletionData {
    public static final Companion Companion = new Companion();

    public static KSerializer<VideoCompletionData> serializer() {
        return Companion.serializer();
    }
    public final String requestId;
    public final String status;
    public final Boolean completed;
    public final Boolean rewardGranted;

    // Each bit of seenFields tells whether the matching property was present in the input.
    public VideoCompletionData(int seenFields, String requestId, String status, Boolean completed, Boolean rewardGranted) {
        // Bits 1, 2, 4 and 8 match descriptor indexes 0 to 3. For example, seenFields 5 keeps
        // requestId and completed and forces status and rewardGranted to null, even if non-null
        // values were passed.
        if ((seenFields & 1) == 0) {
            this.requestId = null;
        } else {
            this.requestId = requestId;
        }
        if ((seenFields & 2) == 0) {
            this.status = null;
        } else {
            this.status = status;
        }
        if ((seenFields & 4) == 0) {
            this.completed = null;
        } else {
            this.completed = completed;
        }
        if ((seenFields & 8) == 0) {
            this.rewardGranted = null;
        } else {
            this.rewardGranted = rewardGranted;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Intrinsics.areEqual counts two nulls as equal, so instances with the same missing fields
        // compare equal.
        if (this == other) {
            return true;
        }
        else if (!(other instanceof VideoCompletionData)) {
            return false;
        }
        VideoCompletionData data = (VideoCompletionData) other;
        if (!Intrinsics.areEqual(requestId, data.requestId)) {
            return false;
        }
        else if (!Intrinsics.areEqual(status, data.status)) {
            return false;
        }
        else if (!Intrinsics.areEqual(completed, data.completed)) {
            return false;
        }
        return Intrinsics.areEqual(rewardGranted, data.rewardGranted);
    }

    @Override
    public final int hashCode() {
        // Each property is added and the sum multiplied by 31, with null counting as 0. With only
        // status "a" (hash 97) set, the result is (97 * 31) * 31 = 93217, and with all four null
        // it is 0.
        int i = ((requestId == null) ? 0 : requestId.hashCode()) * 31;
        int i1 = (i + ((status == null) ? 0 : status.hashCode())) * 31;
        int i2 = (i1 + ((completed == null) ? 0 : completed.hashCode())) * 31;
        return i2 + ((rewardGranted == null) ? 0 : rewardGranted.hashCode());
    }

    @Override
    public final String toString() {
        return "VideoCompletionData(requestId=" + requestId + ", status=" + status + ", completed=" + completed + ", rewardGranted=" + rewardGranted + ")";
    }

    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // The descriptor has four elements, each added as optional, so a decoder does not
            // reject input that lacks them. The order of the addElement calls fixes the indexes 0
            // to 3 used by every method below.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.VideoCompletionData", INSTANCE, 4);
            pluginGeneratedSerialDescriptor.addElement("request_id", true);
            pluginGeneratedSerialDescriptor.addElement("status", true);
            pluginGeneratedSerialDescriptor.addElement("completed", true);
            pluginGeneratedSerialDescriptor.addElement("reward_granted", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The array order must follow the descriptor indexes: two nullable strings, then two
            // nullable booleans.
            return new KSerializer[]{AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(stringSerializer), AudioCodecUtils.ensureNullable(BooleanSerializer.INSTANCE), AudioCodecUtils.ensureNullable(BooleanSerializer.INSTANCE)};
        }

        @Override
        public VideoCompletionData deserialize(Decoder decoder) {
            SerialDescriptor descriptor = this.getDescriptor();
            CompositeDecoder input = decoder.beginStructure(descriptor);
            int seenFields = 0;
            String requestId = null;
            String status = null;
            Boolean completed = null;
            Boolean rewardGranted = null;
            // In sequential mode the format promises every element in descriptor order. Each
            // element is read once with no previous value, and the mask is set to 15 so all four
            // bits count as present.
            if (input.decodeSequentially()) {
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                requestId = (String) input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
                status = (String) input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
                completed = (Boolean) input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE, null);
                rewardGranted = (Boolean) input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, null);
                seenFields = 15;
            } else {
                boolean reading = true;

                while (reading) {
                    int index = input.decodeElementIndex(descriptor);
                    // -1 means the format has no more elements. Any index other than 0 to 3 throws
                    // UnknownFieldException.
                    if (index != -1) {
                        if (index != 0) {
                            if (index != 1) {
                                if (index != 2) {
                                    if (index != 3) {
                                        throw new UnknownFieldException(index);
                                    }

                                    // The current value is passed as the previous one, so a
                                    // repeated index decodes again instead of failing. The bit is
                                    // set even when the decoded value is null.
                                    rewardGranted = (Boolean) input.decodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, rewardGranted);
                                    seenFields |= 8;
                                } else {
                                    completed = (Boolean) input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE, completed);
                                    seenFields |= 4;
                                }
                            } else {
                                status = (String) input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, status);
                                seenFields |= 2;
                            }
                        } else {
                            requestId = (String) input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, requestId);
                            seenFields |= 1;
                        }
                    } else {
                        reading = false;
                    }
                }
            }

            // endStructure has to follow the loop and precede construction, so the decoder leaves
            // this object's structure before the next value is read.
            input.endStructure(descriptor);
            // Bits left clear here make the constructor store null, whatever the local holds.
            return new VideoCompletionData(seenFields, requestId, status, completed, rewardGranted);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // The class has no type parameters, so the shared empty array is returned.
            return AudioCodecUtils.EMPTY_SERIALIZERS;
        }

        /**
         * Properties are copied into locals once before the structure is opened, and are then
         * tested and written from those locals.
         */
        public void serialize(Encoder encoder, VideoCompletionData value) {
            Boolean rewardGranted = value.rewardGranted;
            Boolean completed = value.completed;
            String status = value.status;
            String requestId = value.requestId;
            SerialDescriptor descriptor = this.getDescriptor();
            // Elements are written in index order between beginStructure and endStructure,
            // mirroring deserialize.
            CompositeEncoder output = encoder.beginStructure(descriptor);
            // null is the default, so it is only written when the format asks for defaults
            if (output.shouldEncodeElementDefault(descriptor, 0) || requestId != null) {
                output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, requestId);
            }
            if (output.shouldEncodeElementDefault(descriptor, 1) || status != null) {
                output.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, status);
            }
            if (output.shouldEncodeElementDefault(descriptor, 2) || completed != null) {
                output.encodeNullableSerializableElement(descriptor, 2, BooleanSerializer.INSTANCE, completed);
            }
            if (output.shouldEncodeElementDefault(descriptor, 3) || rewardGranted != null) {
                output.encodeNullableSerializableElement(descriptor, 3, BooleanSerializer.INSTANCE, rewardGranted);
            }
            output.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This untyped override casts and delegates, so passing any other type throws
            // ClassCastException.
            serialize(encoder, (VideoCompletionData) value);
        }
    }

    public static final class Companion {
        public final KSerializer<VideoCompletionData> serializer() {
            // Every call returns the same stateless instance, which is safe to reuse across
            // encodes and decodes.
            return $serializer.INSTANCE;
        }
    }
}
