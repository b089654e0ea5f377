/*
 * Saved-state provider that dispatches on kind to one static bundle-producing helper, casting the
 * target to the class that owns it: 0 for ComponentActivity, 1 for FragmentActivity, 2 for
 * FragmentManager. Any other kind is treated as a SavedStateHandleImpl, so a mismatched target
 * throws ClassCastException when state is saved.
 */
package ir.tapsell.plus;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.internal.SavedStateHandleImpl;
import androidx.savedstate.SavedStateRegistry;

public final class StateBundleProvider implements SavedStateRegistry.SavedStateProvider {
    public final byte kind;
    public final Object target;

    public StateBundleProvider(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ComponentActivity.b((ComponentActivity) target);
            case 1:
                return FragmentActivity.f((FragmentActivity) target);
            case 2:
                return FragmentManager.b((FragmentManager) target);
            default:
                return SavedStateHandleImpl.a((SavedStateHandleImpl) target);
        }
    }
}
