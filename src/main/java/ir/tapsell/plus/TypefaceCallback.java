package ir.tapsell.plus;

import android.graphics.Typeface;

/**
 * Single-method callback that receives a Typeface to apply.
 */
public interface TypefaceCallback {
    void applyTypeface(Typeface typeface);
}
