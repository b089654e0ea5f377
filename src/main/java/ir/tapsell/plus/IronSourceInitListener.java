/*
 * Implements the IronSource InitializationListener interface while declaring no members of its
 * own.
 */
package ir.tapsell.plus;

import com.ironsource.mediationsdk.sdk.InitializationListener;

public final class IronSourceInitListener implements InitializationListener {
}
