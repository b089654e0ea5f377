// Stand-in for the Tapsell Plus SDK's Unity Ads GDPR consent manager
// (ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation, not served). There is no ad network
// here; it has only the members its callers use.
package ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation;

import ir.tapsell.plus.gdprPackage.adGdprManagers.GeneralGdprManager;

public class UnityAdGdprManager extends GeneralGdprManager {
}
