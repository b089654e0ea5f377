/*
 * Adds an Integer option value to a Glide cache key by feeding the key bytes, then the value's
 * four big-endian bytes, into the digest; a null value adds nothing.
 */
package ir.tapsell.plus;

import com.bumptech.glide.load.Option;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntegerCacheKeyUpdater implements Option.CacheKeyUpdater {
    public final ByteBuffer buffer = ByteBuffer.allocate(4);

    @Override // com.bumptech.glide.load.Option.CacheKeyUpdater
    public final void update(byte[] bArr, Object obj, MessageDigest messageDigest) {
        Integer num = (Integer) obj;
        if (num == null) {
            return;
        }
        messageDigest.update(bArr);
        ByteBuffer byteBuffer = this.buffer;
        // The one shared 4-byte buffer is locked so that concurrent updates cannot mix their
        // bytes, and its position is reset before each putInt.
        synchronized (byteBuffer) {
            byteBuffer.position(0);
            messageDigest.update(this.buffer.putInt(num.intValue()).array());
        }
    }
}
