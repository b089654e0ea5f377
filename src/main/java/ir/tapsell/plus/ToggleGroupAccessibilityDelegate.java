/*
 * Accessibility delegate for the buttons of a MaterialButtonToggleGroup. It keeps the default node
 * info and adds collection-item info that carries the button's position and reports its checked
 * state as selection.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Reports each MaterialButton as a collection item whose index counts the visible MaterialButton
 * siblings before it, or -1 when it is not found in the group.
 */
public final class ToggleGroupAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final MaterialButtonToggleGroup toggleGroup;

    public ToggleGroupAccessibilityDelegate(MaterialButtonToggleGroup toggleGroup) {
        super();
        this.toggleGroup = toggleGroup;
    }

    @Override public final void onInitializeAccessibilityNodeInfo(
            View host,
            AccessibilityNodeInfoCompat info
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Stays -1 when the host is not a MaterialButton or is not a direct child of the group.
        int collectionItemIndex = -1;
        if (host instanceof MaterialButton) {
            int child = 0;
            int buttonIndex = 0;
            while (true) {
                MaterialButtonToggleGroup group = toggleGroup;
                if (child >= group.getChildCount()) {
                    break;
                }
                if (group.getChildAt(child) == host) {
                    collectionItemIndex = buttonIndex;
                    break;
                }
                View childButton = group.getChildAt(child);
                // Visibility 8 is GONE, so INVISIBLE buttons still count. With children A, B
                // (GONE) and C, host C gets index 1.
                if (childButton instanceof MaterialButton && childButton.getVisibility() != 8) {
                    buttonIndex++;
                }
                child++;
            }
        }
        // The node is placed in row 0 with span 1 and in the column at the computed index with
        // span 1. It is not a heading and is selected when checked, so the buttons read as one row
        // of columns.
        info.setCollectionItemInfo(
                AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                        0,
                        1,
                        collectionItemIndex,
                        1,
                        false,
                        ((MaterialButton)host).isChecked()
                )
        );
    }
}
