/*
 * Applies system-bar and display-cutout insets to a navigation rail as padding. The intBox holds
 * start, top, end and bottom padding. The top, bottom and start values are increased in place when
 * the matching rail field allows it, or getFitsSystemWindows when that field is null. The box is
 * then applied with setPaddingRelative, and the insets are returned unchanged.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.navigationrail.NavigationRailView;

public final class NavigationRailInsetsListener implements InsetsListener {
    public final NavigationRailView railView;

    public NavigationRailInsetsListener(NavigationRailView railView) {
        this.railView = railView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view,
                                                  WindowInsetsCompat windowInsetsCompat,
                                                  IntBox intBox) {
        Insets insets =
                windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets cutout =
                windowInsetsCompat.getInsets(WindowInsetsCompat.Type.displayCutout());
        if (railView.i != null
                ? railView.i
                : railView.getFitsSystemWindows()) {
            intBox.second += insets.top;
        }
        if (railView.j != null
                ? railView.j
                : railView.getFitsSystemWindows()) {
            intBox.fourth += insets.bottom;
        }
        if (railView.k != null
                ? railView.k
                : railView.getFitsSystemWindows()) {
            // The start edge is the right side in RTL, and the larger of bar and cutout wins. So
            // in LTR, start 16 with a left bar of 0 and a cutout of 80 becomes 96.
            boolean isRtl = ViewLayoutDirection.isLayoutRtl(view);
            int startPadding = intBox.first;
            if (isRtl) {
                intBox.first = startPadding + Math.max(insets.right,cutout.right);
            } else {
                intBox.first = startPadding+ Math.max(insets.left,cutout.left);
            }
        }
        view.setPaddingRelative(
                intBox.first,
                intBox.second,
                intBox.third,
                intBox.fourth);

        return windowInsetsCompat;
    }
}
