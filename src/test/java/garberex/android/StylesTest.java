package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberex.android.resource.R;

import garberex.music.Music;
import garberex.music.Track;
import garberex.music.TrackGroup;
import ir.tapsell.plus.DialogCancelTask;
import ir.tapsell.plus.FileActionHandler;
import ir.tapsell.plus.FileImportCallback;
import ir.tapsell.plus.RhythmContext;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The styles of a song as a user meets them: the style list and its menu, sections, LiveStyle, style FX and volumes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Start.SCREEN)
public class StylesTest {
    MainActivity activity;
    Music music;
    int drums;

    @Before
    public void open() throws Exception {
        this.activity = (MainActivity) Start.launch();
        this.music = activity.music;
        // The test renders the engine's blocks itself; else styles fall silent (see stopOutput).
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.stopOutput();
        activity.dataDir = activity.getCacheDir().getPath();
        // Loads do not restart the output thread: the test renders alone.
        activity.audioFlags = 0;
        assertTrue(music.InstrumentAddFromAudioFile(36, noiseFile("drum.wav", 4800).getPath(), (byte) 0));
        drums = music.InstrumentCount() - 1;
        music.InstrumentTypeSet(drums, (byte) 1);
    }

    // ---- style list ----

    @Test
    public void styleListSelectsPlaysAndStopsAStyle() {
        int a = makeStyle("Alpha");
        int b = makeStyle("Beta");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLES);
        View row = row(b);
        row.performClick();
        assertEquals(b, activity.currentGroup);
        assertEquals(0, render(10));
        row(b).findViewById(R.id.icon).performClick();
        assertFalse(music.GroupPlayIsEmpty(0));
        assertTrue(render(100) > 0);
        assertEquals(b, music.GroupPlayCurrentParent());
        row(b).findViewById(R.id.icon).performClick();
        assertTrue(music.GroupPlayIsEmpty(0));
        assertEquals(0, activity.playState);
        render(800);
        assertEquals(0, render(20));
    }

    @Test
    public void styleListMovesTheSelectedStyleDownAndUp() {
        int a = makeStyle("Alpha");
        int b = makeStyle("Beta");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLES);
        row(a).findViewById(R.id.button1).performClick();
        assertTrue(music.GroupIndex(a) > music.GroupIndex(b));
        assertEquals("Alpha", activity.styleAdapter.names.get(activity.styleAdapter.names.size() - 1));
        row(a).findViewById(R.id.button2).performClick();
        assertTrue(music.GroupIndex(a) < music.GroupIndex(b));
    }

    @Test
    public void styleListRenamesAStyleFromItsRowMenu() {
        int a = makeStyle("Alpha");
        menu(MainActivity.MENU_STYLES);
        row(a).findViewById(R.id.button3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = find(rename.getWindow().getDecorView(), EditText.class);
        assertEquals("Alpha", edit.getText().toString());
        edit.setText("Samba");
        positive(rename);
        assertEquals("Samba", music.GroupName(a));
        assertTrue(activity.styleAdapter.names.contains("Samba"));
    }

    @Test
    public void styleListSavesTheStyleThatPlays() throws Exception {
        int a = makeStyle("Alpha");
        int tracks = music.TrackCount(music.RhythmSection(a, 32).Group);
        activity.selectGroup(a, false);
        activity.startPlaying(-1, false);
        // The engine takes the style up on its next block.
        assertTrue(render(10) > 0);
        int other = makeStyle("Other");
        activity.selectGroup(other, false);
        menu(MainActivity.MENU_STYLES);
        // On the playing (not selected) style, the action button saves it under the name given.
        row(a).findViewById(R.id.button1).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        find(save.getWindow().getDecorView(), EditText.class).setText("Saved");
        positive(save);
        ShadowLooper.idleMainLooper();
        File[] files = new File(activity.saveFolder).listFiles((dir, n) -> n.startsWith("Saved"));
        assertNotNull(files);
        assertEquals(1, files.length);
        File saved = files[0];
        music.GroupRemove(a);
        int loaded = music.RhythmLoadFromFile(saved.getPath());
        assertNotEquals(-1, loaded);
        assertNotNull(music.RhythmSection(loaded, 32));
        assertEquals(tracks, music.TrackCount(music.RhythmSection(loaded, 32).Group));
    }

    @Test
    public void styleListRemovesAStyle() {
        int a = makeStyle("Alpha");
        int b = makeStyle("Beta");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLES);
        row(b).findViewById(R.id.button1).performClick();
        assertEquals(-1, music.GroupIndex(b));
        assertFalse(activity.styleAdapter.names.contains("Beta"));
        assertTrue(activity.styleAdapter.names.contains("Alpha"));
    }

    @Test
    public void nextStyleActionSelectsTheFollowingStyleAndWraps() {
        int a = makeStyle("Alpha");
        int b = makeStyle("Beta");
        activity.selectGroup(a, false);
        activity.runAction(69);
        ShadowLooper.idleMainLooper();
        assertEquals(b, activity.currentGroup);
        activity.runAction(69);
        ShadowLooper.idleMainLooper();
        int first = 1;
        while (music.Group(first).Parent != -1) {
            first++;
        }
        assertEquals(music.Group(first).Group, activity.currentGroup);
    }

    @Test
    public void styleListFiltersByName() {
        makeStyle("Bossa Nova Zq");
        makeStyle("Rock Ballad Zq");
        makeStyle("Slow Rock Zq");
        makeStyle("Rock");
        menu(MainActivity.MENU_STYLES);
        // Every word must match, in any case.
        activity.styleFilter.setText("rock zq");
        ArrayList names = activity.styleAdapter.names;
        assertEquals(2, names.size());
        assertTrue(names.contains("Rock Ballad Zq") && names.contains("Slow Rock Zq"));
        activity.styleFilter.setText("");
        assertTrue(names.contains("Bossa Nova Zq"));
        assertTrue(((String) names.get(0)).startsWith(" PAGE "));
    }

    // ---- style menu ----

    @Test
    public void styleMenuCreatesAnEmptyStyleAndRemovesAll() {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLES);
        int before = activity.styleAdapter.names.size();
        styleMenu(2);
        assertEquals(before + 1, activity.styleAdapter.names.size());
        assertNotEquals(a, activity.currentGroup);
        assertNotNull(music.RhythmSection(activity.currentGroup, 32));
        assertTrue(music.fModified);
        makeStyle("Beta");
        activity.selectGroup(a, false);
        styleMenu(3);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        // Every style but the current one is gone.
        assertEquals(1, styleCount());
        assertTrue(music.GroupIndex(a) > 0);
    }

    @Test
    public void aNewStylesAccompanimentSoundsAtTheDefaultChordQualityAndTheChordsPageShowsThePresets() throws Exception {
        // A new style's tracks all take "Tones"; the empty Bass comes before Acc. 1, which has the notes.
        int style = music.RhythmCreate("Fresh", 0, -1);
        Track accompaniment = music.RhythmTrack(style, 32, 3);
        accompaniment.RecordMusic(0, (short) 2, 200, 48, 100);
        accompaniment.RecordMusic(900, (short) 1, 200, 48, 0);
        accompaniment.Sort();
        music.OutDeviceRebuild(false);
        activity.selectGroup(style, false);
        // A C chord held below the split, then Style Start on the skin.
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        for (int i = 0; i < 3; i++) {
            screen.touchKey(new int[]{36, 40, 43}[i], android.view.MotionEvent.ACTION_DOWN, i + 1);
        }
        screen.touchControl(70, 1, true);
        assertTrue(render(50) > 0);
        // The highest quality preset: the Chords page shows the chord quality it stored.
        activity.showQualityPresets();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.showSettings();
        android.preference.PreferenceFragment chords = new SettingsTest().page(shadowOf(activity).getNextStartedActivity(), 2);
        assertEquals("Highest", ((android.preference.ListPreference) chords.findPreference("chord_qual")).getEntry());
    }

    @Test
    public void styleMenuOpensAndImportsAStyleFile() throws Exception {
        int a = makeStyle("Alpha");
        activity.ensureStyleFolders();
        File file = new File(activity.styleFolder, "Driver Tango.Style");
        int tracks = music.TrackCount(music.RhythmSection(a, 32).Group);
        music.RhythmSaveToFile(a, "Opened", file.getPath());
        music.GroupRemove(a);
        menu(MainActivity.MENU_STYLES);
        int before = styleCount();
        // Import and Live Style list the file too; Open loads the row tapped.
        styleMenu(1);
        assertTrue(activity.fileAdapter.browser.items.contains(file.getName()));
        styleMenu(0);
        FilesTest.tapRow(activity.fileAdapter.browser, file.getName());
        waitFor(() -> styleCount() == before + 1);
        int opened = activity.currentGroup;
        assertEquals("Opened", music.GroupName(opened));
        assertEquals(tracks, music.TrackCount(music.RhythmSection(opened, 32).Group));
        menu(MainActivity.MENU_LIVE_STYLE_FILE);
        assertTrue(activity.fileAdapter.browser.items.contains(file.getName()));
    }

    // ---- rhythm from audio, temporary group ----

    @Test
    public void aRhythmIsMadeFromAnAudioFile() throws Exception {
        File beat = beatFile("beat.wav");
        int before = styleCount();
        // The panel opens at the styles folder; the pick is what the panel hands on.
        menu(MainActivity.MENU_RHYTHM_FROM_AUDIO);
        new FileImportCallback(activity).onFileChosen(beat, 0);
        waitFor(() -> styleCount() == before + 1);
        int style = activity.currentGroup;
        assertTrue(music.GroupIndex(style) > 0);
        int sections = 0;
        for (int code : Music.RhythmSectionCode) {
            TrackGroup section = music.RhythmSection(style, code);
            if (section != null && music.TrackCount(section.Group) > 0) {
                sections++;
            }
        }
        assertTrue(sections > 0);
        activity.startPlaying(-1, false);
        assertTrue(render(200) > 0);
    }

    @Test
    public void aStyleFileLoadsAsTheTemporaryRhythmGroup() throws Exception {
        int a = makeStyle("Alpha");
        File file = new File(activity.getCacheDir(), "Temp.Style");
        music.RhythmSaveToFile(a, "", file.getPath());
        music.GroupRemove(a);
        int before = styleCount();
        menu(MainActivity.MENU_LIVE_STYLE_FILE);
        new RhythmContext(activity).onFileChosen(file, 0);
        waitFor(() -> music.GroupIndex(Integer.MIN_VALUE) > 0);
        TrackGroup temp = music.Group(music.GroupIndex(Integer.MIN_VALUE));
        assertEquals(0, temp.Parent);
        assertNotNull(music.RhythmSection(Integer.MIN_VALUE, 32));
        // It is not one of the song's styles.
        assertEquals(before, styleCount());
        // A second load replaces it.
        new RhythmContext(activity).onFileChosen(file, 0);
        ShadowLooper.idleMainLooper();
        waitFor(() -> countGroups(Integer.MIN_VALUE) == 1 && music.RhythmSection(Integer.MIN_VALUE, 32) != null);
    }

    @Test
    public void liveStyleOfAListedStyleFileLeavesTheListedStyleWholeAndPlays() throws Exception {
        int a = makeStyle("Alpha");
        activity.ensureStyleFolders();
        File file = new File(activity.styleFolder, "Bars Tango.Style");
        music.RhythmSaveToFile(a, "Bars Tango", file.getPath());
        music.GroupRemove(a);
        menu(MainActivity.MENU_STYLES);
        int before = styleCount();
        styleMenu(0);
        FilesTest.tapRow(activity.fileAdapter.browser, file.getName());
        waitFor(() -> styleCount() == before + 1);
        int listed = activity.currentGroup;
        int tracks = music.TrackCount(music.RhythmSection(listed, 32).Group);
        menu(MainActivity.MENU_LIVE_STYLE_FILE);
        FilesTest.tapRow(activity.fileAdapter.browser, file.getName());
        waitFor(() -> music.RhythmSection(Integer.MIN_VALUE, 32) != null);
        // The listed style keeps its place and its sections; the LiveStyle has its own copy.
        assertEquals(before + 1, styleCount());
        assertEquals(tracks, music.TrackCount(music.RhythmSection(listed, 32).Group));
        assertEquals(tracks, music.TrackCount(music.RhythmSection(Integer.MIN_VALUE, 32).Group));
        activity.currentGroup = Integer.MIN_VALUE;
        activity.startSection(32, false);
        assertTrue(render(100) > 0);
    }

    // ---- sections ----

    @Test
    public void sectionsPlayAndStopAndLoop() {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLE_SECTIONS);
        View variation = sectionRow(3);
        assertEquals(music.TrackCount(music.RhythmSection(a, 32).Group) + " tracks", ((TextView) variation.findViewById(android.R.id.text2)).getText().toString());
        variation.findViewById(R.id.button3).performClick();
        assertFalse(music.GroupPlayIsEmpty(0));
        assertTrue(render(100) > 0);
        assertEquals(music.RhythmSection(a, 32), music.GroupPlayGroup(0));
        sectionRow(3).findViewById(R.id.button3).performClick();
        assertTrue(music.GroupPlayIsEmpty(0));
        TrackGroup section = music.RhythmSection(a, 32);
        boolean loop = section.Loop;
        sectionRow(3).findViewById(R.id.icon).performClick();
        assertEquals(!loop, section.Loop);
        sectionRow(3).findViewById(R.id.icon).performClick();
        assertEquals(loop, section.Loop);
        // A new empty style has its first variation only: the other rows show "Empty".
        activity.selectGroup(makeEmptyStyle("Fresh"), false);
        menu(MainActivity.MENU_STYLE_SECTIONS);
        assertEquals("Empty", ((TextView) sectionRow(0).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void aSectionIsConvertedFromAudio() throws Exception {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLE_SECTIONS);
        // Intro 1 (row 0) is empty; its menu offers convert and load.
        sectionRow(0).findViewById(R.id.button1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        new FileActionHandler(activity, (byte) 3).onFileChosen(beatFile("intro.wav"), 0);
        TrackGroup intro = music.RhythmSection(a, 16);
        assertNotNull(intro);
        assertTrue(music.TrackCount(intro.Group) > 0);
    }

    @Test
    public void aSectionIsSavedAndLoadedBack() throws Exception {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        activity.ensureStyleFolders();
        File file = new File(activity.styleFolder, "Variation.Section");
        int tracks = music.TrackCount(music.RhythmSection(a, 32).Group);
        assertTrue(activity.saveStyleFile(6, music.RhythmSection(a, 32).Group, file.getPath()));
        int b = makeEmptyStyle("Beta");
        activity.selectGroup(b, false);
        menu(MainActivity.MENU_STYLE_SECTIONS);
        // Variation 2 (row 4) is empty; its menu's "load" lists the section file.
        sectionRow(4).findViewById(R.id.button1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        FilesTest.tapRow(activity.fileAdapter.browser, file.getName());
        TrackGroup loaded = music.RhythmSection(b, 33);
        assertNotNull(loaded);
        assertEquals(tracks, music.TrackCount(loaded.Group));
    }

    @Test
    public void aSectionThatPlayedIsLoadedFromAFileAndConvertedFromAudioAndPlays() throws Exception {
        activity.ensureStyleFolders();
        File file = new File(activity.styleFolder, "Other.Section");
        assertTrue(activity.saveStyleFile(6, music.RhythmSection(makeStyle("Alpha"), 32).Group, file.getPath()));
        activity.selectGroup(makeStyle("Beta"), false);
        menu(MainActivity.MENU_STYLE_SECTIONS);
        for (int menuItem = 1; menuItem >= 0; menuItem--) {
            // Variation 1 (row 3) plays and stops; its menu loads a section file (1) or converts audio (0).
            sectionRow(3).findViewById(R.id.button3).performClick();
            assertTrue(render(100) > 0);
            sectionRow(3).findViewById(R.id.button3).performClick();
            sectionRow(3).findViewById(R.id.button1).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
            if (menuItem == 1) {
                FilesTest.tapRow(activity.fileAdapter.browser, file.getName());
            } else {
                new FileActionHandler(activity, (byte) 3).onFileChosen(beatFile("beat.wav"), 3);
            }
            sectionRow(3).findViewById(R.id.button3).performClick();
            assertTrue(render(100) > 0);
            sectionRow(3).findViewById(R.id.button3).performClick();
        }
    }

    @Test
    public void aReloadedStyleIntroGoesOnToItsVariation() throws Exception {
        int a = makeStyle("Alpha");
        TrackGroup intro = music.RhythmSection(a, 16);
        intro.LimitEnd = 2000;
        Track drum = music.RhythmTrack(a, 16, 0);
        drum.fInstrument = drums;
        drum.RecordMusic(0, (short) 2, 300, 36, 100);
        drum.RecordMusic(200, (short) 1, 300, 36, 0);
        drum.Sort();
        File file = new File(activity.getCacheDir(), "Intro.Style");
        assertTrue(activity.saveStyleFile(5, a, file.getPath()));
        music.GroupRemove(a);
        int loaded = music.RhythmLoadFromFile(file.getPath());
        activity.selectGroup(loaded, false);
        activity.startSection(16, false);
        render(50);
        assertEquals(music.RhythmSection(loaded, 16), music.GroupPlayGroup(0));
        // Past its two seconds Intro 1 goes on to Variation 1.
        render(300);
        assertEquals(music.RhythmSection(loaded, 32), music.GroupPlayGroup(0));
    }

    @Test
    public void aChordWithSynchroStartAfterTheEndingStartsTheFirstVariation() throws Exception {
        int a = makeStyle("Alpha");
        TrackGroup ending = music.RhythmSection(a, 80);
        ending.LimitEnd = 1000;
        Track drum = music.RhythmTrack(a, 80, 0);
        drum.fInstrument = drums;
        drum.RecordMusic(0, (short) 2, 300, 36, 100);
        drum.RecordMusic(200, (short) 1, 300, 36, 0);
        drum.Sort();
        activity.selectGroup(a, false);
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.touchControl(70, 1, true);   // Start
        render(20);
        screen.touchControl(70, 1, true);   // Stop: through the ending
        for (int i = 0; i < 400 && music.GroupPlayGroup(0) != ending; i++) render(1);
        assertTrue(StartupTest.waitFor(() -> activity.currentSection == 80));
        for (int i = 0; i < 400 && !music.GroupPlayIsEmpty(0); i++) render(1);
        assertTrue(music.GroupPlayIsEmpty(0));
        music.fChordSyncStart = true;
        for (int i = 0; i < 3; i++) {
            screen.touchKey(new int[]{36, 40, 43}[i], android.view.MotionEvent.ACTION_DOWN, i + 1);
        }
        assertTrue(StartupTest.waitFor(() -> render(1) >= 0 && !music.GroupPlayIsEmpty(0)));
        render(5);
        assertEquals(music.RhythmSection(a, 32), music.GroupPlayGroup(0));
    }

    @Test
    public void aSectionChordRootIsSet() throws Exception {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLE_SECTIONS);
        sectionRow(3).findViewById(R.id.button2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        TrackGroup section = music.RhythmSection(a, 32);
        assertEquals(7, section.ChordBase);
        for (int i = 0; i < music.TrackCount(section.Group); i++) {
            java.lang.reflect.Field root = Track.class.getDeclaredField("fChordRoot");
            root.setAccessible(true);
            assertEquals((byte) 7, root.get(music.Track(section.Group, i)));
        }
    }

    @Test
    public void liveStyleSectionsFitToBarsAndTracksClear() {
        int live = music.RhythmCreate("Live", Integer.MIN_VALUE, 0);
        TrackGroup variation = music.RhythmSection(live, 32);
        variation.LimitEnd = 4300;
        Track drum = music.RhythmTrack(live, 32, 0);
        drum.fInstrument = drums;
        drum.RecordMusic(2150, (short) 2, 100, 36, 100);
        drum.RecordMusic(2200, (short) 1, 100, 36, 0);
        drum.Sort();
        assertTrue(drum.EndTime() > 2100);
        menu(MainActivity.MENU_LIVE_STYLE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(4000, variation.LimitEnd);
        // Events move with the loop: the hit at 2150 of 4300 plays at 2000 of 4000.
        assertTrue(drum.EndTime() < 2100);
        menu(MainActivity.MENU_LIVE_STYLE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(music.RhythmTrack(live, 32, 0) == null || music.RhythmTrack(live, 32, 0).IsEmpty());
    }

    @Test
    public void aDrumButtonTakesTheDrumSoundPickedFromItsKit() throws Exception {
        music.RhythmCreate("Live", Integer.MIN_VALUE, 0);
        music.RhythmTrack(Integer.MIN_VALUE, 32, 0).fInstrument = drums;
        // A second, long sound in the kit (one second at key 38).
        assertTrue(music.InstrumentLoadSectionFromAudioFile(drums, 38, noiseFile("long.wav", 48000).getPath(), (byte) 0));
        music.OutDeviceRebuild(false);
        activity.rhythmId = 32;
        activity.trackNumber = 2;
        assertNotEquals(38, music.InstrumentSelected(drums, 2));
        activity.runAction(415);
        ListView list = find(activity.listDialog.getWindow().getDecorView(), ListView.class);
        list.getAdapter().getView(1, null, list).performClick();
        // Drum button 2 plays the key its number selects in the kit (a negative key to the engine).
        assertEquals(38, music.InstrumentSelected(drums, 2));
        assertEquals(-3355444, ((android.graphics.drawable.ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        // Taps on button 2 (the long sound picked) and on button 1 (the kit's short one): 0.3 s on, only 2 sounds.
        music.InstrumentSelectedSet(drums, 1, (byte) 36);
        activity.controlTouched(15, 2);
        render(30);
        long picked = render(20);
        render(800);
        activity.controlTouched(15, 1);
        render(30);
        long first = render(20);
        assertTrue(picked > 10 * first);
    }

    @Test
    public void liveStyleMuteSilencesItsTrackAndPedalLiftsIt() {
        activity.makeTemporaryRhythm(makeStyle("Live"));
        activity.currentGroup = Integer.MIN_VALUE;
        // Mute Drum and Bass (the style's two tracks): the section plays silent.
        activity.controlTouched(8, 1);
        activity.controlTouched(8, 3);
        activity.startSection(32, false);
        assertEquals(0, render(100));
        activity.stopPlayback(-1);
        // Drum tapped again: its hits sound, the bass stays muted.
        activity.controlTouched(8, 1);
        activity.startSection(32, false);
        long first = render(100);
        assertTrue(first > 0);
        // Past its two seconds the section plays again: it loops.
        render(100);
        assertTrue(render(100) > first / 2);
        assertTrue(music.RhythmTrack(Integer.MIN_VALUE, 32, 2).fMute);
        // Pedal on the drum track: down by default, lifted by a tap.
        activity.controlTouched(9, 1);
        assertEquals(0, music.RhythmTrack(Integer.MIN_VALUE, 32, 0).fPedal);
    }

    // ---- style FX page and style volumes ----

    @Test
    public void styleFxPageSetsVolumeBalanceAndOctave() {
        activity.showFxMixer(2);
        ListView list = find(activity.dialog.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        assertEquals("Style Volume", adapter.getItem(0));
        assertEquals("Chord/Drum Balance", adapter.getItem(1));
        assertEquals("Move Octave", adapter.getItem(2));
        assertTrue(((String) adapter.getItem(3)).contains("Style Default FX"));
        drag(adapter.getView(0, null, list), 40);
        assertEquals(40, music.fFXRhythm.volume);
        drag(adapter.getView(1, null, list), 130);
        assertEquals(30, music.fFXRhythm.bassLevel);
        drag(adapter.getView(2, null, list), 5);
        assertEquals(1, music.fFXRhythm.stereoWidth);
    }

    @Test
    public void styleTrackVolumesSetTheStyleTracks() {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        activity.startPlaying(-1, false);
        long loud = render(100);
        menu(MainActivity.MENU_STYLE_VOLUMES);
        ListView list = find(activity.dialog.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        // Row 2 is the drum track, row 4 the bass track.
        drag(adapter.getView(2, null, list), 10);
        drag(adapter.getView(4, null, list), 10);
        assertEquals(10, music.RhythmTrackVolumeGet(a, "Drum"));
        assertEquals(10, music.RhythmTrackVolumeGet(a, "Bass"));
        assertEquals(10, ((SeekBar) adapter.getView(2, null, list).findViewById(R.id.seekbar)).getProgress());
        long quiet = render(100);
        assertTrue(quiet < loud / 2);
        // Row 1: every drum track of the style at once.
        drag(adapter.getView(1, null, list), 60);
        assertEquals(60, music.RhythmTrackVolumeGet(a, "Drum"));
    }

    @Test
    public void aTickedStyleEffectChangesTheStyle() {
        int a = makeStyle("Alpha");
        activity.selectGroup(a, false);
        activity.startPlaying(-1, false);
        render(100);
        long dry = render(200);
        // The variation's menu, "FX": its chain editor; "+" adds a low pass and its box ticks it.
        menu(MainActivity.MENU_STYLE_SECTIONS);
        sectionRow(3).findViewById(R.id.button1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        View bar = ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        ((ViewGroup) bar).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(EffectsTest.LOW_PASS);
        EffectsTest.click(activity.chainEditor.adapter.getView(1, null, new ListView(activity)), R.id.checkbox);
        // The section takes its chain up when it starts again.
        render(100);
        long filtered = render(200);
        assertTrue(filtered < dry * 3 / 4);
    }

    @Test
    public void aPageHeaderRowKeepsNoButtonsOfARecycledStyleRow() {
        int a = makeStyle("Alpha");
        int b = makeStyle("Beta");
        activity.selectGroup(a, false);
        menu(MainActivity.MENU_STYLES);
        View header = activity.styleAdapter.getView(0, row(b), new ListView(activity));
        assertEquals("", ((TextView) header.findViewById(android.R.id.text2)).getText().toString());
        header.findViewById(R.id.button1).performClick();
        assertTrue(music.GroupIndex(b) > 0);
    }

    @Test
    public void theMetronomeClicksAtTheTempoShown() {
        activity.selectGroup(makeStyle("Alpha"), false);
        // Metronome on, long and short clicks, while the style plays at tempo 120.
        menu(MainActivity.MENU_METRONOME);
        menu(MainActivity.MENU_METRONOME);
        activity.startPlaying(-1, false);
        assertEquals(120, music.fTempo);
        render(600);
        android.media.SoundPool pool = ((ir.tapsell.plus.AudioStateHolder) activity.audio.contexts.get(0)).state.soundPool;
        int clicks = shadowOf(pool).getResourcePlaybacks(R.raw.metronome0).size() + shadowOf(pool).getResourcePlaybacks(R.raw.metronome1).size();
        // Six seconds: twelve beats.
        assertTrue("clicks " + clicks, clicks >= 11 && clicks <= 13);
    }

    // ---- helpers ----

    /** An entry of the options menu, picked as a user does. */
    void menu(int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
    }

    /** A style whose first variation loops two seconds: drum hits on each beat and a bass note. */
    int makeStyle(String name) {
        int style = music.RhythmCreate(name, 0, -1);
        TrackGroup variation = music.RhythmSection(style, 32);
        variation.Limit = true;
        variation.LimitEnd = 2000;
        Track drum = music.RhythmTrack(style, 32, 0);
        drum.fInstrument = drums;
        for (int beat = 0; beat < 4; beat++) {
            drum.RecordMusic(beat * 500, (short) 2, 100 + beat, 36, 100);
            drum.RecordMusic(beat * 500 + 200, (short) 1, 100 + beat, 36, 0);
        }
        Track bass = music.RhythmTrack(style, 32, 2);
        bass.fInstrument = drums;
        bass.RecordMusic(0, (short) 2, 200, 36, 100);
        bass.RecordMusic(300, (short) 1, 200, 36, 0);
        drum.Sort();
        bass.Sort();
        music.OutDeviceRebuild(false);
        return style;
    }

    int makeEmptyStyle(String name) {
        int style = music.CreateEmptyRhythm(name);
        return style;
    }

    int styleCount() {
        int n = 0;
        for (int i = 1; i < music.GroupCount(); i++) {
            if (music.Group(i).Type == 0 && music.Group(i).Parent != 0) {
                n++;
            }
        }
        return n;
    }

    int countGroups(int id) {
        int n = 0;
        for (int i = 0; i < music.GroupCount(); i++) {
            if (music.Group(i).Group == id) {
                n++;
            }
        }
        return n;
    }

    /** The style list's row of a style, as the list draws it. */
    View row(int group) {
        int index = music.GroupIndex(group);
        int position = activity.styleAdapter.ids.indexOf(index);
        assertTrue(position >= 0);
        return activity.styleAdapter.getView(position, null, new ListView(activity));
    }

    View sectionRow(int position) {
        ListAdapter adapter = find(activity.itemDialog.getWindow().getDecorView(), ListView.class).getAdapter();
        return adapter.getView(position, null, new ListView(activity));
    }

    void styleMenu(int item) {
        View page = activity.groupDialog.getWindow().getDecorView();
        find(page, android.widget.ImageButton.class).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The OK of a dialog: the dialog hands the click on through the main looper. */
    static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A user drag of a row's slider to progress. */
    static void drag(View row, int progress) {
        SeekBar bar = row.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    long render(int blocks) {
        long sum = 0;
        for (int i = 0; i < blocks; i++) {
            music.ProcessOut(false);
            for (short s : music.fOutBuffer) {
                sum += Math.abs(s);
            }
        }
        return sum;
    }

    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** Four decaying noise bursts half a second apart, then silence: a beat to cut at its attacks. */
    File beatFile(String name) throws Exception {
        int rate = 48000;
        short[] samples = new short[rate * 2];
        Random random = new Random(2);
        for (int hit = 0; hit < 4; hit++) {
            for (int i = 0; i < 4800; i++) {
                samples[hit * rate / 2 + i] = (short) ((random.nextInt(20000) - 10000) * (4800 - i) / 4800);
            }
        }
        return wav(name, samples);
    }

    File noiseFile(String name, int frames) throws Exception {
        short[] samples = new short[frames];
        Random random = new Random(1);
        for (int i = 0; i < frames; i++) {
            samples[i] = (short) ((random.nextInt(20000) - 10000) * (frames - i) / frames);
        }
        return wav(name, samples);
    }

    File wav(String name, short[] samples) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples.length * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(48000));
            out.writeInt(Integer.reverseBytes(96000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples.length * 2));
            for (short s : samples) {
                out.writeShort(Short.reverseBytes(s));
            }
        }
        return file;
    }
}
