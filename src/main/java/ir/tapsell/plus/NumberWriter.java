/*
 * Writes integers as unsigned decimal text through JsonWriter2, as a quoted string when quoted is
 * set and as a bare value otherwise. Negative inputs are read as unsigned values of their own
 * width. So -1 prints as 255 for a byte, 65535 for a short, 4294967295 for an int and
 * 18446744073709551615 for a long.
 */
package ir.tapsell.plus;

public final class NumberWriter extends JsonWriter2 {
    public final boolean quoted;

    public NumberWriter(AppContextHolder appContextHolder, boolean z) {
        super(appContextHolder);
        this.quoted = z;
    }

    @Override // ir.tapsell.plus.JsonWriter2
    public final void writeByte(byte b) {
        // Masking with 0xff reads the byte as a value from 0 to 255.
        String string = Integer.toString(b & 0xff);
        if (this.quoted) {
            writeQuotedString(string);
        } else {
            writeString(string);
        }
    }

    @Override // ir.tapsell.plus.JsonWriter2
    public final void writeInt(int i) {
        // Masking the value as a long drops the sign extension, so -2 becomes 4294967294.
        long unsigned = i & 4294967295L;
        String string = unsigned == 0 ? "0" : Long.toString(unsigned, 10);
        if (this.quoted) {
            writeQuotedString(string);
        } else {
            writeString(string);
        }
    }

    @Override // ir.tapsell.plus.JsonWriter2
    public final void writeLong(long value) {
        String string;
        if (this.quoted) {
            if (value == 0) {
                string = "0";
            } else if (value > 0) {
                string = Long.toString(value, 10);
            } else {
                // Format the value as an unsigned 64-bit decimal
                char[] digits = new char[64];
                int start = 63;
                // Shifting right without sign and then dividing by 5 gives the unsigned value
                // divided by 10, which signed division cannot do. The value minus ten times that
                // quotient wraps around to the last digit. For -1 the quotient is
                // 1844674407370955161 and the last digit is 5.
                long quotient = (value >>> 1) / 5;
                digits[63] = Character.forDigit((int) (value - (10 * quotient)), 10);
                // The remaining quotient is now positive, so plain signed division peels off its
                // digits from the right.
                while (quotient > 0) {
                    start--;
                    digits[start] = Character.forDigit((int) (quotient % 10), 10);
                    quotient /= 10;
                }
                string = new String(digits, start, 64 - start);
            }
            writeQuotedString(string);
            return;
        }
        if (value == 0) {
            string = "0";
        } else if (value > 0) {
            string = Long.toString(value, 10);
        } else {
            // Same unsigned conversion as in the quoted branch.
            char[] digits2 = new char[64];
            int start2 = 63;
            long quotient2 = (value >>> 1) / 5;
            digits2[63] = Character.forDigit((int) (value - (10 * quotient2)), 10);
            while (quotient2 > 0) {
                start2--;
                digits2[start2] = Character.forDigit((int) (quotient2 % 10), 10);
                quotient2 /= 10;
            }
            string = new String(digits2, start2, 64 - start2);
        }
        writeString(string);
    }

    @Override // ir.tapsell.plus.JsonWriter2
    public final void writeShort(short s) {
        // Masking with 0xffff reads the short as a value from 0 to 65535.
        String string = Integer.toString(s & 0xffff);
        if (this.quoted) {
            writeQuotedString(string);
        } else {
            writeString(string);
        }
    }
}
