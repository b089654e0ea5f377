/*
 * Keeps three int keys that update() changes one byte at a time, using a 256-entry table built
 * once when the class loads.
 */
package ir.tapsell.plus;

public final class ChecksumState {
    public static final int[] CRC_TABLE = new int[256];
    public final int[] state = new int[3];

    static {
        // Each entry is i shifted right eight times, XORed with the fixed constant whenever the
        // bit shifted out is 1.
        for (int i = 0; i < 256; i++) {
            int i2 = i;
            for (int i3 = 0; i3 < 8; i3++) {
                i2 = (i2 & 1) == 1 ? (i2 >>> 1) ^ -306674912 : i2 >>> 1;
            }
            CRC_TABLE[i] = i2;
        }
    }

    // Mixes one byte into the three rolling keys.
    public final void update(byte b) {
        int[] iArr = this.state;
        iArr[0] = CRC_TABLE[(b ^ iArr[0]) & 255] ^ (iArr[0] >>> 8);
        // Key 1 reads the low byte of the already updated key 0, and key 2 reads the top byte of
        // the new key 1, so the order of the three steps matters.
        iArr[1] = iArr[1] + (iArr[0] & 255);
        iArr[1] = (iArr[1] * 134775813) + 1;
        int[] iArr2 = this.state;
        byte b2 = (byte) (iArr2[1] >> 24);
        iArr2[2] = CRC_TABLE[(iArr2[2] ^ b2) & 255] ^ (iArr2[2] >>> 8);
    }
}
