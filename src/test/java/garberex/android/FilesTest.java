package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.garberex.android.resource.R;

import ir.tapsell.plus.FolderPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Songs, sets and other files as a user handles them: the file menu, the file browser, the save dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.SCREEN)
public class FilesTest {
    MainActivity activity;
    String music;

    @Before
    public void open() {
        this.activity = (MainActivity) Start.launch();
        this.activity.music.OutDeviceStop();
        this.activity.createFolderPanels();
        this.music = this.activity.dataDir + File.separator + "Music";
    }

    // ---- the user's hands ----

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the options menu's "Files" and picks entry which of the file menu. */
    void fileMenu(int which) {
        assertTrue(shadowOf(this.activity).clickMenuItem(R.id.action_data));
        shadowOf(latest()).clickOnItem(which);
        idle();
    }

    static void button(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Types name into the save dialog shown last and presses OK. */
    static void saveAs(String name) {
        AlertDialog save = latest();
        EditText edit = findEdit(save.getWindow().getDecorView());
        edit.setText(name);
        button(save, DialogInterface.BUTTON_POSITIVE);
    }

    static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the browser's row named name. */
    static void tapRow(FolderPanel panel, String name) {
        int row = panel.items.indexOf(name);
        assertTrue(name + " listed in " + panel.items, row >= 0);
        ListView list = panel.dialog.getListView();
        panel.adapter.getView(row, null, list).performClick();
        idle();
    }

    /** A song with one note, saved under name in the Music folder. */
    String songFile(String name) throws Exception {
        String path = this.music + File.separator + name;
        this.activity.music.SaveToFile(path);
        return path;
    }

    /** A song saved with the password "secret" (typed into the song info), then an empty song. */
    String lockedSong(String name) throws Exception {
        this.activity.music.fInfoAlbum = "Locked album";
        fileMenu(11);
        AlertDialog info = latest();
        ((EditText) ((android.view.ViewGroup) info.findViewById(R.id.edit_comment).getParent()).getChildAt(5)).setText("secret");
        button(info, DialogInterface.BUTTON_NEGATIVE);
        String path = songFile(name);
        this.activity.newMusic(0);
        return path;
    }

    /** Opens the song at path and answers its password question with password. */
    void openWith(String path, String password) {
        this.activity.openSong(path);
        AlertDialog ask = latest();
        findEdit(ask.getWindow().getDecorView()).setText(password);
        button(ask, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits for the exit's own thread to close the screen. */
    void waitForFinish() throws InterruptedException {
        for (int i = 0; i < 50 && !this.activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(this.activity.isFinishing());
    }

    // ---- jobs ----

    @Test
    public void newSongAsksToSaveAChangedSongAndCancelKeepsIt() throws Exception {
        String path = songFile("kept.Music");
        this.activity.music.fModified = true;
        fileMenu(0);
        AlertDialog prompt = latest();
        assertTrue(prompt.isShowing());
        button(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(path, this.activity.music.fFileName);
        assertTrue(this.activity.music.fModified);

        // Yes saves the song under its name, then starts an empty one.
        this.activity.music.fInfoAlbum = "Changed";
        fileMenu(0);
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", this.activity.music.fFileName);
        this.activity.openSong(path);
        assertEquals("Changed", this.activity.music.fInfoAlbum);
    }

    @Test
    public void resetDefaultDataPutsTheDefaultSetBackOpensItAndSaysSo() throws Exception {
        File set = new File(this.activity.dataDir, "Default.Set");
        set.delete();
        this.activity.newMusic(0);
        fileMenu(7);
        assertTrue(set.isFile());
        assertEquals(set.getPath(), this.activity.music.fFileName);
        assertTrue(PurchasesTest.dialogText().contains(this.activity.getString(R.string.message_restored, this.activity.getString(R.string.app_name))));
    }

    @Test
    public void anUnchangedSongGivesWayToANewOneAtOnce() throws Exception {
        songFile("plain.Music");
        this.activity.music.fModified = false;
        fileMenu(0);
        assertEquals("", this.activity.music.fFileName);
    }

    @Test
    public void opensASongFromTheFileBrowser() throws Exception {
        String path = songFile("open me.Music");
        this.activity.music.fInfoAlbum = "";
        this.activity.newMusic(0);
        fileMenu(1);
        FolderPanel panel = this.activity.firstFolderPanel;
        assertTrue(panel.dialog.isShowing());
        tapRow(panel, "open me.Music");
        assertFalse(panel.dialog.isShowing());
        assertEquals(path, this.activity.music.fFileName);
        assertEquals(path, this.activity.lastFile);
    }

    @Test
    public void savesUnderANewNameAndAsksBeforeOverwriting() {
        this.activity.music.fInfoAlbum = "First";
        fileMenu(10);
        saveAs("tune");
        File tune = new File(this.music, "tune.Music");
        assertTrue(tune.isFile());
        assertEquals(tune.getPath(), this.activity.music.fFileName);

        this.activity.music.fInfoAlbum = "Second";
        fileMenu(10);
        saveAs("tune");
        AlertDialog confirm = latest();
        assertTrue(confirm.isShowing());
        button(confirm, DialogInterface.BUTTON_POSITIVE);
        this.activity.newMusic(0);
        assertTrue(this.activity.openSong(tune.getPath()));
        assertEquals("Second", this.activity.music.fInfoAlbum);
    }

    @Test
    public void anEmptyNameIsRefused() {
        File[] before = new File(this.music).listFiles();
        fileMenu(10);
        saveAs("  ");
        assertEquals(before.length, new File(this.music).listFiles().length);
        assertEquals("No name given", this.activity.statusValue);
        // The save dialog's OK path refuses a name that is only its extension too.
        assertFalse(this.activity.saveFile(1, 0, this.music + File.separator + ".Music", true));
    }

    @Test
    public void aPasswordSetInTheSongInfoKeepsTheSongClosedUntilItIsGiven() throws Exception {
        String path = lockedSong("locked.Music");

        // A wrong password: nothing of the song stays open.
        openWith(path, "wrong");
        assertFalse(path.equals(this.activity.music.fFileName));
        assertFalse("Locked album".equals(this.activity.music.fInfoAlbum));

        ir.tapsell.plus.CryptoUtils.blockedUntil = 0;
        openWith(path, "secret");
        assertTrue(this.activity.music.fPasswordOk);
        assertEquals(path, this.activity.music.fFileName);
        assertEquals("Locked album", this.activity.music.fInfoAlbum);
    }

    @Test
    public void songInfoIsEditedAndSaved() throws Exception {
        fileMenu(11);
        AlertDialog info = latest();
        int[] ids = {R.id.edit_title, R.id.edit_album, R.id.edit_genre, R.id.edit_artist, R.id.edit_comment};
        String[] texts = {"Title A", "Album B", "Genre C", "Artist D", "Comment E"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) info.findViewById(ids[i])).setText(texts[i]);
        }
        button(info, DialogInterface.BUTTON_NEGATIVE);
        String path = this.music + File.separator + "info.Music";
        assertTrue(this.activity.saveFile(1, 0, path, true));
        this.activity.newMusic(0);
        this.activity.openSong(path);
        assertEquals("Title A", this.activity.music.fName);
        assertEquals("Album B", this.activity.music.fInfoAlbum);
        assertEquals("Genre C", this.activity.music.fInfoType);
        assertEquals("Artist D", this.activity.music.fInfoCopyright);
        assertEquals("Comment E", this.activity.music.fDescription);
    }

    @Test
    public void setsAndTuningSystemsSaveAndLoadThroughTheSameDialogs() {
        // A whole set, through the file menu's Save set.
        fileMenu(15);
        saveAs("Band Setup.Set");
        File set = new File(this.activity.dataDir + "/Set/Band Setup.Set");
        assertTrue(set.isFile());

        // A tuning system, saved with mode 4 and loaded into slot 1 through its file panel.
        this.activity.music.SystemNameSet(0, "Mine");
        this.activity.showSaveDialog("System", this.activity.dataDir + "/System", "mine", 4, 0, -28381);
        saveAs("mine");
        File system = new File(this.activity.dataDir + "/System/mine.System");
        assertTrue(system.isFile());
        this.activity.music.SystemNameSet(0, "Other");
        FolderPanel panel = this.activity.thirdFolderPanel;
        panel.show(0);
        tapRow(panel, "mine.System");
        assertEquals("Mine", this.activity.music.SystemName(0));

        // A part (track) and an instrument through the same save dialog; the part loads back
        // through the track panel.
        this.activity.showSaveDialog("Track", this.activity.dataDir + "/Track", "upper", 9, 1, -28381);
        saveAs("upper");
        File part = new File(this.activity.dataDir + "/Track/upper.Track");
        assertTrue(part.isFile());
        this.activity.showSaveDialog("Instrument", this.activity.dataDir + "/Instrument", "first", 7, 0, -28381);
        saveAs("first");
        assertTrue(new File(this.activity.dataDir + "/Instrument/first.Instrument").isFile());
        FolderPanel parts = this.activity.seventhFolderPanel;
        parts.show(1);
        tapRow(parts, "upper.Track");
        assertFalse(parts.dialog.isShowing());
        assertEquals("Upper", this.activity.music.Track(0, "Upper").fName);
    }

    @Test
    public void theFileBrowserEntersFoldersRenamesAndDeletes() throws Exception {
        songFile("one.Music");
        new File(this.music, "Sub").mkdirs();
        songFile("Sub/two.Music");
        FolderPanel panel = this.activity.firstFolderPanel;
        panel.show(0);
        assertTrue(panel.items.contains("Sub"));
        tapRow(panel, "Sub");
        assertEquals(new File(this.music, "Sub"), panel.folders[0]);
        assertTrue(panel.items.contains("two.Music"));
        tapRow(panel, "..");
        assertEquals(new File(this.music).getPath(), panel.folders[0].getPath());

        // Rename: the menu's rename mode, a tap on the file, the new name.
        panel.mode = 2;
        tapRow(panel, "one.Music");
        AlertDialog rename = latest();
        findEdit(rename.getWindow().getDecorView()).setText("uno");
        button(rename, DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(this.music, "uno.Music").isFile());
        assertFalse(new File(this.music, "one.Music").exists());
        assertTrue(panel.items.contains("uno.Music"));

        // Delete: the menu's delete mode, a tap, yes.
        panel.mode = 3;
        tapRow(panel, "uno.Music");
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(this.music, "uno.Music").exists());
    }

    @Test
    public void thePickerButtonHandsOverToTheSystemChooser() {
        FolderPanel panel = this.activity.firstFolderPanel;
        panel.show(0);
        new ir.tapsell.plus.FilePickerClickListener(panel, panel.adapter).onClick(null);
        Intent started = shadowOf(this.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(FolderPanel.pendingPanels.contains(panel));
        assertFalse(panel.dialog.isShowing());
    }

    @Test
    public void storageAccessIsAskedForWhenItIsNotHeld() throws Exception {
        // A build that declares all-files access, on a device (with its shared storage) where it is not granted.
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("shared");
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        FolderPanel panel = this.activity.firstFolderPanel;
        panel.files[0] = new File(songFile("chosen.Music"));
        panel.show(0);
        ((android.view.ViewGroup) panel.rootView).getChildAt(1).performClick();   // the picker button
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(this.activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        assertEquals(101, asked.requestCode);
        fileMenu(1);   // the file menu's Open asks the same before its panel opens
        assertEquals(20010, shadowOf(this.activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void importsFilesPickedInTheSystemPicker() throws Exception {
        fileMenu(4);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(this.activity).getNextStartedActivityForResult();
        assertEquals(20008, request.requestCode);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.wav");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        assertTrue(this.activity.onFilesActivityResult(20008, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
        waitFor(new File(this.activity.importFolder, "picked.wav"));
        assertEquals(4, new File(this.activity.importFolder, "picked.wav").length());
    }

    @Test
    public void aWavImportedFromTheImportBrowserIsListedWithTheAudioFiles() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drum.wav");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        FolderPanel panel = this.activity.secondFolderPanel;
        panel.folders[0] = picked.getParentFile();
        fileMenu(2);
        tapRow(panel, "drum.wav");
        FolderPanel audio = this.activity.eighthFolderPanel;
        audio.show(0);
        assertTrue(audio.items.contains("drum.wav"));
    }

    @Test
    public void rendersTheSongToWavAndMp3AndSharesExportsAndDeletesIt() throws Exception {
        songFile("render.Music");
        fileMenu(12);
        File wav = new File(this.activity.dataDir + "/Export/render.wav");
        assertTrue(wav.isFile());
        assertEquals("RIFF", head(wav, 4));
        fileMenu(13);
        assertTrue(new File(this.activity.dataDir + "/Export/render.mp3").isFile());

        // The share dialog of the WAV: share through the FileProvider.
        this.activity.showShareDialog(wav.getPath());
        shadowOf(latest()).clickOnItem(0);
        Intent chooser = shadowOf(this.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(this.activity.getPackageName() + ".fileprovider", stream.getAuthority());

        // Export a copy to a picked place.
        this.activity.showShareDialog(wav.getPath());
        shadowOf(latest()).clickOnItem(3);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult create = shadowOf(this.activity).getNextStartedActivityForResult();
        assertEquals(20009, create.requestCode);
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.wav");
        this.activity.onFilesActivityResult(20009, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        waitFor(copy);
        assertEquals(wav.length(), copy.length());

        // Delete it.
        this.activity.showShareDialog(wav.getPath());
        shadowOf(latest()).clickOnItem(4);
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(wav.exists());
    }

    @Test
    public void aSongSavedAsWavKeepsTheTailOfTheGlobalReverb() throws Exception {
        this.activity.ensureParts();
        garberex.music.Track upper = this.activity.music.Track(0, "Upper");
        File c4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c4.wav");
        try (java.io.InputStream in = this.activity.getResources().openRawResource(R.raw.c4)) {
            java.nio.file.Files.copy(in, c4.toPath());
        }
        assertTrue(this.activity.music.TrackInstrumentLoadFromAudioFile(upper, 60, c4.getPath(), (byte) 0));
        upper.RecordMusic(0, (short) 2, 1, 60, 100);
        upper.RecordMusic(300, (short) 1, 1, 60, 0);
        upper.Sort();
        songFile("tail.Music");
        fileMenu(12);
        // The last 20 ms of the file (16-bit stereo): the reverb has died away.
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(this.activity.dataDir + "/Export/tail.wav").toPath());
        int peak = 0;
        for (int i = bytes.length - this.activity.music.fOutSampleRate / 50 * 4; i < bytes.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((bytes[i] & 0xFF) | (bytes[i + 1] << 8))));
        }
        assertTrue("peak " + peak, peak < 200);
    }

    @Test
    public void theMenuReloadsTheDefaultSetFromItsFile() throws Exception {
        this.activity.music.fInfoAlbum = "Stage set";
        this.activity.music.SaveToFile(this.activity.configPath);
        this.activity.music.New();
        fileMenu(6);
        assertEquals(this.activity.configPath, this.activity.music.fFileName);
        assertEquals("Stage set", this.activity.music.fInfoAlbum);
    }

    @Test
    public void theResetRestoresTheDefaultDataAndOpensTheDefaultSet() {
        new File(this.activity.configPath).delete();
        fileMenu(7);
        assertTrue(new File(this.activity.configPath).isFile());
        assertEquals(this.activity.configPath, this.activity.music.fFileName);
    }

    @Test
    public void pinsAHomeScreenShortcutToTheCurrentSong() throws Exception {
        String path = songFile("pinned.Music");
        fileMenu(5);
        ShortcutManager shortcuts = this.activity.getSystemService(ShortcutManager.class);
        boolean found = false;
        for (ShortcutInfo info : shortcuts.getPinnedShortcuts()) {
            found |= info.getId().equals("pinned") && path.equals(info.getIntent().getData().toString());
        }
        assertTrue(found);
    }

    @Test
    public void exitAsksToSaveAChangedSongAndSaves() throws Exception {
        String path = songFile("exit.Music");
        this.activity.music.fModified = true;
        this.activity.music.fInfoAlbum = "At exit";
        this.activity.onBackPressed();
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        waitForFinish();
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").contains("At exit"));
    }

    @Test
    public void aFailedExitSaveKeepsTheSongOpenAndSaysSo() throws Exception {
        String path = songFile("exit.Music");
        new File(path).delete();
        new File(path).mkdir();   // a folder where the song was: it cannot be written
        this.activity.music.fModified = true;
        this.activity.onBackPressed();
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        button(latest(), DialogInterface.BUTTON_POSITIVE);   // save and quit
        for (int i = 0; i < 50 && !this.activity.messageView.getText().toString().contains("Not saved"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Save: exit.Music  (Not saved)", this.activity.messageView.getText().toString());
        assertFalse(this.activity.isFinishing());
        assertTrue(this.activity.music.fModified);
    }

    @Test
    public void exitWithAChangedSongStaysOnCancelAndQuitsUnsavedOnNo() throws Exception {
        String path = songFile("exit.Music");
        this.activity.music.fModified = true;
        this.activity.music.fInfoAlbum = "Not saved";
        this.activity.onBackPressed();
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        button(latest(), DialogInterface.BUTTON_NEGATIVE);   // cancel: the screen stays
        assertFalse(this.activity.isFinishing());
        this.activity.onBackPressed();
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        button(latest(), DialogInterface.BUTTON_NEUTRAL);   // no: quits without saving
        waitForFinish();
        assertFalse(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").contains("Not saved"));
    }

    @Test
    public void theExitSaveOfANewSongOpensAtTheNextStart() throws Exception {
        songFile("My Tune.Music");
        fileMenu(1);
        tapRow(this.activity.firstFolderPanel, "My Tune.Music");
        fileMenu(0);   // New
        this.activity.music.fModified = true;
        this.activity.onBackPressed();
        button(latest(), DialogInterface.BUTTON_POSITIVE);
        button(latest(), DialogInterface.BUTTON_POSITIVE);   // save and quit
        waitForFinish();
        assertEquals(new File(this.music, "Untitled.Music").getPath(), ((MainActivity) Start.launch()).music.fFileName);
    }

    @Test
    public void aSecondExitSaveOfANewSongKeepsTheFirst() throws Exception {
        for (String album : new String[]{"First", "Second"}) {
            fileMenu(0);   // New
            this.activity.music.fInfoAlbum = album;
            this.activity.music.fModified = true;
            this.activity.onBackPressed();
            button(latest(), DialogInterface.BUTTON_POSITIVE);
            button(latest(), DialogInterface.BUTTON_POSITIVE);   // save and quit
            waitForFinish();
            this.activity = (MainActivity) Start.launch();
        }
        this.activity.openSong(new File(this.music, "Untitled.Music").getPath());
        assertEquals("First", this.activity.music.fInfoAlbum);
        this.activity.openSong(new File(this.music, "Untitled 2.Music").getPath());
        assertEquals("Second", this.activity.music.fInfoAlbum);
    }

    @Test
    public void aScreenTurnADarkThemeAndALanguageKeepTheSongsUnsavedChanges() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        screen.get().music.fInfoAlbum = "Unsaved";
        screen.get().music.fModified = true;
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        idle();
        assertEquals("Unsaved", screen.get().music.fInfoAlbum);
        assertTrue(screen.get().music.fModified);
        // The skin and the keyboard take the turned screen.
        assertTrue(screen.get().screenWidth < screen.get().screenHeight);
        // The system's dark theme and another language keep the same screen and its song.
        MainActivity same = screen.get();
        RuntimeEnvironment.setQualifiers("+night");
        screen.configurationChange();
        RuntimeEnvironment.setQualifiers("+fr");
        screen.configurationChange();
        idle();
        assertSame(same, screen.get());
        assertEquals("Unsaved", same.music.fInfoAlbum);
        assertTrue(same.music.fModified);
    }

    @Test
    public void afterALockOutTheSongSavesAsANewSongInMusic() throws Exception {
        openWith(lockedSong("locked.Music"), "wrong");
        fileMenu(9);   // Save music
        saveAs("after lock-out");
        assertTrue(new File(this.music, "after lock-out.Music").isFile());
    }

    @Test
    public void newAfterAProtectedSongHasEmptySongInfo() throws Exception {
        openWith(lockedSong("locked.Music"), "secret");
        fileMenu(0);   // New
        fileMenu(11);
        android.view.ViewGroup page = (android.view.ViewGroup) latest().findViewById(R.id.edit_title).getParent();
        for (int i = 0; i < 6; i++) {
            assertEquals("", ((EditText) page.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void theFirstRunOffersTheOriginalSetASetOrAnEmptySong() {
        // The test's launch had fresh settings: the first-run choice is the dialog shown.
        AlertDialog first = this.activity.dialog;
        assertTrue(first.isShowing());
        shadowOf(first).clickOnItem(0);
        idle();
        assertEquals(this.activity.configPath, this.activity.music.fFileName);
        assertTrue(new File(this.activity.configPath).isFile());
    }

    @Test
    public void startOpensThePendingFileElseTheLastSongElseAnEmptyOne() throws Exception {
        // The first run (the test's fresh settings): the empty template, not kept as the last file.
        assertTrue(this.activity.music.fFileName.endsWith("empty.Tamplate"));
        assertEquals("", this.activity.lastFile);
        String last = songFile("last.Music");
        String pending = songFile("pending.Music");
        this.activity.rememberFile(last);
        MainActivity again = (MainActivity) Start.launch();
        assertEquals(last, again.music.fFileName);
        // A file handed over by an intent (a shortcut) opens before the last one.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(pending)), RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity third = org.robolectric.Robolectric.buildActivity(MainActivity.class, view).setup().get();
        idle();
        assertEquals(pending, third.music.fFileName);
    }

    @Test
    public void theBrowserListsOnlyItsKindFindsBySearchAndShowsTheStorageRoots() throws Exception {
        songFile("a.Music");
        songFile(".hidden.Music");
        new File(this.music, "notes.txt").createNewFile();
        new File(this.music, "Deep/Er").mkdirs();
        songFile("Deep/Er/found me.Music");
        FolderPanel panel = this.activity.firstFolderPanel;
        panel.show(0);
        assertTrue(panel.items.contains("a.Music"));
        assertFalse(panel.items.contains(".hidden.Music"));
        assertFalse(panel.items.contains("notes.txt"));

        panel.search("FOUND");
        assertEquals(1, panel.items.size());
        assertEquals("Deep/Er/found me.Music", panel.items.get(0));
        tapRow(panel, "Deep/Er/found me.Music");
        assertEquals(this.music + "/Deep/Er/found me.Music", this.activity.music.fFileName);

        // Above the top folder: the storage roots, labelled.
        panel.show(0);
        panel.folders[0] = new File("");
        panel.openFolder(panel.folders[0]);
        android.view.View row = panel.adapter.getView(0, null, panel.dialog.getListView());
        assertEquals("Device Storage", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void theSaveDialogGivesTheFileItsTypesExtension() {
        fileMenu(10);
        saveAs("track.mp3");
        assertTrue(new File(this.music, "track.Music").isFile());
        assertFalse(new File(this.music, "track.mp3").exists());
    }

    // ---- helpers ----

    static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 100 && !file.isFile(); i++) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(100);
        idle();
        assertTrue(file + " written", file.isFile());
    }

    static String head(File file, int n) throws Exception {
        byte[] b = new byte[n];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(n, in.read(b));
        }
        return new String(b, "ISO-8859-1");
    }
}
