// Stand-in for the Tapsell Plus SDK's native banner show parameters (ir.tapsell.plus.model.show,
// not served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model.show;

public class AdNetworkNativeShowParams extends AdNetworkShowParams {
}
