/*
 * Holds a regex source string and flags in a serializable form. On deserialization, readResolve
 * compiles them and returns a Kotlin Regex in place of this object.
 */
package ir.tapsell.plus;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

public final class SerializedPattern implements Serializable {
    private static final long serialVersionUID = 0;

    public final String pattern;

    public final int flags;

    public SerializedPattern(String pattern, int flags) {
        this.pattern = pattern;
        this.flags = flags;
    }

    /**
     * Invalid pattern text fails here, at deserialization time, when Pattern.compile throws.
     */
    private Object readResolve() {
        return new kotlin.text.Regex(Objects.requireNonNull(Pattern.compile(this.pattern, this.flags)));
    }
}
