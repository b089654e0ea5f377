// Stand-in for the Chartboost SDK's log levels (com.chartboost, not served).
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level { NONE, INTEGRATION, ALL }
}
