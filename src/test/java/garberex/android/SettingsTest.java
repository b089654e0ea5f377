package garberex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import garberex.music.Music;
import ir.tapsell.plus.EqualizerAdapter;
import ir.tapsell.plus.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screens, the PIN that guards them, and the tuning systems, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class SettingsTest {
    MainActivity activity;

    @Before
    public void open() {
        this.activity = (MainActivity) Start.launch();
        this.activity.music.OutDeviceStop();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    /** Opens the settings page of header index and returns its fragment. */
    PreferenceFragment page(Intent settings, int index) {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        screen.onBuildHeaders(headers);
        assertEquals(7, headers.size());
        Intent intent = new Intent(settings).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, headers.get(index).fragment);
        screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragment) {
                assertEquals("garberex.android.setting.SettingFragment" + index, fragment.getClass().getName());
                return (PreferenceFragment) fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    void choose(PreferenceFragment page, String key, String value) {
        ListPreference list = (ListPreference) page.findPreference(key);
        assertNotNull(key, list);
        assertTrue(key + " offers " + value, Arrays.asList(list.getEntryValues()).contains(value));
        list.setValue(value);
    }

    @Test
    public void settingsPagesChangeWhatTheMainScreenApplies() {
        activity.showSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        PreferenceFragment general = page(settings, 0);
        choose(general, "language", "de");
        ((CheckBoxPreference) general.findPreference("show_menu")).setChecked(false);
        ((CheckBoxPreference) general.findPreference("show_low")).setChecked(false);
        PreferenceFragment keyboard = page(settings, 1);
        choose(keyboard, "key_count", "49");
        choose(keyboard, "key_start", "48");
        choose(keyboard, "key_connection", "2");
        choose(page(settings, 2), "chord_qual", "1");
        choose(page(settings, 3), "rhythm_change", "1");
        PreferenceFragment audio = page(settings, 4);
        choose(audio, "global_reverb", "0");
        choose(audio, "output_samplerate", "44100");
        choose(page(settings, 5), "midi_direction", "0");
        choose(page(settings, 6), "light_mode", "1");

        // Back on the main screen (onResume applies the settings).
        activity.applySettings();
        Music music = activity.music;
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(activity.showHints);
        assertFalse(activity.showWarnings);
        assertEquals(49, activity.keyboardModel.keyCount);
        assertEquals(48, activity.keyboardModel.startKey);
        assertEquals(2, music.fKeyConnectionMethod);
        assertEquals(1, music.fChordQuality);
        assertEquals(1, music.fGroupPlayChangeMethod);
        assertEquals(0, music.fGlobalReverbLevel);
        assertEquals(44100, music.fOutSampleRate);
        assertFalse(activity.midiEnabled);
        assertEquals(1, activity.lightMode);
        // Light colours: the list rows show dark text.
        music.SystemAdd();
        activity.showSystemList(false);
        assertEquals(android.graphics.Color.BLACK, ((android.widget.TextView) systemRow(1).findViewById(android.R.id.text1)).getCurrentTextColor());
        // The keyboard shows the new range: its lowest key is the new first key.
        assertEquals(48, activity.rowKeys(0)[0]);
        assertEquals(97, activity.rowKeys(0)[1]);
    }

    @Test
    public void keyboardPageShowsTheKeyboardsKeysWithTheAppsKeyNames() {
        // The 88-key size preset of the keyboard model, then the Keyboard settings page.
        shadowOf(activity).clickMenuItem(MainActivity.MENU_KEYBOARD_MODEL);
        activity.modelAdapter.getView(0, null, new FrameLayout(activity)).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        shadowOf(activity).clickMenuItem(MainActivity.MENU_SETTINGS);
        PreferenceFragment keyboard = page(shadowOf(activity).getNextStartedActivity(), 1);
        assertEquals("88 keys", keyboard.findPreference("key_count").getSummary());
        assertEquals("A1", keyboard.findPreference("key_start").getSummary());
    }

    @Test
    public void keyboardPageShowsAModelMadeInTheEditForm() {
        // Model row › edit › 100 keys from G1 (19), then Settings › Keyboard, then back.
        shadowOf(activity).clickMenuItem(MainActivity.MENU_KEYBOARD_MODEL);
        activity.modelAdapter.getView(0, null, new FrameLayout(activity)).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.Spinner) shadowOf(edit).getView().findViewById(com.garberex.android.resource.R.id.edit_key)).setSelection(100 - 12);
        ((android.widget.Spinner) shadowOf(edit).getView().findViewById(com.garberex.android.resource.R.id.edit_start)).setSelection(19);
        edit.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(MainActivity.MENU_SETTINGS);
        PreferenceFragment keyboard = page(shadowOf(activity).getNextStartedActivity(), 1);
        assertEquals("100 keys", keyboard.findPreference("key_count").getSummary());
        assertEquals("G1", keyboard.findPreference("key_start").getSummary());
        activity.applySettings();
        assertEquals(100, activity.keyboardModel.keyCount);
    }

    @Test
    public void pinProtectedSettingsOpenOnlyWithTheirPin() {
        // A PIN check nobody here knows the PIN of.
        activity.prefsEditor.putString("settings_pin", "1000|00112233445566778899aabbccddeeff|0123456789abcdef0123456789abcdef").apply();
        activity.showSettings();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pin).getView()).setText("1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1234", activity.enteredPin);

        activity.prefsEditor.remove("settings_pin").apply();
        activity.showSettings();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row of system number in the open system list, drawn as the list draws it. */
    View systemRow(int number) {
        ListAdapter adapter = activity.systemAdapter;
        int position = number + (number - 1) / 8;
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    @Test
    public void tuningSystemIsAddedEditedSelectedSoundsAtItsOffsetAndRemoved() {
        Music music = activity.music;
        int count = music.SystemCount();
        activity.showMenu("System", false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.showMenu("System", false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(count + 2, music.SystemCount());
        int added = count + 1;
        assertTrue(activity.systemAdapter.getCount() >= added);

        // Its custom button opens the note offsets; E goes up half a semitone, F# is typed.
        systemRow(added).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        EqualizerAdapter offsets = (EqualizerAdapter) activity.itemDialog.getListView().getAdapter();
        LinearLayout e = (LinearLayout) offsets.getView(4, null, new FrameLayout(activity));
        ((Button) e.getChildAt(2 + 3)).performClick();
        LinearLayout fSharp = (LinearLayout) offsets.getView(6, null, new FrameLayout(activity));
        EditText typed = (EditText) fSharp.getChildAt(1);
        typed.setText("-25");
        typed.getOnFocusChangeListener().onFocusChange(typed, false);
        double[] table = music.SystemArrayGet(added);
        assertEquals(0.5, table[4], 1e-9);
        assertEquals(0.5, table[16], 1e-9);
        assertEquals(-0.25, table[6], 1e-9);

        // Selected, it becomes system 0, the tuning melodic parts play in: E sounds half a semitone up.
        activity.showPage(9, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(added);
        assertArrayEquals(table, music.SystemArrayGet(0), 1e-9);
        double normal = Music.KeyToPitchEx(64, 60, 0, 0, new double[24], true, 8192);
        double tuned = Music.KeyToPitchEx(64, 60, 0, 0, music.SystemArrayGet(0), true, 8192);
        assertEquals(Math.pow(2, 0.5 / 12), tuned / normal, 1e-6);

        // The selected system moves up a place, is renamed (system 0, its copy, too) and saved.
        activity.showSystemList(true);
        systemRow(added).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        added--;
        assertEquals(added, activity.selectedSystem);
        assertArrayEquals(table, music.SystemArrayGet(added), 1e-9);
        systemRow(added).findViewById(com.garberex.android.resource.R.id.button3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Quarter E");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Quarter E", music.SystemName(added));
        assertEquals("Quarter E", music.SystemName(0));
        assertTrue(activity.systemAdapter.items.contains("Quarter E"));
        systemRow(added).findViewById(com.garberex.android.resource.R.id.button3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.io.File saved = new java.io.File(activity.systemFolder, "Quarter E.System");
        assertTrue(saved.getPath(), saved.isFile());
        assertTrue(music.SystemAdd(saved.getPath()));
        assertArrayEquals(table, music.SystemArrayGet(music.SystemCount() - 1), 1e-6);
        music.SystemRemove(music.SystemCount() - 1);

        // Reset system 0 to normal tuning.
        activity.showMenu("System", false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertArrayEquals(new double[24], music.SystemArrayGet(0), 0);
        assertEquals(Music.KeyToPitchEx(64, 60, 0, 0, new double[24], true, 8192), Music.KeyToPitchEx(64, 60, 0, 0, music.SystemArrayGet(0), true, 8192), 0);

        // The other new system is removed with its remove button.
        activity.showSystemList(true);
        systemRow(added + 1).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        assertEquals(count + 1, music.SystemCount());
        assertEquals("Quarter E", music.SystemName(added));
    }
    @Test
    public void systemListPageHeaderActsOnNoSystem() {
        Music music = activity.music;
        activity.showMenu("System", false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // Add; the list opens
        AlertDialog list = activity.dialog;
        int count = music.SystemCount();
        String second = music.SystemName(2);
        // The list draws its " PAGE 1" header in a system row it reuses, as it does when it scrolls.
        View header = activity.systemAdapter.getView(0, systemRow(1), new FrameLayout(activity));
        assertEquals(" PAGE 1", ((android.widget.TextView) header.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("", ((android.widget.TextView) header.findViewById(android.R.id.text2)).getText().toString());
        for (int id : new int[]{com.garberex.android.resource.R.id.button1, com.garberex.android.resource.R.id.button2, com.garberex.android.resource.R.id.button3}) {
            assertEquals(View.GONE, header.findViewById(id).getVisibility());
            header.findViewById(id).performClick();
        }
        assertEquals(count, music.SystemCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == list);
        // Drawn again as system 1's row, its remove takes system 1 away.
        activity.systemAdapter.getView(1, header, new FrameLayout(activity)).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        assertEquals(count - 1, music.SystemCount());
        assertEquals(second, music.SystemName(1));
    }

    /** Presses a button of the learn dialog (OK maps, Remove drops, Close leaves the mapping). */
    void learnButton(int which) {
        activity.messageDialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of control code in the open keyboard-model list. */
    View controlRow(int code) {
        int index = 0;
        while (ir.tapsell.plus.ModelDefinition.controlCodes[index] != code) {
            index++;
        }
        return activity.modelAdapter.getView(index + 1, null, new FrameLayout(activity));
    }

    @Test
    public void keyboardModelIsSizedEditedAndItsMappedKeysAndMidiControlsAct() {
        activity.showKeyboardModel();
        View model = activity.modelAdapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Default", ((android.widget.TextView) model.findViewById(android.R.id.text1)).getText().toString());

        // Size preset: 49 keys from C4, 18 chord keys.
        model.findViewById(com.garberex.android.resource.R.id.button2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(49, activity.keyboardModel.keyCount);
        assertEquals(48, activity.rowKeys(0)[0]);
        assertEquals(97, activity.rowKeys(0)[1]);

        // Name, size, first key and chord keys edited; closing the dialog applies them.
        model.findViewById(com.garberex.android.resource.R.id.button1).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        View form = shadowOf(edit).getView();
        ((EditText) form.findViewById(com.garberex.android.resource.R.id.edit_title)).setText("Stage");
        ((android.widget.Spinner) form.findViewById(com.garberex.android.resource.R.id.edit_key)).setSelection(37 - 12);
        ((android.widget.Spinner) form.findViewById(com.garberex.android.resource.R.id.edit_start)).setSelection(41);
        ((android.widget.Spinner) form.findViewById(com.garberex.android.resource.R.id.edit_chord)).setSelection(0);
        edit.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Stage", activity.keyboardModel.modelName);
        assertEquals(37, activity.keyboardModel.keyCount);
        assertEquals(41, activity.rowKeys(0)[0]);
        assertEquals(11, activity.keyboardModel.chordKey);

        // Ctrl+F2 learned for Synchro Start, then it switches it.
        controlRow(162).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        activity.messageDialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_CTRL_LEFT));
        activity.messageDialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_F2));
        activity.messageDialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_CTRL_LEFT));
        learnButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((android.widget.TextView) controlRow(162).findViewById(android.R.id.text2)).getText().toString().startsWith("["));
        boolean sync = activity.music.fChordSyncStart;
        activity.handleKey(android.view.KeyEvent.KEYCODE_F2, false, false, false, false);
        assertEquals(sync, activity.music.fChordSyncStart);
        activity.handleKey(android.view.KeyEvent.KEYCODE_F2, false, true, false, false);
        assertEquals(!sync, activity.music.fChordSyncStart);

        // MIDI learn: controller 20 on channel 1 for Chord Memory.
        controlRow(161).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        assertTrue(activity.mapMidiMessage("control", 0, 20, 127));
        learnButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((android.widget.TextView) controlRow(161).findViewById(android.R.id.text2)).getText().toString().contains("control ch 1 20"));
        boolean memory = activity.music.fChordMemory;
        assertFalse(activity.mapMidiMessage("control", 0, 21, 127));
        assertTrue(activity.mapMidiMessage("control", 0, 20, 127));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(!memory, activity.music.fChordMemory);
        // Learning it again for Synchro Start says what it is used for; Remove drops Chord Memory's mapping.
        controlRow(162).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        assertTrue(activity.mapMidiMessage("control", 0, 20, 127));
        String said = ((android.widget.TextView) activity.messageDialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(said, said.startsWith("control ch 1 20 = 127") && said.endsWith("Used for Chord Memory"));
        learnButton(DialogInterface.BUTTON_NEGATIVE);
        controlRow(161).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        learnButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.mapMidiMessage("control", 0, 20, 127));
        assertEquals("empty", ((android.widget.TextView) controlRow(161).findViewById(android.R.id.text2)).getText().toString());

        // Volume Master learned to controller 7 follows its value, 0 included; Tempo's Value cell on controller 9.
        controlRow(191).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        assertTrue(activity.mapMidiMessage("control", 0, 7, 127));
        learnButton(DialogInterface.BUTTON_POSITIVE);
        for (int[] value : new int[][]{{127, 200}, {64, 100}, {0, 0}}) {
            assertTrue(activity.mapMidiMessage("control", 0, 7, value[0]));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(value[1], activity.music.fFXMusic.volume);
        }
        activity.keyboardModel.addRule("control", 171, 5, 0, 9, -1);
        activity.mapMidiMessage("control", 0, 9, 64);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(305, activity.music.fTempo);

        // A parameter of DNC: its second cell learns F5.
        int dnc = 0;
        while (ir.tapsell.plus.ModelDefinition.controlCodes[dnc] != 10) {
            dnc++;
        }
        activity.modelAdapter.getView(dnc + 1, null, new FrameLayout(activity)).findViewById(com.garberex.android.resource.R.id.button1).performClick();
        activity.paramAdapter.getView(1, null, new FrameLayout(activity)).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        activity.messageDialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_F5));
        learnButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(activity.keyboardModel.findKeyboardRule(10, 2, true));

        // Clear all.
        activity.modelAdapter.getView(0, null, new FrameLayout(activity)).findViewById(com.garberex.android.resource.R.id.button3).performClick();
        assertTrue(activity.keyboardModel.rules.isEmpty());
        activity.handleKey(android.view.KeyEvent.KEYCODE_F2, false, true, false, false);
        assertEquals(!sync, activity.music.fChordSyncStart);
    }
    @Test
    public void learnedKeysRunTheMutesTheFadeAStyleButtonAPadAndTapTempo() throws Exception {
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.makeStyle();
        Music music = activity.music;
        // The style's Pad 1 plays the kit's key 36 once.
        garberex.music.Track pad = music.RhythmTrack(activity.currentGroup, 96, 0);
        pad.fInstrument = music.RhythmTrack(activity.currentGroup, 32, 0).fInstrument;
        pad.RecordMusic(0, (short) 2, 300, 36, 100);
        pad.RecordMusic(400, (short) 1, 300, 36, 0);
        music.OutDeviceRebuild(false);
        activity.keyboardModel.parse("CHORMUTE: 0 = keyboard: -1, 131, 0\nDRUMMUTE: 0 = keyboard: -1, 132, 0\nPadButtons: 1 = keyboard: -1, 133, 0\n"
                + "PadButtons: 5 = keyboard: -1, 134, 0\nStyleButtons: 5 = keyboard: -1, 135, 0\nFADEINOUT: 0 = keyboard: -1, 136, 0\nTAPTEMPORESET: 0 = keyboard: -1, 137, 0");
        activity.controlTouched(70, 1);
        // F1 and F2: both mutes come on at the next beat, and go off again.
        for (boolean muted : new boolean[]{true, false}) {
            activity.handleKey(android.view.KeyEvent.KEYCODE_F1, false, false, false, false);
            activity.handleKey(android.view.KeyEvent.KEYCODE_F2, false, false, false, false);
            assertEquals(!muted, music.ChordMute());
            screen.render(60);
            assertTrue(music.ChordMute() == muted && music.DrumMute() == muted);
        }
        // F3: Pad 1 sounds beside the variation in slot 1; F4 (Stop) ends it.
        activity.handleKey(android.view.KeyEvent.KEYCODE_F3, false, false, false, false);
        int blocks = 0;
        while (music.TrackChannelsCount(pad) == 0 && blocks++ < 250) {
            screen.render(1);
        }
        assertTrue(blocks < 250);
        assertEquals(96, music.GroupPlayGroup(1).Section);
        assertEquals(32, music.GroupPlayGroup(0).Section);
        activity.handleKey(android.view.KeyEvent.KEYCODE_F4, false, false, false, false);
        assertTrue(music.GroupPlayIsEmpty(1));
        // F5: Style Buttons cell 5 moves on to Variation 2.
        activity.handleKey(android.view.KeyEvent.KEYCODE_F5, false, false, false, false);
        screen.render(120);
        assertEquals(33, music.GroupPlayGroup(0).Section);
        // F6: the style fades out, falls silent and stops.
        activity.handleKey(android.view.KeyEvent.KEYCODE_F6, false, false, false, false);
        assertEquals(1, music.FadeState());
        blocks = 0;
        while (!music.GroupPlayIsEmpty(0) && blocks++ < 1000) {
            screen.render(1);
        }
        assertTrue(blocks > 100 && blocks < 1000);
        assertEquals(0, music.FadeState());
        // F7 twice, 400 ms apart: 150 bpm; after a pause of 11 s the count starts afresh.
        activity.handleKey(android.view.KeyEvent.KEYCODE_F7, false, false, false, false);
        for (long[] tap : new long[][]{{400, 150}, {11000, 150}, {250, 240}}) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(tap[0]));
            activity.handleKey(android.view.KeyEvent.KEYCODE_F7, false, false, false, false);
            assertEquals(tap[1], music.fTempo);
        }
    }

    @Test
    public void settingsTextFileAndUserChordTableAreLoadedFromTheirFiles() throws Exception {
        Music music = activity.music;
        // The settings text: the keyboard model and a MIDI note mapped to Synchro Start.
        java.io.File text = new java.io.File(activity.dataDir, "Stage.txt");
        java.nio.file.Files.write(text.toPath(), "Name: Stage 88\nKey: 88, 21, 20\n// mappings\nSYNCHROSTARTSTOP: 0 = note: 0, 64, -1\n".getBytes());
        new ir.tapsell.plus.FileActionHandler(activity, (byte) 9).onFileChosen(text, 0);
        assertEquals("Stage 88", activity.keyboardModel.modelName);
        assertEquals(88, activity.keyboardModel.keyCount);
        assertEquals(21, activity.keyboardModel.startKey);
        boolean sync = music.fChordSyncStart;
        assertTrue(activity.mapMidiMessage("note", 0, 64, 100));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(!sync, music.fChordSyncStart);

        // A user chord table of 12 lines: one key per chord, selection method 1.
        int[] singles = Music.ChordSingles.clone();
        try {
            java.io.File table = new java.io.File(activity.dataDir, "Mine.chord");
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                lines.append(145 + i).append('\n');
            }
            java.nio.file.Files.write(table.toPath(), lines.toString().getBytes());
            new ir.tapsell.plus.FileActionHandler(activity, (byte) 10).onFileChosen(table, 0);
            assertEquals(156, Music.ChordSingles[11]);
            assertEquals(1, music.fChordType);
            assertEquals("1", activity.preferences.getString("chords_type", ""));
            activity.applySettings();
            assertEquals(1, activity.chordType);
            assertEquals(1, music.fChordType);
        } finally {
            System.arraycopy(singles, 0, Music.ChordSingles, 0, singles.length);
        }
    }
    @Test
    public void qualityPresetStoresAndAppliesEveryAudioSetting() {
        activity.showQualityPresets();
        AlertDialog presets = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lowest", shadowOf(presets).getItems()[6].toString());
        shadowOf(presets).clickOnItem(6);
        assertEquals("32000", activity.preferences.getString("output_samplerate", ""));
        assertEquals("3", activity.preferences.getString("key_quality", ""));
        assertEquals(32000, activity.music.fOutSampleRate);
        assertEquals(0, activity.music.fGlobalReverbLevel);
        assertEquals(0, activity.music.fChordQuality);
        assertEquals(0, activity.music.fLowLatencyMethod);
        assertEquals(3, activity.keyQuality);
        assertEquals(0, activity.music.fMixerKey);
        assertEquals(5, activity.music.fOutBufferCount);
        activity.showSettings();
        assertEquals("32000 Hz", ((ListPreference) page(shadowOf(activity).getNextStartedActivity(), 4).findPreference("output_samplerate")).getEntry());
        activity.showSettings();
        assertEquals("Low", ((ListPreference) page(shadowOf(activity).getNextStartedActivity(), 1).findPreference("key_quality")).getEntry());
    }

    @Test
    public void keyQualityChangesHowTheKeysSoundsAreRendered() throws Exception {
        Music music = activity.music;
        int[] instruments = {0, music.Track(0, activity.trackNames[1]).fInstrument};
        byte[][] renders = new byte[2][];
        for (int quality = 1; quality <= 3; quality += 2) {
            activity.preferences.edit().putString("key_quality", Integer.toString(quality)).commit();
            activity.applySettings();
            java.io.File file = new java.io.File(activity.getCacheDir(), "key" + quality + ".wav");
            music.ExportKeyToAudioFile(file.getPath(), 1, 0, 1, 4, instruments, 0, 1);
            renders[quality / 2] = java.nio.file.Files.readAllBytes(file.toPath());
        }
        assertEquals(renders[0].length, renders[1].length);
        assertFalse(Arrays.equals(renders[0], renders[1]));
    }

    @Test
    public void aDeviceLowOnMemoryIsWarnedUntilTheWarningIsTurnedOff() {
        shadowOf(activity.getSystemService(android.app.ActivityManager.class)).setIsLowRamDevice(true);
        MainActivity low = (MainActivity) Start.launch();
        AlertDialog warning = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing() && shadowOf((AlertDialog) shown).getMessage() != null
                    && shadowOf((AlertDialog) shown).getMessage().toString().contains("low on memory")) {
                warning = (AlertDialog) shown;
            }
        }
        assertNotNull(warning);
        warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        low.applySettings();
        assertFalse(low.showWarnings);
    }
    @Test
    public void qualityPresetsOneToSixStartTheLowLatencyOutput() {
        // What the device reports as its native output.
        activity.nativeSampleRate = "44100";
        activity.nativeFramesPerBuffer = "256";
        activity.showQualityPresets();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Highest
        try {
            assertEquals(1, activity.music.fLowLatencyMethod);
            assertTrue(activity.music.fIsOpenSL);
            assertTrue(activity.music.fOpenSL, activity.music.fOpenSL.startsWith("44100 Hz"));
        } finally {
            activity.music.OutDeviceStop();
        }
    }

    @Test
    public void aKeyboardSetNamingAMissingInstrumentSavesAndLoadsEveryPart() throws Exception {
        Music music = activity.music;
        activity.ensureParts();
        music.Track(0, 1).fInstrument = music.InstrumentCount() + 5;   // gone from the library
        music.Track(0, music.TrackCount(0) - 1).fInstrument = music.InstrumentCount() - 1;
        music.STSSet(activity.keyboardSet);
        String path = activity.dataDir + "/Set/Missing.KeyboardSet";
        assertTrue(activity.saveFile(13, activity.keyboardSet, path, true));
        // It loads back whole: saved again, the file is the same.
        assertTrue(activity.openFile(path));
        assertTrue(activity.saveFile(13, activity.keyboardSet, path + "2", true));
        assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path + "2")));
    }

    @Test
    public void keyboardSetsOpenFromTheScreenAreChangedRecalledSavedAndLoadedFromAFile() throws Exception {
        Music music = activity.music;
        activity.ensureParts();
        garberex.music.Track part = music.Track(0, 1);
        int stored = music.InstrumentCount() - 1, other = 0;
        part.fInstrument = stored;
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        // The skin's Keyboard Set List control lists My Setting and the sets 1-12.
        screen.touchControl(249, 1, true);
        AlertDialog sets = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(13, shadowOf(sets).getItems().length);
        // Set 2's menu: Change stores the parts in it.
        shadowOf(sets).clickOnItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(music.STSExists(2));

        // The part plays another instrument; Keyboard Set button 2 recalls the stored one.
        part.fInstrument = other;
        screen.touchControl(242, 2, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(stored, part.fInstrument);

        // Saved to a file, then loaded from it through the system picker into set 3, which it recalls.
        screen.touchControl(242, 2, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(save).getView()).setText("Live set");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.io.File saved = new java.io.File(activity.saveDialogPath, "Live set.KeyboardSet");
        assertTrue(saved.getPath(), saved.isFile());
        part.fInstrument = other;
        screen.touchControl(242, 3, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        assertTrue(activity.onFilesActivityResult(request, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(saved))));
        FilesTest.waitFor(new java.io.File(activity.importFolder, saved.getName()));
        assertTrue(music.STSExists(3));
        assertEquals(stored, part.fInstrument);
    }

    @Test
    public void theKeyboardModelWithItsLearnedKeysSurvivesResumeAndRestart() throws Exception {
        // A settings text of 88 keys from A0, loaded from the settings browser.
        activity.createFolderPanels();
        activity.ensureParts();
        java.io.File text = new java.io.File(activity.dataDir, "Text/Stage.txt");
        java.nio.file.Files.write(text.toPath(), "Name: Stage 88\nKey: 88, 21, 20\n".getBytes());
        activity.tenthFolderPanel.show(0);
        FilesTest.tapRow(activity.tenthFolderPanel, "Stage.txt");
        // The upper part starts at the new split, A0 + 20.
        assertEquals(41, activity.music.Track(0, 1).fKeyAreaFromKey);
        // The Keyboard settings page opened, then the main screen resumed: the model keeps its keys.
        activity.showSettings();
        page(shadowOf(activity).getNextStartedActivity(), 1);
        activity.applySettings();
        assertEquals(88, activity.keyboardModel.keyCount);
        assertEquals(21, activity.rowKeys(0)[0]);

        // F2 learned for Synchro Start, then the list closed.
        activity.showKeyboardModel();
        controlRow(162).findViewById(com.garberex.android.resource.R.id.button2).performClick();
        activity.messageDialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_F2));
        learnButton(DialogInterface.BUTTON_POSITIVE);
        activity.listDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        MainActivity again = (MainActivity) Start.launch();
        assertEquals("Stage 88", again.keyboardModel.modelName);
        assertEquals(88, again.keyboardModel.keyCount);
        assertNotNull(again.keyboardModel.findRule("keyboard", -1, android.view.KeyEvent.KEYCODE_F2, 0));
    }

    @Test
    public void aSystemFileLoadsIntoTheSelectedSystem() {
        Music music = activity.music;
        activity.createFolderPanels();
        while (music.SystemCount() < 3) {
            music.SystemAdd();
        }
        music.SystemNameSet(0, "Mine");
        double[] table = new double[24];
        table[4] = 0.5;
        music.SystemArraySet(0, table);
        music.SystemSave(0, "", activity.dataDir + "/System/mine.System");
        activity.selectSystem(2);
        activity.showMenu("System", false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        FilesTest.tapRow(activity.fileAdapter.browser, "mine.System");
        assertEquals("Mine", music.SystemName(2));
        // Heard at once: system 0, which the parts play in, is the loaded one (E, key 64, half a semitone up).
        assertArrayEquals(table, music.SystemArrayGet(0), 1e-6);
    }
}
