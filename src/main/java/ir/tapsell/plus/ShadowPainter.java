package ir.tapsell.plus;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Holds the paints, path and alpha colors used to draw shadows.
 */
public final class ShadowPainter {

    // Color and stop arrays for three-stop gradients
    public static final int[] threeColors = new int[3];
    /**
     * Must stay the same length as threeColors.
     */
    public static final float[] threeStops = new float[]{0f, .5f, 1f};

    // Color and stop arrays for four-stop gradients
    public static final int[] fourColors = new int[4];
    /**
     * The two stops at 0 give the first color zero width. Must stay the same length as fourColors.
     */
    public static final float[] fourStops = new float[]{0f, 0f, .5f, 1f};

    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint blurPaint;
    public final Paint outerPaint;

    public final Paint colorPaint;

    public int endAlpha;
    public int startAlpha;
    public int midAlpha;

    public ShadowPainter() {
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);

        // Copies blurPaint's dither flag and fill style, and is changed independently afterwards.
        outerPaint = new Paint(blurPaint);

        colorPaint = new Paint();
        // Must run after colorPaint is created, because setBaseColor writes to it.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Derives the start, middle and end shadow colors from the base color.
     */
    public final void setBaseColor(@ColorInt int theColor) {
        // The base RGB is kept and only alpha varies, from 0x44 (68/255, about 27%) through 0x14
        // (20/255, about 8%) to fully transparent.
        startAlpha = ColorUtils.setAlphaComponent(theColor, 0x44);
        midAlpha = ColorUtils.setAlphaComponent(theColor, 0x14);
        endAlpha = ColorUtils.setAlphaComponent(theColor, 0);

        colorPaint.setColor(startAlpha);
    }
}
