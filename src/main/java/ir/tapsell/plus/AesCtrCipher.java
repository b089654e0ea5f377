/*
 * Implements AES-256 in counter mode. The constructor expands a 32-byte key into 60 round-key
 * words and copies the IV into a 16-byte counter. transform() XORs data in place with keystream
 * bytes. Each time the 16-byte keystream block runs out, the counter is encrypted into a fresh
 * block and then incremented. The keystream position survives between calls, so one stream can be
 * fed in pieces of any size. Because XOR is its own inverse, the same call both encrypts and
 * decrypts.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class AesCtrCipher {

    /**
     * Sixty 32-bit words: four for the initial AddRoundKey, four for each of rounds 1 to 13, and
     * four for the final round.
     */
    public final int[] keySchedule;
    /**
     * Holds a private copy of the IV. Arrays.copyOf zero-pads an IV shorter than 16 bytes and
     * truncates a longer one.
     */
    public final byte[] counter;
    public final byte[] keystream = new byte[16];
    /**
     * Position of the next unused byte in keystream. Starting at 16 marks the block as used up, so
     * the first transform call generates a block before XORing anything. This field is distinct
     * from the offset parameter of transform, which indexes the caller's data.
     */
    public int offset = 16;

    public AesCtrCipher(byte[] key, byte[] iv) {
        // AES-256 key expansion: 60 round-key words, 14 rounds
        int[] w = new int[60];
        // Loads the key as eight big-endian words, so the key must be at least 32 bytes. For
        // example, key bytes 0x01,0x02,0x03,0x04 give w[0] = 0x01020304.
        for (int i = 0; i < 8; i++) {
            int x = i << 2;
            w[i] = (key[x] & 0xff) << 24
                    | (key[x + 1] & 0xff) << 16
                    | (key[x + 2] & 0xff) << 8
                    | (key[x + 3] & 0xff);
        }
        int rcon = 1;
        for (int i = 8; i < 60; i++) {
            int t = w[i - 1];
            // Every eighth word gets RotWord, SubWord and the round constant. RotWord turns
            // 0x01020304 into 0x02030401.
            if (i % 8 == 0) {
                // rotWord + subWord + rcon
                t = (t << 8) | (t >>> 24); // rotWord
                t = (CryptoUtils.sBox[(t >>> 24) & 0xff] << 24)
                        | (CryptoUtils.sBox[(t >>> 16) & 0xff] << 16)
                        | (CryptoUtils.sBox[(t >>> 8) & 0xff] << 8)
                        | CryptoUtils.sBox[t & 0xff];
                t ^= rcon << 24;
                // Doubles rcon in GF(2^8), reducing by 0x1b when the top bit overflows. Across i =
                // 8, 16, ..., 56 it takes the values 1, 2, 4, 8, 0x10, 0x20, 0x40, so the
                // reduction branch is never reached for a 256-bit key.
                rcon = (rcon << 1) ^ ((rcon & 0x80) != 0 ? 0x1b : 0);
                rcon &= 0xff;
            } else if (i % 8 == 4) {
                // subWord
                t = (CryptoUtils.sBox[(t >>> 24) & 0xff] << 24)
                        | (CryptoUtils.sBox[(t >>> 16) & 0xff] << 16)
                        | (CryptoUtils.sBox[(t >>> 8) & 0xff] << 8)
                        | CryptoUtils.sBox[t & 0xff];
            }
            // Words at i % 8 == 4 get an extra SubWord; this step is specific to 256-bit keys. All
            // other words are just w[i-8] XOR w[i-1].
            w[i] = w[i - 8] ^ t;
        }
        this.keySchedule = w;
        this.counter = Arrays.copyOf(iv, 16);
    }

    // XORs the data in place with the CTR keystream
    public final void transform(byte[] data, int offset, int length) {
        // end is computed once from the data offset and length. Meanwhile this.offset walks the
        // 16-byte keystream independently. For example, a call of 10 bytes followed by another of
        // 10 uses bytes 0-9 of block one, then bytes 10-15 of block one and 0-3 of block two.
        for (int end = offset + length, i = offset; i < end; i++) {
            if (this.offset == 16) { // need new keystream block
                byte[] ctr = this.counter;
                int[] roundKeys = keySchedule;
                // addRoundKey for the counter
                int s0 = CryptoUtils.readInt(ctr, 0) ^ roundKeys[0],
                        s1 = CryptoUtils.readInt(ctr, 4) ^ roundKeys[1],
                        s2 = CryptoUtils.readInt(ctr, 8) ^ roundKeys[2],
                        s3 = CryptoUtils.readInt(ctr, 12) ^ roundKeys[3];

                // k starts at 4 because words 0 to 3 were used in the initial key addition above.
                // After 13 rounds it reaches 56, leaving words 56 to 59 for the final round.
                int t0, t1, t2, t3, k = 4;
                for (int round = 1; round < 14; round++) { // rounds 1-13
                    t0 = CryptoUtils.encTable0[s0 >>> 24]
                            ^ CryptoUtils.encTable1[s1 >>> 16 & 0xff]
                            ^ CryptoUtils.encTable2[s2 >>> 8 & 0xff]
                            ^ CryptoUtils.encTable3[s3 & 0xff]
                            ^ roundKeys[k];
                    t1 = CryptoUtils.encTable0[s1 >>> 24]
                            ^ CryptoUtils.encTable1[s2 >>> 16 & 0xff]
                            ^ CryptoUtils.encTable2[s3 >>> 8 & 0xff]
                            ^ CryptoUtils.encTable3[s0 & 0xff]
                            ^ roundKeys[k + 1];
                    t2 = CryptoUtils.encTable0[s2 >>> 24]
                            ^ CryptoUtils.encTable1[s3 >>> 16 & 0xff]
                            ^ CryptoUtils.encTable2[s0 >>> 8 & 0xff]
                            ^ CryptoUtils.encTable3[s1 & 0xff]
                            ^ roundKeys[k + 2];
                    t3 = CryptoUtils.encTable0[s3 >>> 24]
                            ^ CryptoUtils.encTable1[s0 >>> 16 & 0xff]
                            ^ CryptoUtils.encTable2[s1 >>> 8 & 0xff]
                            ^ CryptoUtils.encTable3[s2 & 0xff]
                            ^ roundKeys[k + 3];
                    s0 = t0;
                    s1 = t1;
                    s2 = t2;
                    s3 = t3;
                    k += 4;
                }
                // finalRound (SubBytes+ShiftRows+AddRoundKey)
                CryptoUtils.writeInt(this.keystream, 0, CryptoUtils.shiftSubWord(s0, s1, s2, s3) ^ roundKeys[k++]);
                CryptoUtils.writeInt(this.keystream, 4, CryptoUtils.shiftSubWord(s1, s2, s3, s0) ^ roundKeys[k++]);
                CryptoUtils.writeInt(this.keystream, 8, CryptoUtils.shiftSubWord(s2, s3, s0, s1) ^ roundKeys[k++]);
                CryptoUtils.writeInt(this.keystream, 12, CryptoUtils.shiftSubWord(s3, s0, s1, s2) ^ roundKeys[k]);

                // big-endian increment  (bytes 15→0)
                for (int p = 15; p >= 0; p--) {
                    if (++ctr[p] != 0) {
                        break;
                    }
                }
                // The new block is now ready, so consumption restarts at its first byte.
                this.offset = 0;
            }
            data[i] ^= this.keystream[this.offset++]; // xorBytes
        }
    }
}
