/*
 * Base ad-network adapter that keeps per-zone show state and creates per-zone ad controllers on
 * demand. showAd2 first checks that the Google advertising-ID and Chartboost classes can be
 * loaded, then creates the zone's controller through initAdType if it is missing.
 * showAdFromNetwork then finds the zone's ActivityHolder2 in zoneAdapters and its controller in
 * adInstances before starting the show. Both maps are keyed by the zone local id. zoneAdapters is
 * only read in this class, so without an entry for the zone the callback gets "Ad is not ready".
 * loadGdprManager must run before gdprManager or network are relied on.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import ir.tapsell.plus.gdprPackage.adGdprManagers.GeneralGdprManager;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.show.ShowParameter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public abstract class AbstractAdNetwork {
   /**
    * Set by loadGdprManager and passed into every AdNetworkError this class reports, so it is null
    * until that call.
    */
   public AdNetworkEnum network;
   /**
    * Zone local id to ActivityHolder2; showAdFromNetwork writes the showing activity into the held
    * entry before each show.
    */
   public final HashMap zoneAdapters = new HashMap();
   /**
    * Zone local id to AdRequestController, filled by putAdInstance from the init methods.
    */
   public final HashMap adInstances = new HashMap();
   public GeneralGdprManager gdprManager;

   /**
    * Reads a boolean from the app's manifest metadata under the network's name. The result is true
    * when the metadata bundle is absent, when the key is absent, or when the package lookup fails,
    * so initialization is allowed unless the manifest sets the key to false.
    */
   public static boolean readInitializePermission(Context context, String adNetworkName) {
      String val;
      try {
         // Flag 128 asks the package manager to include the metaData bundle in the returned
         // application info.
         Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
         boolean permissionGranted = metaData == null || metaData.getBoolean(adNetworkName, true);
         val = "Has the user allowed Tapsell to initialize other ad networks? ".concat(String.valueOf(permissionGranted));
         Logger2.log(3, Logger2.tag("AdNetworkImp"), val, (Throwable)null);
         return permissionGranted;
      } catch (PackageManager.NameNotFoundException e) {
         val = "AdNetworkImp";
         Logger2.log(3, Logger2.tag(val), "User hasn't specified manifest meta for initializing this adNetwork. Using default config.", (Throwable)null);
         e.printStackTrace();
         return true;
      }
   }

   /**
    * Without the required SDK classes this only posts a failure dispatch (byte 12) for the
    * callback to the main thread. Otherwise it creates the zone's controller if it is missing and
    * hands the show on.
    */
   public void showAd2(Activity activity, ShowParameter parameter, String impressionId, AdTypeEnum adType, AdRequestCallback3 callback) {
      Logger2.log(3, Logger2.tag("AdNetworkImp"), "showAd() Called.", (Throwable)null);
      if (this.checkRequiredSdks(activity)) {
         // The lazy init uses the parameter's own ad type, while the separate adType argument is
         // only forwarded to the show.
         if (this.getAdInstance(parameter.getZoneLocalId()) == null) {
            this.initAdType(parameter.getAdType(), parameter.getZoneLocalId());
         }

         this.showAdFromNetwork(activity, parameter, impressionId, adType, callback);
      } else {
         CommonUtils.runOnMainThread(new DispatchRunnable(this, callback, impressionId, (byte)12));
      }

   }

   /**
    * Stores the network, then builds the GDPR manager class registered for it through reflection
    * and caches it. Any reflection failure is only logged, and gdprManager then takes whatever the
    * cache already holds for the network, which may be null.
    */
   public final void loadGdprManager(AdNetworkEnum adNetwork) {
      this.network = adNetwork;
      TypedHolder.getInstance().getClass();
      AdGdprManagerRegistry.init();
      String className = (String)AdGdprManagerRegistry.gdprManagerClassNames.get(adNetwork);

      try {
         GeneralGdprManager manager = (GeneralGdprManager)Class.forName(className).getConstructor().newInstance();
         AdGdprManagerRegistry.gdprManagerCache.put(adNetwork, manager);
      } catch (NoSuchMethodException e) {
         Log.e("NoSuchMethodException", e.getMessage());
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         Log.e("IllegalAccessException", e.getMessage());
         e.printStackTrace();
      } catch (InstantiationException e) {
         Log.e("InstantiationException", e.getMessage());
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         Log.e("Invo", e.getMessage());
         e.printStackTrace();
      } catch (ClassNotFoundException e) {
         Log.e("ClassNotFoundException", e.getMessage());
         e.printStackTrace();
      }

      // The registry is initialized again before the cache is read back, so gdprManager reflects
      // the cache whether or not construction succeeded.
      TypedHolder.getInstance().getClass();
      AdGdprManagerRegistry.init();
      this.gdprManager = (GeneralGdprManager)AdGdprManagerRegistry.gdprManagerCache.get(adNetwork);
   }

   /**
    * Only rewarded video and interstitial create a controller. The banner and native-video init
    * methods have empty bodies, so a later show for those types fails with the not-initialized
    * error.
    */
   public final void initAdType(AdTypeEnum adType, String zoneId) {
      switch(adType) {
      case REWARDED_VIDEO:
         this.initRewardedVideo(zoneId);
         break;
      case INTERSTITIAL:
         this.initInterstitial(zoneId);
         break;
      case STANDARD_BANNER:
         this.initStandardBanner(zoneId);
         break;
      case NATIVE_BANNER:
         this.initNativeBanner(zoneId);
         break;
      case NATIVE_VIDEO:
         this.initNativeVideo(zoneId);
      }

   }

   /**
    * A later put for the same zone replaces the earlier controller.
    */
   public final void putAdInstance(String zoneId, AdRequestController adInstance) {
      this.adInstances.put(zoneId, adInstance);
   }

   /**
    * Same class check as checkRequiredSdks but without the web error report, so it needs no
    * Activity.
    */
   public boolean hasRequiredSdks() {
      if (InternalUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient") && InternalUtils.isClassAvailable("com.chartboost.sdk.Chartboost")) {
         return true;
      }
      Logger2.logError("ChartBoostImp", "chartboost imp error");
      return false;
   }

   /**
    * Both classes must load. If either is missing, the error is logged and reported to the web
    * service with the activity as context.
    */
   public boolean checkRequiredSdks(Activity activity) {
      if (InternalUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient") && InternalUtils.isClassAvailable("com.chartboost.sdk.Chartboost")) {
         return true;
      }
      Logger2.logError("ChartBoostImp", "chartboost imp error");
      WebServiceClient.sendErrorReport(activity, "chartboost imp error");
      return false;
   }

   /**
    * There are two failure paths, and each calls onFailed with this.network and reports the same
    * text. A zone with no holder gives "Ad is not ready"; a holder without a controller gives the
    * not-initialized message.
    */
   public void showAdFromNetwork(Activity activity, ShowParameter parameter, String impressionId, AdTypeEnum adType, AdRequestCallback3 callback) {
      Logger2.log(3, Logger2.tag("AdNetworkImp"), "showAdFromAdNetwork() Called.", (Throwable)null);
      ActivityHolder2 holder = (ActivityHolder2)this.zoneAdapters.get(parameter.getZoneLocalId());
      if (holder != null) {
         // Updated before the show parameters are built, so the holder handed to the controller
         // refers to the current activity.
         holder.activity = activity;
         AdRequestController adInstance = this.getAdInstance(parameter.getZoneLocalId());
         if (adInstance != null) {
            ShowAdLoadParams showParams = parameter.createAdNetworkShowParams(activity, holder, impressionId, adType, callback);
            adInstance.startShow(showParams);
         } else {
            callback.onFailed(new AdNetworkError(impressionId, this.network, "This Ad Type Is Not Initialized In This AdNetwork!"));
            String errorMessage = "This Ad Type Is Not Initialized In This AdNetwork!";
            WebServiceClient.sendErrorReport(activity, errorMessage);
         }
      } else {
         callback.onFailed(new AdNetworkError(impressionId, this.network, "Ad is not ready"));
         String errorMessage = "Ad is not ready";
         WebServiceClient.sendErrorReport(activity, errorMessage);
      }

   }

   public final AdRequestController getAdInstance(String zoneId) {
      return (AdRequestController)this.adInstances.get(zoneId);
   }

   public void initInterstitial(String zoneId) {
      // installDelegate runs before registration, so the stored adapter already has its delegate
      // when showAdFromNetwork finds it.
      ChartboostInterstitialAdapter adapter = new ChartboostInterstitialAdapter((byte)0);
      adapter.installDelegate();
      this.putAdInstance(zoneId, adapter);
   }

   public void initNativeBanner(String zoneId) {
   }

   public void initNativeVideo(String zoneId) {
   }

   public void initRewardedVideo(String zoneId) {
      // Built the same way as the interstitial adapter but with byte 2 instead of 0.
      ChartboostRewardedAdapter adapter = new ChartboostRewardedAdapter((byte)2);
      adapter.installDelegate();
      this.putAdInstance(zoneId, adapter);
   }

   public void initStandardBanner(String zoneId) {
   }
}
