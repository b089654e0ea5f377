// Stand-in for the Tapsell Plus SDK's privacy settings of a waterfall request
// (ir.tapsell.plus.model, not served). There is no ad network here; it has only the members its
// callers use.
package ir.tapsell.plus.model;

import ir.tapsell.plus.ApprovalStatus;

public class WaterfallPrivacySettings {
    private String installationSource;
    private boolean sdkConsentStatus;
    private ApprovalStatus userConsentStatus;

    public void setInstallationSource(String installationSource) {
        this.installationSource = installationSource;
    }

    public void setSdkConsentStatus(boolean sdkConsentStatus) {
        this.sdkConsentStatus = sdkConsentStatus;
    }

    public void setUserConsentStatus(ApprovalStatus userConsentStatus) {
        this.userConsentStatus = userConsentStatus;
    }
}
