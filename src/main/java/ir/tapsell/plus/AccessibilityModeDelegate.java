/*
 * Adjusts the accessibility node info a view reports, applying one of a few small edits chosen by
 * a byte fixed at construction; every edit is applied on top of the default population done by
 * AccessibilityDelegateCompat.
 */
package ir.tapsell.plus;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityModeDelegate extends AccessibilityDelegateCompat {
    /**
     * Selects the edit: 0 and 2 behave identically and clear collection info, 1 marks the node not
     * scrollable, and any other value hides it from the user.
     */
    public final byte mode;

    public AccessibilityModeDelegate(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        switch (this.mode) {
            case 0: {
                // The superclass call comes first in every branch, so the override is applied
                // after the default values are filled in.
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setCollectionInfo(null);
                break;
            }
            case 1: {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setScrollable(false);
                break;
            }
            case 2: {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setCollectionInfo(null);
                break;
            }
            default: {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setVisibleToUser(false);
                break;
            }
        }
    }
}
