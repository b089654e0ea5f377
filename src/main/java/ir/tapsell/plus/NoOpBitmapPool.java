/*
 * Glide pool whose put does nothing, so bitmaps handed back are not kept for reuse.
 */
package ir.tapsell.plus;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

public final class NoOpBitmapPool extends BitmapPoolAdapter {
    @Override
    public final void put(Bitmap b) {
    }
}
