/*
 * Handles a click by trying to show an ad through the activity held by the owning InfoAdapter. It
 * posts a short message to the UI thread when the network is down or no ad is shown.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class AdsClickListener implements View.OnClickListener {
    public final InfoAdapter owner;
    public AdsClickListener(InfoAdapter owner) { this.owner = owner; }

    @Override
    public final void onClick(View view) {
        MainActivity act = owner.activity;
        if (AppUtils.isNetworkConnected(act)) {
            // A false result from showAd means no ad was shown, so the user gets the no-ads
            // message instead.
            if (!act.showAd())
                AppUtils.postToUiThread(act, "Sorry! No ads available.", 0);
        } else {
            AppUtils.postToUiThread(act, act.getString(com.garberex.android.resource.R.string.message_internet_check), 0);
        }
    }
}
