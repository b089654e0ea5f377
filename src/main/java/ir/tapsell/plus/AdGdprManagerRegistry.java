/*
 * Lazily created singleton that maps ad networks to the fully qualified class names of their GDPR
 * manager implementations. Creating the registry fills the shared static gdprManagerClassNames map
 * with seven entries: AdMob, AppLovin, Chartboost, Facebook, Mintegral, Tapsell and Unity Ads.
 * Callers then read that map by AdNetworkEnum. A network with no entry gives null from get.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.AdmobGdprManager;
import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.AppLovinGdprManager;
import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.CharboostGdprManager;
import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.FacebookGdprManager;
import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.MintegralGdprManager;
import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.TapsellGdprManager;
import ir.tapsell.plus.gdprPackage.adGdprManagers.Implementation.UnityAdGdprManager;
import ir.tapsell.plus.model.AdNetworkEnum;

import java.util.HashMap;

public final class AdGdprManagerRegistry {
    public static AdGdprManagerRegistry instance;
    public static final HashMap<AdNetworkEnum, String> gdprManagerCache = new HashMap<>();
    public static final HashMap<AdNetworkEnum, String> gdprManagerClassNames = new HashMap<>();

    /**
     * Singleton instance getter
     */
    public static AdGdprManagerRegistry getInstance() {
        // The null test runs a second time inside the lock, so two threads that pass the first
        // check together still create only one registry. Later calls return without taking the
        // lock.
        if (instance == null) {
            synchronized (AdGdprManagerRegistry.class) {
                if (instance == null) {
                    instance = new AdGdprManagerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The map is static, so each construction puts the same seven keys again. Because put replaces
     * existing values, repeated construction still leaves seven entries.
     */
    public AdGdprManagerRegistry() {
        // Map AdNetworkEnum to class names
        gdprManagerClassNames.put(AdNetworkEnum.AD_MOB, AdmobGdprManager.class.getName());
        gdprManagerClassNames.put(AdNetworkEnum.APPLOVIN, AppLovinGdprManager.class.getName());
        gdprManagerClassNames.put(AdNetworkEnum.CHARTBOOST, CharboostGdprManager.class.getName());
        gdprManagerClassNames.put(AdNetworkEnum.FACEBOOK, FacebookGdprManager.class.getName());
        gdprManagerClassNames.put(AdNetworkEnum.MINTEGRAL, MintegralGdprManager.class.getName());
        gdprManagerClassNames.put(AdNetworkEnum.TAPSELL, TapsellGdprManager.class.getName());
        gdprManagerClassNames.put(AdNetworkEnum.UNITY_ADS, UnityAdGdprManager.class.getName());
    }
}
