/*
 * Wraps a list of ErrorDetail entries found under the "detail" key. The nested $serializer
 * converts it through an ArrayListSerializer that delegates each entry to ErrorDetail's
 * serializer. Decoding tracks presence in one bit and passes it to the bitmask constructor, which
 * turns a missing key into an empty list. Encoding drops the key again when the list equals that
 * empty list and the encoder does not request defaults.
 */
package com.obderio.magnetad.internal.model;

import ir.tapsell.plus.AudioCodecUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;


import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * The single optional "detail" element falls back to CollectionsKt.emptyList() when it is absent from the input.
 */
public final class ErrorResponse {
    /**
     * hashCode calls detail.hashCode() directly. The bitmask constructor never leaves this null
     * for an absent key, because it puts in the empty list.
     */
    public final List detail;
    public static final Companion Companion = new Companion();

    public static KSerializer<ErrorResponse> serializer() {
        return Companion.serializer();
    }
    /**
     * Serializer for index 0, read by childSerializers, deserialize and serialize alike; replacing
     * it changes all three together.
     */
    public static final KSerializer[] serializers = new KSerializer[]{new ArrayListSerializer(ErrorDetail.$serializer.INSTANCE)};

    /**
     * Serializer for a one-element structure whose only index, 0, is "detail".
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            return new KSerializer[]{serializers[0]};
        }

        @Override
        public ErrorResponse deserialize(Decoder decoder) {
            int seen;
            List list;
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            KSerializer[] elementSerializers = serializers;
            boolean decodeSequentially = beginStructure.decodeSequentially();
            // Sequential mode reads the single element directly and marks it present with seen =
            // 1.
            if (decodeSequentially) {
                list = (List) beginStructure.decodeSerializableElement(descriptor, 0, elementSerializers[0], null);
                seen = 1;
            } else {
                boolean reading = true;
                List decoded = null;
                seen = 0;
                while (reading) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex != 0) {
                        throw new UnknownFieldException(decodeElementIndex);
                    } else {
                        // The list read so far is passed as the previous value if "detail" occurs
                        // again.
                        decoded = (List) beginStructure.decodeSerializableElement(descriptor, 0, elementSerializers[0], decoded);
                        seen |= 1;
                    }
                }
                // decoded stays null if "detail" never appeared. Bit 0 is then clear, so the
                // constructor substitutes CollectionsKt.emptyList() instead of keeping null.
                list = decoded;
            }
            beginStructure.endStructure(descriptor);
            return new ErrorResponse(seen, list);
        }

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.ErrorResponse", INSTANCE, 1);
            // The optional flag is true, so no missing-field check applies to "detail".
            pluginGeneratedSerialDescriptor.addElement("detail", true);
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

        public void serialize(Encoder encoder, ErrorResponse errorResponse) {
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            // detail is omitted when ex.v matches it against CollectionsKt.emptyList() and defaults are not requested.
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 0) || !Intrinsics.areEqual(errorResponse.detail, CollectionsKt.emptyList())) {
                beginStructure.encodeSerializableElement(descriptor2, 0, serializers[0], errorResponse.detail);
            }
            beginStructure.endStructure(descriptor2);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Untyped bridge; it casts the argument and fails with ClassCastException for any
            // other type.
            serialize(encoder, (ErrorResponse) o);
        }
    }

    public static final class Companion {
        public final KSerializer<ErrorResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorResponse)) {
            return false;
        }
        // Equality rests only on detail. List equality is order-sensitive and compares the entries
        // with ErrorDetail.equals.
        return Intrinsics.areEqual((Object) this.detail, (Object) ((ErrorResponse) obj).detail);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals, since equal lists give equal hash codes.
        return this.detail.hashCode();
    }

    @Override
    public final String toString() {
        return "ErrorResponse(detail=" + this.detail + ")";
    }

    // Used by the generated serializer; bit 0 of seen marks whether detail was present in the input
    public ErrorResponse(int seen, List detail) {
        // Example: input {} leaves seen at 0, so detail becomes the empty list. Input {"detail":
        // []} sets seen to 1 and keeps the decoded list.
        if ((seen & 1) == 0)
            this.detail = CollectionsKt.emptyList();
        else
            this.detail = detail;
    }
}
