/*
 * Evaluates an expression written as text and returns a double. evaluate lower-cases the input,
 * strips characters 1 to 32 and appends "\r" as a terminator. It then starts a recursive-descent
 * parse, where each level calls the next tighter one: parseBitwise, parseComparison,
 * parseAdditive, parseMultiplicative, parseUnary, parsePrimary. Every level shares the mutable
 * fields position, currentChar and errorIndex, which nextChar advances, so one instance must not
 * run two evaluations at once. Names that are not built in are handed to the script interpreter in
 * the context. substituteQuoted evaluates the unquoted parts of a text and copies the quoted parts
 * literally.
 */
package ir.tapsell.plus;

public final class ExpressionEvaluator {
    /**
     * Working copy of the input after cleanup, ending in "\r".
     */
    public String expression;
    /**
     * Zero while parsing succeeds. It becomes the position of the first failure (at least 1) when
     * one occurs. It stays -1 when evaluate gets empty input.
     */
    public int errorIndex = 0;
    /**
     * Index of currentChar in expression. It starts at -1 so that the first nextChar reads index
     * 0.
     */
    public int position = 0;
    public char currentChar = 0;
    /**
     * When null, any name that is not built in counts as an error instead of becoming an
     * interpreter call.
     */
    public InterpreterContext context = null;

    /**
     * Any n of 0 or less gives 1. Results above 170! overflow to Infinity, so the loop stops at
     * 171.
     */
    public static double factorial(int n) {
        double result = 1.0d;
        // Example: n = 5 multiplies 1·2·3·4·5 = 120.
        for (int i = 1; i <= Math.min(n, 171); i++) {
            result = i * result;
        }
        return result;
    }

    /**
     * Returns defaultValue when the input is empty, when any exception escapes, when an error was
     * recorded, or when parsing stopped before the end.
     */
    public final double evaluate(String expr, double defaultValue, InterpreterContext context) {
        this.expression = expr;
        this.context = context;
        this.errorIndex = -1;
        if (!expr.isEmpty()) {
            double result;
            try {
                String lower = this.expression.toLowerCase();
                String specialChars = "";
                int i = 1;
                // Builds the string of code points 1 through 32, which covers the space and
                // control characters such as tab and newline.
                while (i <= 32) {
                    StringBuilder sb = new StringBuilder(specialChars);
                    char c = (char) i;
                    StringBuilder sbAppend = sb.append(c);
                    i = i + 1;
                    specialChars = sbAppend.toString();
                }
                // drop spaces and control characters; "\r" marks the end of the input
                this.expression = AbstractSerializer.removeChars(lower, specialChars).concat("\r");
                this.errorIndex = 0;
                this.position = -1;
                nextChar();
                result = parseBitwise();
            } catch (Exception e) {
                return defaultValue;
            }
            // Parsing must have reached the last real character or the terminator, which is what
            // position ≥ length − 2 checks. Example: "1+2" becomes "1+2\r" (length 4). Parsing
            // ends with position 3, and 3 ≥ 2, so 3.0 is returned.
            if (this.errorIndex == 0 && this.position >= this.expression.length() - 2) {
                return result;
            }
        }
        return defaultValue;
    }

    /**
     * Splits the formula on double quotes. Odd-numbered pieces, which are the text outside quotes,
     * are evaluated and replaced by their formatted value. Even-numbered pieces are copied
     * unchanged. For a"b"c, pieces a and c are evaluated and b is copied.
     */
    public final String substituteQuoted(String formula, InterpreterContext context) {
        String result = "";
        for (int i = 1; i <= AbstractSerializer.countTokens(formula, "\""); i++) {
            if (i % 2 == 0) {
                result = new StringBuilder(result).append(AbstractSerializer.token(false, i, formula, "\"")).toString();
            } else {
                double value = evaluate(AbstractSerializer.token(true, i, formula, "\""), 0.0d, context);
                // errorIndex is -1 for an empty piece and positive after a failure. In either case
                // nothing is appended for that piece.
                if (this.errorIndex == 0) {
                    result = result.concat(AbstractSerializer.formatNumber(value));
                }
            }
        }
        return result;
    }

    // doubled &&, || and ^^ are handled here; single ones bind tighter in parseMultiplicative
    public final double parseBitwise() {
        double l = parseComparison();
        while ("&|^".indexOf(this.currentChar) != -1) {
            char op = this.currentChar;
            // A single &, | or ^ (the next character differs) belongs to parseMultiplicative at
            // tighter binding. The loop therefore stops and leaves it for the caller.
            if ("&|^".indexOf(op) != -1 && op != this.expression.charAt(this.position + 1)) {
                break;
            }
            // This nextChar and the one in each case together skip both characters of the doubled
            // operator. The operands are rounded to long first. Example: 1+2&&6 is (3)&6 = 2.
            nextChar();
            switch (op) {
                case '&':
                    nextChar();
                    l = Math.round(l) & Math.round(parseComparison());
                    break;
                case '^':
                    nextChar();
                    l = Math.round(l) ^ Math.round(parseComparison());
                    break;
                case '|':
                    nextChar();
                    l = Math.round(l) | Math.round(parseComparison());
                    break;
                default:
                    break;
            }
        }
        return l;
    }

    public final double parseComparison() {
        double l = parseAdditive();
        // A comparison gives 1.0 for true and 0.0 for false. Comparisons chain left to right, so
        // 1<2<3 first gives 1.0 and then compares 1.0 < 3.
        while ("<>=!".indexOf(this.currentChar) != -1) {
            char op = this.currentChar;
            // A lone = or ! is not an operator at this level, so the loop ends and leaves it. Only
            // ==, !=, <, <=, > and >= are taken.
            if ("=!".indexOf(op) != -1 && this.expression.charAt(this.position + 1) != '=') {
                break;
            }
            // For == and != this call consumes the first character and the case's own nextChar
            // consumes the second. For < and > the case then checks for a following =.
            nextChar();
            double value = 0.0d;
            switch (op) {
                case '!':
                    nextChar();
                    if (l != parseAdditive()) {
                        value = 1.0d;
                    }
                    break;
                case '<':
                    if (this.currentChar == '=') {
                        nextChar();
                        if (l <= parseAdditive()) {
                            value = 1.0d;
                        }
                    } else if (l < parseAdditive()) {
                        value = 1.0d;
                    }
                    break;
                case '=':
                    nextChar();
                    if (l == parseAdditive()) {
                        value = 1.0d;
                    }
                    break;
                case '>':
                    if (this.currentChar == '=') {
                        nextChar();
                        if (l >= parseAdditive()) {
                            value = 1.0d;
                        }
                    } else if (l > parseAdditive()) {
                        value = 1.0d;
                    }
                    break;
                default:
                    continue;
            }
            l = value;
        }
        return l;
    }

    /**
     * Left-associative, so 10-3-2 is (10-3)-2 = 5. A leading minus is handled in parseUnary.
     */
    public final double parseAdditive() {
        double l = parseMultiplicative();
        while ("+-".indexOf(this.currentChar) != -1) {
            char op = this.currentChar;
            nextChar();
            double right = parseMultiplicative();
            switch (op) {
                case '+':
                    l += right;
                    break;
                case '-':
                    l -= right;
                    break;
            }
        }
        return l;
    }

    // '#' is the power operator
    public final double parseMultiplicative() {
        double l = parseUnary();
        while ("*/&|^%#".indexOf(this.currentChar) != -1) {
            char op = this.currentChar;
            // A doubled &, | or ^ ends this level so that parseBitwise can take it at looser
            // binding.
            if ("&|^".indexOf(op) != -1 && op == this.expression.charAt(this.position + 1)) {
                break;
            }
            nextChar();
            double right = parseUnary();
            switch (op) {
                case '#':
                    // Power is computed as exp(ln l · right). So 2#3 gives e^(0.693·3) ≈ 8, a base
                    // of 0 gives 0, and a negative base gives NaN.
                    l = Math.exp(Math.log(l) * right);
                    break;
                case '%':
                    // % and the single bitwise operators round both sides to long first, so 7.6%3
                    // becomes 8%3 = 2. A right side that rounds to 0 throws ArithmeticException,
                    // which ends in defaultValue.
                    l = Math.round(l) % Math.round(right);
                    break;
                case '&':
                    l = Math.round(l) & Math.round(right);
                    break;
                case '*':
                    l *= right;
                    break;
                case '/':
                    l /= right;
                    break;
                case '^':
                    l = Math.round(l) ^ Math.round(right);
                    break;
                case '|':
                    l = Math.round(l) | Math.round(right);
                    break;
            }
        }
        return l;
    }

    /**
     * Each prefix applies to one primary only, so -2#2 is (-2)#2, which gives NaN. ! gives 1 for a
     * zero operand and 0 otherwise. ~ rounds and then complements, so ~5 is -6.
     */
    public final double parseUnary() {
        char op = this.currentChar;
        switch (op) {
            case '!':
                nextChar();
                return parsePrimary() == 0.0d ? 1.0d : 0.0d;
            case '-':
                nextChar();
                return -parsePrimary();
            case '~':
                nextChar();
                return ~Math.round(parsePrimary());
            default:
                return parsePrimary();
        }
    }

    public final double parsePrimary() {
        // Once an error is recorded, this returns 0 without reading anything. The enclosing levels
        // then fold to a result that evaluate throws away.
        int errorIndex = this.errorIndex;
        double value = 0.0d;
        if (errorIndex == 0) {
            if ("0123456789.".indexOf(this.currentChar) != -1) {
                // The leading 0 is skipped so that a following b or x can be seen as a radix
                // prefix. A plain 05 is simply read from the 5.
                if (this.currentChar == '0') {
                    nextChar();
                }
                int start;
                int radix;
                String digitChars;
                char op = this.currentChar;
                if (op == 'b') {
                    nextChar();
                    start = this.position;
                    digitChars = "01";
                    while (digitChars.indexOf(this.currentChar) != -1) {
                        nextChar();
                    }
                    radix = 2;
                } else if (op == 'x') {
                    nextChar();
                    start = this.position;
                    digitChars = "abcdef0123456789";
                    while (digitChars.indexOf(this.currentChar) != -1) {
                        nextChar();
                    }
                    radix = 16;
                } else {
                    start = this.position;
                    digitChars = "0123456789.";
                    while (digitChars.indexOf(this.currentChar) != -1) {
                        nextChar();
                    }
                    radix = 10;
                }
                // the leading "0" keeps empty and ".5"-style literals parseable
                String digits = "0".concat(this.expression.substring(start, this.position));
                if (radix == 2) {
                    int bits = 0;
                    // Binary digits are summed as powers of two from the right. Example: "0101"
                    // gives 4 + 1 = 5.
                    for (int i2 = digits.length() - 1; i2 >= 0; i2--) {
                        if (digits.charAt(i2) == '1') {
                            bits += 1 << (digits.length() - 1 - i2);
                        }
                    }
                    return bits;
                }
                if (radix == 10) {
                    // Text with more than one dot makes parseDouble throw NumberFormatException,
                    // which ends in defaultValue.
                    return Double.parseDouble(digits);
                }
                if (radix == 16) {
                    // Integer.decode needs the 0x prefix. Example: "0xff" reads "ff", so digits is
                    // "0ff", which is decoded as "0x0ff" = 255.
                    return Integer.decode(!digits.startsWith("0x") ? "0x".concat(digits) : digits).intValue();
                }
            } else {
                // A missing closing parenthesis is not checked. The inner value is returned either
                // way.
                if (this.currentChar == '(') {
                    nextChar();
                    double inner = parseBitwise();
                    if (this.currentChar == ')') {
                        nextChar();
                    }
                    return inner;
                }
                int startPosition = this.position;
                String identifier = "";
                // A name starts with a letter or underscore and may go on with digits, dots and
                // square brackets. The scan ends one past the name and then steps back, so the
                // following nextChar lands just after the name.
                if ("abcdefghijklmnopqrstuvwxyz_".indexOf(this.expression.charAt(this.position)) != -1) {
                    while (("abcdefghijklmnopqrstuvwxyz_0123456789.[]".indexOf(this.expression.charAt(this.position)) != -1) && this.position < this.expression.length()) {
                        this.position++;
                    }
                    identifier = this.expression.substring(startPosition, this.position);
                    this.position--;
                }
                try {
                    // A built-in name applies to the next primary only, so sin(1)+1 takes the sine
                    // of 1 alone. Angles are in radians. Spaces are stripped and digits continue a
                    // name, so "sin 2" reads as the unknown name "sin2". byte and shortint keep
                    // the low 8 bits as a signed value, and word keeps 16 bits. Example: byte(300)
                    // gives 44.
                    if (identifier.equals("byte")) {
                        nextChar();
                        value = (byte) parsePrimary();
                    } else if (identifier.equals("shortint")) {
                        nextChar();
                        value = (byte) parsePrimary();
                    } else if (identifier.equals("word")) {
                        nextChar();
                        value = (short) parsePrimary();
                    } else if (identifier.equals("integer")) {
                        nextChar();
                        value = (int) parsePrimary();
                    } else if (identifier.equals("longint")) {
                        nextChar();
                        value = (long) parsePrimary();
                    } else if (identifier.equals("abs")) {
                        nextChar();
                        value = Math.abs(parsePrimary());
                    } else if (identifier.equals("sqrt")) {
                        nextChar();
                        value = Math.sqrt(parsePrimary());
                    } else if (identifier.equals("sqr")) {
                        nextChar();
                        value = parsePrimary();
                        value = value * value;
                    } else if (identifier.equals("sin")) {
                        nextChar();
                        value = Math.sin(parsePrimary());
                    } else if (identifier.equals("cos")) {
                        nextChar();
                        value = Math.cos(parsePrimary());
                    } else if (identifier.equals("arctan")) {
                        nextChar();
                        value = Math.atan(parsePrimary());
                    } else if (identifier.equals("arcsin")) {
                        nextChar();
                        value = Math.asin(parsePrimary());
                    } else if (identifier.equals("arccos")) {
                        nextChar();
                        value = Math.acos(parsePrimary());
                    } else if (identifier.equals("ln")) {
                        nextChar();
                        value = Math.log(parsePrimary());
                    } else if (identifier.equals("exp")) {
                        nextChar();
                        value = Math.exp(parsePrimary());
                    } else if (identifier.equals("fact")) {
                        nextChar();
                        value = factorial((int) parsePrimary());
                    } else if (identifier.equals("int")) {
                        nextChar();
                        value = (int) parsePrimary();
                    } else if (identifier.equals("not")) {
                        nextChar();
                        value = ~Math.round(parsePrimary());
                    } else if (identifier.equals("true")) {
                        // false leaves value at its initial 0.
                        nextChar();
                        value = 1.0d;
                    } else if (identifier.equals("false")) {
                        nextChar();
                    } else if (identifier.equals("pi")) {
                        nextChar();
                        value = 3.141592653589793d;
                    } else if (!identifier.isEmpty() && this.context != null) {
                        // any other name is resolved by the script interpreter
                        String argList = readParenthesized();
                        String args = identifier + argList;
                        nextChar();
                        double[] returnValue = new double[1];
                        // The interpreter fills returnValue[0]. A false result records the error
                        // at the name's start, raised to at least 1 so that it never equals the
                        // no-error value 0.
                        if (!((ScriptInterpreter) this.context.interpreter).executeStatement(args, returnValue)) {
                            this.errorIndex = Math.max(startPosition, 1);
                        }
                        value = returnValue[0];
                    } else if (!identifier.isEmpty()) {
                        this.errorIndex = Math.max(startPosition, 1);
                    }
                } catch (Exception e) {
                    // Covers exceptions thrown by a built-in function or by the interpreter call.
                    this.errorIndex = Math.max(startPosition, 1);
                }
                if (this.errorIndex != 0) {
                    // After an error, position jumps back to the recorded error index, so later
                    // parsing stops there.
                    this.position = this.errorIndex;
                }
            }
        }
        return value;
    }

    public final void nextChar() {
        do {
            // Past the end, currentChar becomes "\r", the same character as the appended
            // terminator, so every parsing loop stops there. Spaces are skipped.
            this.currentChar = this.position + 1 < this.expression.length() ? this.expression.charAt(this.position + 1) : '\r';
            this.position++;
        } while (this.currentChar == ' ');
    }

    public final String readParenthesized() {
        String str = "";
        if (this.expression.charAt(this.position + 1) == '(') {
            this.position++;
            int start = this.position;
            int depth = 1;
            // Each ( adds one to the depth and each ) subtracts one, so nested parentheses are
            // kept. The walk stops at the matching ) or at the last index. With unbalanced input,
            // the returned text runs up to and including the terminator.
            while (depth != 0 && this.position < this.expression.length() - 1) {
                this.position++;
                if (this.expression.charAt(this.position) == '(') {
                    depth++;
                }
                if (this.expression.charAt(this.position) == ')') {
                    depth--;
                }
            }
            str = this.expression.substring(start, this.position + 1);
        }
        return str;
    }
}
