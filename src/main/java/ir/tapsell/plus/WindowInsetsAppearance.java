/*
 * Static wrappers around WindowInsetsController.setSystemBarsAppearance, whose first argument
 * gives the appearance bits and whose second is the mask of bits allowed to change.
 */
package ir.tapsell.plus;

import android.view.WindowInsetsController;

public abstract class WindowInsetsAppearance {
    public static void clearAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 0);
    }

    public static void clearAppearanceFlags(WindowInsetsController windowInsetsController, int i) {
        // With appearance 0 and mask i, every bit set in i is cleared and the others are left as
        // they are.
        windowInsetsController.setSystemBarsAppearance(0, i);
    }

    public static void setNavigationBarAppearance(WindowInsetsController windowInsetsController, int i) {
        // The fixed mask 16 here, and 8 below, limits the change to that one bit; other bits in i
        // are ignored.
        windowInsetsController.setSystemBarsAppearance(i, 16);
    }

    public static void setStatusBarAppearance(WindowInsetsController windowInsetsController, int i) {
        windowInsetsController.setSystemBarsAppearance(i, 8);
    }
}
