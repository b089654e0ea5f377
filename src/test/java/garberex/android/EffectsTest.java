package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garberex.android.resource.R;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.BandFilterEffect;
import ir.tapsell.plus.EffectChain;
import ir.tapsell.plus.FxPagerHolder;
import ir.tapsell.plus.TrackSettingsAdapter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The effect chains as a user meets them: the FX dialog's tabs, rows, "+" list, menu and parameter dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class EffectsTest {
    /** "Low pass" in the "+" list (EffectChain.getEffectNames). */
    static final int LOW_PASS = 7;
    MainActivity activity;
    /** The main screen's own test drives keys, controls and the output. */
    MainScreenTest screen;

    @Before
    public void open() throws Exception {
        this.activity = (MainActivity) Start.launch();
        this.screen = new MainScreenTest();
        this.screen.activity = this.activity;
        this.screen.stopOutput();
        assertTrue(activity.music.TrackInstrumentLoadFromAudioFile(screen.upperPart(), 60, screen.rawFile(R.raw.c4, "c4.wav").getPath(), (byte) 0));
    }

    @Test
    public void masterChainAddEnableEditResetRemove() {
        short[] dry = playKey();
        FxPagerHolder fx = openFx(1);
        assertEquals("Master Volume", fx.labels.get(0));
        // The chain starts with its echo; it is switched off so the filter is heard alone.
        assertEquals(4, rowOf(fx, "Echo delay"));
        switchOffEffects(fx, 4);
        addEffect(fx, LOW_PASS);
        EffectChain chain = activity.music.fFXMusic;
        assertTrue(chain.active);
        int low = rowOf(fx, "Low pass");
        AudioEffect effect = (AudioEffect) chain.effects.get(low - 4);
        assertFalse(effect.enabled);
        assertSame(dry, playKey());
        click(row(fx, low), R.id.checkbox);
        assertTrue(effect.enabled);
        short[] filtered = playKey();
        // A low pass at 1000 Hz takes a little off middle C's overtones.
        assertTrue(energy(filtered) < energy(dry));
        assertTrue(difference(dry, filtered) > energy(dry) / 100);
        // Its dialog: the cut-off slider down to its lowest (50 Hz) darkens it further.
        click(row(fx, low), R.id.button2);
        AlertDialog params = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar cutOff = seekBars(shadowOf(params).getView()).get(0);
        assertEquals(Math.round((1000 - 50) * 200f / (15000 - 50)), cutOff.getProgress());
        drag(cutOff, 0);
        assertEquals(50, ((BandFilterEffect) effect).params[0]);
        assertTrue(texts(shadowOf(params).getView()).contains("Frequency: 50"));
        short[] darker = playKey();
        // At 50 Hz it takes most of the note.
        assertTrue(energy(darker) < energy(filtered) / 2);
        // Default puts the cut-off back; the effect stays on.
        params.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(1000, ((BandFilterEffect) effect).params[0]);
        assertTrue(effect.enabled);
        assertSame(filtered, playKey());
        // Off again: the dry sound.
        click(row(fx, low), R.id.checkbox);
        assertSame(dry, playKey());
        click(row(fx, low), R.id.checkbox);
        click(row(fx, low), R.id.button1);
        assertEquals(-1, rowOf(fx, "Low pass"));
        assertFalse(chain.effects.contains(effect));
        assertSame(dry, playKey());
        // The menu's "Remove all", confirmed, empties the chain.
        menu(fx, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, chain.getEnabledCount());
        assertTrue(fx.labels.get(3).toString().contains("press + to add"));
    }

    @Test
    public void microphoneChainAddEnableRemoveAndVolume() {
        FxPagerHolder fx = openFx(3);
        assertEquals("Mic Volume", fx.labels.get(0));
        EffectChain chain = activity.music.fFXWave;
        int before = chain.getEnabledCount();
        addEffect(fx, LOW_PASS);
        // The microphone list has no third slider: its effects start at row 3.
        int low = rowOf(fx, "Low pass");
        assertEquals(3 + before, low);
        click(row(fx, low), R.id.checkbox);
        AudioEffect effect = (AudioEffect) chain.effects.get(before);
        assertTrue(chain.activeEffects.contains(effect));
        drag(seekBar(row(fx, 0)), 40);
        assertEquals(40, chain.volume);
        click(row(fx, low), R.id.button1);
        assertEquals(before, chain.getEnabledCount());
        assertFalse(chain.activeEffects.contains(effect));
        assertEquals(before + 3, fx.labels.size());
    }

    @Test
    public void styleChainEffectAndVolume() throws Exception {
        screen.makeStyle();
        playStyle();
        FxPagerHolder fx = openFx(2);
        assertEquals("Style Volume", fx.labels.get(0));
        // The style default FX: what a section plays with when its style has no FX of its own.
        assertEquals(activity.music.fFXRhythmDefault(), activity.selectedFxChain);
        switchOffEffects(fx, 4);
        short[] dry = playStyle();
        addEffect(fx, LOW_PASS);
        click(row(fx, rowOf(fx, "Low pass")), R.id.checkbox);
        short[] filtered = playStyle();
        // The playing section took the chain over: the filter runs in the live style chain and is heard.
        assertEquals(1, activity.music.fFXRhythm.activeEffects.size());
        assertTrue(activity.music.fFXRhythm.activeEffects.get(0) instanceof BandFilterEffect);
        assertTrue(energy(filtered) < energy(dry) && difference(dry, filtered) > energy(dry) / 100);
        drag(seekBar(row(fx, 0)), 50);
        assertEquals(50, activity.music.fFXRhythm.volume);
        assertEquals("50%", value(row(fx, 0)));
        double half = (double) energy(playStyle()) / energy(filtered);
        assertTrue(half > 0.4 && half < 0.6);
        click(row(fx, 0), R.id.button1);
        assertEquals(100, activity.music.fFXRhythm.volume);
    }

    @Test
    public void styleOwnChainInItsEditor() throws Exception {
        screen.makeStyle();
        EffectChain chain = activity.music.GroupOf(activity.currentGroup).fxs;
        activity.showChainEditor("Test Style FX", chain);
        ir.tapsell.plus.EmptyFxHolder editor = activity.chainEditor;
        View bar = ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        ((ViewGroup) bar).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(LOW_PASS);
        assertEquals("Low pass", editor.items.get(1));
        // Adding an effect switches the chain on.
        assertTrue(chain.active);
        click(editorRow(editor, 1), R.id.checkbox);
        assertTrue(((AudioEffect) chain.effects.get(0)).enabled);
        // With the style FX switched on (the FX dialog's style tab), a section of this style plays with the style's own chain.
        FxPagerHolder fx = openFx(2);
        click(row(fx, 3), R.id.checkbox);
        assertTrue(activity.music.fFXRhythm.active);
        playStyle();
        assertTrue(activity.music.fFXRhythm.activeEffects.get(0) instanceof BandFilterEffect);
        click(editorRow(editor, 1), R.id.button2);
        assertTrue(texts(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).contains("Frequency: 1000"));
        click(editorRow(editor, 1), R.id.button1);
        assertEquals(0, chain.getEnabledCount());
        assertEquals(1, editor.items.size());
    }

    @Test
    public void partChainEffectIsHeard() {
        short[] dry = playKey();
        // Parts, the upper part's row, its menu's "Effects": the part's FX page.
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PARTS);
        ListView parts = activity.dialog.getListView();
        parts.getAdapter().getView(0, null, parts).performClick();
        shadowOf(activity.dialog).clickOnItem(6);
        ShadowLooper.idleMainLooper();
        AlertDialog page = activity.dialog;
        TrackSettingsAdapter adapter = (TrackSettingsAdapter) page.getListView().getAdapter();
        EffectChain chain = activity.music.FXs(screen.upperPart());
        assertTrue(adapter.settings == chain);
        // "+" under the list and "Low pass": the chain is switched on; the effect's box starts it.
        ((ViewGroup) shadowOf(page).getView()).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(LOW_PASS);
        assertTrue(chain.active);
        click(adapter.getView(adapter.items.indexOf("Low pass"), null, new FrameLayout(activity)), R.id.checkbox);
        short[] filtered = playKey();
        assertTrue(energy(filtered) < energy(dry) && difference(dry, filtered) > energy(dry) / 100);
        // The menu's "Remove all", confirmed: the chain and its rows are emptied.
        ((ViewGroup) shadowOf(page).getView()).getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, chain.getEnabledCount());
        assertEquals(13, adapter.getCount());   // with the instrument part's script row
    }

    @Test
    public void everyLaidOutFxRowShowsItsLabelAndControls() {
        short[] dry = playKey();
        // The FX control's cells: microphone, style, then master, which stays open.
        for (int cell = 3; cell >= 1; cell--) {
            screen.touchControl(150, cell, true);
            ShadowLooper.idleMainLooper();
            assertRowsShown((ListView) ((ViewGroup) shadowOf(activity.dialog).getView()).getChildAt(1));
        }
        ListView list = (ListView) ((ViewGroup) shadowOf(activity.dialog).getView()).getChildAt(1);
        drag(seekBar(list.getChildAt(0)), 50);
        double half = (double) energy(playKey()) / energy(dry);
        assertTrue(half > 0.4 && half < 0.6);
        // Parts, the upper part's row, its menu's "Effects": the part's FX page, at its top and scrolled to its end.
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PARTS);
        ListView parts = activity.dialog.getListView();
        parts.getAdapter().getView(0, null, parts).performClick();
        shadowOf(activity.dialog).clickOnItem(6);
        ShadowLooper.idleMainLooper();
        list = activity.dialog.getListView();
        assertRowsShown(list);
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertRowsShown(list);
    }

    @Test
    public void chainSwitchRowHasNoButtonsAfterScrolling() {
        FxPagerHolder fx = openFx(1);
        ListView list = (ListView) ((ViewGroup) shadowOf(activity.dialog).getView()).getChildAt(1);
        addEffect(fx, LOW_PASS);
        addEffect(fx, 16);   // Tremolo
        addEffect(fx, 17);   // Auto Pan
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getFirstVisiblePosition() > 3);
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // The " Master FX" row shows its switch alone; the echo's row below it removes the echo.
        View chainSwitch = list.getChildAt(3);
        assertEquals(View.GONE, chainSwitch.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, chainSwitch.findViewById(R.id.button2).getVisibility());
        EffectChain chain = activity.music.fFXMusic;
        Object echo = chain.effects.get(0);
        int count = chain.effects.size();
        click(list.getChildAt(4), R.id.button1);
        assertFalse(chain.effects.contains(echo));
        assertEquals(count - 1, chain.effects.size());
    }

    @Test
    public void fxRowLabelsReadAtTheDefaultAndInLightColours() {
        for (String mode : new String[] {"0", "1"}) {
            // The Display settings page's Colours; back on the main screen the settings apply.
            shadowOf(activity).clickMenuItem(MainActivity.MENU_SETTINGS);
            SettingsTest settings = new SettingsTest();
            settings.choose(settings.page(shadowOf(activity).getNextStartedActivity(), 6), "light_mode", mode);
            activity.applySettings();
            FxPagerHolder mixer = openFx(1);
            assertRowsRead(mixer.adapter);
            // Each tab, selected (red) or not (the dialog's white), shows; a tap selects its chain.
            for (ImageButton tab : new ImageButton[] {mixer.waveTab, mixer.trackTab, mixer.musicTab}) {
                tab.performClick();
                assertTrue(mixer.labels.get(0).toString().startsWith(tab.getContentDescription().toString().substring(0, 3)));
                for (ImageButton each : new ImageButton[] {mixer.musicTab, mixer.waveTab, mixer.trackTab}) {
                    assertTrue(MainScreenTest.iconContrast(each, each.getDrawable()) >= 3);
                }
            }
            // Parts, the upper part's row, its menu's "Effects": the part FX page.
            shadowOf(activity).clickMenuItem(MainActivity.MENU_PARTS);
            ListView parts = activity.dialog.getListView();
            parts.getAdapter().getView(0, null, parts).performClick();
            shadowOf(activity.dialog).clickOnItem(6);
            ShadowLooper.idleMainLooper();
            android.widget.ListAdapter page = activity.dialog.getListView().getAdapter();
            assertRowsRead(page);
            // Each check box (Loop, Key Repeat, ..., " Instrument FX") tapped shows its other state, and tapped again its first.
            for (int tap = 0; tap < 2; tap++) {
                for (int i = 0; i < page.getCount(); i++) {
                    View box = page.getView(i, null, new FrameLayout(activity)).findViewById(R.id.checkbox);
                    if (box != null && box.getVisibility() == View.VISIBLE) box.performClick();
                }
                ShadowLooper.idleMainLooper();
                assertRowsRead(page);
            }
        }
    }

    void assertRowsRead(android.widget.ListAdapter adapter) {
        assertRowsRead(adapter, new FrameLayout(activity), Color.WHITE);
    }

    /**
     * Each text of each row reads against its row, or where the row is clear against the dialog's back: 4.5:1, but the
     * first commit's grey #888888 3.5:1 (what it reaches on white) and the white labels its adapters put on their own
     * header colours. Each check box shows in its state (3:1).
     */
    static void assertRowsRead(android.widget.ListAdapter adapter, ViewGroup parent, int dialogBack) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            int back = row.getBackground() instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor() : 0;
            assertReads(adapter.getItem(i), row, Color.alpha(back) == 0 ? dialogBack : back);
        }
    }

    static void assertReads(Object item, View view, int back) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof CheckBox) assertTrue(item + " box", boxContrast((CheckBox) view, back) >= 3);
        if (view instanceof TextView && (view instanceof CheckBox || !(view instanceof Button)) && ((TextView) view).length() > 0) {
            int text = ((TextView) view).getCurrentTextColor();
            double contrast = contrast(text, back);
            assertTrue(item + ": " + ((TextView) view).getText() + " " + contrast, contrast >= (text == 0xFF888888 ? 3.5 : 4.5) || text == Color.WHITE && Color.luminance(back) < 0.5);
        }
        for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
            assertReads(item, ((ViewGroup) view).getChildAt(j), back);
        }
    }

    /** The contrast of text (its alpha laid over back) against back. */
    static double contrast(int text, int back) {
        double a = Color.alpha(text) / 255.0;
        double shown = Color.luminance(Color.rgb((int) (Color.red(text) * a + Color.red(back) * (1 - a)), (int) (Color.green(text) * a + Color.green(back) * (1 - a)), (int) (Color.blue(text) * a + Color.blue(back) * (1 - a))));
        return (Math.max(shown, Color.luminance(back)) + 0.05) / (Math.min(shown, Color.luminance(back)) + 0.05);
    }

    /** The box of a check box in its state, drawn on back: the contrast of its most distinct pixel. */
    static double boxContrast(CheckBox box, int back) {
        android.graphics.drawable.Drawable drawn = box.getButtonDrawable();
        drawn.setState(box.getDrawableState());
        drawn.jumpToCurrentState();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(drawn.getIntrinsicWidth(), drawn.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(back);
        drawn.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawn.draw(new android.graphics.Canvas(bitmap));
        double most = 1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                most = Math.max(most, contrast(bitmap.getPixel(x, y), back));
            }
        }
        return most;
    }

    /** Each row on screen shows the views a row made afresh for its place shows; one without its label shows no slider either. */
    void assertRowsShown(ListView list) {
        assertTrue(list.getChildCount() > 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup shown = (ViewGroup) list.getChildAt(i);
            ViewGroup made = (ViewGroup) list.getAdapter().getView(list.getFirstVisiblePosition() + i, null, list);
            for (int j = 0; j < made.getChildCount(); j++) {
                assertEquals(made.getChildAt(j).getVisibility(), shown.getChildAt(j).getVisibility());
            }
            if (shown.findViewById(android.R.id.text1).getVisibility() != View.VISIBLE) {
                assertEquals(View.GONE, seekBar(shown).getVisibility());
            }
        }
    }

    View editorRow(ir.tapsell.plus.EmptyFxHolder editor, int position) {
        return editor.adapter.getView(position, null, new FrameLayout(activity));
    }

    @Test
    public void chainSavedToAFileLoadsBack() {
        FxPagerHolder fx = openFx(1);
        addEffect(fx, LOW_PASS);
        EffectChain chain = activity.music.fFXMusic;
        int count = chain.getEnabledCount();
        drag(seekBar(row(fx, 0)), 150);
        menu(fx, 1);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(save).getView()).setText("My FX");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        File file = new File(activity.fxFolder, "My FX.Filter");
        assertTrue(file.isFile());
        menu(fx, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        drag(seekBar(row(fx, 0)), 100);
        assertEquals(0, chain.getEnabledCount());
        menu(fx, 2);
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("My FX.Filter", files.getListView().getAdapter().getItem(0));
        shadowOf(files).clickOnItem(0);
        assertEquals(count, chain.getEnabledCount());
        assertEquals(150, chain.volume);
        assertTrue(rowOf(fx, "Low pass") > 0);
    }

    @Test
    public void chainCopiedIntoAChainOfRemovedEffectsKeepsTheSourceOrder() {
        EffectChain first = new EffectChain();
        for (int id : new int[] {6, 4, 3}) first.addEffect(EffectChain.createEffect(id));
        EffectChain copy = new EffectChain();
        copy.copySettingsFrom(first);
        copy.copySettingsFrom(new EffectChain());
        assertEquals(0, copy.getEnabledCount());
        EffectChain second = new EffectChain();
        for (int id : new int[] {6, 4, 20}) second.addEffect(EffectChain.createEffect(id));
        copy.copySettingsFrom(second);
        assertEquals(3, copy.getEnabledCount());
        for (int i = 0; i < 3; i++)
            assertEquals(((AudioEffect) second.effects.get(i)).id, ((AudioEffect) copy.effects.get(i)).id);
    }

    @Test
    public void hardDistortionClipsALoudSampleWithoutWrapping() {
        ir.tapsell.plus.LimiterEffect2 distortion = (ir.tapsell.plus.LimiterEffect2) EffectChain.createEffect(23);
        distortion.values[1] = 0;   // hard mode
        short[] sample = {30000};
        distortion.processMono(sample, 0);
        assertEquals(32767, sample[0]);
    }

    @Test
    public void volumeBalanceOffsetAndOnOffSliders() {
        short[] dry = playKey();
        FxPagerHolder fx = openFx(1);
        drag(seekBar(row(fx, 0)), 50);
        assertEquals(50, activity.music.fFXMusic.volume);
        assertEquals("50%", value(row(fx, 0)));
        double half = (double) energy(playKey()) / energy(dry);
        assertTrue(half > 0.4 && half < 0.6);
        click(row(fx, 0), R.id.button1);
        assertEquals(100, activity.music.fFXMusic.volume);
        // Balance towards the style: the keyboard's parts play softer.
        drag(seekBar(row(fx, 1)), 40);
        assertEquals(-60, activity.music.fFXMusic.bassLevel);
        assertEquals("F/40", value(row(fx, 1)));
        assertTrue(energy(playKey()) < energy(dry) * 0.6);
        click(row(fx, 1), R.id.button1);
        assertEquals(0, activity.music.fFXMusic.bassLevel);
        // The master tune moves the pitch: another waveform at the same level.
        drag(seekBar(row(fx, 2)), 450);
        assertEquals(200, activity.music.fFXMusic.virtualizerLevel);
        assertTrue(difference(dry, playKey()) > energy(dry) / 4);
        click(row(fx, 2), R.id.button1);
        assertEquals(0, activity.music.fFXMusic.virtualizerLevel);
        // The chain's own switch: with the chain on, its echo sounds after the note; off, it does not.
        click(row(fx, 3), R.id.checkbox);
        assertTrue(activity.music.fFXMusic.active);
        assertTrue(difference(dry, playKey()) > 0);
        click(row(fx, 3), R.id.checkbox);
        assertFalse(activity.music.fFXMusic.active);
        assertSame(dry, playKey());
    }

    @Test
    public void globalReverbDefaultAndLevel() {
        activity.music.fGlobalReverbLevel = 0;
        short[] dry = playKey();
        activity.runAction(120);
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.music.fGlobalReverbLevel);
        assertEquals(2, activity.globalReverb);
        assertEquals("2", activity.preferences.getString("global_reverb", ""));
        assertTrue(difference(dry, playKey()) > 0);
    }

    @Test
    public void highGlobalReverbIsClearlyHeard() {
        activity.preferences.edit().putString("global_reverb", "3").commit();
        activity.applySettings();
        screen.touchKey(60, MotionEvent.ACTION_DOWN);
        short[] note = record(20, new short[0]);
        screen.touchKey(60, MotionEvent.ACTION_UP);
        short[] after = record(250, new short[0]);
        // 1.5 to 2.5 s after the release the room still rings.
        short[] tail = java.util.Arrays.copyOfRange(after, after.length * 3 / 5, after.length);
        assertTrue(energy(tail) / tail.length > energy(note) / note.length / 50);
    }

    @Test
    public void fileThatIsNoChainLeavesTheChainAsItWas() throws Exception {
        FxPagerHolder fx = openFx(1);
        EffectChain chain = activity.music.fFXMusic;
        ArrayList<?> effects = new ArrayList<>(chain.effects);
        int volume = chain.volume;
        java.nio.file.Files.write(new File(activity.fxFolder, "Notes.Filter").toPath(), "This is a note about the song, not an effect chain file.".getBytes());
        menu(fx, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(volume, chain.volume);
        assertEquals(100, chain.outputLevel);
        assertEquals(effects, chain.effects);
    }

    @Test
    public void microphoneChainAppliesOnClose() {
        FxPagerHolder fx = openFx(3);
        AlertDialog dialog = activity.dialog;
        addEffect(fx, LOW_PASS);
        click(row(fx, rowOf(fx, "Low pass")), R.id.checkbox);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        ArrayList<?> mic = activity.music.fFXWaveMic.activeEffects;
        assertTrue(mic.get(mic.size() - 1) instanceof BandFilterEffect);
    }

    @Test
    public void dncModeAddShowsItsEffects() {
        // The keyboard's instrument part plays (as after it is switched on in the part list): DNC modes are its modes.
        activity.music.Track(0, 0).fRecord = true;
        activity.runAction(31);
        ShadowLooper.idleMainLooper();
        int mode = activity.music.ModeGet();
        assertTrue(mode >= 0);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shown);

        EffectChain chain = activity.music.ModeFXs(mode);
        String first = chain == null || chain.getEnabledCount() == 0 ? "No effects" : chain.getEffectName(0);
        assertEquals(first, shown.getListView().getAdapter().getItem(0));
    }

    // ---- what the dialog's parts do, as the user touches them

    /** Opens the FX dialog from the skin's FX control (cell 1 master, 2 style, 3 microphone). */
    FxPagerHolder openFx(int cell) {
        activity.controlTouched(150, cell);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.fxPager);
        return activity.fxPager;
    }

    /** "+" and a pick in the "Audio FX" list. */
    void addEffect(FxPagerHolder fx, int index) {
        ((ViewGroup) fx.musicTab.getParent()).getChildAt(3).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(EffectChain.getEffectNames()[index], list.getListView().getAdapter().getItem(index));
        shadowOf(list).clickOnItem(index);
    }

    /** The menu button and a pick: 0 remove all, 1 save, 2 load. */
    void menu(FxPagerHolder fx, int item) {
        ((ViewGroup) fx.musicTab.getParent()).getChildAt(4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    View row(FxPagerHolder fx, int position) {
        return fx.adapter.getView(position, null, new FrameLayout(activity));
    }

    int rowOf(FxPagerHolder fx, String name) {
        return fx.labels.indexOf(name);
    }

    /** A tap on a view of the row (a checkbox toggles). */
    static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** Unticks every effect of the list from row first on, so an added effect is heard alone. */
    void switchOffEffects(FxPagerHolder fx, int first) {
        for (int i = first; i < fx.labels.size(); i++) {
            View row = row(fx, i);
            if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked()) {
                click(row, R.id.checkbox);
            }
        }
    }

    static SeekBar seekBar(View row) {
        return (SeekBar) row.findViewById(R.id.seekbar);
    }

    static String value(View row) {
        return ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    /** A finger moves the slider to progress and lets go. */
    static void drag(SeekBar bar, int progress) {
        ReflectionHelpers.callInstanceMethod(bar, "setProgressInternal", ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static ArrayList<SeekBar> seekBars(View view) {
        ArrayList<SeekBar> found = new ArrayList<>();
        collect(view, found, null);
        return found;
    }

    static ArrayList<String> texts(View view) {
        ArrayList<String> found = new ArrayList<>();
        collect(view, null, found);
        return found;
    }

    static void collect(View view, ArrayList<SeekBar> bars, ArrayList<String> texts) {
        if (view instanceof SeekBar && bars != null) {
            bars.add((SeekBar) view);
        } else if (view instanceof TextView && !(view instanceof Button) && texts != null) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars, texts);
            }
        }
    }

    // ---- what is heard

    /** Holds middle C for a fifth of a second and returns what it and its release sound like. */
    short[] playKey() {
        screen.touchKey(60, MotionEvent.ACTION_DOWN);
        short[] out = record(20, new short[0]);
        screen.touchKey(60, MotionEvent.ACTION_UP);
        out = record(20, out);
        screen.render(800);
        return out;
    }

    /** Half a second of the style, then silence. */
    short[] playStyle() {
        screen.touchControl(70, 1, true);
        short[] out = record(50, new short[0]);
        screen.touchControl(70, 1, true);
        screen.render(300);
        return out;
    }

    short[] record(int blocks, short[] out) {
        for (int i = 0; i < blocks; i++) {
            activity.music.ProcessOut(false);
            short[] block = activity.music.fOutBuffer;
            out = java.util.Arrays.copyOf(out, out.length + block.length);
            System.arraycopy(block, 0, out, out.length - block.length, block.length);
        }
        return out;
    }

    /** The same sound, to rounding. */
    static void assertSame(short[] a, short[] b) {
        assertTrue(difference(a, b) <= energy(a) / 100);
    }

    static long difference(short[] a, short[] b) {
        return MainScreenTest.difference(a, b);
    }

    static long energy(short[] a) {
        long sum = 0;
        for (short s : a) {
            sum += Math.abs(s);
        }
        return sum;
    }
}
