/*
 * Casts its argument to SidecarDisplayFeature and returns the result of SidecarAdapter.c. Any
 * other argument type fails with ClassCastException.
 */
package ir.tapsell.plus;

import androidx.window.layout.adapter.sidecar.SidecarAdapter;
import androidx.window.sidecar.SidecarDisplayFeature;

public final class SidecarFeatureMapper implements AdRequest2 {
    @Override
    public final Object invoke(Object obj) {
        return SidecarAdapter.c((SidecarDisplayFeature)obj);
    }
}
