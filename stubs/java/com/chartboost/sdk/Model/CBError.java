// Stand-in for the Chartboost SDK's errors (com.chartboost, not served).
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError { INTERNAL, NO_AD_FOUND }
}
