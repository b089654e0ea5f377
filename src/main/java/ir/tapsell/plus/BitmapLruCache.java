package ir.tapsell.plus;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    public final int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
