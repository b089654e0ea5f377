/*
 * Serializable form that keeps only an enum class, taken from the given array's component type,
 * and on deserialization resolves to the entries list built from that class's constants.
 */
package ir.tapsell.plus;

import java.io.Serializable;

public final class EnumSerializedForm implements Serializable {
    private static final long serialVersionUID = 0L;
    public final Class enumClass;

    public EnumSerializedForm(Enum[] ref) {
        Class<?> componentType = ref.getClass().getComponentType();
        this.enumClass = componentType;
    }

    private final Object readResolve() {
        Object[] enumConstants = this.enumClass.getEnumConstants();
        return kotlin.enums.EnumEntriesKt.enumEntries((Enum[]) enumConstants);
    }
}
