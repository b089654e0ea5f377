/*
 * Picks one of two inset handlers by a type byte fixed at construction. Type 0 goes to O0.a and
 * every other value to ViewGroupCompat.b, and whatever insets that handler returns are returned to
 * the caller.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewGroupCompat;

import com.adivery.sdk.O0;

public final class WindowInsetsListener
        implements View.OnApplyWindowInsetsListener {
    public final byte type;

    public WindowInsetsListener(byte flags) {
        this.type = flags;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        switch (this.type) {
            case 0:
                return O0.a(view, insets);
            default:
                return ViewGroupCompat.b(view, insets);
        }
    }


}
