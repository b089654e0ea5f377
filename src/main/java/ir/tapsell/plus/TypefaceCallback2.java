/*
 * Font request callback that forwards the result to its owner unless cancelled. A retrieved
 * typeface is applied as it is, while a failure applies the fallback typeface given at
 * construction.
 */
package ir.tapsell.plus;

import android.graphics.Typeface;

public final class TypefaceCallback2 extends FontRequestCallback
{
	/**
	 * Once true, both callbacks do nothing.
	 */
	public boolean cancelled;
	public final Typeface typeface;
	public final TypefaceCallback owner;
	
	public TypefaceCallback2(TypefaceCallback typefaceCallback, Typeface typeface) {
		this.typeface = typeface;
		this.owner = typefaceCallback;
	}
	
	@Override
	public final void onTypefaceRequestFailed(int i) {
		if (!this.cancelled) {
			this.owner.applyTypeface(this.typeface);
		}
	}
	
	@Override
	public final void onTypefaceRetrieved(Typeface typeface, boolean z) {
		if (!this.cancelled) {
			this.owner.applyTypeface(typeface);
		}
	}
}
