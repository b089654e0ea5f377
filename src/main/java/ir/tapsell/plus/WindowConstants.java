/*
 * Holds one static constant that is always 0, and touches the window metrics calculator companion
 * while the class loads.
 */
package ir.tapsell.plus;

import androidx.window.layout.WindowMetricsCalculator;

public abstract class WindowConstants {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        WindowMetricsCalculator.Companion companion = WindowMetricsCalculator.Companion;
    }
}
