/*
 * Wraps a Bitmap as a Glide Resource: get returns that same bitmap, getResourceClass reports
 * Bitmap, and getSize reports the byte size from Util.getBitmapByteSize.
 */
package ir.tapsell.plus;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public final class BitmapResource implements Resource {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public final int getSize() {
        return Util.getBitmapByteSize(this.bitmap);
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public final Class getResourceClass() {
        return Bitmap.class;
    }

    @Override // com.bumptech.glide.load.engine.Resource
    public final Object get() {
        return this.bitmap;
    }

    /**
     * recycle is empty, so releasing this resource neither recycles nor pools the bitmap.
     */
    @Override // com.bumptech.glide.load.engine.Resource
    public final void recycle() {
    }
}
