/*
 * Release hook for an end-icon layout that, for action 0 only, detaches long-click handling from
 * the end icon button.
 */
package ir.tapsell.plus;

import com.google.android.material.internal.CheckableImageButton;

public final class CheckableButtonCleaner
extends ViewAlphaHolder {
    public final byte action;

    public CheckableButtonCleaner(EndIconLayout endIconLayout, byte by) {
        super(endIconLayout);
        this.action = by;
    }

    @Override
    public final void release() {
        byte by = this.action;
        // Any nonzero action makes release a no-op, leaving the listeners in place.
        if (by != 0) {
            return;
        }
        EndIconLayout layout = this.endLayout;
        // The layout's stored callback and the button's listeners are all cleared, so none of them
        // is kept after release.
        layout.longClickCallback = null;
        CheckableImageButton checkableImageButton = layout.endIconView;
        checkableImageButton.setOnLongClickListener(null);
        CommonUtils.setIconLongClickListener(checkableImageButton, null);
    }
}
