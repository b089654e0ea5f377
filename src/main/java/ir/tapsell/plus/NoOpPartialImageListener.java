/*
 * Returns false for every decode error, so ImageDecoder treats an incomplete image as a failed
 * decode rather than returning the partial image.
 */
package ir.tapsell.plus;

import android.graphics.ImageDecoder;

public final class NoOpPartialImageListener implements ImageDecoder.OnPartialImageListener {
    public final boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
        return false;
    }
}
