/*
 * Describes the JSON array type to kotlinx.serialization as a list whose single element descriptor
 * is the JsonElement serializer's. One shared instance reports the list kind, a fixed serial name,
 * no annotations, and is neither nullable nor inline. Element descriptor and index lookups go to
 * an ArrayListClassDesc built around that element descriptor. getElementAnnotations and
 * isElementOptional call that inner descriptor, which can reject the index, then ignore its answer
 * and return an empty list or false.
 */
package ir.tapsell.plus;

import java.util.List;
import java.util.Objects;

import kotlin.collections.EmptyList;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.ArrayListClassDesc;
import kotlinx.serialization.internal.ListLikeDescriptor;
import kotlinx.serialization.json.JsonElementSerializer;

public final class JsonArrayDescriptor implements SerialDescriptor {
    /**
     * Shared instance; the class keeps no per-call state, so one instance serves every caller.
     */
    public static final JsonArrayDescriptor INSTANCE = new JsonArrayDescriptor();
    public static final String SERIAL_NAME = "kotlinx.serialization.json.JsonArray";
    /**
     * Built when INSTANCE is created during class initialisation; requireNonNull throws if the
     * element serializer returns no descriptor.
     */
    public final ListLikeDescriptor elementDescriptor = new ArrayListClassDesc(Objects.requireNonNull(JsonElementSerializer.INSTANCE.getDescriptor()));

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final List getAnnotations() {
        return EmptyList.INSTANCE;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final SerialDescriptor getElementDescriptor(int i) {
        return this.elementDescriptor.getElementDescriptor(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final String getSerialName() {
        return SERIAL_NAME;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean isNullable() {
        return false;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final int getElementIndex(String str) {
        // Throws NullPointerException for a null name before delegating.
        str.getClass();
        // The inner list descriptor resolves the name to an index, the reverse of getElementName.
        return this.elementDescriptor.getElementIndex(str);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final SerialKind getKind() {
        // The LIST kind makes encoders and decoders handle the value as a sequence of elements.
        return StructureKind.LIST.INSTANCE;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final int getElementsCount() {
        // One element slot, because a list descriptor describes its element type once, whatever
        // the array's length.
        return 1;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final String getElementName(int i) {
        // No bounds check here: any index, e.g. 7, becomes "7".
        return String.valueOf(i);
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final List getElementAnnotations(int i) {
        ListLikeDescriptor descriptor = this.elementDescriptor;
        // Called for the inner descriptor's own index check; its result is discarded.
        descriptor.getElementAnnotations(i);
        return EmptyList.INSTANCE;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean isInline() {
        return false;
    }

    @Override // kotlinx.serialization.descriptors.SerialDescriptor
    public final boolean isElementOptional(int i) {
        ListLikeDescriptor descriptor = this.elementDescriptor;
        // As above, the inner call can reject the index, but its answer is discarded and every
        // element is reported as required.
        descriptor.isElementOptional(i);
        return false;
    }
}
