package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garberex.android.resource.R;

import garberex.music.Track;
import garberex.music.TrackGroup;
import ir.tapsell.plus.ChartItem;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as a user meets it: opened from the launcher, played by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class MainScreenTest {
    MainActivity activity;
    String chordName;

    @Before
    public void open() throws Exception {
        this.activity = (MainActivity) Start.launch();
        stopOutput();
    }

    /**
     * Stops the output thread: the test renders the engine's blocks itself, because Robolectric's
     * AudioTrack discards what it is given. The thread resets the engine's clock as it ends, so it
     * must have ended first; one idle block then puts the clock references back on the clock.
     */
    void stopOutput() throws Exception {
        activity.music.OutDeviceStop();
        java.lang.reflect.Field thread = garberex.music.Music.class.getDeclaredField("fOutThread");
        thread.setAccessible(true);
        Thread output = (Thread) thread.get(activity.music);
        if (output != null) {
            output.join(5000);
        }
        render(1);
    }

    @Test
    public void opensToMainScreenWithKeyboardAndControls() {
        assertTrue(activity.skin.loaded);
        assertNotNull(activity.skin.mainItem);
        assertNotNull(item(70));
        assertTrue(colours(activity.displayImage) > 10);
        // White and black keys: both light and dark pixels in the keyboard's picture.
        Bitmap keys = ((BitmapDrawable) activity.keyboardImage.getDrawable()).getBitmap();
        int y = keys.getHeight() / 4;
        boolean light = false, dark = false;
        for (int x = 0; x < keys.getWidth(); x++) {
            int c = keys.getPixel(x, y);
            light |= Color.red(c) > 200;
            dark |= Color.red(c) < 60;
        }
        assertTrue(light && dark);
    }

    @Test
    public void whiteAndBlackKeysPlayTheirNotes() throws Exception {
        Track upper = upperPart();
        assertTrue(activity.music.TrackInstrumentLoadFromAudioFile(upper, 60, rawFile(R.raw.c4, "c4.wav").getPath(), (byte) 0));
        assertEquals(0, render(10));
        touchKey(60, MotionEvent.ACTION_DOWN);
        assertTrue(activity.keysDown[60]);
        assertEquals(1, activity.music.KeyCount(false));
        assertTrue(render(10) > 0);
        touchKey(60, MotionEvent.ACTION_UP);
        assertFalse(activity.keysDown[60]);
        assertEquals(0, activity.music.KeyCount(false));
        // Released, the note and its echo fade out.
        render(800);
        assertEquals(0, render(10));
        touchKey(61, MotionEvent.ACTION_DOWN);
        assertTrue(activity.keysDown[61]);
        assertTrue(render(10) > 0);
    }

    @Test
    public void tempoButtonsChangeTempo() {
        touchControl(171, 1, true);
        assertEquals(121, activity.music.fTempo);
        assertEquals("121 bpm", activity.statusValue);
        // Held, it repeats every 150 ms.
        touchControl(171, 1, false);
        ShadowLooper.idleMainLooper(460, TimeUnit.MILLISECONDS);
        release();
        assertEquals(125, activity.music.fTempo);
        touchControl(171, 2, true);
        assertEquals(124, activity.music.fTempo);
        touchControl(171, 3, true);
        assertEquals(120, activity.music.fTempo);
    }

    @Test
    public void transposeAndOctaveButtonsMoveThePlayedKeys() {
        touchControl(173, 1, true);
        touchControl(173, 1, true);
        assertEquals(2, activity.music.fFXMusic.loudnessLevel);
        assertEquals("Transpose", activity.statusTitle);
        touchControl(173, 2, true);
        assertEquals(1, activity.music.fFXMusic.loudnessLevel);
        touchControl(173, 3, true);
        assertEquals(0, activity.music.fFXMusic.loudnessLevel);
        touchControl(172, 1, true);
        assertEquals(1, activity.music.FXs().stereoWidth);
        touchControl(172, 3, true);
        assertEquals(0, activity.music.FXs().stereoWidth);
        assertEquals("Move Octave", activity.statusTitle);
    }

    @Test
    public void stopAllSilencesHeldNotes() throws Exception {
        activity.music.TrackInstrumentLoadFromAudioFile(upperPart(), 60, rawFile(R.raw.c4, "c4.wav").getPath(), (byte) 0);
        makeStyle();
        touchControl(70, 1, true);
        touchKey(60, MotionEvent.ACTION_DOWN);
        assertTrue(render(10) > 0);
        activity.findViewById(R.id.button2).performClick();
        // The style stops at once and every note is released, though the key is still held.
        assertTrue(activity.music.GroupPlayIsEmpty(0));
        assertEquals(0, activity.music.KeyCount(false));
        render(800);
        assertEquals(0, render(10));
    }

    @Test
    public void rowsButtonSwitchesBetweenOneAndTwoKeyboardRows() {
        activity.findViewById(R.id.button1).performClick();
        assertEquals(2, activity.keyboardRows);
        assertEquals(2, activity.preferences.getInt("keyboard_rows", 0));
        // In two rows the upper half of the keys is on top: its lowest key at the top left.
        int[] top = activity.rowKeys(0);
        assertEquals(top[0], activity.keyAt(2, 2));
        activity.findViewById(R.id.button1).performClick();
        assertEquals(1, activity.keyboardRows);
        assertEquals(activity.keyboardModel.startKey, activity.keyAt(2, activity.keyboardImage.getHeight() - 2));
    }

    @Test
    public void splitPointIsTheNextKeyPressed() {
        touchControl(51, 1, true);
        assertTrue(activity.splitPending);
        touchKey(48, MotionEvent.ACTION_DOWN);
        touchKey(48, MotionEvent.ACTION_UP);
        assertFalse(activity.splitPending);
        assertEquals(12, activity.keyboardModel.chordKey);
        assertEquals(12, activity.preferences.getInt("split_key", 0));
        assertEquals(47, chordPart().fKeyAreaToKey);
        assertEquals(48, upperPart().fKeyAreaFromKey);
        // The key that set the split played no note.
        assertFalse(activity.keysDown[48]);
    }

    @Test
    public void holdingDncOneChangesThePortamentoMethod() {
        touchControl(10, 1, false);
        ShadowLooper.idleMainLooper(MainActivity.HOLD_MILLIS + 50, TimeUnit.MILLISECONDS);
        release();
        assertEquals(1, activity.portamentoMethod);
        assertEquals(1, activity.music.fKeyConnectionMethod);
        assertEquals("1", activity.preferences.getString("key_connection", ""));
        assertEquals("Method 2", activity.statusValue);
        touchControl(10, 1, false);
        ShadowLooper.idleMainLooper(MainActivity.HOLD_MILLIS + 50, TimeUnit.MILLISECONDS);
        release();
        assertEquals(0, activity.music.fKeyConnectionMethod);
    }

    @Test
    public void styleStartStopPlaysAndStopsItsRhythm() throws Exception {
        makeStyle();
        assertEquals(0, render(10));
        touchControl(70, 1, true);
        assertFalse(activity.music.GroupPlayIsEmpty(0));
        assertTrue(render(100) > 0);
        touchControl(70, 1, true);
        assertTrue(activity.music.GroupPlayIsEmpty(0));
        render(800);
        assertEquals(0, render(50));
    }

    @Test
    public void theChordHeldChangesTheAccompaniment() throws Exception {
        makeStyle();
        short[] c1 = playWithChord(new int[]{36, 40, 43});
        short[] c2 = playWithChord(new int[]{36, 40, 43});
        short[] g = playWithChord(new int[]{43, 47, 50});
        // The same chord plays the same accompaniment (to rounding); another chord plays other notes.
        assertTrue(difference(c1, g) > 20 * difference(c1, c2) + 1000);
        assertEquals("G Major", this.chordName);
    }

    @Test
    public void theFirstStartPlaysTheDefaultSoundAndFillsThePads() throws Exception {
        // The first start opened the empty template; then the first-run choice opens the original set.
        for (int choice = 0; choice < 2; choice++) {
            touchKey(60, MotionEvent.ACTION_DOWN);
            assertTrue(render(10) > 0);
            touchKey(60, MotionEvent.ACTION_UP);
            assertEquals("metronome0", activity.music.InstrumentSectionName(0, 24));
            render(800);
            activity.music.OutDeviceStart();
            shadowOf(FilesTest.latest()).clickOnItem(0);
            stopOutput();
        }
    }

    @Test
    public void dncButtonsSwitchTheKeyboardPartsMode() {
        touchControl(10, 2, true);
        assertEquals(2, activity.music.ModeGet());
        touchControl(10, 1, true);
        assertEquals(1, activity.music.ModeGet());
        touchControl(10, 3, true);
        assertEquals(3, activity.music.ModeGet());
    }

    @Test
    public void aMappedKeyOrMidiNoteChangesTheTempoOnlyWhileHeld() {
        activity.keyboardModel.parse("Tempo: 1 = keyboard: -1, " + KeyEvent.KEYCODE_F9 + ", 0\nTempo: 2 = note: 0, 30, -1");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F9));
        ShadowLooper.idleMainLooper(460, TimeUnit.MILLISECONDS);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F9));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(124, activity.music.fTempo);
        activity.midiNoteOn(0, 30, 100);
        ShadowLooper.idleMainLooper(460, TimeUnit.MILLISECONDS);
        activity.midiNoteOff(0, 30, 0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(120, activity.music.fTempo);
    }

    @Test
    public void aControllerMappedToAToggleTogglesOncePerPress() {
        activity.keyboardModel.parse("CHORDMEMORY: 0 = control: 0, 20, -1");
        boolean memory = activity.music.fChordMemory;
        activity.midiControlChange(0, 20, 127);
        activity.midiControlChange(0, 20, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(!memory, activity.music.fChordMemory);
    }

    @Test
    public void miniKeyboardCellsPlayChordsOrHoldTheirNote() {
        activity.keyboardModel.parse("MiniKeyboard: 8 = keyboard: -1, " + KeyEvent.KEYCODE_F8 + ", 0\nMiniKeyboard: 1 = keyboard: -1, " + KeyEvent.KEYCODE_F1 + ", 0");
        // Mode 0, which reads chords by one key: a chord under the split.
        activity.miniKeyboardMode = 0;
        activity.chordType = 1;
        activity.updateChords(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F8));
        assertEquals("G Major", activity.music.ChordCurrntName());
        // Another mode: the cell's note sounds until the next cell.
        activity.miniKeyboardMode = 1;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        assertEquals(1, activity.music.KeyCount(false));
        assertTrue(render(10) > 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F8));
        assertEquals(1, activity.music.KeyCount(false));
    }

    @Test
    public void aMiniKeyboardSkinPlaysFromTheStartAndAHoldChoosesItsMode() throws Exception {
        // A skin file whose Ending buttons are a Mini Keyboard, picked from the skin menu.
        File folder = new File(activity.dataDir, "Skin");
        folder.mkdirs();
        String layout = new String(activity.getAssets().open("skin_4.Skin").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        SkinsTest.write(new File(folder, "Mini.Skin"), layout.replace("\n93 4 4 1 4 ", "\n136 12 12 1 12 ").getBytes());
        SkinsTest.write(new File(folder, "Mini.jpg"), SkinsTest.jpg(Color.GRAY));
        activity.showChooser("Skin", false);
        shadowOf(FilesTest.latest()).clickOnItem(MainActivity.SKIN_NAMES.length);
        touchControl(136, 1, true);
        assertEquals(1, activity.music.KeyCount(false));
        assertTrue(render(10) > 0);
        // Held, a cell offers the modes: one-key chords make cell 8 a G chord.
        touchControl(136, 8, false);
        ShadowLooper.idleMainLooper(MainActivity.HOLD_MILLIS + 50, TimeUnit.MILLISECONDS);
        release();
        shadowOf(FilesTest.latest()).clickOnItem(0);
        touchControl(136, 8, true);
        assertEquals("G Major", activity.music.ChordCurrntName());
    }

    @Test
    public void renderingTheSongFromTheFileMenuGivesTheSameLengthEveryTime() throws Exception {
        Track upper = upperPart();
        upper.RecordMusic(0, (short) 2, 1, 60, 100);
        upper.RecordMusic(2000, (short) 1, 1, 60, 0);
        upper.Sort();
        long[] lengths = new long[3];
        for (int i = 0; i < lengths.length; i++) {
            // The output runs, as it does after the first render.
            assertTrue(shadowOf(activity).clickMenuItem(R.id.action_data));
            shadowOf(FilesTest.latest()).clickOnItem(12);
            lengths[i] = new File(activity.dataDir, "Export").listFiles()[0].length();
        }
        assertEquals(lengths[0], lengths[1]);
        assertEquals(lengths[0], lengths[2]);
    }

    @Test
    public void theDisplayNamesTheOpenSongNotItsPath() throws Exception {
        activity.music.SaveToFile(activity.dataDir + File.separator + "Music" + File.separator + "My Tune.Music");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_data));
        shadowOf(FilesTest.latest()).clickOnItem(1);   // Open
        FilesTest.idle();
        FilesTest.tapRow(activity.firstFolderPanel, "My Tune.Music");
        assertEquals("My Tune", activity.monitorLines()[0]);
    }

    @Test
    public void sectionButtonsShowWhatTheyDoAgainstTheirOwnGrey() throws Exception {
        StylesTest styles = new StylesTest();
        styles.activity = activity;
        styles.music = activity.music;
        int alpha = styles.makeStyle("Alpha");
        activity.selectGroup(alpha, false);
        assertTrue(shadowOf(activity).clickMenuItem(MainActivity.MENU_STYLE_SECTIONS));
        android.widget.ListView list = StylesTest.find(activity.itemDialog.getWindow().getDecorView(), android.widget.ListView.class);
        // Under the banner, the rows lie across the list's full width.
        ServersTest.shown(list, 0);
        assertEquals(list.getWidth(), list.getChildAt(1).getWidth());
        View row = list.getAdapter().getView(3, null, list);
        // Options, the chord root (the keyboard) and play: each icon reads on the button's grey.
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3}) {
            android.widget.TextView button = row.findViewById(id);
            assertTrue(iconContrast(button, button.getCompoundDrawables()[0]) >= 3);
        }
        android.widget.TextView play = row.findViewById(R.id.button3);
        assertEquals("Play", play.getContentDescription());
        play.performClick();
        android.widget.TextView stop = list.getAdapter().getView(3, null, list).findViewById(R.id.button3);
        assertEquals("Stop", stop.getContentDescription());
        assertFalse(((BitmapDrawable) stop.getCompoundDrawables()[0]).getBitmap().sameAs(((BitmapDrawable) play.getCompoundDrawables()[0]).getBitmap()));
        // The skin's Style Start/Stop stops it: the row shows Play, and one tap on it plays.
        touchControl(70, 1, true);
        assertTrue(activity.music.GroupPlayIsEmpty(0));
        assertEquals("Play", list.getAdapter().getView(3, null, list).findViewById(R.id.button3).getContentDescription());
        list.getAdapter().getView(3, null, list).findViewById(R.id.button3).performClick();
        assertFalse(activity.music.GroupPlayIsEmpty(0));
        // Started again with the skin's Start, the row and the style list's play button show Stop, and one tap stops.
        touchControl(70, 1, true);
        touchControl(70, 1, true);
        assertEquals("Stop", list.getAdapter().getView(3, null, list).findViewById(R.id.button3).getContentDescription());
        render(4);
        assertTrue(shadowOf(activity).clickMenuItem(MainActivity.MENU_STYLES));
        android.widget.ImageView stylePlay = styles.row(alpha).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_stop, shadowOf(stylePlay.getDrawable()).getCreatedFromResId());
        stylePlay.performClick();
        assertTrue(activity.music.GroupPlayIsEmpty(0));
        // With an intro and an ending of a second each, the open lists follow what the style plays by itself.
        int drums = activity.music.InstrumentCount() - 1;
        activity.music.InstrumentTypeSet(drums, (byte) 1);
        for (int code : new int[] {16, 80}) {
            TrackGroup section = activity.music.RhythmSection(alpha, code);
            section.Limit = true;
            section.LimitEnd = 1000;
            Track drum = activity.music.RhythmTrack(alpha, code, 0);
            drum.fInstrument = drums;
            drum.RecordMusic(0, (short) 2, 1, 36, 100);
            drum.RecordMusic(900, (short) 1, 1, 36, 0);
            drum.Sort();
        }
        activity.music.OutDeviceRebuild(false);
        int styleRow = activity.styleAdapter.ids.indexOf(activity.music.GroupIndex(alpha));
        java.util.function.IntSupplier styleIcon = () -> shadowOf(ServersTest.icon(ServersTest.shown(activity.styleList, styleRow)).getDrawable()).getCreatedFromResId();
        // Intro 1's Play: once the engine moves on to Variation 1, its row shows Stop, Intro 1's Play, the style list Stop.
        playButton(list, 0).performClick();
        playUntil(() -> "Stop".equals(playButton(list, 3).getContentDescription()));
        assertEquals("Play", playButton(list, 0).getContentDescription());
        assertEquals(R.drawable.ic_stop, styleIcon.getAsInt());
        // Ending 1's Play: when it runs out, its row and the style list show Play.
        playButton(list, 12).performClick();
        assertEquals(list.getWidth(), list.getChildAt(1).getWidth());
        playUntil(() -> activity.music.GroupPlayIsEmpty(0) && "Play".equals(playButton(list, 12).getContentDescription()) && styleIcon.getAsInt() == R.drawable.ic_play);
        // The skin's Start then plays the style's variation, not the ending again.
        touchControl(70, 1, true);
        render(1);
        assertEquals(32, activity.music.GroupPlayGroup(0).Section);
    }

    /** The play button of the sections list's row at pos, as the list shows it. */
    static View playButton(android.widget.ListView list, int pos) {
        return ServersTest.shown(list, pos).findViewById(R.id.button3);
    }

    /** Renders the style on, and lets the tick task and the screen catch up, until done. */
    void playUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            render(5);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The strongest contrast between an icon and what lies under it, as the view draws itself with the icon and without, on the dialogs' white. */
    static double iconContrast(View view, android.graphics.drawable.Drawable icon) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        view.draw(new android.graphics.Canvas(shown));
        icon.setAlpha(0);
        Bitmap under = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        under.eraseColor(Color.WHITE);
        view.draw(new android.graphics.Canvas(under));
        icon.setAlpha(255);
        double best = 1;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                double a = Color.luminance(shown.getPixel(x, y)), b = Color.luminance(under.getPixel(x, y));
                best = Math.max(best, (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05));
            }
        }
        return best;
    }

    static long difference(short[] a, short[] b) {
        long sum = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum;
    }

    /** Holds the chord in the left hand, starts the style, and returns half a second of output. */
    short[] playWithChord(int[] chord) {
        for (int i = 0; i < chord.length; i++) {
            touchKey(chord[i], MotionEvent.ACTION_DOWN, i + 1);
        }
        this.chordName = activity.music.ChordCurrntName();
        touchControl(70, 1, true);
        short[] out = new short[0];
        for (int i = 0; i < 50; i++) {
            activity.music.ProcessOut(false);
            short[] block = activity.music.fOutBuffer;
            out = java.util.Arrays.copyOf(out, out.length + block.length);
            System.arraycopy(block, 0, out, out.length - block.length, block.length);
        }
        touchControl(70, 1, true);
        for (int i = 0; i < chord.length; i++) {
            touchKey(chord[i], MotionEvent.ACTION_UP, i + 1);
        }
        render(300);
        return out;
    }

    /**
     * A style whose first variation loops one second: a drum hit on each beat and a bass note
     * (C, which follows the chord) on the first, both from sounds loaded as instruments.
     */
    void makeStyle() throws Exception {
        garberex.music.Music music = activity.music;
        assertTrue(music.InstrumentAddFromAudioFile(36, noiseFile("drum.wav").getPath(), (byte) 0));
        int drums = music.InstrumentCount() - 1;
        music.InstrumentTypeSet(drums, (byte) 1);
        assertTrue(music.InstrumentAddFromAudioFile(48, rawFile(R.raw.c3, "c3.wav").getPath(), (byte) 0));
        int bass = music.InstrumentCount() - 1;
        int style = music.RhythmCreate("Test Style", 0, -1);
        TrackGroup variation = music.RhythmSection(style, 32);
        variation.Limit = true;
        variation.LimitEnd = 2000;
        Track drum = music.RhythmTrack(style, 32, 0);
        drum.fInstrument = drums;
        for (int beat = 0; beat < 4; beat++) {
            drum.RecordMusic(beat * 500, (short) 2, 100 + beat, 36, 100);
            drum.RecordMusic(beat * 500 + 200, (short) 1, 100 + beat, 36, 0);
        }
        Track bassTrack = music.RhythmTrack(style, 32, 2);
        bassTrack.fInstrument = bass;
        bassTrack.RecordMusic(0, (short) 2, 200, 48, 100);
        bassTrack.RecordMusic(900, (short) 1, 200, 48, 0);
        drum.Sort();
        bassTrack.Sort();
        // As after a style is loaded: the new tracks get the output's mix buffers.
        music.OutDeviceRebuild(false);
        activity.selectionPanel.select(0);
        assertEquals(style, activity.currentGroup);
    }

    Track upperPart() {
        for (int i = 0; i < activity.music.TrackCount(0); i++) {
            Track track = activity.music.Track(0, i);
            if (track.fType == 1 && track.fRecord) {
                return track;
            }
        }
        throw new AssertionError("no upper part");
    }

    Track chordPart() {
        for (int i = 0; i < activity.music.TrackCount(0); i++) {
            Track track = activity.music.Track(0, i);
            if (track.fType == 3) {
                return track;
            }
        }
        throw new AssertionError("no chord part");
    }

    /** The sum of the absolute samples of the next blocks of output. */
    long render(int blocks) {
        long sum = 0;
        for (int i = 0; i < blocks; i++) {
            activity.music.ProcessOut(false);
            for (short s : activity.music.fOutBuffer) {
                sum += Math.abs(s);
            }
        }
        return sum;
    }

    ChartItem item(int type) {
        for (Object o : activity.skin.items) {
            if (((ChartItem) o).type == type) {
                return (ChartItem) o;
            }
        }
        return null;
    }

    /** Touches cell index (1-based) of a skin control; a tap also lifts the finger. */
    void touchControl(int type, int index, boolean tap) {
        ChartItem item = item(type);
        int column = (index - 1) % item.columns, row = (index - 1) / item.columns;
        float x = item.boundLeft + (column + 0.5f) * (item.boundRight - item.boundLeft) / item.columns;
        float y = item.boundTop + (row + 0.5f) * (item.boundBottom - item.boundTop) / item.rows;
        dispatch(activity.displayImage, x, y, MotionEvent.ACTION_DOWN, 0);
        if (tap) {
            dispatch(activity.displayImage, x, y, MotionEvent.ACTION_UP, 0);
        }
    }

    void release() {
        dispatch(activity.displayImage, 1, 1, MotionEvent.ACTION_UP, 0);
    }

    void touchKey(int key, int action) {
        touchKey(key, action, 0);
    }

    /** Touches the middle of a key (a black key near its top), pointer id: each finger its own. */
    void touchKey(int key, int action, int pointer) {
        int[] range = activity.rowKeys(0);
        float whiteWidth = (float) activity.keyboardImage.getWidth() / MainActivity.whiteKeyCount(range[0], range[1]);
        int white = 0;
        for (int k = range[0]; k < key; k++) {
            if (!MainActivity.isBlackKey(k)) {
                white++;
            }
        }
        float x = MainActivity.isBlackKey(key) ? white * whiteWidth : (white + 0.5f) * whiteWidth;
        float y = activity.keyboardImage.getHeight() * (MainActivity.isBlackKey(key) ? 0.3f : 0.8f);
        dispatch(activity.keyboardImage, x, y, action, pointer);
    }

    static void dispatch(View view, float x, float y, int action, int pointer) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].id = pointer;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** How many different colours the view's picture has on a line across its middle. */
    static int colours(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        java.util.HashSet<Integer> seen = new java.util.HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            seen.add(bitmap.getPixel(x, bitmap.getHeight() / 2));
        }
        return seen.size();
    }

    File rawFile(int id, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getResources().openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    /** A short decaying noise burst as a 16-bit mono WAV: the drum sound. */
    File noiseFile(String name) throws Exception {
        int frames = 4800;
        File file = new File(activity.getCacheDir(), name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + frames * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(48000));
            out.writeInt(Integer.reverseBytes(96000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 2));
            Random random = new Random(1);
            for (int i = 0; i < frames; i++) {
                out.writeShort(Short.reverseBytes((short) ((random.nextInt(20000) - 10000) * (frames - i) / frames)));
            }
        }
        return file;
    }
}
