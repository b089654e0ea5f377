package ir.tapsell.plus;

/**
 * Small string helpers of the dialogs and lists (their callers also name this class DialogUtils).
 */
public abstract class DialogHelper {
    /** Appends a and b to the text and returns the whole. */
    public static String concat(CharSequence text, String a, String b) {
        return new StringBuilder(text).append(a).append(b).toString();
    }

    public static StringBuilder appendAll(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c);
    }

    public static StringBuilder builderOf(String text, String a) {
        return new StringBuilder(text).append(a);
    }

    /** The value then its unit, after what the builder holds: "b " + 3 + " #" gives "b 3 #". */
    public static String appendValue(StringBuilder builder, String unit, int value) {
        return builder.append(value).append(unit).toString();
    }

    /** The name with its number after it, e.g. "Drum 2". */
    public static String numbered(int number, String name) {
        return name + number;
    }
}
