/*
 * Tints a surface color to suggest elevation, using theme values read once in the constructor:
 * whether overlays are on, the overlay, accent and surface colors, and the screen density.
 * blendElevation leaves the input color unchanged unless overlays are on and the color, made
 * opaque, equals the theme surface color.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class ElevationOverlay {
    public final int accentColor;
    public final boolean enabled;
    public final float density;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlay(Context context) {
        this.enabled = nd0.c(context.getTheme(), com.google.android.material.R.attr.elevationOverlayEnabled, false);
        Integer resolvedOverlayColor = ThemeColors.resolveColorOrNull(context, com.google.android.material.R.attr.elevationOverlayColor);
        // A missing theme attribute leaves the color at 0; for the accent, 0 turns off the accent
        // tint in blendElevation.
        this.overlayColor = resolvedOverlayColor != null ? resolvedOverlayColor : 0;
        Integer resolvedAccentColor = ThemeColors.resolveColorOrNull(context, com.google.android.material.R.attr.elevationOverlayAccentColor);
        this.accentColor = resolvedAccentColor != null ? resolvedAccentColor : 0;
        Integer resolvedSurfaceColor = ThemeColors.resolveColorOrNull(context, com.google.android.material.R.attr.colorSurface);
        this.surfaceColor = resolvedSurfaceColor != null ? resolvedSurfaceColor : 0;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int blendElevation(float elevation, int surfaceColor) {
        if (!this.enabled || ColorUtils.setAlphaComponent(surfaceColor, 255) != this.surfaceColor) {
            return surfaceColor;
        }
        float alphaForElevation;
        // Alpha grows with the log of elevation in density-independent units: elevation 8 at
        // density 2 gives log1p(4) ≈ 1.609, so (4.5 × 1.609 + 2) / 100 ≈ 0.092. It is capped at 1,
        // and is 0 when either input is not positive.
        if (this.density <= 0.0f || elevation <= 0.0f) {
            alphaForElevation = 0.0f;
        } else {
            alphaForElevation = Math.min((((4.5f * ((float) Math.log1p(elevation / this.density))) + 2.0f) / 100.0f), 1.0f);
        }
        // The input's own alpha is kept aside and put back at the end, since the blend is done on
        // the opaque color.
        int alphaSurface = Color.alpha(surfaceColor);
        int compositeOverlay =
                ThemeColors.blendOver(
                        alphaForElevation,
                        ColorUtils.setAlphaComponent(surfaceColor, 255),
                        this.overlayColor);
        // The accent is laid over the blend at alpha 5 of 255, and only when some overlay was
        // applied.
        if (alphaForElevation > 0.0f && this.accentColor != 0) {
            compositeOverlay =
                    ColorUtils.compositeColors(
                            ColorUtils.setAlphaComponent(this.accentColor, 5), compositeOverlay);
        }
        return ColorUtils.setAlphaComponent(compositeOverlay, alphaSurface);
    }
}
