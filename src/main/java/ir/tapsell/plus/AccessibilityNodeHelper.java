/*
 * Static factories that build accessibility selection positions and selections from a view, a
 * virtual descendant or a node, plus a helper that clears a node's selection. Each method is a
 * single direct call into the platform accessibility API.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityNodeHelper {

    /**
     * Callers pass the virtual descendant id first, but the platform constructor takes the host
     * view first, so the arguments are reordered here.
     */
    public static AccessibilityNodeInfo.SelectionPosition newSelectionPosition(int virtualDescendantId, View view, int offset) {
        return new AccessibilityNodeInfo.SelectionPosition(view, virtualDescendantId, offset);
    }

    public static void noOpSecond() {}

    public static AccessibilityNodeInfo.SelectionPosition newSelectionPositionForView(View view, int offset) {
        return new AccessibilityNodeInfo.SelectionPosition(view, offset);
    }

    public static void noOpFirst() {}

    public static AccessibilityNodeInfo.SelectionPosition newSelectionPositionForNode(AccessibilityNodeInfo node, int offset) {
        return new AccessibilityNodeInfo.SelectionPosition(node, offset);
    }

    public static AccessibilityNodeInfo.Selection newSelection(AccessibilityNodeInfo.SelectionPosition start, AccessibilityNodeInfo.SelectionPosition end) {
        return new AccessibilityNodeInfo.Selection(start, end);
    }

    public static void clearSelection(AccessibilityNodeInfo node) {
        node.setSelection(null);
    }
}
