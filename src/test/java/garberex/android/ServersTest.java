package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garberex.android.resource.R;

import garberex.server.LocalServer;
import ir.tapsell.plus.VersionCheckThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** The app's servers, answered by the local server: update check, library catalogue, AI music, rate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class ServersTest {
    LocalServer server;
    MainActivity activity;

    @Before
    public void up() throws Exception {
        server = LocalServer.start(LocalServer.defaultRoot(), 0);
        activity = launchOnline(server);
        // The start's own update check shows its prompt; it is closed before a test checks again.
        waitFor(() -> server.log.contains("GET /download/org_android.ver"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        if (updateDialog() != null) updateDialog().dismiss();
    }

    @After
    public void down() {
        if (server != null) server.stop();
    }

    /** Starts the app online, its server setting pointing at the given local server. */
    static MainActivity launchOnline(LocalServer server) throws Exception {
        PurchasesTest.online();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        return (MainActivity) Start.launch();
    }

    void check() throws Exception {
        ShadowAlertDialog.reset();
        VersionCheckThread t = new VersionCheckThread(activity, (byte) 1);
        t.start();
        t.join(15000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    AlertDialog updateDialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return d != null && d.isShowing() && PurchasesTest.dialogText().contains(activity.getString(R.string.alert_update)) ? d : null;
    }

    @Test
    public void newerVersionOnTheServerPromptsAndDontShowAgainHolds() throws Exception {
        assertEquals(server.url(), activity.serverUrl);
        check();
        assertTrue(server.log.contains("GET /download/org_android.ver"));
        assertEquals("2.0.0", activity.latestVersion);
        assertEquals(7, activity.reminderInterval);
        AlertDialog d = updateDialog();
        assertNotNull(d);
        // "Update" opens the store page.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.marketUrl, market.getData().toString());
        // "Don't show again" holds for the next check.
        check();
        updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowAlertDialog.reset();
        check();
        assertNull(updateDialog());
    }

    @Test
    public void noAnswerFromTheServerDoesNothing() throws Exception {
        server.stop();
        server = null;
        check();
        assertEquals("", activity.latestVersion);
        assertNull(updateDialog());
    }

    @Test
    public void versionFileLevelsAreCappedAndIntervalHasAFloor() throws Exception {
        File root = Files.createTempDirectory("srv").toFile();
        new File(root, "download").mkdirs();
        Files.write(new File(root, "download/org_android.ver").toPath(), "0.1\n597\n2\n".getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = LocalServer.start(root, 0);
        activity.serverUrl = server.url();
        check();
        assertEquals(activity.maxLevel, activity.firstLevel);
        assertEquals(9, activity.secondLevel);
        assertEquals(activity.maxLevel, activity.thirdLevel);
        assertEquals(5, activity.reminderInterval);
        // An older version on the server shows nothing.
        assertNull(updateDialog());
    }

    @Test
    public void newContentOnTheServerPromptsAndShowMeFetchesTheCatalogue() throws Exception {
        File catalogue = new File(activity.textDir, "download.en");
        catalogue.delete();
        if (activity.openDialog != null) activity.openDialog.dismiss();
        ShadowAlertDialog.reset();
        // The start's data check: 10 s after the title list is ready the server is asked.
        new ir.tapsell.plus.DelayedTaskRunnable(new ir.tapsell.plus.UiMessageTask(activity, catalogue.getPath(), (byte) 2), (byte) 16).run();
        AlertDialog prompt = null;
        for (int i = 0; i < 200 && prompt == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (d != null && PurchasesTest.dialogText().contains(activity.getString(R.string.alert_download_data))) prompt = d;
        }
        assertNotNull(prompt);
        assertTrue(server.log.contains("GET /download/org/download2.en"));
        activity.downloadAdapter = null;
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && !catalogue.isFile(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(catalogue.isFile());
        waitFor(() -> activity.downloadAdapter != null);
        assertTrue(activity.secondaryListDialog.isShowing());
        assertTrue(((android.widget.ListView) activity.secondaryListDialog.findViewById(R.id.data_list)).getAdapter() == activity.downloadAdapter);
        // With the same catalogue at home, the next check stays quiet.
        ShadowAlertDialog.reset();
        int asked = server.log.size();
        new ir.tapsell.plus.DelayedTaskRunnable(new ir.tapsell.plus.UiMessageTask(activity, catalogue.getPath(), (byte) 2), (byte) 16).run();
        for (int i = 0; i < 100 && server.log.size() == asked; i++) Thread.sleep(20);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(PurchasesTest.dialogText().contains(activity.getString(R.string.alert_download_data)));
    }

    void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void libraryBrowsesDownloadsAndOpensAPackAndDropsAFailedDownload() throws Exception {
        activity.downloadAdapter = null;
        activity.startDownload("", true);
        waitFor(() -> activity.downloadAdapter != null);
        ir.tapsell.plus.DownloadListAdapter library = activity.downloadAdapter;
        android.widget.ListView list = activity.secondaryListDialog.findViewById(R.id.data_list);
        // Categories show closed; a tap opens one.
        assertEquals(-1, (int) (Integer) library.positions.get(1));
        library.getView(0, null, list).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, (int) (Integer) library.positions.get(1));
        android.view.View jazz = library.getView(1, null, list);
        assertEquals("Download...", jazz.findViewById(R.id.button1).getContentDescription());
        jazz.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        File pack = new File(activity.dataDir + "/Download/jazz_waltz.zip");
        File unpacked = new File(activity.dataDir, "Jazz Waltz.txt");
        waitFor(() -> unpacked.isFile() && !activity.blocked);
        assertEquals(new File(server.root, "download/styles/jazz_waltz.zip").length(), pack.length());
        assertTrue(server.log.contains("GET /download/styles/jazz_waltz.zip"));
        // The pack is unpacked into the data folder and remembered; the library shows it to open.
        assertEquals("Jazz Waltz.txt", activity.preferences.getString("dlfjazz_waltz", ""));
        android.view.View again = activity.downloadAdapter.getView(1, null, list);
        assertEquals("Open...", again.findViewById(R.id.button1).getContentDescription());
        // A pack the server does not have: the download fails and nothing of it is kept.
        ir.tapsell.plus.DownloadListAdapter second = activity.downloadAdapter;
        second.getView(2, null, list).findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> server.log.contains("GET /download/styles/bossa_nova.zip") && activity.downloadFailed);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.downloadFailed);
        assertTrue(PurchasesTest.dialogText().contains(activity.getString(R.string.message_internet_check)));
        assertFalse(new File(activity.dataDir + "/Download/bossa_nova.zip").exists());
        assertFalse(activity.blocked);
    }

    /** Opens the library from the server's catalogue and taps its first category open. */
    android.widget.ListView openFirstCategory() throws Exception {
        activity.startDownload("", true);
        waitFor(() -> activity.downloadAdapter != null);
        android.widget.ListView list = activity.secondaryListDialog.findViewById(R.id.data_list);
        activity.downloadAdapter.getView(0, null, list).performClick();
        return list;
    }

    @Test
    public void libraryPreviewPlaysTheDemoFromTheServerAndASecondTapStops() throws Exception {
        android.widget.ListView list = openFirstCategory();
        String demo = server.url() + "/download/styles/jazz_waltz.mp3";
        assertTrue(new File(server.root, "download/styles/jazz_waltz.mp3").isFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(demo), new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity.downloadAdapter.getView(1, null, list).findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(DataSource.toDataSource(demo), shadowOf(activity.previewPlayer).getDataSource());
        assertTrue(activity.previewPlayer.isPlaying());
        assertEquals(2, activity.previewState);
        activity.downloadAdapter.getView(1, null, list).findViewById(R.id.button2).performClick();
        assertNull(activity.previewPlayer);
    }

    @Test
    public void libraryRowsShowTheirTypeAndTheDemoButtonItsState() throws Exception {
        android.widget.ListView list = openFirstCategory();
        android.view.View styles = activity.downloadAdapter.getView(0, null, list);
        android.widget.ImageView jazz = activity.downloadAdapter.getView(1, null, list).findViewById(R.id.icon);
        // The Style header shows its type on its blue row; its item shows the same type.
        assertTrue(MainScreenTest.iconContrast(styles, icon(styles).getDrawable()) >= 3);
        assertTrue(bitmap(jazz).sameAs(bitmap(icon(styles))));
        // The demo button shows play, and stop while the demo plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/download/styles/jazz_waltz.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        android.widget.ImageView play = activity.downloadAdapter.getView(1, null, list).findViewById(R.id.button2);
        assertTrue(MainScreenTest.iconContrast(play, play.getDrawable()) >= 3);
        play.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        android.widget.ImageView stop = activity.downloadAdapter.getView(1, null, list).findViewById(R.id.button2);
        assertTrue(MainScreenTest.iconContrast(stop, stop.getDrawable()) >= 3);
        assertFalse(bitmap(stop).sameAs(bitmap(play)));
        // A tap on the header closes the category: its items are collapsed, unseen and untappable; a second tap shows them again.
        for (boolean open : new boolean[]{false, true}) {
            shown(list, 0).performClick();
            for (int row = 1; row <= 4; row++) {
                android.view.View item = shown(list, row);
                assertEquals(open, item.getHeight() > 1);
                assertEquals(open, item.findViewById(R.id.button1).isShown());
            }
        }
        // Tango's zip demo sits in a folder on the server: once downloaded it offers Open..., which loads the style.
        shown(list, 4).findViewById(R.id.button2).performClick();
        waitFor(() -> "Open...".equals(shown(list, 4).findViewById(R.id.button2).getContentDescription()) && !activity.blocked);
        assertTrue(server.log.contains("GET /download/styles/tango_zip_demo.zip"));
        assertEquals("Open...", shown(list, 4).findViewById(R.id.button2).getContentDescription());
        shown(list, 4).findViewById(R.id.button2).performClick();
        waitFor(() -> "Tango".equals(activity.music.GroupName(activity.currentGroup)));
        assertEquals("Tango", activity.music.GroupName(activity.currentGroup));
    }

    /** A list's row at pos as the list lays it out, scrolled into view. */
    static android.view.View shown(android.widget.ListView list, int pos) {
        list.setSelection(pos);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static android.widget.ImageView icon(android.view.View row) {
        return row.findViewById(R.id.icon);
    }

    static android.graphics.Bitmap bitmap(android.widget.ImageView view) {
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void speechTakesUsEnglishAndIsDroppedWhereTheDeviceLacksIt() throws Exception {
        android.speech.tts.TextToSpeech tts = activity.textToSpeech;
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.US);
        shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertEquals(java.util.Locale.US, shadowOf(tts).getCurrentLanguage());
        assertTrue(activity.textToSpeech == tts);
        ShadowTextToSpeech.reset();
        activity.startSpeech();
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertNull(activity.textToSpeech);
    }

    @Test
    public void aiMusicFromTheDialogComesBackAsNotesThatPlay() throws Exception {
        new ir.tapsell.plus.MainMenuClickListener(activity).onClick(null, 3);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) PurchasesTest.findEdit(ask.getWindow().getDecorView())).setText("happy birthday");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> PurchasesTest.dialogText().contains("happy birthday (easy)"));
        assertTrue(server.log.contains("POST /ai"));
        // The server's melody (one note per letter) is in the recording part.
        int notes = 0;
        garberex.music.Track part = null;
        for (int i = 0; i < activity.music.TrackCount(0); i++) {
            garberex.music.Track t = activity.music.Track(0, i);
            if (t.fRecord && t.fType == 1) {
                notes += t.data().size() / 2;
                part = t;
            }
        }
        assertEquals(13, notes);
        // "h" is the server's "A5", concert A: key 69, which the keyboard names so; an easy note lasts a quarter (500) every half note.
        java.util.List<Integer> times = RecordingTest.times(part);
        java.lang.reflect.Field key = Class.forName("garberex.music.KeyData").getDeclaredField("Key");
        key.setAccessible(true);
        assertEquals(69, key.getInt(part.data().get(0)));
        assertEquals("A5", MainActivity.keyName(69));
        assertEquals(java.util.Arrays.asList(0, 500, 1000), times.subList(0, 3));
        // Play: the engine plays the song.
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.music.TimeNow() > 0);
        assertTrue(activity.music.TimeEnd() > 12000 && activity.music.TimeNow() > 0);
        assertEquals("happy birthday", activity.preferences.getString("ai_music", ""));
    }

    @Test
    public void libraryScreenFromTheMenuNarrowsByFilterAndFreeOrPremiumAndRefreshes() throws Exception {
        activity.startDownload("", true);
        waitFor(() -> activity.downloadAdapter != null);
        activity.secondaryListDialog.dismiss();
        new ir.tapsell.plus.MainMenuClickListener(activity).onClick(null, 8);
        AlertDialog library = activity.secondaryListDialog;
        ir.tapsell.plus.SongList catalog = activity.downloadAdapter.catalog;
        // By type (the first filter): the empty Instrument category leaves.
        assertEquals(java.util.Arrays.asList(" Style", "Jazz Waltz", "Bossa Nova", "Swing", "Tango"), ids(catalog));
        // Premium unticked: the paid Swing leaves; by genre each first word heads its items.
        library.findViewById(R.id.data_premium).performClick();
        library.findViewById(R.id.data_filter_genre).performClick();
        assertEquals(java.util.Arrays.asList(" Jazz", "Jazz Waltz", " Bossa", "Bossa Nova", " Tango", "Tango"), ids(catalog));
        assertEquals(6, activity.downloadAdapter.getCount());
        // Free unticked as well: nothing is left.
        library.findViewById(R.id.data_free).performClick();
        assertEquals(0, activity.downloadAdapter.getCount());
        // Refresh fetches the catalogue again into a new screen.
        int asked = server.log.size();
        library.findViewById(R.id.reload).performClick();
        waitFor(() -> activity.secondaryListDialog != library && activity.secondaryListDialog != null);
        assertTrue(server.log.subList(asked, server.log.size()).contains("GET /download/org/download2.en"));
        assertFalse(library.isShowing());
        assertEquals(5, activity.downloadAdapter.catalog.items.size());
    }

    static java.util.List<String> ids(ir.tapsell.plus.SongList catalog) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (ir.tapsell.plus.ServerEntry e : catalog.items) ids.add(e.id);
        return ids;
    }

    @Test
    public void openOnADownloadedStylePackLoadsItsStyle() throws Exception {
        android.widget.ListView list = openFirstCategory();
        activity.downloadAdapter.getView(4, null, list).findViewById(R.id.button1).performClick();
        File style = new File(activity.dataDir, "Style/Tango.Style");
        waitFor(() -> style.isFile() && !activity.blocked);
        android.view.View open = activity.downloadAdapter.getView(4, null, list).findViewById(R.id.button1);
        assertEquals("Open...", open.getContentDescription());
        int groups = activity.music.GroupCount();
        open.performClick();
        waitFor(() -> activity.music.GroupCount() > groups);
        assertEquals("Tango", activity.music.GroupName(activity.currentGroup));
    }

    @Test
    public void openOnEachKindOfDownloadedPackOpensWhatItHolds() throws Exception {
        // A server whose library offers an instrument, a Sound/Loop, a tuning system and a skin pack.
        server.stop();
        server = LocalServer.start(new File(LocalServer.defaultRoot().getParentFile(), "packs"), 0);
        activity.serverUrl = server.url();
        activity.startDownload("", true);
        waitFor(() -> activity.downloadAdapter != null);
        android.widget.ListView list = activity.secondaryListDialog.findViewById(R.id.data_list);
        for (int i = 0; i < activity.downloadAdapter.catalog.items.size(); i++) {
            int row = i;
            if (activity.downloadAdapter.catalog.get(row).id.startsWith(" ")) {
                activity.downloadAdapter.getView(row, null, list).performClick();   // the category opens
                continue;
            }
            activity.downloadAdapter.getView(row, null, list).findViewById(R.id.button1).performClick();   // Download...
            waitFor(() -> "Open...".equals(activity.downloadAdapter.getView(row, null, list).findViewById(R.id.button1).getContentDescription()) && !activity.blocked);
            String before = opened();
            activity.downloadAdapter.getView(row, null, list).findViewById(R.id.button1).performClick();
            waitFor(() -> !opened().equals(before));
            assertFalse(activity.downloadAdapter.catalog.get(row).id, opened().equals(before));
        }
        java.util.List<String> ids = ids(activity.downloadAdapter.catalog);
        assertEquals(ids.indexOf(" Skin") + 1, ids.indexOf("Blue"));
        // The downloaded instrument is one a part picks from the library and plays.
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.stopOutput();
        activity.showInstrumentLibrary(screen.upperPart().fName);
        int row = activity.instrumentAdapter.names.indexOf("Persian Bell");
        ((android.view.ViewGroup) activity.instrumentAdapter.getView(row, null, null)).getChildAt(0).performClick();
        assertEquals(activity.instrumentAdapter.indexes.get(row).intValue(), screen.upperPart().fInstrument);
        activity.keyDown(60, 100);
        assertTrue(screen.render(10) > 0);
    }

    /** What the packs change: the instrument library, the tuning systems, the first Sound/Loop pad, the skin. */
    String opened() {
        return activity.music.InstrumentCount() + " " + activity.music.SystemCount() + " " + activity.music.InstrumentSectionName(0, 24) + " " + activity.skinFile;
    }
}
