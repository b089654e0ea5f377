package com.obderio.magnetad;

/**
 * Callbacks for ad show events and errors. All default implementations are
 * no-ops, so only the events of interest need to be overridden.
 */
public abstract class AdListener {

    public void onAdShown() {}

    public void onAdClicked() {}

    public void onRewarded() {}

    public void onAdDismissed() {}

    /**
     * This is the only callback that carries data; the others take no arguments.
     */
    public void onAdFailedToShow(AdError error) {}
}
