/*
 * Handles the reply to an ad-network configuration request. On success it turns on debug logging
 * when the reply asks for it, stores the whole reply as JSON and the user id in preferences, and
 * then passes the reply with the zone key to the loader while the loader holds no config yet.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.AdNetworkListModel;
import ir.tapsell.plus.model.DefaultErrorModel;
import ir.tapsell.plus.network.ResponseWithErrorHandling;

import okhttp3.Call;

class AdNetworkConfigCallback extends ResponseWithErrorHandling {
    public final ApiDescriptor loader;
    public final String zoneKey;

    public AdNetworkConfigCallback(ApiDescriptor configLoader, String zoneKey) {
        this.loader = configLoader;
        this.zoneKey = zoneKey;
    }

    @Override
    public void onErrorRequest(Call call, Object obj) {
        DefaultErrorModel defaultErrorModel = (DefaultErrorModel) obj;
    }

    @Override
    public void onFailureRequest(Call call, Throwable th) {
    }

    @Override
    public void onResponseRequest(Call call, Object obj) {
        AdNetworkListModel adNetworkListModel = (AdNetworkListModel) obj;
        if (adNetworkListModel.isDebugMode()) {
            Logger2.debugEnabled = true;
            Logger2.logLevel = 3;
        }
        try {
            // A Gson or storage failure is swallowed so that the user id and loader steps below
            // still run.
            UtilityHolder.getInstance().putString("PREF_AD_NETWORK_CONFIG", new com.google.gson.Gson().toJson(adNetworkListModel));
        } catch (Exception e) {
        }
        // Chained assignment: the reply's user id is set on the shared AppInfoProvider and also
        // kept in the local used for the preference write.
        String userId = AppInfoProvider.getInstance().userId = adNetworkListModel.getUserId();
        UtilityHolder.getInstance().putString("PREF_USER_ID", userId);
        // Later replies still refresh both preferences, but they reach onConfigLoaded only while
        // loader.config is null.
        if (this.loader.config == null) {
            this.loader.onConfigLoaded(adNetworkListModel, this.zoneKey);
        }
    }
}
