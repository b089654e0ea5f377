package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberex.android.resource.R;

import garberex.music.Track;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.InstrumentListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The parts, the instrument library and the Sound/Loop pads, used from the menus as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class PartsTest {
    MainActivity activity;

    @Before
    public void open() {
        this.activity = (MainActivity) Start.launch();
        this.activity.music.OutDeviceStop();
        this.activity.audioFlags = 0;
    }

    // ---- part menu ----

    @Test
    public void partMenuChoosesAnInstrumentFromTheLibrary() throws Exception {
        int added = addInstrument(R.raw.c5, "Bell.wav");
        Track upper = part(1);
        assertNotEquals(added, upper.fInstrument);
        openPartMenu(0);
        clickItem(0);   // instrument list
        View row = libraryRow("Bell");
        assertNotNull(row);
        clickFirstText(row);
        assertEquals(added, upper.fInstrument);
    }

    @Test
    public void partMenuLoadsAnAudioFileAsTheInstrumentOfThePart() throws Exception {
        File wav = rawFile(R.raw.c4, "Piano C4.wav");
        int count = activity.music.InstrumentCount();
        openPartMenu(1);
        clickItem(1);   // load instrument: the part's file panel opens
        assertTrue(activity.trackLoader.dialog.isShowing());
        activity.trackLoader.openFile(wav, false);
        waitFor(() -> activity.music.InstrumentCount() > count && importDone());
        assertEquals(activity.music.InstrumentCount() - 1, part(2).fInstrument);
    }

    @Test
    public void partMenuSavesAndLoadsItsInstrumentAndTrack() throws Exception {
        int added = addInstrument(R.raw.c6, "Flute.wav");
        Track upper = part(1);
        activity.music.RecordTrack(upper, (short) 62, added);
        openPartMenu(0);
        clickItem(2);   // save instrument: the name dialog, then OK
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File saved = find(new File(activity.instrumentDir), ".instrument");
        assertNotNull(saved);
        assertTrue(saved.length() > 100);
        // The saved file loads into another part through the part menu's "load instrument".
        openPartMenu(2);
        clickItem(1);
        activity.trackLoader.openFile(saved, false);
        waitFor(() -> activity.music.InstrumentName(part(3).fInstrument).startsWith("Flute") && importDone());

        for (int beat = 0; beat < 4; beat++) {
            upper.RecordMusic(beat * 500, (short) 2, 1, 60 + beat, 100);
            upper.RecordMusic(beat * 500 + 200, (short) 1, 1, 60 + beat, 0);
        }
        upper.Sort();
        openPartMenu(0);
        clickItem(5);   // save track
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File track = find(new File(activity.trackDir), ".track");
        assertNotNull(track);
        Track upper2 = part(2);
        assertTrue(upper2.IsEmpty());
        openPartMenu(1);
        clickItem(4);   // load track into Upper 2
        activity.trackEditor.openFile(track, false);
        idle();
        assertEquals(upper.DataCount(), upper2.DataCount());
        assertSame(upper2, activity.music.Track(0, activity.trackNames[2]));
    }

    @Test
    public void partMenuClearsThePartAfterAsking() {
        Track upper = part(1);
        upper.RecordMusic(0, (short) 2, 1, 60, 100);
        upper.RecordMusic(500, (short) 1, 1, 60, 0);
        assertFalse(upper.IsEmpty());
        openPartMenu(0);
        clickItem(3);   // clear track
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(upper.IsEmpty());
    }

    @Test
    public void envelopeEditorSetsAndResetsTheStages() {
        Track upper = part(1);
        int instrument = upper.fInstrument, mode = Math.max(0, upper.Mode());
        openPartMenu(0);
        clickItem(7);   // Envelope (ADSR)
        ListView list = activity.dialog.getListView();
        drag(row(list, 0), 5);   // attack 500 ms
        drag(row(list, 2), 40);  // sustain 40 %
        drag(row(list, 3), 9);   // release (progress 9) = 1000 ms
        assertEquals(5, activity.music.InstrumentAttackGet(instrument, mode));
        assertEquals(40, activity.music.InstrumentSustainGet(instrument, mode));
        assertEquals(10, activity.music.InstrumentReleaseGet(instrument, mode));
        assertEquals("500 ms", ((TextView) row(list, 0).findViewById(R.id.value)).getText().toString());
        // The default button puts attack back to the value the editor opened with.
        row(list, 0).findViewById(R.id.button1).performClick();
        assertEquals(0, activity.music.InstrumentAttackGet(instrument, mode));
        CheckBox auto = row(list, 4).findViewById(R.id.checkbox);
        boolean before = activity.music.InstrumentAutoReleaseGet(instrument, mode);
        auto.performClick();
        assertEquals(!before, activity.music.InstrumentAutoReleaseGet(instrument, mode));
    }

    // ---- FX page ----

    @Test
    public void fxPageSetsVolumeBalanceEffectsAndChain() {
        Track upper = part(1);
        EffectChain fx = activity.music.FXs(upper);
        ListView list = openFxPage().getListView();
        drag(row(list, 0), 150);
        assertEquals(150, fx.volume);
        drag(row(list, 1), 60);
        assertEquals(-40, fx.bassLevel);
        assertEquals("F/60", ((TextView) row(list, 1).findViewById(R.id.value)).getText().toString());
        CheckBox on = row(list, 5).findViewById(R.id.checkbox);
        boolean enabled = fx.enabled;
        on.performClick();
        assertEquals(!enabled, fx.enabled);
        // A built-in effect (key repeat) on and off.
        CheckBox repeat = row(list, 7).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, repeat.getVisibility());
        assertEquals("Key Repeat", repeat.getText().toString());
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.seekbar).getVisibility());
        boolean repeatOn = activity.music.Effects(upper)[0].Enable;
        repeat.performClick();
        assertEquals(!repeatOn, activity.music.Effects(upper)[0].Enable);
        // The chain on and off.
        CheckBox chain = row(list, 11).findViewById(R.id.checkbox);
        boolean active = fx.active;
        chain.performClick();
        assertEquals(!active, fx.active);
        // The volume's default button.
        row(list, 0).findViewById(R.id.button1).performClick();
        assertEquals(100, fx.volume);
        // An added effect's row: its name on the checkbox that switches it.
        java.util.ArrayList<View> add = new java.util.ArrayList<>();
        activity.dialog.getWindow().getDecorView().findViewsWithText(add, "Add effect", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        add.get(0).performClick();
        clickItem(EffectsTest.LOW_PASS);
        int last = fx.getEnabledCount() - 1;
        CheckBox low = row(list, 12 + last).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, low.getVisibility());
        assertEquals("Low pass", low.getText().toString());
        boolean lowOn = ((ir.tapsell.plus.AudioEffect) fx.effects.get(last)).enabled;
        low.performClick();
        assertEquals(!lowOn, ((ir.tapsell.plus.AudioEffect) fx.effects.get(last)).enabled);
    }

    @Test
    public void fxPageBarAndCloseAreOnTheLandscapeScreenAndAct() {
        EffectChain fx = activity.music.FXs(part(1));
        AlertDialog page = openFxPage();
        java.util.ArrayList<View> parts = fxPageBar(page);
        parts.add(page.getButton(DialogInterface.BUTTON_NEGATIVE));
        int[] at = new int[2];
        for (View part : parts) {
            part.getLocationOnScreen(at);
            assertTrue(part.getHeight() > 0 && at[1] + part.getHeight() <= 480);
        }
        int count = fx.getEnabledCount();
        parts.get(0).performClick();
        clickItem(EffectsTest.LOW_PASS);
        assertEquals(count + 1, fx.getEnabledCount());
        parts.get(1).performClick();
        idle();
        AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(page, menu);
        menu.dismiss();
        parts.get(2).performClick();
        idle();
        assertFalse(page.isShowing());
    }

    @Test
    public void fxPageShowsALoadedChainAtOnceAndSaveTrackAndCloseClosesIt() throws Exception {
        EffectChain fx = activity.music.FXs(part(1));
        AlertDialog page = openFxPage();
        java.util.ArrayList<View> bar = fxPageBar(page);
        bar.get(0).performClick();
        clickItem(EffectsTest.LOW_PASS);
        // Menu › Save to file as "Bell Chain", then Menu › Remove all.
        fxMenu(bar.get(1), 1);
        AlertDialog save = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(save).getView()).setText("Bell Chain");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File saved = new File(activity.dataDir, "Bell Chain.Filter");
        assertTrue(saved.isFile());
        fxMenu(bar.get(1), 0);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, fx.getEnabledCount());
        // Menu › Load from file, picked in the system picker: the open page shows the chain, on.
        fxMenu(bar.get(1), 2);
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity.onFilesActivityResult(request, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(saved)));
        waitFor(() -> fx.getEnabledCount() == 1);
        ListView list = page.getListView();
        assertTrue(((CheckBox) row(list, 11).findViewById(R.id.checkbox)).isChecked());
        assertEquals("Low pass", ((CheckBox) row(list, 12).findViewById(R.id.checkbox)).getText().toString());
        // Menu › Save track & Close.
        fxMenu(bar.get(1), 3);
        assertFalse(page.isShowing());
    }

    /** The first part's FX page, opened from its part menu. */
    AlertDialog openFxPage() {
        openPartMenu(0);
        clickItem(6);   // options: the FX page
        return activity.dialog;
    }

    /** The FX page's bar: Add effect, then Menu. */
    static java.util.ArrayList<View> fxPageBar(AlertDialog page) {
        java.util.ArrayList<View> bar = new java.util.ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(bar, "Add effect", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        page.getWindow().getDecorView().findViewsWithText(bar, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return bar;
    }

    /** The FX page's Menu button, then item of its menu. */
    static void fxMenu(View menu, int item) {
        menu.performClick();
        idle();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void volumeShakeMovesTheLevelBetweenLeftAndRightAtTheDefaultQuality() throws Exception {
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.stopOutput();
        assertTrue(activity.music.TrackInstrumentLoadFromAudioFile(part(1), 60, rawFile(R.raw.c4, "c4.wav").getPath(), (byte) 0));
        openPartMenu(0);
        clickItem(6);   // options: the FX page; row 10 is Volume Shake
        ((CheckBox) row(activity.dialog.getListView(), 10).findViewById(R.id.checkbox)).performClick();
        activity.dialog.dismiss();
        // The mono sample plays alike on both sides unless the shake moves the level.
        activity.keyDown(60, 100);
        long left = 0, right = 0;
        for (int block = 0; block < 30; block++) {
            activity.music.ProcessOut(false);
            for (int i = 0; i < activity.music.fOutBuffer.length; i += 2) {
                left += Math.abs(activity.music.fOutBuffer[i]);
                right += Math.abs(activity.music.fOutBuffer[i + 1]);
            }
        }
        assertTrue(left + " " + right, Math.abs(left - right) > (left + right) / 20);
    }

    @Test
    public void audioAndSampledPartsMuteAndOpenTheirEffects() {
        for (int slot = 12; slot <= 13; slot++) {
            activity.music.TrackAdd(0, (byte) 2).fName = activity.trackNames[slot];
        }
        for (int slot = 12; slot <= 13; slot++) {
            Track track = activity.music.Track(0, activity.trackNames[slot]);
            shadowOf(activity).clickMenuItem(MainActivity.MENU_PARTS);
            ViewGroup row = (ViewGroup) row(activity.dialog.getListView(), slot - 8);
            ((CheckBox) row.getChildAt(0)).performClick();   // off: the part is muted
            assertTrue(track.fMute);
            row.getChildAt(1).performClick();   // the name: the part's FX page
            idle();
            drag(row(activity.dialog.getListView(), 0), 150);
            assertEquals(150, activity.music.FXs(track).volume);
            activity.dialog.dismiss();
        }
    }

    // ---- instrument library ----

    @Test
    public void libraryRenamesChangesTypeMovesAndRemoves() throws Exception {
        int a = addInstrument(R.raw.c5, "Alpha.wav");
        int b = addInstrument(R.raw.c6, "Beta.wav");
        shadowOf(activity).clickMenuItem(MainActivity.MENU_INSTRUMENTS);
        // Move Beta up: it swaps with Alpha.
        button(libraryRow("Beta"), "up").performClick();
        assertTrue(activity.music.InstrumentName(a).startsWith("Beta"));
        assertTrue(activity.music.InstrumentName(b).startsWith("Alpha"));
        // And down again.
        button(libraryRow("Beta"), "down").performClick();
        assertTrue(activity.music.InstrumentName(a).startsWith("Alpha"));
        // Rename Alpha through its menu.
        button(libraryRow("Alpha"), "menu").performClick();
        clickItem(0);
        EditText name = findEdit((ViewGroup) activity.dialog.getWindow().getDecorView());
        name.setText("Gamma");
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Gamma", activity.music.InstrumentName(a).trim());
        // Change its type to percussion.
        button(libraryRow("Gamma"), "menu").performClick();
        assertEquals("Type…", shadowOf(activity.dialog).getItems()[2].toString());
        clickItem(2);
        clickItem(2);
        assertEquals(2, activity.music.InstrumentType(a));
        // Remove Beta (no part plays it).
        int count = activity.music.InstrumentCount();
        button(libraryRow("Beta"), "remove").performClick();
        assertEquals(count - 1, activity.music.InstrumentCount());
        assertEquals(null, libraryRow("Beta"));
    }

    @Test
    public void libraryKeepsAnInstrumentAPartPlays() throws Exception {
        int a = addInstrument(R.raw.c5, "Organ.wav");
        activity.music.RecordTrack(part(1), (short) 62, a);
        activity.showUsedInstruments = true;
        shadowOf(activity).clickMenuItem(MainActivity.MENU_INSTRUMENTS);
        int count = activity.music.InstrumentCount();
        button(libraryRow("Organ"), "remove").performClick();
        assertEquals(count, activity.music.InstrumentCount());
    }

    @Test
    public void removeUnusedKeepsUsedAndLockedInstruments() throws Exception {
        int used = addInstrument(R.raw.c5, "Used.wav");
        addInstrument(R.raw.c7, "Spare.wav");
        activity.music.RecordTrack(part(2), (short) 62, used);
        String pads = activity.music.InstrumentName(0);
        shadowOf(activity).clickMenuItem(MainActivity.MENU_INSTRUMENTS);
        clickButton((ViewGroup) activity.dialog.getWindow().getDecorView(), "Remove unused");
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(indexOf("Used") > 0);
        assertEquals(-1, indexOf("Spare"));
        assertEquals(pads, activity.music.InstrumentName(0));
        assertEquals(null, libraryRow("Spare"));
    }

    @Test
    public void libraryFilterListsMatchingNames() throws Exception {
        addInstrument(R.raw.c5, "Strings.wav");
        addInstrument(R.raw.c6, "Brass.wav");
        shadowOf(activity).clickMenuItem(MainActivity.MENU_INSTRUMENTS);
        InstrumentListModel list = activity.instrumentAdapter;
        assertNotNull(libraryRow("Brass"));
        EditText filter = findEdit((ViewGroup) activity.dialog.getWindow().getDecorView());
        filter.setText("str");
        assertNotNull(libraryRow("Strings"));
        assertEquals(null, libraryRow("Brass"));
        assertFalse(list.names.get(0).startsWith(" PAGE "));
        filter.setText("");
        assertNotNull(libraryRow("Brass"));
        assertTrue(list.names.get(0).startsWith(" PAGE "));
    }

    @Test
    public void libraryListsAreInPagesOfEight() {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> indexes = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) {
            activity.music.InstrumentAddFromAudioFile(60, rawFileQuiet(R.raw.c4, "p" + i + ".wav"), (byte) 0);
        }
        activity.showUsedInstruments = true;
        activity.fillInstrumentList(names, indexes, "");
        assertEquals(" PAGE 1", names.get(0));
        assertEquals(" PAGE 2", names.get(9));
        assertEquals(Integer.valueOf(0), indexes.get(9));
        assertEquals(names.size(), indexes.size());
        assertFalse(names.get(names.size() - 1).startsWith(" PAGE "));
    }

    @Test
    public void libraryAddsInstrumentsFromInstrumentSoundFontAndAudioFiles() throws Exception {
        shadowOf(activity).clickMenuItem(MainActivity.MENU_INSTRUMENTS);
        int count = activity.music.InstrumentCount();
        clickButton((ViewGroup) activity.dialog.getWindow().getDecorView(), "Add instrument");
        assertTrue(activity.instrumentAdder.dialog.isShowing());
        activity.instrumentAdder.openFile(rawFile(R.raw.c4, "Harp.wav"), false);
        waitFor(() -> activity.music.InstrumentCount() == count + 1 && importDone());
        assertTrue(activity.music.InstrumentName(count).startsWith("Harp"));
        // The instrument saved to a file comes back as a new library entry.
        File file = new File(activity.getCacheDir(), "Harp.Instrument");
        activity.music.InstrumentSave(count, "", file.getPath());
        activity.instrumentAdder.show(0);
        activity.instrumentAdder.openFile(file, false);
        waitFor(() -> activity.music.InstrumentCount() == count + 2 && importDone());
        assertTrue(activity.music.InstrumentName(count + 1), activity.music.InstrumentName(count + 1).startsWith("Harp"));
        // A SoundFont adds one instrument per preset (the file the engine's tests build).
        java.lang.reflect.Method soundFont = Class.forName("garberex.music.MusicRenderTest").getDeclaredMethod("soundFont", String[].class);
        soundFont.setAccessible(true);
        File sf2 = new File(activity.getCacheDir(), "Bank.sf2");
        java.nio.file.Files.write(sf2.toPath(), (byte[]) soundFont.invoke(null, (Object) new String[]{"Warm Pad", "Soft Pad"}));
        activity.instrumentAdder.show(0);
        activity.instrumentAdder.openFile(sf2, false);
        waitFor(() -> activity.music.InstrumentCount() == count + 4 && importDone());
        assertEquals("Warm Pad", activity.music.InstrumentName(count + 2).trim());
        assertEquals("Soft Pad", activity.music.InstrumentName(count + 3).trim());
    }

    // ---- modes and scripts ----

    @Test
    public void modeMenuClearsTheScriptAfterAsking() {
        Track upper = part(1);
        int mode = Math.max(0, upper.Mode());
        activity.music.ScriptTextSet(upper.fInstrument, mode, "print:1", false);
        activity.showTrackOptions(upper);
        clickItem(3);   // remove script
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", activity.music.ScriptText(upper.fInstrument, mode));
    }

    @Test
    public void scriptEditorRunsAndKeepsTheEditedScript() throws Exception {
        int instrument = addInstrument(R.raw.c5, "Lead.wav");
        Track upper = part(1);
        activity.music.RecordTrack(upper, (short) 62, instrument);
        upper.ModePut();   // the instrument gets its first mode (as the DNC mode add does)
        int mode = upper.Mode();
        openPartMenu(0);
        clickItem(6);   // options: the FX page; its last row's menu button: the script menu
        ListView page = activity.dialog.getListView();
        row(page, page.getAdapter().getCount() - 1).findViewById(R.id.button1).performClick();
        clickItem(2);   // edit script
        ViewGroup decor = (ViewGroup) activity.dialog.getWindow().getDecorView();
        EditText editor = findEdit(decor);
        // Each change runs the script: its print output shows under the editor.
        editor.setText("Main { Print(1+2) }");
        idle();
        assertEquals("print: 3", ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString().trim());
        // A block inside a block, and a loop that counts down.
        editor.setText("Main { If (1) { Print(1+2) } }");
        idle();
        assertEquals("print: 3", ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString().trim());
        editor.setText("Main { For(i:3..1) { Print(i) } }");
        idle();
        assertEquals("print: 3   2   1", ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString().trim());
        assertEquals(Double.POSITIVE_INFINITY, ir.tapsell.plus.ExpressionEvaluator.factorial(1000000), 0);
        editor.setText("x = 1");
        decor.findViewById(R.id.button1).performClick();   // save
        activity.dialog.cancel();
        idle();
        assertEquals("x = 1", activity.music.ScriptText(instrument, mode));
    }

    @Test
    public void modeMenuListsTheModes() {
        Track upper = part(1);
        activity.showTrackOptions(upper);
        clickItem(0);   // select mode
        ListAdapter modes = activity.dialog.getListView().getAdapter();
        assertTrue(modes.getCount() >= 1);
        assertTrue(modes.getItem(0).toString().contains("1. "));
    }

    // ---- Sound/Loop pads ----

    @Test
    public void padLoadsASampleAndSetsVolumeBalanceTuneAndLoop() throws Exception {
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PADS);
        ListView pads = (ListView) findList((ViewGroup) activity.dialog.getWindow().getDecorView());
        button(row(pads, 2), "load").performClick();
        File loop = rawFile(R.raw.c5, "loop beat.wav");
        activity.soundLoopPanel.openFile(loop, false);
        int section = 2 + 24;
        assertTrue(activity.music.InstrumentSectionExists(0, section));
        assertEquals(3, activity.music.InstrumentSectionLoopGet(0, section));
        button(row(pads, 2), "settings").performClick();
        ListView settings = activity.dialog.getListView();
        drag(row(settings, 1), 80);
        assertEquals(80, activity.music.InstrumentSectionVolumeGet(0, section));
        drag(row(settings, 2), 150);
        assertEquals(50, activity.music.InstrumentSectionPanGet(0, section));
        drag(row(settings, 3), 620);
        assertEquals(120, activity.music.InstrumentSectionTuneGet(0, section));
        row(settings, 3).findViewById(R.id.button1).performClick();
        assertEquals(0, activity.music.InstrumentSectionTuneGet(0, section));
        // The loop button in the title turns looping off and on.
        View loopButton = activity.dialog.getWindow().getDecorView().findViewById(R.id.button);
        loopButton.performClick();
        assertEquals(0, activity.music.InstrumentSectionLoopGet(0, section));
        loopButton.performClick();
        assertEquals(3, activity.music.InstrumentSectionLoopGet(0, section));
    }

    @Test
    public void aSoundFileLoadsAsAOneShotPad() throws Exception {
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PADS);
        activity.soundLoopPanel.show(0);
        // A sound in the pads' own folder: only the file's own word counts.
        File hit = new File(activity.soundLoopPanel.defaultFolder, "my sound hit.wav");
        hit.getParentFile().mkdirs();
        assertTrue(rawFile(R.raw.c6, "hit.wav").renameTo(hit));
        activity.soundLoopPanel.openFile(hit, false);
        assertTrue(activity.music.InstrumentSectionExists(0, 24));
        assertEquals(0, activity.music.InstrumentSectionLoopGet(0, 24));
    }

    @Test
    public void padsResetToTheFactorySetAfterAsking() throws Exception {
        resetPads();
        String[] factory = new String[128];
        for (int i = 0; i < 128; i++) factory[i] = activity.music.InstrumentSectionName(0, i);
        int extra = 24;
        while (activity.music.InstrumentSectionExists(0, extra)) extra++;
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PADS);
        // Pad 1 of the factory set is metronome0 (a one-shot sound); a loop replaces it.
        activity.soundLoopPanel.show(0);
        activity.soundLoopPanel.openFile(rawFile(R.raw.c9, "loop high.wav"), false);
        assertEquals(3, activity.music.InstrumentSectionLoopGet(0, 24));
        // A pad beyond the factory set goes with the reset.
        activity.soundLoopPanel.show(extra - 24);
        activity.soundLoopPanel.openFile(rawFile(R.raw.c6, "sound extra.wav"), false);
        assertTrue(activity.music.InstrumentSectionExists(0, extra));
        resetPads();
        assertEquals("metronome0", activity.music.InstrumentSectionName(0, 24).trim());
        assertEquals(0, activity.music.InstrumentSectionLoopGet(0, 24));
        assertEquals("c3", activity.music.InstrumentSectionName(0, 26).trim());
        for (int i = 0; i < 128; i++) assertEquals(factory[i], activity.music.InstrumentSectionName(0, i));
    }

    /** The pads' "Default" button, then OK: the factory set comes back. */
    void resetPads() {
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PADS);
        ListView pads = findList((ViewGroup) activity.dialog.getWindow().getDecorView());
        View reset = pads.getAdapter().getView(pads.getAdapter().getCount() - 1, null, pads);
        assertEquals(activity.getString(R.string.dialog_default), ((Button) reset).getText().toString());
        reset.performClick();
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- mixer ----

    @Test
    public void mixerSetsThePartVolumesAndTheAudioPlayer() {
        Track upper1 = part(1), lower = part(4);
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.touchControl(180, 1, true);      // the skin's slider mode: the sliders set the parts
        activity.applyControl(189, 0, 127);     // slider Upper 1, full
        assertEquals(200, activity.music.FXs(upper1).volume);
        screen.touchControl(189, 1, true);      // its "-" on the skin: one step down
        assertEquals(190, activity.music.FXs(upper1).volume);
        int before = activity.music.FXs(lower).volume;
        activity.controlTouched(186, 1);        // slider Lower's "-" touched: one step down
        assertEquals(Math.max(0, before - 10), activity.music.FXs(lower).volume);
        activity.applyControl(181, 0, 64);      // audio player at half
        assertEquals(0.5f, activity.playerVolume, 0.01f);
        activity.applyControl(181, 2, 0);
        assertEquals(0.6f, activity.playerVolume, 0.01f);
    }

    @Test
    public void outsidePadModeTheSlidersLeaveThePartsAlone() {
        Track lower = part(4);
        int before = activity.music.FXs(lower).volume;
        activity.padMode = 0;
        activity.applyControl(186, 0, 127);
        assertEquals(before, activity.music.FXs(lower).volume);
    }

    // ---- helpers ----

    /** Adds an audio file to the library as the user does (library, Add instrument, pick); returns its index. */
    int addInstrument(int raw, String name) throws Exception {
        int count = activity.music.InstrumentCount();
        activity.createParts();
        activity.instrumentAdder.show(0);
        activity.instrumentAdder.openFile(rawFile(raw, name), false);
        waitFor(() -> activity.music.InstrumentCount() == count + 1 && importDone());
        activity.finishDialog(false);
        return count;
    }

    Track part(int slot) {
        activity.ensureParts();
        Track track = activity.music.Track(0, activity.trackNames[slot]);
        assertEquals(activity.trackNames[slot], track.fName);
        return track;
    }

    /** The options menu's Parts, then a touch on the part's row: its menu opens. */
    void openPartMenu(int row) {
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PARTS);
        ListView list = activity.dialog.getListView();
        row(list, row).performClick();
        idle();
    }

    void clickItem(int index) {
        shadowOf(activity.dialog).clickOnItem(index);
        idle();
    }

    static View row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        view.measure(0, 0);
        return view;
    }

    /** A user's drag of the row's slider to progress. */
    static void drag(View row, int progress) {
        SeekBar bar = row.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** The library's row of the instrument named so, or null. */
    View libraryRow(String name) {
        InstrumentListModel list = activity.instrumentAdapter;
        for (int position = 0; position < list.names.size(); position++) {
            if (list.names.get(position).startsWith(name)) {
                return list.getView(position, null, null);
            }
        }
        return null;
    }

    int indexOf(String name) {
        for (int i = 1; i < activity.music.InstrumentCount(); i++) {
            if (activity.music.InstrumentName(i).startsWith(name)) {
                return i;
            }
        }
        return -1;
    }

    static View button(View row, String description) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (description.contentEquals(String.valueOf(child.getContentDescription()))) {
                return child;
            }
        }
        throw new AssertionError("no button " + description);
    }

    static void clickFirstText(View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
    }

    static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEdit((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView && ((ListView) child).getAdapter() != null && ((ListView) child).getAdapter().getCount() > 0) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void clickButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                try {
                    clickButton((ViewGroup) child, text);
                    return;
                } catch (AssertionError e) {
                    // not in this branch
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    static File find(File folder, String ending) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(ending)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** The background load has ended: no progress dialog (LoadingDialog) shows any more. */
    static boolean importDone() {
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && hasProgressBar(shown.getWindow().getDecorView())) {
                return false;
            }
        }
        return true;
    }

    static boolean hasProgressBar(View view) {
        if (view instanceof android.widget.ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Runs the UI's posts until the condition holds (a background load has finished). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        Thread.sleep(50);
        idle();
        assertTrue(condition.getAsBoolean());
    }

    File rawFile(int id, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getResources().openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    String rawFileQuiet(int id, String name) {
        try {
            return rawFile(id, name).getPath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
