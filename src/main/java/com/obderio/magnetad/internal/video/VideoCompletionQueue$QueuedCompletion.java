/*
 * Holds one queued video completion: an idempotency key string paired with a
 * VideoCompletionRequest body, compared and hashed by both values. A nested kotlinx.serialization
 * serializer writes it as a two-element structure named "idempotency_key" and "body" and reads it
 * back through the mask-checking constructor, which rejects input lacking either element. The
 * Companion and the static serializer() both hand out that single serializer instance.
 */
package com.obderio.magnetad.internal.video;

import kotlinx.serialization.internal.PluginExceptionsKt;
import ir.tapsell.plus.AudioCodecUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

import com.obderio.magnetad.internal.model.VideoCompletionRequest;


import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class VideoCompletionQueue$QueuedCompletion
{
    /**
     * Created in the static block below, so serializer() works as soon as the class is loaded.
     */
    public static final Companion Companion;

    public static KSerializer<VideoCompletionQueue$QueuedCompletion> serializer() {
        return Companion.serializer();
    }
    public final String idempotencyKey;
    public final VideoCompletionRequest body;
    
    static {
        Companion = new Companion();
    }
    
    /**
     * Decoding constructor: bit 0 of seenMask marks the key as read and bit 1 the body. With only
     * the key seen, seenMask is 1, 1 & 3 = 1, not 3, and the missing-field exception is raised
     * against the descriptor's element list.
     */
    public VideoCompletionQueue$QueuedCompletion(final int seenMask, final String idempotencyKey, final VideoCompletionRequest body) {
        // Both fields are required when decoding
        if (3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.idempotencyKey = idempotencyKey;
        this.body = body;
    }
    
    /**
     * Plain constructor for building entries in code; it does no presence checks.
     */
    public VideoCompletionQueue$QueuedCompletion(final String idempotencyKey, final VideoCompletionRequest body) {
        this.idempotencyKey = idempotencyKey;
        this.body = body;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoCompletionQueue$QueuedCompletion)) {
            return false;
        }
        final VideoCompletionQueue$QueuedCompletion completion = (VideoCompletionQueue$QueuedCompletion)o;
        // Intrinsics.areEqual accepts nulls, so equality holds when both sides have the same null
        // or equal values field by field.
        return Intrinsics.areEqual(this.idempotencyKey, completion.idempotencyKey) && Intrinsics.areEqual(this.body, completion.body);
    }
    
    @Override
    public final int hashCode() {
        // Combines as 31 * key hash + body hash, e.g. key hash 2 and body hash 5 give 67; both
        // fields are dereferenced here.
        return this.body.hashCode() + this.idempotencyKey.hashCode() * 31;
    }
    
    @Override
    public final String toString() {
        return "QueuedCompletion(idempotencyKey=" + this.idempotencyKey + ", body=" + this.body + ")";
    }
    
    /**
     * Reads and writes the two-element structure, with element 0 as the key and element 1 as the
     * body.
     */
    public static final class $serializer implements GeneratedSerializer
    {
        public static final $serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;
        
        private $serializer() {}
        
        @Override
        public final KSerializer[] childSerializers() {
            // Order matches the element indices used by serialize and deserialize.
            return new KSerializer[] { StringSerializer.INSTANCE, VideoCompletionRequest.$serializer.INSTANCE };
        }
        
        @Override
        public final KSerializer[] typeParametersSerializers() {
            return AudioCodecUtils.EMPTY_SERIALIZERS;
        }
        
        /**
         * Writes the key at index 0, then the body through its own serializer at index 1, inside
         * one structure.
         */
        public final void serialize(final Encoder encoder, final VideoCompletionQueue$QueuedCompletion completion) {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            beginStructure.encodeStringElement(descriptor, 0, completion.idempotencyKey);
            beginStructure.encodeSerializableElement(descriptor, 1, VideoCompletionRequest.$serializer.INSTANCE, completion.body);
            beginStructure.endStructure(descriptor);
        }
        
        @Override
        public final void serialize(final Encoder encoder, final Object o) {
            // Untyped entry point from the interface; the cast fails for any other type.
            this.serialize(encoder, (VideoCompletionQueue$QueuedCompletion)o);
        }
        
        @Override
        public final SerialDescriptor getDescriptor() {
            return $serializer.descriptor;
        }
        
        static {
            PluginGeneratedSerialDescriptor serialDescriptor;
            INSTANCE = new $serializer();
            serialDescriptor = new PluginGeneratedSerialDescriptor("com.obderio.magnetad.internal.video.VideoCompletionQueue.QueuedCompletion", INSTANCE, 2);
            // The false flag marks each element as not optional, so decoding needs both.
            serialDescriptor.addElement("idempotency_key", false);
            serialDescriptor.addElement("body", false);
            descriptor = serialDescriptor;
        }
        
        @Override
        public final VideoCompletionQueue$QueuedCompletion deserialize(final Decoder decoder) {
            final SerialDescriptor descriptor = this.getDescriptor();
            final CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            // Preset to 3 because the sequential path reads both elements unconditionally.
            int seenMask = 3;
            String stringElement;
            VideoCompletionRequest serializableElement;
            // In sequential mode the format supplies the elements in declared order, so no index
            // loop is needed.
            if (beginStructure.decodeSequentially()) {
                stringElement = beginStructure.decodeStringElement(descriptor, 0);
                serializableElement = (VideoCompletionRequest)beginStructure.decodeSerializableElement(descriptor, 1, VideoCompletionRequest.$serializer.INSTANCE, (Object)null);
            }
            else {
                int decoding = 1;
                int mask = 0;
                VideoCompletionRequest videoCompletionRequest = null;
                String s = null;
                // Runs until decodeElementIndex returns -1, recording each index seen in the mask.
                while (decoding != 0) {
                    final int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        decoding = 0;
                    }
                    else if (decodeElementIndex == 0) {
                        s = beginStructure.decodeStringElement(descriptor, 0);
                        mask |= 0x1;
                    }
                    else {
                        if (decodeElementIndex != 1) {
                            // Any index besides 0 and 1 aborts decoding.
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                        // The body read earlier is passed in as the previous value, so a repeated
                        // body element reaches the decoder with it; a repeated key simply
                        // overwrites s.
                        videoCompletionRequest = (VideoCompletionRequest)beginStructure.decodeSerializableElement(descriptor, 1, VideoCompletionRequest.$serializer.INSTANCE, (Object)videoCompletionRequest);
                        mask |= 0x2;
                    }
                }
                // For example, input with only a body leaves mask at 2, and the constructor below
                // rejects it.
                seenMask = mask;
                serializableElement = videoCompletionRequest;
                stringElement = s;
            }
            // The structure is closed before construction, so a missing field is reported only
            // after all input for it has been read.
            beginStructure.endStructure(descriptor);
            return new VideoCompletionQueue$QueuedCompletion(seenMask, stringElement, serializableElement);
        }
    }
    
    public static final class Companion
    {
        /**
         * Returns the same shared instance that the static serializer() exposes.
         */
        public final KSerializer<VideoCompletionQueue$QueuedCompletion> serializer() {
            return $serializer.INSTANCE;
        }
    }
}
