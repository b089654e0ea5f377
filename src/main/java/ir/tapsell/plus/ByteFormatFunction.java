/*
 * One-argument function object whose behaviour is chosen by the kind byte. Kinds 1 and 2 set flags
 * on a ColorTopDrawable and return UnitValue.INSTANCE; every other kind formats a number's low
 * byte as two lower-case hex digits. Each of the five shared instances fixes one kind, so callers
 * choose a behaviour by choosing an instance.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class ByteFormatFunction extends LambdaBase implements AdRequest2 {
    public static final ByteFormatFunction hexFormat = new ByteFormatFunction(1, (byte) 0);
    public static final ByteFormatFunction setFlagA = new ByteFormatFunction(1, (byte) 1);
    public static final ByteFormatFunction setFlagAB = new ByteFormatFunction(1, (byte) 2);

    public static final ByteFormatFunction hexFormatShort = new ByteFormatFunction(1, (byte) 3);
    public static final ByteFormatFunction hexFormatDefault = new ByteFormatFunction(1, (byte) 4);

    /**
     * Set once in the constructor and read by invoke to pick its branch.
     */
    public final byte kind;

    public ByteFormatFunction(int arity, byte kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object byteValue) {
        switch (kind) {
            case 0: {
                // byteValue narrows the Number, so 255 becomes byte -1. %02x prints a negative
                // Byte as its unsigned value, giving "ff"; 10 gives "0a".
                byte b = ((Number)byteValue).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
            }
            case 1: {
                // The argument must be a ColorTopDrawable, or the cast throws ClassCastException.
                ColorTopDrawable it = (ColorTopDrawable)byteValue;
                it.primaryFlag = true;
                return UnitValue.INSTANCE;
            }
            // Kind 2 sets both flags, while kind 1 sets only primaryFlag.
            case 2: {
                ColorTopDrawable it = (ColorTopDrawable)byteValue;
                it.primaryFlag = true;
                it.secondaryFlag = true;
                return UnitValue.INSTANCE;
            }
            case 3: {
                byte b = ((Number)byteValue).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
            }
            default: {
                byte b = ((Number)byteValue).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
            }
        }
    }
}
