package ir.tapsell.plus;

import com.adivery.sdk.networks.ironsource.ISNetwork;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;

/**
 * Hands the IronSource SDK's log lines to the Adivery adapter's logger.
 */
public final class IronSourceLogListener implements LogListener {
    @Override
    public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {
        ISNetwork.logMessage(tag, message, logLevel);
    }
}
