/*
 * Click handler for a rate control. With markRated, it saves rated as true and hides the clicked
 * view; otherwise it shows the rate dialog.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final boolean markRated;

    public RateClickListener(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.markRated = z;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.markRated) {
            try {
                this.activity.prefsEditor.putBoolean("rated", true);
                this.activity.prefsEditor.apply();
                view.setVisibility(4);
                return;
            } catch (Exception e) {
                // If saving the flag or hiding the view throws, the market page opens instead.
                AppUtils.openUrl(this.activity, this.activity.marketUrl);
                return;
            }
        }
        this.activity.showRateDialog();
    }
}
