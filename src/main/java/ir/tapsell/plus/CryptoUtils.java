package ir.tapsell.plus;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key handling of protected sets ("MSP2"): PBKDF2 password keys, HMAC-SHA256 labels and MACs, key
 * wrapping, the password verifier string, and the AES tables AesCtrCipher uses.
 */
public final class CryptoUtils {

    /** Prefix of the verifier string that stands in fInfoPassword while a set is locked. */
    public static final String VERIFIER_PREFIX = "\u0001MSP2|";

    /** AES S-box and the four encryption T-tables (big-endian words), built at class load. */
    public static final int[] sBox = new int[256];
    public static final int[] encTable0 = new int[256];
    public static final int[] encTable1 = new int[256];
    public static final int[] encTable2 = new int[256];
    public static final int[] encTable3 = new int[256];

    /** Monotonic milliseconds (System.nanoTime / 1e6) before which no new attempt is accepted. */
    public static volatile long blockedUntil;
    private static int failedAttempts;

    private static final SecureRandom random = new SecureRandom();

    static {
        // p walks GF(2^8) by multiplying with 3 and q by dividing by 3, so q = p^-1 at each step.
        int p = 1, q = 1;
        sBox[0] = 0x63;
        do {
            p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1b : 0)) & 0xff;
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xff;
            if ((q & 0x80) != 0) q ^= 0x09;
            int x = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4);
            sBox[p] = (x ^ 0x63) & 0xff;
        } while (p != 1);
        for (int i = 0; i < 256; i++) {
            int s = sBox[i];
            int s2 = ((s << 1) ^ ((s & 0x80) != 0 ? 0x1b : 0)) & 0xff;
            int s3 = s2 ^ s;
            int t = (s2 << 24) | (s << 16) | (s << 8) | s3;
            encTable0[i] = t;
            encTable1[i] = Integer.rotateRight(t, 8);
            encTable2[i] = Integer.rotateRight(t, 16);
            encTable3[i] = Integer.rotateRight(t, 24);
        }
    }

    private static int rotl8(int x, int shift) {
        return ((x << shift) | (x >>> (8 - shift))) & 0xff;
    }

    private CryptoUtils() {
    }

    /** Big-endian int at offset. */
    public static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8 | (b[offset + 3] & 0xff);
    }

    /** Stores value big-endian at offset. */
    public static void writeInt(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }

    /** AES final round for one column: SubBytes with ShiftRows (byte n taken from word n). */
    public static int shiftSubWord(int i, int i2, int i3, int i4) {
        return (sBox[i >>> 24] << 24) | (sBox[(i2 >>> 16) & 255] << 16) | (sBox[(i3 >>> 8) & 255] << 8) | sBox[i4 & 255];
    }

    /**
     * The application's part of the set key for key version `version` (the files write 1). A
     * reader with another version derives another key, and unwrapping the set key then fails.
     */
    public static byte[] keyPart(int version) {
        try {
            return MessageDigest.getInstance("SHA-256")
                    .digest(("Music Studio set key part " + version).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** HKDF-SHA256 (extract with salt, one expand block with label): 32 bytes. */
    public static byte[] deriveKey(byte[] secret, byte[] salt, String label) {
        byte[] prk = hmac(salt, secret);
        byte[] info = label.getBytes(StandardCharsets.UTF_8);
        byte[] block = Arrays.copyOf(info, info.length + 1);
        block[info.length] = 1;
        return hmac(prk, block);
    }

    /** HMAC-SHA256 of the UTF-8 label under key: the sub-key named label (32 bytes). */
    public static byte[] hmacOfString(String label, byte[] key) {
        return hmac(key, label.getBytes(StandardCharsets.UTF_8));
    }

    /** HMAC-SHA256 of data under key (32 bytes). */
    public static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PBKDF2WithHmacSHA256 of the password: 32 bytes. */
    public static byte[] pbkdf2(String password, int iterations, byte[] salt) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            spec.clearPassword();
        }
    }

    public static byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    /**
     * Wraps key under kek: iv (16) + AES-CTR ciphertext + the first 16 bytes of its HMAC over iv and
     * ciphertext. A 32-byte key gives 64 bytes.
     */
    public static byte[] wrapKey(byte[] kek, byte[] key, byte[] iv) {
        byte[] out = Arrays.copyOf(iv, 16 + key.length + 16);
        System.arraycopy(key, 0, out, 16, key.length);
        new AesCtrCipher(hmacOfString("MS-wrap-enc", kek), iv).transform(out, 16, key.length);
        byte[] tag = hmac(hmacOfString("MS-wrap-mac", kek), Arrays.copyOf(out, 16 + key.length));
        System.arraycopy(tag, 0, out, 16 + key.length, 16);
        return out;
    }

    /** The key wrapped by wrapKey, or null when kek is wrong or the bytes were changed. */
    public static byte[] unwrapKey(byte[] kek, byte[] wrapped) {
        if (wrapped == null || wrapped.length < 32) return null;
        int length = wrapped.length - 32;
        byte[] tag = Arrays.copyOf(hmac(hmacOfString("MS-wrap-mac", kek), Arrays.copyOf(wrapped, 16 + length)), 16);
        if (!MessageDigest.isEqual(tag, Arrays.copyOfRange(wrapped, 16 + length, wrapped.length))) return null;
        byte[] key = Arrays.copyOfRange(wrapped, 16, 16 + length);
        new AesCtrCipher(hmacOfString("MS-wrap-enc", kek), Arrays.copyOf(wrapped, 16)).transform(key, 0, length);
        return key;
    }

    /**
     * The verifier that stands in fInfoPassword while a protected set is locked:
     * "\u0001MSP2|iterations|salt|check|pinKey|oldPins|oldSum|oldLength", byte arrays in hex (an
     * absent pin key is empty). getField(0..6) reads the fields back.
     */
    public static String verifierString(int iterations, byte[] salt, byte[] check, byte[] pinKey, boolean oldPins, int oldSum, int oldLength) {
        return VERIFIER_PREFIX + iterations + "|" + toHex(salt) + "|" + toHex(check) + "|" + toHex(pinKey) + "|" + (oldPins ? 1 : 0) + "|" + oldSum + "|" + oldLength;
    }

    /**
     * The lock text of a locked file: line 1 the PIN verifier "iterations|salt|check" (hex), line
     * 2 the text shown with the PIN request. Returns both lines, or null when either is missing.
     */
    public static String[] parseConfig(String text) {
        String[] lines = text.trim().split("\\r?\\n");
        if (lines.length < 2 || getField(2, lines[0].trim()).isEmpty()) return null;
        return new String[]{lines[0].trim(), lines[1].trim()};
    }

    /**
     * True when the PIN, bound to the device id, derives the check of the verifier: the first 16
     * bytes of HMAC "MS-pin" under PBKDF2(pin|deviceId, iterations, salt). The shown text takes
     * no part; nothing here makes a PIN.
     */
    public static boolean verifyPin(String verifier, String pin, String deviceId, String text) {
        try {
            int iterations = Integer.parseInt(getField(0, verifier));
            String saltHex = getField(1, verifier), checkHex = getField(2, verifier);
            if (pin == null || pin.isEmpty() || iterations <= 0 || checkHex.length() < 32) return false;
            byte[] key = pbkdf2(pin + "|" + deviceId, iterations, hexToBytes(saltHex.length() / 2, saltHex));
            return MessageDigest.isEqual(Arrays.copyOf(hmacOfString("MS-pin", key), 16), hexToBytes(16, checkHex));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Field `index` of a verifier string, or "" when it has fewer fields. */
    public static String getField(int index, String verifier) {
        String body = verifier.startsWith(VERIFIER_PREFIX) ? verifier.substring(VERIFIER_PREFIX.length()) : verifier;
        String[] fields = body.split("\\|", -1);
        return index >= 0 && index < fields.length ? fields[index] : "";
    }

    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return sb.toString();
    }

    /** `length` bytes from hex text; missing or bad digits give zero bytes. */
    public static byte[] hexToBytes(int length, String hex) {
        byte[] out = new byte[length];
        for (int i = 0; i < length && 2 * i + 1 < hex.length(); i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi >= 0 && lo >= 0) out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * Counts password or pin attempts: after the third failure in a row every further failure
     * blocks new attempts for 2^(failures-3) seconds (at most 5 minutes); a success resets.
     */
    public static synchronized void recordAttempt(boolean success) {
        if (success) {
            failedAttempts = 0;
            blockedUntil = 0;
            return;
        }
        failedAttempts++;
        if (failedAttempts >= 3) {
            long seconds = Math.min(300L, 1L << Math.min(20, failedAttempts - 3));
            blockedUntil = System.nanoTime() / 1000000L + seconds * 1000L;
        }
    }
}
