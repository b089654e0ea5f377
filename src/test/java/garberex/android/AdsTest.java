package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.android.vending.billing.StandInStoreService;
import com.adivery.sdk.AdiveryBannerAdView;
import com.garberex.android.resource.R;
import com.obderio.magnetad.MagnetAdManager;

import garberex.server.LocalServer;
import ir.tapsell.plus.MagnetAdDialogController;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Ads: house ads through the MagnetAd SDK from the local ad server, in the gift row and as rewarded videos; none when ad-free. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.SCREEN)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AdsTest {
    LocalServer server;

    @Before
    public void up() throws Exception {
        MagnetAdManager.shutdown();
        Arrays.fill(MainActivity.skuPurchased, false);
        StandInStoreService.clearPurchases();
        PurchasesTest.storeUp();
        PurchasesTest.online();
        server = LocalServer.start(LocalServer.defaultRoot(), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
    }

    @After
    public void down() {
        MagnetAdManager.shutdown();
        server.stop();
        MainActivity.billingKey = "";
    }

    MainActivity open() throws Exception {
        MainActivity activity = (MainActivity) Start.launch();
        for (int i = 0; i < 200 && !(activity.adReady && activity.rewardedReady); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        PurchasesTest.settle(activity);
        return activity;
    }

    boolean logged(String call) throws Exception {
        for (int i = 0; i < 100 && !server.log.contains(call); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        return server.log.contains(call);
    }

    int count(String call) {
        synchronized (server.log) {
            return (int) server.log.stream().filter(call::equals).count();
        }
    }

    @Test
    public void giftRowShowsAnAdAndReportsItsImpression() throws Exception {
        MainActivity activity = open();
        assertTrue(logged("POST /v1/sdk/initialize"));
        assertTrue(activity.adReady);
        activity.showPurchase();
        ListView list = activity.mainListDialog.getListView();
        // The gift row opens after its 3 s delay.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(activity.giftVisible);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(activity.giftVisible);
        View gift = list.getChildAt(0);
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MagnetAdDialogController ad = MagnetAdManager.activeDialog;
        assertTrue(ad.dialog.isShowing());
        assertTrue(logged("POST /v1/sdk/events/impression"));
        // The close button shows after the 5 s countdown; closing asks for the next ad.
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        int requests = count("POST /v1/sdk/ad-request");
        ad.closeButtonContainer.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && count("POST /v1/sdk/ad-request") == requests; i++) Thread.sleep(30);
        assertEquals(requests + 1, count("POST /v1/sdk/ad-request"));
        assertEquals(0, activity.rewardsEarned);
    }

    @Test
    public void rewardedVideoWatchedEarnsTheGiftAndReportsCompletion() throws Exception {
        MainActivity activity = open();
        // Help's gift button plays the rewarded video.
        assertTrue(shadowOf(activity).clickMenuItem(MainActivity.MENU_HELP));
        activity.menuDialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        VideoView video = MagnetAdManager.activeVideoDialog.videoView;
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(logged("POST /v1/sdk/events/impression"));
        video.seekTo(2000);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertTrue(logged("POST /v1/sdk/events/video-completion"));
        assertEquals(1, activity.rewardsEarned);
        assertEquals(1, activity.preferences.getInt("gifts", 0));
        assertFalse(activity.giftVisible);
    }

    View removeAdsButton(AlertDialog dialog) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Remove ads", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void listDialogShowsABannerWhoseRemoveAdsButtonOffersThePurchase() throws Exception {
        MainActivity activity = open();
        activity.showPurchase();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AlertDialog dialog = activity.mainListDialog;
        View remove = removeAdsButton(dialog);
        View banner = ((ViewGroup) remove.getParent()).getChildAt(0);
        assertTrue(banner instanceof AdiveryBannerAdView);
        // The button shows on the dialog's white.
        assertTrue(MainScreenTest.iconContrast(remove, ((android.widget.ImageView) remove).getDrawable()) >= 3);
        assertTrue(activity.adsVisible);
        int asked = StandInStoreService.buyRequests;
        // The loaded interstitial counts as used: only a reload of the ads makes one ready again.
        activity.adReady = false;
        remove.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(asked + 1, StandInStoreService.buyRequests);
        // The closed dialog's banner is taken out and paused, and the ads are reloaded.
        assertNull(banner.getParent());
        assertEquals(View.GONE, banner.getVisibility());
        for (int i = 0; i < 100 && !activity.adReady; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.adReady);
    }

    @Test
    public void adFreeShowsNoAd() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair key = g.generateKeyPair();
        MainActivity.billingKey = Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(data.getBytes());
        StandInStoreService.setPurchase("remove_ads", data, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
        MainActivity activity = open();
        assertTrue(MainActivity.isAdFree());
        activity.reloadAds(1);
        Thread.sleep(300);
        assertFalse(activity.showAd());
        assertFalse(activity.showRewardedVideo());
        activity.showPurchase();
        ListView list = activity.mainListDialog.getListView();
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).getVisibility());
        assertNull(removeAdsButton(activity.mainListDialog));
    }
}
