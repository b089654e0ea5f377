/*
 * Feeds a single JSON primitive through the tree-decoder machinery by presenting it as the one
 * element of a structure.
 */
package ir.tapsell.plus;

import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Decoder for a single primitive element, reachable only under the `primitive` tag.
 */
public final class PrimitiveDecoder extends JsonTreeDecoderBase {

    public final kotlinx.serialization.json.b primitive;

    public PrimitiveDecoder(JsonConfig json, kotlinx.serialization.json.b primitive, String polymorphicDiscriminator) {
        super(json, polymorphicDiscriminator);
        json.getClass();
        primitive.getClass();

        this.primitive = primitive;
        // Pushing the tag in the constructor makes the primitive the current element before any
        // decode call.
        tagStack.add("primitive");
    }

    @Override
    public final int decodeElementIndex(SerialDescriptor serialDescriptor) {
        serialDescriptor.getClass();
        // Always returns index 0, because there is exactly one element to read.
        return 0;
    }

    @Override
    public final kotlinx.serialization.json.b getValue() {
        return this.primitive;
    }

    @Override
    public final kotlinx.serialization.json.b currentElement(String str) {
        str.getClass();
        // Compares by reference, so only the interned literal "primitive" matches. An equal string
        // built at runtime takes the error path, which reports the problem and returns null.
        if (str == "primitive") {
            return this.primitive;
        }
        Logger.reportError("This input can only handle primitives with 'primitive' tag");
        return null;
    }
}
