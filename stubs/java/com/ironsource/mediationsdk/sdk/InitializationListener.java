// Stand-in for the ironSource SDK's init listener (com.ironsource.mediationsdk, not served). The
// app's listener (ir.tapsell.plus.IronSourceInitListener) implements none of its callbacks, so none
// is declared here.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
}
