/*
 * Accessibility delegate base that adds one extra action to each node it initializes. The action
 * reuses the standard click action ID but carries a label loaded from a string resource, so
 * accessibility services announce that label for clicking the host view.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public abstract class AccessibilityActionDelegate extends AccessibilityDelegateCompat {

    public final AccessibilityNodeInfoCompat.AccessibilityActionCompat action;

    public AccessibilityActionDelegate(Context context, @StringRes int actionStringResId) {
        super();

        action = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK,
                context.getString(actionStringResId));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(action);
    }
}
