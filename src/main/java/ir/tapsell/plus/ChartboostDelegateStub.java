/*
 * Empty ChartboostDelegate subclass, so every callback keeps the base class behaviour.
 */
package ir.tapsell.plus;

import com.chartboost.sdk.ChartboostDelegate;

public final class ChartboostDelegateStub extends ChartboostDelegate {
}
