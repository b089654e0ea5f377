/*
 * Long-click handler that passes the view to an Adivery helper and returns its result as the
 * handled flag.
 */
package ir.tapsell.plus;

import android.view.View;

public final class AdLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return com.adivery.sdk.networks.adivery.b.a(view);
    }
}
