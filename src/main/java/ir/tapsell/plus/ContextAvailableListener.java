/*
 * Context-available callback that picks its action by the type byte given at construction: 0 calls
 * ComponentActivity.a with the activity and the new context, and any other value calls
 * FragmentActivity.d instead.
 */
package ir.tapsell.plus;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ContextAvailableListener implements OnContextAvailableListener {
    public final byte type;
    public final ComponentActivity activity;

    public ContextAvailableListener(ComponentActivity componentActivity, byte type) {
        this.type = type;
        this.activity = componentActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        byte b = this.type;
        ComponentActivity componentActivity = this.activity;
        switch (b) {
            case 0:
                ComponentActivity.a(componentActivity, context);
                return;
            default:
                // A non-zero type on an activity that is not a FragmentActivity throws
                // ClassCastException here.
                FragmentActivity.d((FragmentActivity) componentActivity, context);
                return;
        }
    }
}
