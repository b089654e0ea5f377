/*
 * Holds one error entry: a list of JSON elements under "loc", plus optional "msg" and "type"
 * strings. The nested $serializer converts it to and from kotlinx.serialization. Decoding collects
 * the elements into locals, records which ones arrived as bits of an int, and passes both to the
 * bitmask constructor, which picks fallbacks for absent elements. Encoding writes an element only
 * when the encoder asks for defaults or the value differs from its fallback, so a fallback value
 * round-trips as an absent key. The shared serializers array supplies the list serializer to both
 * directions.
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
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.JsonElementSerializer;


import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Every element is optional: an empty object decodes to location CollectionsKt.emptyList() with null message and null
 * type.
 */
public final class ErrorDetail {
    /**
     * Element 0, key "loc". hashCode dereferences it without a null check, and the bitmask
     * constructor puts in an empty list whenever the key is missing.
     */
    public final List location;
    /**
     * Element 1, key "msg". It is null both when the key is missing and when the input holds an
     * explicit null.
     */
    public final String message;
    /**
     * Element 2, key "type". It follows the same null rules as message.
     */
    public final String type;

    // Used by the generated serializer; each bit of seen marks a field that was present in the input
    public ErrorDetail(int seen, List location, String message, String type) {
        // Example: input holding only "msg" gives seen = 2. Bit 1 is clear, so location becomes
        // the empty list even though the decoding loop passed null.
        if ((seen & 1) == 0)
            this.location = CollectionsKt.emptyList();
        else
            this.location = location;
        if ((seen & 2) == 0)
            this.message = null;
        else
            this.message = message;
        if ((seen & 4) == 0)
            this.type = null;
        else
            this.type = type;
    }

    public static final Companion Companion = new Companion();

    /**
     * Static entry point that delegates to Companion, which hands back the single $serializer
     * instance.
     */
    public static KSerializer<ErrorDetail> serializer() {
        return Companion.serializer();
    }
    /**
     * The array is indexed by element index, and only index 0 has an entry; the two string
     * elements use StringSerializer.INSTANCE inline. childSerializers, deserialize and serialize all read
     * serializers[0], so changing it changes all three together.
     */
    public static final KSerializer[] serializers = new KSerializer[]{new ArrayListSerializer(JsonElementSerializer.INSTANCE), null, null};

    /**
     * Reads and writes a three-element structure whose indexes 0, 1 and 2 follow the order of the
     * addElement calls in the static block.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        private $serializer() {
        }

        @Override
        public KSerializer[] childSerializers() {
            // The order must match the descriptor indexes: the list serializer first, then the two
            // string serializers passed through ensureNullable.
            return new KSerializer[]{serializers[0], AudioCodecUtils.ensureNullable(StringSerializer.INSTANCE), AudioCodecUtils.ensureNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public ErrorDetail deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            KSerializer[] elementSerializers = serializers;
            // In sequential mode all three elements are read once in index order, and seen is set
            // to 7 (bits 1, 2 and 4) without inspecting the input.
            boolean decodeSequentially = beginStructure.decodeSequentially();
            List location = null;
            String message;
            String type;
            int seen;
            if (decodeSequentially) {
                location = (List) beginStructure.decodeSerializableElement(descriptor, 0, elementSerializers[0], null);
                message = (String) beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
                type = (String) beginStructure.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, null);
                seen = 7;
            } else {
                // Otherwise elements arrive in any order and any subset. Each element read ORs its
                // own bit into seen, and an index of -1 ends the loop.
                boolean reading = true;
                seen = 0;
                message = null;
                type = null;
                while (reading) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        reading = false;
                    } else if (decodeElementIndex == 0) {
                        // The list decoded so far is handed to the list serializer as the previous
                        // value, which matters when "loc" occurs more than once.
                        location = (List) beginStructure.decodeSerializableElement(descriptor, 0, elementSerializers[0], location);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        message = (String) beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, message);
                        seen |= 2;
                    } else if (decodeElementIndex != 2) {
                        // Any index outside 0 to 2 aborts decoding with UnknownFieldException.
                        throw new UnknownFieldException(decodeElementIndex);
                    } else {
                        type = (String) beginStructure.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, type);
                        seen |= 4;
                    }
                }
            }
            // Closes the structure opened above before the object is built. Every beginStructure
            // needs this matching call.
            beginStructure.endStructure(descriptor);
            return new ErrorDetail(seen, location, message, type);
        }

        static {
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.model.ErrorDetail", INSTANCE, 3);
            // The true flag marks each element optional, so none of the three triggers a
            // missing-field error; the constructor fills in the fallbacks instead.
            pluginGeneratedSerialDescriptor.addElement("loc", true);
            pluginGeneratedSerialDescriptor.addElement("msg", true);
            pluginGeneratedSerialDescriptor.addElement("type", true);
            descriptor = pluginGeneratedSerialDescriptor;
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

        public void serialize(Encoder encoder, ErrorDetail errorDetail) {
            SerialDescriptor descriptor2 = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor2);
            // location is written unless defaults are skipped and ex.v matches it against CollectionsKt.emptyList(). A
            // location equal to its fallback is therefore written as absent and comes back as
            // CollectionsKt.emptyList().
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 0) || !Intrinsics.areEqual(errorDetail.location, CollectionsKt.emptyList())) {
                beginStructure.encodeSerializableElement(descriptor2, 0, serializers[0], errorDetail.location);
            }
            // message and type are skipped when null unless defaults are requested, so an explicit
            // null and a missing key both decode back to null.
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 1) || errorDetail.message != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, errorDetail.message);
            }
            if (beginStructure.shouldEncodeElementDefault(descriptor2, 2) || errorDetail.type != null) {
                beginStructure.encodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, errorDetail.type);
            }
            beginStructure.endStructure(descriptor2);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridge for the untyped GeneratedSerializer interface. An argument that is not an
            // ErrorDetail fails the cast with ClassCastException.
            serialize(encoder, (ErrorDetail) o);
        }
    }

    public static final class Companion {
        public final KSerializer<ErrorDetail> serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        // The labels use the wire keys loc and msg rather than the field names.
        return "ErrorDetail(loc=" + this.location + ", msg=" + this.message + ", type=" + this.type + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorDetail)) {
            return false;
        }
        ErrorDetail errorDetail = (ErrorDetail) obj;
        // Compares field by field with Intrinsics.areEqual, which treats two nulls as equal.
        return Intrinsics.areEqual((Object) this.location, (Object) errorDetail.location) && Intrinsics.areEqual((Object) this.message, (Object) errorDetail.message) && Intrinsics.areEqual((Object) this.type, (Object) errorDetail.type);
    }

    @Override
    public final int hashCode() {
        // Combines as ((locationHash·31 + msgHash)·31 + typeHash), with a null string counting as
        // 0. Example: empty list (hash 1), msg "a" (97) and type null give (31 + 97)·31 + 0 =
        // 3968.
        int result = this.location.hashCode() * 31;
        String message = this.message;
        int typeHash = 0;
        result = (result + (message == null ? 0 : message.hashCode())) * 31;
        String type = this.type;
        if (type != null) {
            typeHash = type.hashCode();
        }
        return result + typeHash;
    }
}
