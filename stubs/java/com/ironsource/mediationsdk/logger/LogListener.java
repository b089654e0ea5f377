// Stand-in for the ironSource SDK's log listener (com.ironsource.mediationsdk, not served): the
// app's listener gets the SDK's log lines.
package com.ironsource.mediationsdk.logger;

public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
