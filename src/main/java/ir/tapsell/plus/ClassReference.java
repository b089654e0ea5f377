/*
 * Wraps a Java Class and answers Kotlin-style questions about it: its qualified name, its simple
 * name, and whether a value is an instance of it. A static map built once gives each of the 23
 * types Function0 to Function22 its arity, 0 to 22. isInstanceOf uses that map to send function
 * types to an arity check instead of a plain class test. Names for non-array classes come from
 * CommonUtils2's Java-to-Kotlin name mapping, with the Java name as fallback. equals and hashCode
 * both go through CommonUtils.getBoxedJavaClass, so the two stay consistent.
 */
package ir.tapsell.plus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public final class ClassReference implements PolymorphicScope, ClassProvider {
    /**
     * Keys are the Function classes and values are their Integer arities, which are their
     * positions in the array below. isInstanceOf depends on that pairing.
     */
    public static final Map functionClasses;
    public final Class jClass;

    static {
        // Function types, indexed by their arity
        final Class[] functionTypes = {
                Function0.class,
                Function1.class,
                Function2.class,
                Function3.class,
                Function4.class,
                Function5.class,
                Function6.class,
                Function7.class,
                Function8.class,
                Function9.class,
                Function10.class,
                Function11.class,
                Function12.class,
                Function13.class,
                Function14.class,
                Function15.class,
                Function16.class,
                Function17.class,
                Function18.class,
                Function19.class,
                Function20.class,
                Function21.class,
                Function22.class
        };

        Iterable<Class> functionIterable = CollectionUtilsKt.listOf(functionTypes);
        ArrayList<StoreEntry> wrapperList = new ArrayList<StoreEntry>(
                AdLoaderBase.collectionSizeOrDefault(functionIterable, 10)
        );
        // index counts from 0 for each function type. The negative check only fires on int
        // overflow, which 23 entries cannot reach.
        int index = 0;
        for (Class functionType : functionIterable) {
            int id = index++;
            if (id < 0) {
                CollectionUtilsKt.throwIndexOverflow();
                throw null;
            }
            wrapperList.add(new StoreEntry(functionType, id));
        }

        functionClasses = MapUtils.toMap(wrapperList);
    }

    public ClassReference(Class aClass) {
        jClass = aClass;
    }

    @Override
    public Class getAdapterClass() {
        return jClass;
    }

    /**
     * Returns null for anonymous and local classes. A primitive component maps to its Kotlin name
     * with "Array" appended. Any other array, such as String[] or int[][], whose component is not
     * primitive, gives "kotlin.Array".
     */
    public String getQualifiedName() {
        Class primitiveClass = this.jClass;
        if (primitiveClass.isAnonymousClass() || primitiveClass.isLocalClass()) {
            return null;
        }
        if (primitiveClass.isArray()) {
            Class componentType = primitiveClass.getComponentType();
            String mappedArray = null;
            if (componentType.isPrimitive()) {
                String javaComponentTypeName = componentType.getName();
                String kotlinClassName = CommonUtils2.mapJavaToKotlinName(javaComponentTypeName);

                if (kotlinClassName != null) {
                    mappedArray = kotlinClassName.concat("Array");
                }
            }
            if (mappedArray == null) {
                return "kotlin.Array";
            }
            return mappedArray;
        }

        String javaClassName = primitiveClass.getName();
        String kotlinClassName = CommonUtils2.mapJavaToKotlinName(javaClassName);
        if (kotlinClassName == null) {
            return primitiveClass.getCanonicalName();
        }
        return kotlinClassName;
    }

    /**
     * Unlike getQualifiedName, local classes get a name here, and only anonymous classes give
     * null.
     */
    public String getSimpleName() {
        Class primitiveClass = this.jClass;
        if (primitiveClass.isAnonymousClass()) {
            return null;
        }
        if (primitiveClass.isLocalClass()) {
            String fullName = primitiveClass.getSimpleName();

            // A local class declared in a method run with simple name "run$Helper" yields
            // "Helper", because everything up to and including "run$" is dropped. Constructors are
            // handled the same way below.
            Method enclosingMethod = primitiveClass.getEnclosingMethod();
            if (enclosingMethod != null) {
                return StringExtensions.substringAfter(fullName, enclosingMethod.getName() + "$");
            }
            Constructor enclosingConstructor = primitiveClass.getEnclosingConstructor();
            if (enclosingConstructor != null) {
                return StringExtensions.substringAfter(fullName, enclosingConstructor.getName() + "$");
            }

            // When there is no enclosing method or constructor, the text after the first '$' is
            // kept, so "a$B" gives "B". A name without '$' comes back whole.
            int dollarIndex = StringExtensions.indexOf(fullName, '$', 0, 6);
            if (dollarIndex == -1) {
                return fullName;
            }
            return fullName.substring(dollarIndex + 1, fullName.length());
        }
        // Follows the same array rules as getQualifiedName, but uses the simple-name mapping and
        // falls back to plain "Array".
        if (primitiveClass.isArray()) {
            Class componentType = primitiveClass.getComponentType();
            String mappedArray = null;
            if (componentType.isPrimitive()) {
                String javaComponentTypeName = componentType.getName();
                String kotlinClassName = CommonUtils2.mapJavaToKotlinSimpleName(javaComponentTypeName);

                if (kotlinClassName != null) {
                    mappedArray = kotlinClassName.concat("Array");
                }
            }
            if (mappedArray == null) {
                return "Array";
            }
            return mappedArray;
        }

        String javaClassName = primitiveClass.getName();
        String kotlinClassName = CommonUtils2.mapJavaToKotlinSimpleName(javaClassName);
        if (kotlinClassName == null) {
            return primitiveClass.getSimpleName();
        }
        return kotlinClassName;
    }

    /**
     * A Function2 reference accepts only values that pass TypeChecks.isFunctionOfArity(2, value).
     * For a primitive such as int.class, Class.isInstance is false for every value, so the class
     * is first swapped for the boxed class returned by CommonUtils.getBoxedJavaClass.
     */
    public boolean isInstanceOf(Object value) {
        Class primitiveClass = this.jClass;
        Map classes = functionClasses;
        Integer arity = (Integer) classes.get(primitiveClass);
        if (arity != null) {
            return TypeChecks.isFunctionOfArity(arity.intValue(), value);
        } else {
            if (primitiveClass.isPrimitive()) {
                primitiveClass = CommonUtils.getBoxedJavaClass(ReflectionUtils.kotlinClass(primitiveClass));
            }
            return primitiveClass.isInstance(value);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Two references are compared by the class that getBoxedJavaClass returns for each, not by
        // jClass directly.
        return other instanceof ClassReference && CommonUtils.getBoxedJavaClass(this).equals(CommonUtils.getBoxedJavaClass((PolymorphicScope) other));
    }

    @Override
    public int hashCode() {
        return CommonUtils.getBoxedJavaClass(this).hashCode();
    }

    @Override
    public String toString() {
        // Prints the wrapped class followed by a fixed note, for example "class java.lang.String
        // (Kotlin reflection is not available)".
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}
