/*
 * Static one-call wrappers over Window and WindowInsets.Builder, plus a factory for a Binder token
 * with a fixed descriptor; each one just forwards its arguments. These framework calls need API 29
 * or later, so callers must check the SDK level first.
 */
package ir.tapsell.plus;

import android.graphics.Insets;
import android.os.Binder;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static Binder createRearDisplayArea() {
        // Each call makes a new Binder, so two calls never return the same token even though they
        // share a descriptor.
        return new Binder("WINDOW_AREA_REAR_DISPLAY");
    }

    public static void disableNavBarContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void applyDisplayCutout(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }

    public static void applyMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    /**
     * The copy builder starts with every inset of the given WindowInsets, so the setters here
     * change only what they set.
     */
    public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
