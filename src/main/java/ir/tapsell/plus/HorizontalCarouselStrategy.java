/*
 * Supplies horizontal-carousel geometry to the shared CarouselStrategy code for a Material
 * CarouselLayoutManager. It reports where the scroll axis starts and the container's size, lays
 * out and shifts children, and clips child masks against the free space. Every value is read from
 * the layout manager when it is asked for, so results follow its current size, padding and layout
 * direction.
 */
package ir.tapsell.plus;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class HorizontalCarouselStrategy extends CarouselStrategy {
    public final CarouselLayoutManager layoutManager;

    public HorizontalCarouselStrategy(CarouselLayoutManager carouselLayoutManager) {
        super(0);
        this.layoutManager = carouselLayoutManager;
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final int getStartOffset() {
        // In right-to-left layouts the items start from the right edge, so the start offset is the
        // full width. Otherwise it is 0.
        if (this.layoutManager.isLayoutRtl()) {
            return this.layoutManager.getWidth();
        }
        return 0;
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final int getContainerHeight() {
        // The container ends where the bottom padding begins. The top padding is reported
        // separately by getPaddingTopStart.
        return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final int getContainerWidth() {
        return this.layoutManager.getWidth();
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final int getPaddingTopStart() {
        return this.layoutManager.getPaddingTop();
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final RectF createMask(float height, float width, float otherSize, float inset) {
        // Only the horizontal extent is inset: the mask spans the full height. Example: width 200
        // with inset 20 gives left 20 and right 180.
        return new RectF(inset, 0.0f, width - inset, height);
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final void offsetChild(View child, float start, float end, Rect childBounds) {
        // Shifts the child by the gap between the target end and its current left plus start.
        // Example: left 50, start 10 and end 100 move it 40 pixels to the right.
        child.offsetLeftAndRight((int) (end - (childBounds.left + start)));
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final void layoutChild(int left, View child, int right) {
        int paddingTop = this.layoutManager.getPaddingTop();
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The child's top sits at the top padding. Its height is its decorated measured height
        // plus its vertical margins. Left and right come from the caller.
        this.layoutManager.layoutDecoratedWithMargins(child, left, paddingTop, right, this.layoutManager.getDecoratedMeasuredHeight(child) + layoutParams.topMargin + layoutParams.bottomMargin + paddingTop);
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final void clampEdges(RectF child, RectF availableSpace, RectF remainingSpace) {
        // When the available space lies wholly left of the remaining space, the child's right edge
        // is floored and pulled in one more pixel, and left is capped so the rect never inverts.
        // The second branch mirrors this by rounding the left edge up.
        if (availableSpace.right <= remainingSpace.left) {
            child.right = (float) Math.floor(child.right) - 1.0f;
            child.left = Math.min(child.left, child.right);
        }
        if (availableSpace.left >= remainingSpace.right) {
            child.left = (float) Math.ceil(child.left) + 1.0f;
            child.right = Math.max(child.right, child.left);
        }
    }

    @Override // ir.tapsell.plus.CarouselStrategy
    public final void clampOverlap(RectF child, RectF availableSpace, RectF remainingSpace) {
        // If the available space straddles the remaining space's left edge, both rects move in by
        // the overlap. Example: available 10..60 and remaining 30..100 add 20 to each left edge.
        if (availableSpace.left < remainingSpace.left && availableSpace.right > remainingSpace.left) {
            float f = remainingSpace.left - availableSpace.left;
            child.left += f;
            availableSpace.left += f;
        }
        // The right side is trimmed in the same way, clamped so that neither rect ends before it
        // starts.
        if (availableSpace.right > remainingSpace.right && availableSpace.left < remainingSpace.right) {
            float f2 = availableSpace.right - remainingSpace.right;
            child.right = Math.max(child.right - f2, child.left);
            availableSpace.right = Math.max(availableSpace.right - f2, availableSpace.left);
        }
    }
}
