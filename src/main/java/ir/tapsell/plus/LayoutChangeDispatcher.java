/*
 * Forwards a view's layout change, with its new and old bounds, to one of three static handlers
 * chosen by kind, passing target as the first argument.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.media3.ui.PlayerControlView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationBarItemView;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {

    public final byte kind;
    public final Object target;

    public LayoutChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Kind 0 goes to CarouselLayoutManager, 1 to NavigationBarItemView and any other value to
        // PlayerControlView; target must be of the matching type or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                CarouselLayoutManager.b((CarouselLayoutManager) this.target, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            case 1:
                NavigationBarItemView.a((NavigationBarItemView) this.target, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            default:
                PlayerControlView.a((PlayerControlView) this.target, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
        }
    }
}
