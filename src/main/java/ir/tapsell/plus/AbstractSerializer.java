package ir.tapsell.plus;

/**
 * Static string helpers of the script engine (ScriptInterpreter, ScriptFormatter,
 * ExpressionEvaluator and the instrument-mode commands). Token numbers start at 1; a separator
 * string lists single separator characters.
 */
public abstract class AbstractSerializer {

    /** Token n of s, cut at any character of separators; "" when s has fewer tokens. */
    public static String token(boolean trim, int n, String s, String separators) {
        int count = 1;
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || separators.indexOf(s.charAt(i)) != -1) {
                if (count == n) {
                    String result = s.substring(start, i);
                    return trim ? result.trim() : result;
                }
                count++;
                start = i + 1;
            }
        }
        return "";
    }

    /** How many tokens token() finds in s: one more than its separator characters. */
    public static int countTokens(String s, String separators) {
        int count = 1;
        for (int i = 0; i < s.length(); i++) {
            if (separators.indexOf(s.charAt(i)) != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Token n of s, where separators count only outside double quotes and outside nested (), [] and
     * {}. A bracket that is itself a separator opens or closes a token: token 2 of "f(a,(b))" with
     * "()" is "a,(b)".
     */
    public static String nestedToken(int n, String s, String separators) {
        int count = 1;
        int start = 0;
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i <= s.length(); i++) {
            boolean cut;
            if (i == s.length()) {
                cut = true;
            } else {
                char c = s.charAt(i);
                cut = false;
                if (c == '"') {
                    quoted = !quoted;
                } else if (!quoted) {
                    if ("([{".indexOf(c) != -1) {
                        cut = depth == 0 && separators.indexOf(c) != -1;
                        depth++;
                    } else if (")]}".indexOf(c) != -1) {
                        if (depth > 0) {
                            depth--;
                        }
                        cut = depth == 0 && separators.indexOf(c) != -1;
                    } else {
                        cut = depth == 0 && separators.indexOf(c) != -1;
                    }
                }
            }
            if (cut) {
                if (count == n) {
                    return s.substring(start, i);
                }
                count++;
                start = i + 1;
            }
        }
        return "";
    }

    /** How many comma-separated items nestedToken() finds in s; 0 for an empty s. */
    public static int itemCount(String s) {
        if (s.isEmpty()) {
            return 0;
        }
        int count = 1;
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted) {
                if ("([{".indexOf(c) != -1) {
                    depth++;
                } else if (")]}".indexOf(c) != -1) {
                    if (depth > 0) {
                        depth--;
                    }
                } else if (c == ',' && depth == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The 1-based place of word in the space-separated list words, ignoring case; 0 when it is not
     * there.
     */
    public static int wordIndex(String word, String words) {
        String[] list = words.split(" ");
        for (int i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(word)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Removes every part of s that runs from start to the next end, both included. A start with no
     * end after it is left as it is.
     */
    public static String removeBetween(String s, String start, String end) {
        int from = s.indexOf(start);
        while (from != -1) {
            int to = s.indexOf(end, from + start.length());
            if (to == -1) {
                break;
            }
            s = s.substring(0, from) + s.substring(to + end.length());
            from = s.indexOf(start, from);
        }
        return s;
    }

    /** Replaces each from[i] with to[i], one pair after the other. */
    public static String replaceAll(String s, String[] from, String[] to) {
        for (int i = 0; i < from.length && i < to.length; i++) {
            s = s.replace(from[i], to[i]);
        }
        return s;
    }

    /** Removes every character of chars from s; text between double quotes is kept as it is. */
    public static String removeChars(String s, String chars) {
        StringBuilder result = new StringBuilder(s.length());
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            }
            if (quoted || c == '"' || chars.indexOf(c) == -1) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /** s with the character at index replaced by c; s itself when index is out of range. */
    public static String replaceCharAt(String s, int index, char c) {
        if (index < 0 || index >= s.length()) {
            return s;
        }
        return s.substring(0, index) + c + s.substring(index + 1);
    }

    /** A whole number without a fraction ("3", not "3.0"); other values as Double.toString. */
    public static String formatNumber(double value) {
        if (!Double.isNaN(value) && !Double.isInfinite(value) && value == Math.rint(value)
                && Math.abs(value) < 9.0E15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
