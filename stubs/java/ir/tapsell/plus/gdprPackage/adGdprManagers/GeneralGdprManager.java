// Stand-in for the Tapsell Plus SDK's base GDPR consent manager (it keeps the consent it is given;
// no network is told) (ir.tapsell.plus.gdprPackage.adGdprManagers, not served). There is no ad
// network here; it has only the members its callers use.
package ir.tapsell.plus.gdprPackage.adGdprManagers;

import android.content.Context;

public class GeneralGdprManager {
    private boolean gdprStatus;

    public Object getExtra() {
        return null;
    }

    public boolean isGDPRApproved() {
        return gdprStatus;
    }

    public void setGdprStatus(boolean gdprStatus) {
        this.gdprStatus = gdprStatus;
    }

    public void setConsent(Context context, boolean isGDPRApproved) {
        setGdprStatus(isGDPRApproved);
    }
}
