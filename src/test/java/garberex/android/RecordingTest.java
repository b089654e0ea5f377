package garberex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garberex.android.resource.R;

import garberex.music.Track;
import ir.tapsell.plus.AudioStateHolder;
import ir.tapsell.plus.BandFilterEffect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.kshoji.blemidi.central.BleMidiCentralProvider;
import jp.kshoji.blemidi.util.BleMidiTimestampCoordinator;
import jp.kshoji.driver.midi.util.UsbMidiDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recording (MIDI, audio files, the input device), the metronome, and MIDI keyboards over USB and Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Start.SCREEN)
public class RecordingTest {
    MainActivity activity;

    @Before
    public void open() throws Exception {
        this.activity = (MainActivity) Start.launch();
        // The output thread is stopped: the test renders the engine's blocks itself, as the
        // output loop does (a block, then the direct recording's share of it).
        this.activity.music.OutDeviceStop();
        // The output thread resets the engine's clock as it ends: it must have ended first.
        Field thread = garberex.music.Music.class.getDeclaredField("fOutThread");
        thread.setAccessible(true);
        Thread output = (Thread) thread.get(activity.music);
        if (output != null) {
            output.join(5000);
        }
        // One idle block puts the engine's clock references back on the restarted clock.
        render(1);
        Track upper = upperPart();
        assertTrue(activity.music.TrackInstrumentLoadFromAudioFile(upper, 60, rawFile(R.raw.c4, "c4.wav").getPath(), (byte) 0));
    }

    @After
    public void close() {
        ShadowAudioRecord.clearSource();
        if (activity.music.fInActive) {
            activity.music.InDeviceStop();
        }
    }

    @Test
    public void recordMenuRecordsInEachModeThenPlaysBack() throws Exception {
        Track upper = upperPart();
        // New: recording starts on an empty song; the panel shows the record time.
        recordMode(0);
        render(50);
        playKey(60, 30);
        render(120);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        String panel = message(activity.recordDialog);
        assertTrue(panel, panel.startsWith("Rec 00:02"));
        stopRecording();
        // A note is recorded as its press and its release.
        assertEquals(2, upper.data().size());
        int first = time(upper, 0);

        // Append: the next note goes after the end of the song.
        recordMode(3);
        render(20);
        playKey(62, 20);
        stopRecording();
        assertEquals(4, upper.data().size());
        assertTrue(times(upper).get(2) > first);

        // From start: the leading blank is cut and recording runs from the start again, over what is there.
        recordMode(1);
        playKey(64, 10);
        stopRecording();
        assertEquals(6, upper.data().size());
        assertTrue(times(upper).get(0) < first);

        // Overdub: from where the song stands, nothing is cleared.
        recordMode(2);
        playKey(65, 10);
        stopRecording();
        assertEquals(8, upper.data().size());

        // The play menu follows the stop: play from the start sounds the recorded notes.
        AlertDialog play = latest();
        assertEquals(activity.getString(R.string.dialog_play_first), play.getListView().getAdapter().getItem(1));
        shadowOf(play).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.music.fPlayMode);
        assertTrue(render(200) > 0);

        // New clears the song before it records.
        activity.music.Stop(0);
        recordMode(0);
        assertTrue(upper.IsEmpty());
        stopRecording();
    }

    @Test
    public void outputRecordsToWavAndMp3InAChosenFolderWithPauseThenPlaysAndSaves() throws Exception {
        File folder = new File(activity.dataDir, "Takes");
        assertTrue(folder.mkdirs());
        File wav = recordToFile(4, folder, "take.wav");
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(bytes, 8, 4, "US-ASCII"));
        // The data chunk holds what was rendered while not paused: 60 blocks of 480 stereo frames.
        int dataBytes = bytes.length - 44;
        assertEquals(60 * activity.music.fOutBufferSize * 2 * 2, dataBytes);
        assertTrue(sum(bytes, 44) > 0);

        // The recorded-file dialog: play it back, then save a copy where the user creates one.
        AlertDialog done = latest();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        click(done, AlertDialog.BUTTON_POSITIVE);
        assertNotNull(activity.player);
        assertTrue(activity.player.isPlaying());
        click(done, AlertDialog.BUTTON_NEUTRAL);
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("take.wav", create.getStringExtra(Intent.EXTRA_TITLE));
        File copy = new File(activity.getCacheDir(), "copy.wav");
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        assertEquals(bytes.length, copy.length());

        File mp3 = recordToFile(4, folder, "take.mp3");
        byte[] coded = Files.readAllBytes(mp3.toPath());
        assertTrue(coded.length > 1000);
        boolean frame = (coded[0] & 0xFF) == 0xFF && (coded[1] & 0xE0) == 0xE0;
        assertTrue(frame || new String(coded, 0, 3, "US-ASCII").equals("ID3"));
        // Delete removes the file.
        click(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(mp3.exists());
    }

    @Test
    public void threeWavTakesInARowWhileTheOutputRunsAreEachValidAndHoldTheirNotes() throws Exception {
        File folder = new File(activity.dataDir, "Takes");
        assertTrue(folder.mkdirs());
        // The output thread writes the takes, as on a device.
        activity.music.OutDeviceStart();
        for (int take = 1; take <= 3; take++) {
            startToFile(4, folder, "take" + take + ".wav");
            activity.keyDown(60, 100);
            Thread.sleep(200);
            activity.keyUp(60);
            stopRecording();
            byte[] bytes = Files.readAllBytes(new File(folder, "take" + take + ".wav").toPath());
            ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
            assertEquals(bytes.length - 8, header.getInt(4));
            assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
            assertEquals(activity.music.fOutSampleRate, header.getInt(24));
            assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
            assertEquals(bytes.length - 44, header.getInt(40));
            assertTrue(sum(bytes, 44) > 0);
        }
        activity.music.OutDeviceStop();
    }

    @Test
    public void inputDeviceRecordsIntoTheAudioTrackAndMonitors() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            double phase;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (8000 * Math.sin(phase));
                    phase += 0.05;
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        menu(MainActivity.MENU_MICROPHONE);
        AlertDialog ask = latest();
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.music.fInActive);
        assertEquals(4, activity.music.fPlayMode);
        Track audio = activity.music.Track(0, activity.trackNames[12]);
        assertEquals(2, audio.fType);
        assertTrue(audio.fRecord);
        AudioStateHolder holder = (AudioStateHolder) activity.audio.contexts.get(0);
        assertNotNull(holder.state.recorder);
        assertNotNull(holder.state.secondaryTrack);
        // The skin's "Volume Mic." "-" twice (to 80) and the FX dialog's microphone balance 20 to the right:
        // the left side of the monitor is lowered.
        activity.controlTouched(193, 1);
        activity.controlTouched(193, 1);
        activity.controlTouched(150, 3);
        AlertDialog fx = activity.dialog;
        EffectsTest.drag(EffectsTest.seekBar(fxRow(1)), 120);
        assertEquals(64, engineInt("volumeLeft"));
        assertEquals(80, engineInt("volumeRight"));
        // A low pass added and ticked on the microphone tab: closed, the dialog hands it to the input's chain.
        ((ViewGroup) activity.fxPager.musicTab.getParent()).getChildAt(3).performClick();
        shadowOf(latest()).clickOnItem(EffectsTest.LOW_PASS);
        EffectsTest.click(fxRow(activity.fxPager.labels.indexOf("Low pass")), R.id.checkbox);
        fx.cancel();
        ShadowLooper.idleMainLooper();
        ArrayList<?> mic = activity.music.fFXWaveMic.activeEffects;
        assertTrue(mic.get(mic.size() - 1) instanceof BandFilterEffect);
        for (int i = 0; i < 40 && audio.IsEmpty(); i++) {
            render(5);
            Thread.sleep(20);
        }
        assertFalse(audio.IsEmpty());
        stopRecording();
        assertFalse(activity.music.fInActive);
        assertFalse(audio.fRecord);

        // Monitoring only: the input plays through the monitor without recording.
        menu(MainActivity.MENU_MICROPHONE);
        click(latest(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.music.fInActive);
        assertEquals(0, activity.music.fPlayMode);
        Thread.sleep(100);
        assertTrue(holder.readCount > 0);
        menu(MainActivity.MENU_MICROPHONE);
        click(latest(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(activity.music.fInActive);
    }

    @Test
    public void referenceNotesStartTheNotesWithLowLatencyMethod3() {
        activity.preferences.edit().putString("output_low_latency", "3").commit();
        activity.applySettings();
        activity.music.OutDeviceStop();
        // The raw c3..c9 follow the metronome's clicks in the sound pool; middle C starts with c5.
        AudioStateHolder holder = (AudioStateHolder) activity.audio.contexts.get(0);
        assertEquals(9, holder.state.sounds.size());
        activity.keyDown(60, 100);
        assertTrue(shadowOf(holder.state.soundPool).wasResourcePlayed(R.raw.c5));
        activity.keyUp(60);
    }

    @Test
    public void rhythmRecordShowsWhereItsLoopStands() throws Exception {
        MainScreenTest screen = new MainScreenTest();
        screen.activity = activity;
        screen.makeStyle();
        // The style as the LiveStyle (group Integer.MIN_VALUE); F5 learned to Rec/Play Drum, F6 to Rec/Play Bass.
        activity.makeTemporaryRhythm(activity.currentGroup);
        activity.currentGroup = Integer.MIN_VALUE;
        activity.keyboardModel.parse("LiveStyleRecPlayButtons: 1 = keyboard: -1, " + KeyEvent.KEYCODE_F5 + ", 0\nLiveStyleRecPlayButtons: 3 = keyboard: -1, " + KeyEvent.KEYCODE_F6 + ", 0");
        Track drum = activity.music.RhythmTrack(Integer.MIN_VALUE, 32, 0);
        Track bass = activity.music.RhythmTrack(Integer.MIN_VALUE, 32, 2);
        List<Integer> drumBefore = times(drum);
        // F5 arms the variation's drum track, F5 again starts the timing; a key by finger and a MIDI note of the kit's key 0.85 s in.
        pressKey(KeyEvent.KEYCODE_F5);
        pressKey(KeyEvent.KEYCODE_F5);
        render(85);
        screen.touchKey(60, MotionEvent.ACTION_DOWN);
        render(10);
        screen.touchKey(60, MotionEvent.ACTION_UP);
        activity.midiNoteOn(0, 36, 100);
        render(10);
        activity.midiNoteOff(0, 36, 0);
        // F5 closes the loop at 2 s and the LiveStyle plays it.
        render(95);
        pressKey(KeyEvent.KEYCODE_F5);
        List<Integer> drumAdded = new ArrayList<>(times(drum));
        drumAdded.removeAll(drumBefore);
        assertEquals(List.of(850, 950, 950, 1050), drumAdded);
        // On the next pass the note at 950 sounds on, beside the beat at 1000.
        int both = 0;
        for (int i = 0; i < 200; i++) {
            render(1);
            both += activity.music.TrackChannelsCount(drum) == 2 ? 1 : 0;
        }
        assertTrue(both > 0);
        render(80);
        // The tick task's own timer polls the percent; a busy machine may hold it back for seconds.
        long percent = activity.music.RhythmTimePercent(Integer.MIN_VALUE, 32);
        for (int i = 0; i < 600 && activity.rhythmPercent != percent; i++) {
            Thread.sleep(50);
        }
        // 0.8 s into the loop: the monitor's status line and the record panel show it.
        assertTrue(percent > 0);
        assertEquals(percent, activity.rhythmPercent);
        assertTrue(activity.monitorLines()[3].startsWith("Rhythm " + percent + "%"));
        assertTrue(activity.recordPanelText().endsWith("Rhythm " + percent + "%"));
        // F6 arms the bass track in place of the drum's: a key goes there, where the loop stands.
        pressKey(KeyEvent.KEYCODE_F6);
        List<Integer> drumNow = times(drum);
        screen.touchKey(43, MotionEvent.ACTION_DOWN);
        screen.touchKey(43, MotionEvent.ACTION_UP);
        assertEquals(drumNow, times(drum));
        assertEquals(List.of(0L, percent, percent, 45L), times(bass).stream().map(time -> time / 20L).toList());
        // F6 again disarms it: with no track armed a key sounds with the Upper part; armed again, keys go into the bass.
        pressKey(KeyEvent.KEYCODE_F6);
        screen.touchKey(60, MotionEvent.ACTION_DOWN);
        assertTrue(activity.music.TrackChannelsCount(screen.upperPart()) > 0);
        screen.touchKey(60, MotionEvent.ACTION_UP);
        assertEquals(4, times(bass).size());
        pressKey(KeyEvent.KEYCODE_F6);
        screen.touchKey(45, MotionEvent.ACTION_DOWN);
        screen.touchKey(45, MotionEvent.ACTION_UP);
        assertEquals(6, times(bass).size());
        // Held, Rec/Play Bass lists the instruments for the section's bass track (action 406).
        activity.heldType = 6;
        activity.heldIndex = 3;
        activity.controlHeld();
        assertSame(activity.music.RhythmTrack(Integer.MIN_VALUE, 32, 2), ((ir.tapsell.plus.InstrumentAdapter2) activity.listAdapter).track);
    }

    @Test
    public void metronomeClicksWhilePlaying() throws Exception {
        menu(MainActivity.MENU_METRONOME);
        assertTrue(activity.music.fMetronomeLong);
        AudioStateHolder holder = (AudioStateHolder) activity.audio.contexts.get(0);
        assertNotNull(holder.state.soundPool);
        assertEquals(2, holder.state.sounds.size());
        recordMode(0);
        render(400);
        assertTrue(shadowOf(holder.state.soundPool).wasResourcePlayed(R.raw.metronome0));
        stopRecording();
        menu(MainActivity.MENU_METRONOME);
        menu(MainActivity.MENU_METRONOME);
        assertFalse(activity.music.fMetronomeLong);
    }

    @Test
    public void metronomeClicksFromTheFirstBeatOfANewRecordingAndAfterStop() throws Exception {
        // Long and short clicks: a beat each 500 ms (50 blocks) at tempo 120, four to a bar; 6 s idle, a 2 s take.
        menu(MainActivity.MENU_METRONOME);
        menu(MainActivity.MENU_METRONOME);
        render(600);
        recordMode(0);
        List<String> first = List.of("short 50", "short 100", "short 150", "long 200");
        assertEquals(first, clicks(200));
        stopRecording();
        // The idle clock, ahead of the take's, clicks once a beat.
        List<String> idle = clicks(100);
        assertEquals(idle.toString(), 2, idle.size());
        assertEquals(50, Integer.parseInt(idle.get(1).split(" ")[1]) - Integer.parseInt(idle.get(0).split(" ")[1]));
        // A take from the start: the long click on the first beat of each bar.
        recordMode(1);
        assertEquals(List.of("short 50", "short 100", "short 150", "long 200", "short 250", "short 300", "short 350", "long 400"), clicks(400));
    }

    @Test
    public void usbKeyboardPlaysRecordsReceivesMidiOutAndLogs() throws Exception {
        menu(MainActivity.MENU_MIDI);
        clickRow(0);
        assertNotNull(activity.usbMidiDevice);
        UsbMidiDriver.current.attachVirtualDevice("KeyStation");
        assertNotNull(activity.midiInput);
        assertNotNull(activity.midiOutput);
        assertTrue(((TextView) activity.findViewById(R.id.text)).getText().toString().contains("Connected"));
        assertEquals("KeyStation", rowText(0, android.R.id.text2));
        clickRow(4);
        jp.kshoji.driver.midi.device.MidiInputDevice keys = UsbMidiDriver.current.inputDevice;

        recordMode(0);
        keys.receive(0x90, 60, 100);
        assertTrue(activity.keysDown[60]);
        assertTrue(render(20) > 0);
        keys.receive(0x80, 60, 0);
        assertFalse(activity.keysDown[60]);
        keys.receive(0xB0, 1, 127);
        assertEquals(100, activity.modulationTarget);
        keys.receive(0xE0, 0, 0x60);
        assertEquals(50, activity.pitchBendTarget);
        // The 5 ms tick sends the wheel and the modulation to the engine, which records them too.
        for (int i = 0; i < 100 && upperPart().data().size() < 4; i++) {
            Thread.sleep(10);
        }
        stopRecording();
        assertEquals(4, upperPart().data().size());
        assertTrue(activity.midiLog.toString().contains("In 90 3C 64"));

        // Played on the screen, the note goes out to the keyboard.
        jp.kshoji.driver.midi.device.MidiOutputDevice out = UsbMidiDriver.current.outputDevice;
        activity.keyDown(67, 90);
        activity.keyUp(67);
        assertEquals(2, out.sent.size());
        assertEquals(0x90, out.sent.get(0)[1]);
        assertEquals(67, out.sent.get(0)[2]);

        UsbMidiDriver.current.detachVirtualDevice();
        assertNull(activity.midiInput);
        assertTrue(((TextView) activity.findViewById(R.id.text)).getText().toString().contains("Disconnected"));
        clickRow(0);
        assertNull(activity.usbMidiDevice);
    }

    @Test
    public void bluetoothKeyboardTakesTheTimingAndMidiOffStopsIt() throws Exception {
        menu(MainActivity.MENU_MIDI);
        clickRow(2);
        shadowOf(latest()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        clickRow(1);
        assertTrue(activity.bleMidiProvider.scanning);
        BleMidiCentralProvider.current.attachVirtualDevice("BLE Piano");
        jp.kshoji.blemidi.device.MidiInputDevice keys = BleMidiCentralProvider.current.getMidiInputDevices().iterator().next();
        assertEquals(BleMidiTimestampCoordinator.SchedulingMode.FASTEST, keys.schedulingMode);
        assertEquals("BLE Piano", rowText(1, android.R.id.text2));
        keys.receive(0x90, 64, 80);
        assertTrue(activity.keysDown[64]);
        keys.receive(0x80, 64, 0);
        // Program 0 selects instrument 1 on the part that plays.
        keys.receive(0xC0, 0);
        assertEquals(1, upperPart().fInstrument);

        // MIDI off: the keyboard's notes are ignored until it is on again.
        click(activity.connectionDialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(activity.midiEnabled);
        keys.receive(0x90, 65, 80);
        assertFalse(activity.keysDown[65]);

        BleMidiCentralProvider.current.detachVirtualDevice("BLE Piano");
        assertNull(activity.midiInput);
        assertTrue(((TextView) activity.findViewById(R.id.text)).getText().toString().contains("Disconnected"));
    }

    @Test
    public void usbNoteOffsCountAsPressesUntilTheFirstNoteOnAndVelocityZeroReleases() {
        menu(MainActivity.MENU_MIDI);
        clickRow(0);
        UsbMidiDriver.current.attachVirtualDevice("Pads");
        jp.kshoji.driver.midi.device.MidiInputDevice pads = UsbMidiDriver.current.inputDevice;
        // A device that sends only note-offs plays them as presses.
        pads.receive(0x80, 48, 90);
        assertTrue(activity.keysDown[48]);
        // Once it has sent a note-on, note-offs release; a note-on of velocity 0 releases too.
        pads.receive(0x90, 50, 90);
        pads.receive(0x80, 48, 0);
        assertFalse(activity.keysDown[48]);
        pads.receive(0x90, 50, 0);
        assertFalse(activity.keysDown[50]);
        assertEquals(0, activity.music.KeyCount(false));
    }

    // ---- helpers ----

    /** A dialog button: its listener runs from the dialog's handler. */
    static void click(AlertDialog dialog, int which) {
        assertTrue(dialog.getButton(which).performClick());
        ShadowLooper.idleMainLooper();
    }

    void menu(int id) {
        assertTrue(shadowOf(activity).clickMenuItem(id));
    }

    AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The record menu, item 0 new, 1 from start, 2 overdub, 3 append: the engine records. */
    void recordMode(int item) {
        menu(MainActivity.MENU_RECORD);
        AlertDialog menu = latest();
        assertEquals(6, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        assertEquals(4, activity.music.fPlayMode);
    }

    /** Stop on the recording panel. */
    void stopRecording() {
        AlertDialog panel = activity.recordDialog;
        assertNotNull(panel);
        click(panel, AlertDialog.BUTTON_POSITIVE);
        assertNull(activity.recordDialog);
        assertFalse(activity.music.fPlayMode == 4);
    }

    /**
     * Record menu item 4: the file name goes to a folder picked in the folder list, OK starts;
     * 30 blocks, pause (10 blocks not written), resume, 30 blocks, stop.
     */
    File recordToFile(int item, File folder, String name) throws Exception {
        startToFile(item, folder, name);
        activity.keyDown(60, 100);
        render(30);
        click(activity.recordDialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.recordPaused);
        assertTrue(message(activity.recordDialog).contains("paused"));
        render(10);
        click(activity.recordDialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(activity.recordPaused);
        render(30);
        activity.keyUp(60);
        stopRecording();
        assertFalse(activity.music.DirectRecordIs());
        File file = new File(folder, name);
        assertTrue(file.isFile());
        return file;
    }

    /** Record menu item 4 up to OK: the file name goes to a folder picked in the folder list. */
    void startToFile(int item, File folder, String name) {
        menu(MainActivity.MENU_RECORD);
        shadowOf(latest()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = latest();
        View select = ask.getWindow().getDecorView().findViewById(R.id.button1);
        select.performClick();
        // The folder list: open the folder unless it is the one shown, then take it (row 0).
        AlertDialog folders = latest();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < folders.getListView().getAdapter().getCount(); i++) {
            rows.add(folders.getListView().getAdapter().getItem(i).toString());
        }
        if (!rows.get(0).endsWith(folder.getPath())) {
            assertTrue(rows.toString(), rows.contains(folder.getName()));
            shadowOf(folders).clickOnItem(rows.indexOf(folder.getName()));
            folders = latest();
        }
        shadowOf(folders).clickOnItem(0);
        String path = activity.fileNameEdit.getText().toString();
        assertTrue(path, path.startsWith(folder.getPath() + File.separator));
        activity.fileNameEdit.setText(folder.getPath() + File.separator + name);
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.music.DirectRecordIs());
        assertTrue(message(activity.recordDialog).contains(name));
    }

    /** A row of the connection menu, as the list shows it, touched. */
    void clickRow(int position) {
        ListView list = activity.connectionDialog.getListView();
        View row = activity.connection.getView(position, null, list);
        row.performClick();
    }

    String rowText(int position, int id) {
        View row = activity.connection.getView(position, null, activity.connectionDialog.getListView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    View fxRow(int position) {
        return activity.fxPager.adapter.getView(position, null, new FrameLayout(activity));
    }

    void playKey(int key, int blocks) {
        activity.keyDown(key, 100);
        render(blocks);
        activity.keyUp(key);
    }

    /** The clicks of the next blocks rendered, each as "long 200": the long or short click and its block. */
    List<String> clicks(int blocks) {
        org.robolectric.shadows.ShadowSoundPool pool = shadowOf(((AudioStateHolder) activity.audio.contexts.get(0)).state.soundPool);
        List<String> clicks = new ArrayList<>();
        for (int block = 1; block <= blocks; block++) {
            pool.clearPlayed();
            render(1);
            if (pool.wasResourcePlayed(R.raw.metronome0)) {
                clicks.add("long " + block);
            }
            if (pool.wasResourcePlayed(R.raw.metronome1)) {
                clicks.add("short " + block);
            }
        }
        return clicks;
    }

    long render(int blocks) {
        long sum = 0;
        for (int i = 0; i < blocks; i++) {
            activity.music.ProcessOut(false);
            try {
                activity.music.DirectRecordWrite();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            for (short s : activity.music.fOutBuffer) {
                sum += Math.abs(s);
            }
        }
        return sum;
    }

    static long sum(byte[] bytes, int from) {
        long sum = 0;
        for (int i = from; i < bytes.length; i++) {
            sum += Math.abs(bytes[i]);
        }
        return sum;
    }

    /** The engine's monitor volumes are private: read as the output loop reads them. */
    int engineInt(String name) throws Exception {
        Field field = garberex.music.Music.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(activity.music);
    }

    void pressKey(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static int time(Track track, int index) throws Exception {
        return times(track).get(index);
    }

    /** The times of a track's events, in order. */
    static List<Integer> times(Track track) throws Exception {
        track.Sort();
        Field time = Class.forName("garberex.music.KeyData").getDeclaredField("Time");
        time.setAccessible(true);
        List<Integer> times = new ArrayList<>();
        for (Object event : track.data()) {
            times.add(time.getInt(event));
        }
        return times;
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

    File rawFile(int id, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getResources().openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }
}
