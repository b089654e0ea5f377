/*
 * Function object that converts one SidecarDisplayFeature through SidecarAdapter.b; any other
 * argument type throws ClassCastException.
 */
package ir.tapsell.plus;

import androidx.window.layout.adapter.sidecar.SidecarAdapter;
import androidx.window.sidecar.SidecarDisplayFeature;

public final class DisplayFeatureMapper implements AdRequest2 {
    @Override
    public final Object invoke(Object obj) {
        return SidecarAdapter.b((SidecarDisplayFeature) obj);
    }
}
