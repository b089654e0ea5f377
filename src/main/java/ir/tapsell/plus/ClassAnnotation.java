/*
 * Annotation kept at run time that names a class, with a nullSafe flag that defaults to true.
 */
package ir.tapsell.plus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassAnnotation
{
    Class value();
    boolean nullSafe() default true;
}
