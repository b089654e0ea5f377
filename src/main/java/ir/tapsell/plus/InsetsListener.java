/*
 * Callback that receives a view, its window insets and an IntBox, and returns insets.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, IntBox intBox);
}
