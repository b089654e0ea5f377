package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StandInStoreService;
import com.garberex.android.resource.R;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Purchases: the store list, the start query, owned products, the offline code and "purchase not found". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.SCREEN)
public class PurchasesTest {
    KeyPair storeKey;

    /** The store's billing service (the stand-in) is installed for the Play bind intent. */
    static void storeUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = "com.android.vending";
        ri.serviceInfo.name = "StandInStoreService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, ri);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "StandInStoreService"), new StandInStoreService());
    }

    /** The device is online (Robolectric's network has no capabilities until told). */
    static void online() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities nc = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    @Before
    public void reset() throws Exception {
        Arrays.fill(MainActivity.skuPurchased, false);
        Arrays.fill(MainActivity.skuPrices, "");
        StandInStoreService.clearPurchases();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        storeKey = g.generateKeyPair();
        storeUp();
    }

    @After
    public void keyOff() {
        MainActivity.billingKey = "";
    }

    /** Lets the billing thread answer and its result run on the main thread. */
    static void settle(MainActivity activity) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    String sign(String data, KeyPair key) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(data.getBytes());
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    String purchase(String sku) {
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.garberex.android.musicstudio2\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok-" + sku + "\"}";
    }

    MainActivity open() throws Exception {
        MainActivity activity = (MainActivity) Start.launch();
        settle(activity);
        return activity;
    }

    View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void storeListShowsPricesAndBuyingAnswersUnpaid() throws Exception {
        MainActivity activity = open();
        assertNotNull(activity.iabHelper);
        // At start the store was asked: prices came, nothing is owned and no owned flag is saved.
        assertEquals("US$ 9.99", MainActivity.skuPrices[0]);
        assertFalse(MainActivity.isAdFree() || MainActivity.isVip());
        assertFalse(activity.preferences.getBoolean("sku_vip", false));

        activity.showPurchase();
        ListView list = activity.mainListDialog.getListView();
        assertEquals(MainActivity.skuIds.length + 2, list.getAdapter().getCount());
        View styles = row(list, 3);
        assertTrue(((TextView) styles.findViewById(android.R.id.text2)).getText().toString().contains("US$ 4.99"));
        // Each product's name and price reads on its row as the first commit's grey does on the dialog's white.
        for (int i = 1; i <= MainActivity.skuIds.length; i++) {
            EffectsTest.assertReads(i, row(list, i), ((android.graphics.drawable.ColorDrawable) row(list, i).getBackground()).getColor());
        }
        // Buy "All styles": the store answers unpaid, an error shows and nothing unlocks.
        styles.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, StandInStoreService.buyRequests);
        assertFalse(MainActivity.skuPurchased[2]);
        assertTrue(Start.screenTexts(activity).contains(activity.getString(R.string.sku_error_purchase))
                || dialogText().contains(activity.getString(R.string.sku_error_purchase)));
    }

    @Test
    public void purchaseTheStoreReportsIsOwnedAndSaved() throws Exception {
        MainActivity.billingKey = Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP);
        StandInStoreService.setPurchase("vip", purchase("vip"), sign(purchase("vip"), storeKey));
        MainActivity activity = open();
        assertTrue(MainActivity.isVip());
        assertTrue(MainActivity.isAdFree());
        assertTrue(activity.preferences.getBoolean("sku_vip", false));
        // Every product row of the list then shows owned.
        activity.showPurchase();
        ListView list = activity.mainListDialog.getListView();
        assertEquals(View.INVISIBLE, row(list, 0).getVisibility());
    }

    @Test
    public void purchaseWithAForeignSignatureIsNotOwned() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair other = g.generateKeyPair();
        MainActivity.billingKey = Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP);
        StandInStoreService.setPurchase("remove_ads", purchase("remove_ads"), sign(purchase("remove_ads"), other));
        MainActivity activity = open();
        assertFalse(MainActivity.isAdFree());
        assertFalse(activity.preferences.getBoolean("sku_remove_ads", false));
    }

    @Test
    public void paidPackBoughtInTheStoreIsConsumedAtTheNextStartAndDownloaded() throws Exception {
        MainActivity.billingKey = Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP);
        garberex.server.LocalServer server = garberex.server.LocalServer.start(garberex.server.LocalServer.defaultRoot(), 0);
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        MainActivity activity = open();
        activity.startDownload("", true);
        for (int i = 0; i < 10 && activity.secondaryListDialog == null; i++) settle(activity);
        ListView list = activity.secondaryListDialog.findViewById(R.id.data_list);
        activity.downloadAdapter.getView(0, null, list).performClick();
        // The library's paid entry (content pack 1) asks the store, which answers unpaid.
        View swing = activity.downloadAdapter.getView(3, null, list);
        assertEquals("Purchase...", swing.findViewById(R.id.button1).getContentDescription());
        swing.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, StandInStoreService.buyRequests);
        // Paid in the store: the next start consumes the pack and downloads it; nothing else unlocks.
        StandInStoreService.setPurchase("pack_1", purchase("pack_1"), sign(purchase("pack_1"), storeKey));
        activity = open();
        java.io.File pack = new java.io.File(activity.dataDir, "Download/swing.zip");
        for (int i = 0; i < 10 && !pack.isFile(); i++) settle(activity);
        assertTrue(pack.isFile());
        assertEquals("ok", activity.preferences.getString("sku_pack__swing", ""));
        assertTrue(new StandInStoreService().getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        assertFalse(MainActivity.isAdFree() || MainActivity.isVip());
        server.stop();
    }

    @Test
    public void offlineCodeDialogRefusesAnyCodeAndCopiesTheDeviceId() throws Exception {
        MainActivity activity = open();
        activity.showCodeEntry();
        LinearLayout box = (LinearLayout) ((EditText) findEdit(activity.codeDialog.getWindow().getDecorView())).getParent();
        box.getChildAt(0).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(((TextView) box.getChildAt(0)).getText().toString().endsWith(copied));
        for (String code : new String[]{"1234", "0", "-1", "999999"}) {
            activity.showCodeEntry();
            ((EditText) findEdit(activity.codeDialog.getWindow().getDecorView())).setText(code);
            activity.codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        for (boolean owned : MainActivity.skuPurchased) assertFalse(owned);
        assertTrue(dialogText().contains(activity.getString(R.string.sku_error_code)) || Start.screenTexts(activity).contains(activity.getString(R.string.sku_error_code)));
    }

    @Test
    public void purchaseNotFoundOffersRetryAndSupportMail() throws Exception {
        MainActivity activity = open();
        activity.showReport(false);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.retry), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Mail support", offer.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        String uri = mail.getData().toString();
        assertTrue(uri.startsWith("mailto:" + activity.supportEmail));
        assertTrue(android.net.Uri.decode(uri).contains("Device ID: "));
        assertTrue(android.net.Uri.decode(uri).contains("Store: " + activity.storeName));
    }

    @Test
    public void restoreAsksTheStoreAndOwnsWhatItHolds() throws Exception {
        MainActivity.billingKey = Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP);
        MainActivity activity = open();
        // Bought on another device after this start: "Purchase not found?" › "Restore purchases" › "Retry".
        StandInStoreService.setPurchase("remove_ads", purchase("remove_ads"), sign(purchase("remove_ads"), storeKey));
        activity.showPurchase();
        activity.mainListDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The text names the store the account bought with, with nothing left empty.
        assertTrue(dialogText().contains("(" + activity.storeName + ")"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertTrue(MainActivity.isAdFree());
        assertTrue(activity.preferences.getBoolean("sku_remove_ads", false));
        // The restore is not followed by "Purchase not found?" again.
        assertFalse(dialogText().contains(activity.getString(R.string.sku_market_app)));
    }

    static View findEdit(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findEdit(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    static String dialogText() {
        android.app.Dialog d = ShadowAlertDialog.getLatestDialog();
        if (d == null) return "";
        StringBuilder out = new StringBuilder();
        collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
