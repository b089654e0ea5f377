/*
 * Wraps a font request callback so that a retrieved typeface is first applied to a text paint
 * through the TextAppearance and only then passed on to the wrapped callback. Failures go straight
 * to the wrapped callback and leave the paint untouched.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;

public final class FontCallbackWrapper extends FontRequestCallback {
    public final TextAppearance fontApplier;
    public final Context context;
    public final TextPaint paint;
    public final FontRequestCallback delegate;

    public FontCallbackWrapper(TextAppearance fontApplier, Context context, TextPaint textPaint, FontRequestCallback callback) {
        this.fontApplier = fontApplier;
        this.context = context;
        this.paint = textPaint;
        this.delegate = callback;
    }

    @Override
    public final void onTypefaceRequestFailed(int i) {
        // The failure reason code is passed through unchanged.
        this.delegate.onTypefaceRequestFailed(i);
    }

    @Override
    public final void onTypefaceRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        Context context = this.context;
        TextPaint paint = this.paint;
        // Runs before the delegate is told, so the delegate sees a paint already set up with the
        // new typeface.
        fontApplier.updateTextPaintMeasureState(context, paint, typeface);
        this.delegate.onTypefaceRetrieved(typeface, fontResolvedSynchronously);
    }
}
