/*
 * Measures and places carousel children for a CarouselLayoutManager. The usable span runs from the
 * left padding to the width minus the right padding, and the total space reports the height. Each
 * child is laid out at the left padding, between the given top and bottom.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOrientationHelper extends CarouselStrategy {
    public final CarouselLayoutManager layoutManager;

    @Override
    public final int getEndAfterPadding() {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        return carouselLayoutManager.getWidth() - carouselLayoutManager.getPaddingRight();
    }

    @Override
    public final int getStartAfterPadding() {
        return this.layoutManager.getPaddingLeft();
    }

    @Override
    public final int getTotalSpace() {
        return this.layoutManager.getHeight();
    }

    @Override
    public final void layoutChild(int i, View view, int i2) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        int paddingLeft = carouselLayoutManager.getPaddingLeft();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The right edge includes both margins because layoutDecoratedWithMargins insets them
        // again. For example, paddingLeft 16, decorated width 100 and margins of 8 and 8 give a
        // right edge of 132 and a child spanning 24 to 124.
        carouselLayoutManager.layoutDecoratedWithMargins(view, paddingLeft, i, paddingLeft + carouselLayoutManager.getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin, i2);
    }

    public CarouselOrientationHelper(CarouselLayoutManager carouselLayoutManager) {
        super(1);
        this.layoutManager = carouselLayoutManager;
    }
}
