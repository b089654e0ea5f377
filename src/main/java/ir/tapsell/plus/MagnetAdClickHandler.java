/*
 * Handles a click on an ad response. It first fires a click-tracking request if the click URL is
 * an http or https address. It then tries to open the advertised package in the first listed store
 * app that is known and passes the installed check. If that fails, it opens the tracker URL, or a
 * default store page, in any app that can view it. The store table maps store keys to package
 * names, which serve both for the installed check and for pinning the store intent.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obderio.magnetad.internal.model.AdResponse;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class MagnetAdClickHandler {
    /**
     * Insertion-ordered map from store key to store app package. Two different keys map to the
     * same package.
     */
    public static final LinkedHashMap STORE_PACKAGES;
    public final AdApiClient context;

    static {
        kotlin.Pair[] entries = {new kotlin.Pair("myket", "ir.mservices.market"), new kotlin.Pair("cafe_bazaar", "com.farsitel.bazaar"), new kotlin.Pair("cafebazaar", "com.farsitel.bazaar"), new kotlin.Pair("google_play", "com.android.vending")};
        LinkedHashMap map = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(4));
        for (kotlin.Pair entry : entries) {
            map.put(entry.getFirst(), entry.getSecond());
        }
        STORE_PACKAGES = map;
    }

    public MagnetAdClickHandler(AdApiClient magnetApiClient) {
        this.context = magnetApiClient;
    }

    public final void handleClick(Activity activity, AdResponse adResponse) {
        String selectedStore;
        String str;
        // getClass() throws NullPointerException on a null ad response before anything else runs.
        adResponse.getClass();
        String str2 = adResponse.packageName;
        List list2 = adResponse.stores;
        if (activity == null) {
            Log.e("MagnetAd", "Cannot handle ad click: activity is null");
            return;
        }
        String str3 = adResponse.clickUrl;
        boolean z = true;
        if (str3 == null || kotlin.text.StringsKt.isBlank(str3) || (!kotlin.text.StringsKt.startsWith(str3, "http://", false) && !kotlin.text.StringsKt.startsWith(str3, "https://", false))) {
            z = false;
        }
        if (z) {
            // The tracking request is launched in the client's coroutine scope and not awaited, so
            // the store or browser launch below goes ahead whatever its outcome.
            CoroutineLauncher.launch(context.scope, null, null, new AdTaskSuspendLambda(str3, context, null, (byte) 6), 3);
        } else {
            Log.e("MagnetAd", "Click tracking skipped: invalid URL '" + str3 + "'");
        }
        LinkedHashMap linkedHashMap = STORE_PACKAGES;
        // Choosing a store needs both a non-empty store list and a non-blank package name.
        // Otherwise the code goes straight to the browser fallback.
        if (list2 == null || list2.isEmpty() || str2 == null || kotlin.text.StringsKt.isBlank(str2)) {
            selectedStore = null;
        } else {
            PackageCheckHandler packageCheckHandler = new PackageCheckHandler(this, activity);
            linkedHashMap.getClass();
            // The ad's own store order sets priority. The first key that is in the table and whose
            // package passes the check wins, and unknown keys are skipped. For example, with ["x",
            // "y"], where only "y" is in the table and its package passes, "y" is chosen.
            Iterator it = list2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    selectedStore = null;
                    break;
                }
                String str4 = (String) it.next();
                String str5 = (String) linkedHashMap.get(str4);
                if (str5 != null) {
                    if (((Boolean) packageCheckHandler.invoke(str5)).booleanValue()) {
                        selectedStore = str4;
                        break;
                    }
                }
            }
        }
        if (selectedStore != null) {
            if (str2 == null) {
                str2 = "";
            }
            // Matches the selected key to its deep-link scheme by comparing the string hash code
            // and then equals. The two keys that share a package also share a scheme.
            int hashCode = selectedStore.hashCode();
            Uri uri = null;
            if (hashCode != -2120570055) {
                if (hashCode != -1783836108) {
                    if (hashCode != -334831238) {
                        if (hashCode == 104374574 && selectedStore.equals("myket")) {
                            uri = Uri.parse("myket://details?id=".concat(str2));
                        }
                    } else if (selectedStore.equals("google_play")) {
                        uri = Uri.parse("market://details?id=".concat(str2));
                    }
                } else if (selectedStore.equals("cafebazaar")) {
                    uri = Uri.parse("bazaar://details?id=".concat(str2));
                }
            } else if (selectedStore.equals("cafe_bazaar")) {
                uri = Uri.parse("bazaar://details?id=".concat(str2));
            }
            // The Uri stays null only for a key that this switch does not cover. In that case, as
            // when the store app cannot be started, control falls through to the browser fallback.
            if (uri != null && (str = (String) linkedHashMap.get(selectedStore)) != null) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setPackage(str);
                    intent.setFlags(268435456);
                    activity.startActivity(intent);
                    // Returning here skips the browser fallback once a store app has been opened.
                    return;
                } catch (ActivityNotFoundException e) {
                    Log.e("MagnetAd", "Failed to open store app '" + selectedStore + "' for " + str2, e);
                }
            }
        }
        // The fallback target is the tracker click URL, unless it is null or blank, in which case
        // the fixed default address is used.
        String str6 = adResponse.trackerClickUrl;
        String str7 = "https://myket.ir/";
        if (str6 != null) {
            str6 = kotlin.text.StringsKt.isBlank(str6) ? null : str6;
            if (str6 != null) {
                str7 = str6;
            }
        }
        try {
            // No package is set on this intent, so any app that handles VIEW for the URL may open
            // it. A missing handler is only logged.
            Intent data = new Intent("android.intent.action.VIEW").setData(Uri.parse(str7));
            data.setFlags(268435456);
            activity.startActivity(data);
        } catch (ActivityNotFoundException e2) {
            Log.e("MagnetAd", "No browser available to open ".concat(str7), e2);
        }
    }
}
