// Stand-in for the Tapsell Plus SDK's standard banner show parameters (ir.tapsell.plus.model.show,
// not served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model.show;

import android.view.ViewGroup;

public class AdNetworkStandardShowParams extends AdNetworkShowParams {
    private ViewGroup adContainer;

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
