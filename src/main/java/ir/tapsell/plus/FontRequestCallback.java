/*
 * Callback for a typeface request that receives either an error code or the retrieved typeface.
 */
package ir.tapsell.plus;

import android.graphics.Typeface;

public abstract class FontRequestCallback {
    public abstract void onTypefaceRequestFailed(int errorCode);

    public abstract void onTypefaceRetrieved(Typeface typeface, boolean immediately);
}
