/*
 * Computes an HMAC with SHA-256 over bytes passed to update, using a key fixed at construction.
 * The constructor derives 64-byte inner and outer pads from the key and feeds the inner pad into
 * the inner digest at once. update then streams message bytes into that digest, and doFinal hashes
 * the outer pad followed by the inner hash. After doFinal the inner digest is primed again, so the
 * same instance can compute the next message's code.
 */
package ir.tapsell.plus;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class HmacSha256 {
   public final byte[] innerPad = new byte[64];
   public final MessageDigest innerDigest;
   public final byte[] outerPad;
   public final MessageDigest outerDigest;

   public HmacSha256(byte[] key) {
      this.outerPad = new byte[64];
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance("SHA-256");
      } catch (GeneralSecurityException e) {
         ErrorReporter.report(e);
         throw null;
      }

      this.innerDigest = digest;
      try {
         digest = MessageDigest.getInstance("SHA-256");
      } catch (GeneralSecurityException e) {
         ErrorReporter.report(e);
         throw null;
      }

      this.outerDigest = digest;
      // Keys longer than the block size are hashed first.
      if (key.length > 64) {
         MessageDigest keyDigest;
         try {
            keyDigest = MessageDigest.getInstance("SHA-256");
         } catch (GeneralSecurityException e) {
            ErrorReporter.report(e);
            throw null;
         }

         key = keyDigest.digest(key);
      }

      // Keys shorter than 64 bytes are padded with zeros, and XOR with 0x36 and 0x5C gives the
      // usual HMAC inner and outer pads.
      for (int i = 0; i < 64; ++i) {
         int keyByte;
         if (i < key.length) {
            keyByte = key[i];
         } else {
            keyByte = 0;
         }

         this.innerPad[i] = (byte)(keyByte ^ 54);
         this.outerPad[i] = (byte)(keyByte ^ 92);
      }

      this.innerDigest.update(this.innerPad);
   }

   public final byte[] doFinal() {
      MessageDigest inner = this.innerDigest;
      byte[] innerHash = inner.digest();
      // digest() reset the inner digest, so it must be primed with the pad again before the next
      // update.
      inner.update(this.innerPad);
      byte[] outerPad = this.outerPad;
      MessageDigest outer = this.outerDigest;
      outer.update(outerPad);
      outer.update(innerHash);
      return outer.digest();
   }

   public final void update(byte[] data) {
      this.innerDigest.update(data);
   }
}
