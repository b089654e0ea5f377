package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.garberex.android.resource.R;

import garberex.server.LocalServer;

import java.io.File;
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

/** The options menu's Help: its list and what it opens; the update prompt at start; "Download more…". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.SCREEN)
public class HelpMenuTest {
    LocalServer server;
    MainActivity activity;

    @Before
    public void up() throws Exception {
        server = LocalServer.start(LocalServer.defaultRoot(), 0);
        activity = ServersTest.launchOnline(server);
        // The start asks the server for its version; the prompt is up before a test taps on.
        for (int i = 0; i < 200 && !PurchasesTest.dialogText().contains(activity.getString(R.string.alert_update)); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void down() {
        server.stop();
    }

    /** Opens the options menu's Help and returns its list. */
    AlertDialog help() {
        assertTrue(shadowOf(activity).clickMenuItem(MainActivity.MENU_HELP));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity.menuDialog;
    }

    void pick(AlertDialog list, String title) {
        ListView rows = list.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(rows.getAdapter().getItem(i))) {
                shadowOf(list).clickOnItem(i);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void helpListShowsItsEntriesAndTheChangelog() {
        AlertDialog list = help();
        assertEquals(11, list.getListView().getAdapter().getCount());
        pick(list, "Changelog");
        assertTrue(PurchasesTest.dialogText().contains("Version 1.0: the first version."));
    }

    @Test
    public void purchasesEntryOpensTheStoreList() {
        pick(help(), "Purchases");
        assertTrue(activity.mainListDialog.isShowing());
        assertEquals(MainActivity.skuIds.length + 2, activity.mainListDialog.getListView().getAdapter().getCount());
    }

    @Test
    public void aiMusicEntryOpensTheAiMusicDialog() {
        pick(help(), "AI music");
        AlertDialog ai = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ai.isShowing());
        assertEquals("Create ...", ai.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void rateLineAsksAndOpensTheStorePage() {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        help().getWindow().getDecorView().findViewsWithText(found, "Rate the app", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.preferences.getBoolean("rated", false));
        assertEquals(activity.marketUrl, shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void everyPartOfTheHelpDialogIsOnTheLandscapeScreen() {
        AlertDialog list = help();
        java.util.ArrayList<View> rate = new java.util.ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(rate, "Rate the app", View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        for (View part : new View[]{list.getListView(), rate.get(0), list.getButton(DialogInterface.BUTTON_POSITIVE),
                list.getButton(DialogInterface.BUTTON_NEUTRAL), list.getButton(DialogInterface.BUTTON_NEGATIVE)}) {
            part.getLocationOnScreen(at);
            assertTrue(part.getHeight() > 0 && at[1] + part.getHeight() <= 480);
        }
    }

    @Test
    public void videoChannelRowOpensTheServersChannel() {
        pick(help(), "Video channel");
        assertEquals(server.url() + "/channel", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void helpButtonLoadsTheHelpPageFromTheServer() {
        help().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AndroidWebView web = (AndroidWebView) activity.webDialog.findViewById(R.id.text);
        assertEquals(server.url() + "/help/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.onCheckIsTextEditor());
    }

    @Test
    public void updatePromptShowsAtStartWhenTheServerHasANewerVersion() {
        // The start above asked the server; its answer (2.0.0, this app 1.0) is prompted.
        assertTrue(server.log.contains("GET /download/org_android.ver"));
        assertTrue(PurchasesTest.dialogText().contains(activity.getString(R.string.alert_update)));
    }

    @Test
    public void downloadMoreFetchesTheCatalogueFromTheServer() throws Exception {
        File catalogue = new File(activity.textDir, "download.en");
        catalogue.delete();
        activity.downloadAdapter = null;
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_data));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        for (int i = 0; i < 200 && activity.downloadAdapter == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(server.log.contains("GET /download/org/download2.en"));
        assertTrue(catalogue.isFile());
        assertTrue(activity.secondaryListDialog.isShowing());
    }
}
