/*
 * Runtime-retained annotation carrying one required name and an optional list of alternate names.
 */
package ir.tapsell.plus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Alias {
    String value();

    /**
     * Empty when not given, so a reader can always iterate it without a null check.
     */
    String[] alternate() default {};
}
