package ir.tapsell.plus;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 fed in pieces: the protected set's body MAC. Music's Ctr streams feed `mac` directly
 * with each block they pass on.
 */
public final class HmacStream {
    public final Mac mac;

    public HmacStream(byte[] key) {
        try {
            this.mac = Mac.getInstance("HmacSHA256");
            this.mac.init(new SecretKeySpec(key, "HmacSHA256"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        this.mac.update(data);
    }

    /** The 32-byte tag; the MAC starts over afterwards. */
    public byte[] doFinal() {
        return this.mac.doFinal();
    }
}
