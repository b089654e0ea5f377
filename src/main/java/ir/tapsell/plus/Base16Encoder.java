/*
 * Turns bytes into upper-case hexadecimal text. The constructor builds a 512-entry lookup table
 * from the 16-digit alphabet, and appendHex reads two characters per byte from that table.
 */
package ir.tapsell.plus;

import java.io.IOException;

/**
 * Base 16 (hexadecimal) encoding with upper-case digits.
 */
public final class Base16Encoder extends RadixEncoding {
  public final char[] hexChars;

  public Base16Encoder() {
    super(createAlphabet(), null);
    char[] alphabet = createAlphabet().chars;
    this.hexChars = new char[256 * 2];
    // Slot i holds the digit for the high nibble and slot i|256 the digit for the low nibble. For
    // example, 0xAB (171) puts 'A' in slot 171 and 'B' in slot 427.
    for (int i = 0; i < 256; i++) {
      hexChars[i] = alphabet[i >>> 4]; // leftmost (most significant nibble)
      hexChars[i | 256] = alphabet[i & 15]; // rightmost (least significant nibble)
    }
  }

  private static Alphabet createAlphabet() {
    Alphabet a = new Alphabet("base16()", new char[] {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'});
    if (a.chars.length != 16) {
      Assertions.fail();
      throw null;
    }
    return a;
  }

  @Override
  public final void appendHex(StringBuilder builder, byte[] b, int length) throws IOException {
    InternalUtils.checkFromToIndex(0, length, b.length);
    for (int i = 0; i < length; ++i) {
      // Masking maps the signed byte into 0..255, so -1 becomes 255 and is written as "FF".
      int w = b[i] & 0xFF;
      ((Appendable) builder).append(hexChars[w]);
      ((Appendable) builder).append(hexChars[w | 256]);
    }
  }

}
