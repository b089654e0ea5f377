package ir.tapsell.plus;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Empty subclass; every ChartboostDelegate callback keeps its default.
 */
public final class ChartboostDelegateAdapter extends ChartboostDelegate {
}
