package garberex.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;
import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.EffectChain;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Renders songs through Music as the program does: a SoundFont instrument (InstrumentAddFromSF2File),
 * a track with recorded notes, effects added from the effect menu to the music chain, and
 * ExportToAudioFile. The SoundFont's sample is a 480 Hz sine at key 60, so key k sounds at
 * 480 * 2^((k - 60) / 12) Hz.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicRenderTest {
    private static final int RATE = 48000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void songRendersItsNotesToWavWithNativeMemoryOnAndOff() throws Exception {
        short[][] renders = new short[2][];
        for (int n = 0; n < 2; n++) {
            Music m = studio(n == 1);
            Track t = track(m);
            note(t, 1, 60, 100, 200, 400);
            note(t, 2, 60, 100, 2500, 100); // shorter
            note(t, 3, 72, 40, 5000, 400); // softer, an octave up
            InstSec sec = m.fInstruments.Get(t.fInstrument).fSndList[0].fList[60];
            assertEquals(n == 1, sec.WaveData.WaveB != null && sec.WaveData.WaveA == null);
            short[] s = renders[n] = export(m, 1);

            assertEquals(0, rms(s, 0, 0.19), 0);
            assertEquals(0, rms(s, 1.8, 2.45), 0);
            assertEquals(0, rms(s, 3.8, 4.95), 0);
            assertTrue(rms(s, 0.3, 0.6) > 2000);
            assertTrue(rms(s, 2.55, 2.6) > 2000);
            assertTrue(rms(s, 5.1, 5.4) > 500);
            double a = energy(s, 0.2, 1.8), b = energy(s, 2.5, 3.8), c = energy(s, 5.0, 6.5);
            assertTrue(a > 1.5 * b);
            assertTrue(a > 3 * c);
            assertTrue(tone(s, 480, 0.3, 0.6) > 10 * tone(s, 960, 0.3, 0.6));
            assertTrue(tone(s, 960, 5.1, 5.4) > 10 * tone(s, 480, 5.1, 5.4));
        }
        assertArrayEquals(renders[0], renders[1]);
    }

    @Test
    public void everyMenuEffectIsTheNamedEffectAndChangesTheSongUnlessFlatByDefault() throws Exception {
        List<String> flat = Arrays.asList("Band Booster", "8 Band Equalizer", "Pitch Shift", "Limiter", "Track EQ");
        short[] dry = withEffect(-1, false, null);
        String[] names = EffectChain.getEffectNames();
        assertEquals(EffectChain.EFFECT_ORDER.length, names.length);
        for (int i = 0; i < names.length; i++) {
            short[] wet = withEffect(i, false, null);
            assertEquals(names[i], lastEffect.name);
            double change = difference(dry, wet);
            assertTrue(names[i] + " changed " + change, flat.contains(names[i]) ? change < 0.001 : change > 0.03);
        }
    }

    @Test
    public void eachEqualizerBandBoostsItsOwnFrequency() throws Exception {
        int[] keys = {85, 101, 106, 113, 116, 120, 122, 125}; // near 2, 5, 7, 10, 12, 15, 17, 20 kHz
        short[] flat = bandSong(keys, -1);
        for (int band = 0; band < keys.length; band++) {
            short[] boosted = bandSong(keys, band);
            double best = -1e9;
            int loudest = -1;
            for (int k = 0; k < keys.length; k++) {
                double gain = gainDb(flat, boosted, freq(keys[k]), 0.25 + 0.4 * k, 0.4 + 0.4 * k);
                if (gain > best) {
                    best = gain;
                    loudest = k;
                }
            }
            assertEquals("band " + band, band, loudest);
            assertTrue("band " + band + " gain " + best, best > 9);
        }
        // The tilt slider at +100 cuts the lowest band and boosts the highest.
        short[] tilted = bandSong(keys, keys.length);
        assertTrue(gainDb(flat, tilted, freq(keys[0]), 0.25, 0.4) < -3);
        assertTrue(gainDb(flat, tilted, freq(keys[7]), 0.25 + 0.4 * 7, 0.4 + 0.4 * 7) > 3);
    }

    @Test
    public void keyRepeatAtSpeedZeroStillRendersTheNote() throws Exception {
        Music m = studio(false);
        Track t = track(m);
        Effect repeat = t.fChannels.fEffects[0];
        repeat.Enable = true;
        repeat.setSpeed(0); // the dialog's minimum
        note(t, 1, 60, 100, 200, 400);
        short[][] out = new short[1][];
        // A thread, as a JUnit timeout does not stop an export that never ends.
        Thread export = new Thread(() -> {
            try {
                out[0] = export(m, 1);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        export.setDaemon(true);
        export.start();
        export.join(60000);
        assertFalse("the export never ends", export.isAlive());
        assertTrue(rms(out[0], 0.3, 0.6) > 2000);
    }

    @Test
    public void keyRepeatStrikesAHeldPercussiveNoteAgainWithItsOwnEnvelope() throws Exception {
        Music m = studio(false);
        Track t = track(m);
        Effect repeat = t.fChannels.fEffects[0];
        repeat.Enable = true;
        repeat.setSpeed(10);
        InstMix env = m.fInstruments.Get(t.fInstrument).SndEnvelope(0, 0);
        env.Sustain = 0; // it dies away within the held note
        env.Decay = 1000;
        note(t, 1, 60, 100, 200, 1500);
        short[] s = export(m, 1);
        assertTrue(rms(s, 1.2, 1.6) > 0.75 * rms(s, 0.3, 0.6));
    }

    @Test
    public void keyConnectionAtSpeedOneGlidesASemitoneToTheNewKey() throws Exception {
        Music m = studio(false);
        Track t = track(m);
        Effect glide = t.fChannels.fEffects[1];
        glide.Enable = true;
        glide.setSpeed(1); // a step under one pitch unit per block
        note(t, 1, 60, 100, 200, 800);
        note(t, 2, 61, 100, 700, 6000); // played legato
        short[] s = export(m, 1);
        double key61 = 480 * Math.pow(2, 1 / 12.0);
        assertTrue(tone(s, key61, 6.0, 6.5) > 10 * tone(s, 480, 6.0, 6.5));
    }

    @Test
    public void volumeShakeOfAPartPannedRightLeavesTheLeftSilent() throws Exception {
        Music m = studio(false);
        Track t = track(m);
        t.fChannels.fFXs.bassLevel = 100; // the part's balance, all right
        t.fChannels.fEffects[3].Enable = true;
        note(t, 1, 60, 100, 200, 1000);
        short[] s = export(m, 1);
        for (int i = 0; i < s.length; i += 2) assertEquals(0, s[i]);
        assertTrue(rms(Arrays.copyOfRange(s, 1, s.length), 0.3, 0.6) > 2000); // the right side
    }

    @Test
    public void bandBoosterSlidersBoostBassMiddleAndTreble() throws Exception {
        int[] keys = {36, 72, 108}; // 120, 960 and 7680 Hz
        String[] sliders = {"High (Treble)", "Middle", "Low (Bass)"}; // slider i moves gains[i]
        int[] noteOfSlider = {2, 1, 0};
        short[] flat = boosterSong(keys, -1);
        for (int slider = 0; slider < 3; slider++) {
            short[] boosted = boosterSong(keys, slider);
            for (int k = 0; k < 3; k++) {
                double gain = gainDb(flat, boosted, freq(keys[k]), 0.25 + 0.6 * k, 0.5 + 0.6 * k);
                String what = sliders[slider] + " at " + freq(keys[k]) + " Hz: " + gain;
                assertTrue(what, k == noteOfSlider[slider] ? gain > 9 : Math.abs(gain) < 1.5);
            }
        }
    }

    @Test
    public void pitchShiftMovesTheFrequencyFromHalfToDouble() throws Exception {
        int[] controller = {-100, 0, 100}; // the slider's ends and middle: 50, 125 and 200 %
        double[] ratio = {0.5, 1.25, 2};
        assertEquals(480, frequency(withEffect(-1, false, null), 0.3, 0.6), 2);
        for (int i = 0; i < 3; i++) {
            short[] s = withEffect(12, false, controller[i]);
            assertEquals(ratio[i] + "", 480 * ratio[i], frequency(s, 0.3, 0.6), 480 * ratio[i] * 0.06);
            assertTrue(rms(s, 0.3, 0.6) > 1000);
        }
    }

    @Test
    public void reverbLeavesADecayingTailAfterTheSong() throws Exception {
        short[] dry = withEffect(-1, false, null);
        short[] wet = withEffect(3, false, null);
        double end = dry.length / 2.0 / RATE;
        assertTrue(wet.length / 2.0 / RATE > end + 1);
        double tail = rms(wet, end, end + 0.5);
        assertTrue(tail > 100);
        assertTrue(rms(wet, end + 0.5, end + 1) < 0.8 * tail);
    }

    @Test
    public void echoRepeatsTheNoteAtItsDelay() throws Exception {
        // Echo delay defaults: decay 60 %, delay 30 hundredths of a second. The note sounds from
        // 0.2 s for about 0.2 s.
        short[] s = withEffect(0, true, null);
        double note = rms(s, 0.2, 0.26);
        for (int k = 1; k <= 3; k++) {
            double repeat = rms(s, 0.2 + 0.3 * k, 0.26 + 0.3 * k);
            assertEquals("repeat " + k, Math.pow(0.6, k), repeat / note, 0.1 * Math.pow(0.6, k));
            assertTrue("gap " + k, rms(s, 0.44 + 0.3 * k, 0.49 + 0.3 * k) < 0.05 * repeat);
        }
    }

    @Test
    public void mp3ExportDecodesToTheSongsLength() throws Exception {
        Music m = studio(false);
        Track t = track(m);
        note(t, 1, 60, 100, 200, 400);
        m.OutDeviceStart();
        File wav = tmp.newFile("song.wav"), mp3 = tmp.newFile("song.mp3");
        m.ExportToAudioFile(wav.getPath(), 1);
        m.ExportToAudioFile(mp3.getPath(), 2); // 128 kbps, 44100 Hz, as the program's export does
        m.free();
        double wavSeconds = wav(wav).length / 2.0 / RATE;

        byte[] data = Files.readAllBytes(mp3.toPath());
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        mpg.setModules(intf, common);
        intf.setModules(new VBRTag(), common);
        MPGLib.mpstr_tag hip = mpg.hip_decode_init();
        MP3Data info = new MP3Data();
        short[] l = new short[4 * 1152], r = new short[4 * 1152];
        int frames = 0, calls = 0, peak = 0;
        // one frame per call; the first calls may give none (the encoder's tag frame)
        for (int n = mpg.hip_decode1_headers(hip, data, data.length, l, r, info); n > 0 || n == 0 && frames == 0 && calls++ < 4;
                n = mpg.hip_decode1_headers(hip, data, 0, l, r, info)) {
            for (int i = 0; i < n; i++) peak = Math.max(peak, Math.abs(l[i]));
            frames += n;
        }
        assertTrue(peak > 2000);
        assertEquals(44100, info.samplerate);
        assertEquals(2, info.stereo);
        double mp3Seconds = frames / 44100.0;
        assertTrue(mp3Seconds + " s against " + wavSeconds, mp3Seconds >= wavSeconds - 0.03 && mp3Seconds < wavSeconds + 0.1);
    }

    @Test
    public void soundFontPresetsImportAsInstrumentsNamedAfterThem() throws Exception {
        Music m = new Music(new RecordingSink(), null);
        int before = m.InstrumentCount();
        File sf2 = tmp.newFile("two.sf2");
        Files.write(sf2.toPath(), soundFont("Test Sine", "Soft Sine"));
        assertTrue(m.InstrumentAddFromSF2File(sf2.getPath()));
        assertEquals(before + 2, m.InstrumentCount());
        assertEquals("Test Sine", m.InstrumentName(before));
        assertEquals("Soft Sine", m.InstrumentName(before + 1));
        assertTrue(m.InstrumentSectionExists(before + 1, 60));
        assertFalse(m.InstrumentSectionExists(before + 1, 61));
        assertEquals(2, m.InstrumentSectionLoopGet(before + 1, 60));
    }

    @Test
    public void microphoneWithoutEffectsPassesAtUnity() {
        Music m = new Music(new RecordingSink(), null);
        short[] tone = new short[480];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(i * 0.06));
        }
        m.fInBuffer = tone.clone();
        m.ProcessIn(tone.length);
        assertArrayEquals(tone, m.fInBuffer);
    }

    @Test
    public void typedOfflineUnlockCodesAreAlwaysRefused() {
        String[] typed = {"-1", "1", "0", "-1-1-1-1", "12-345-6-78", "2147483647", "", "abc"};
        for (String request : new String[]{"", "device-1234", "-1"}) {
            assertEquals("-1--1--1--1", NMusic.code2017(request));
            for (int part = 0; part < 4; part++) {
                String code = String.valueOf(NMusic.code(request, part));
                assertEquals("-1", code);
                // as CodeEntryClickListener splits what was typed
                for (String entry : typed) {
                    for (String p : entry.replaceAll("[^0-9]", "-").split("-")) assertFalse(entry, p.equals(code));
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    private AudioEffect lastEffect;

    /**
     * One note (key 60, 200..600 ms) on a track panned to the right, through the music chain with
     * menu effect `menu` (none when -1). With `shortRelease` the note ends within a few
     * milliseconds; `controller` (-100..100), when given, moves the effect's first slider.
     */
    private short[] withEffect(int menu, boolean shortRelease, Integer controller) throws IOException {
        Music m = studio(false);
        Track t = track(m);
        m.FXs(t).bassLevel = 50;
        if (shortRelease) {
            m.InstrumentReleaseSet(t.fInstrument, 0, (byte) 0);
            note(t, 1, 60, 100, 200, 60);
        } else {
            note(t, 1, 60, 100, 200, 400);
        }
        EffectChain chain = m.get_fFXMusic();
        chain.clearEffects();
        if (menu >= 0) {
            // as the effect menu does, then the effect's check box
            chain.active = true;
            chain.addEffectFromOrder(menu);
            lastEffect = (AudioEffect) chain.effects.get(0);
            if (controller != null) lastEffect.setParameter(0, controller);
            chain.setEffectEnabled(0, true);
        }
        return export(m, 1);
    }

    /** One 200 ms note per key, 400 ms apart, through the 8 band equalizer with `band` at +100. */
    private short[] bandSong(int[] keys, int band) throws IOException {
        return effectSong(keys, 400, 7, band);
    }

    /** One 300 ms note per key, 600 ms apart, through the band booster with `slider` at +100. */
    private short[] boosterSong(int[] keys, int slider) throws IOException {
        return effectSong(keys, 600, 31, slider);
    }

    private short[] effectSong(int[] keys, int spacing, int effectId, int slider) throws IOException {
        Music m = studio(false);
        Track t = track(m);
        for (int k = 0; k < keys.length; k++) note(t, k + 1, keys[k], 25, 200 + spacing * k, spacing / 2 + spacing / 4);
        EffectChain chain = m.get_fFXMusic();
        chain.clearEffects();
        chain.active = true;
        AudioEffect effect = EffectChain.createEffect(effectId);
        chain.addEffect(effect);
        if (slider >= 0) effect.setParameter(slider, 100);
        chain.setEffectEnabled(0, true);
        return export(m, 1);
    }

    /** A Music with the test SoundFont's instrument, output at 48 kHz, 16-bit stereo. */
    private Music studio(boolean nativeMem) throws IOException {
        Music m = new Music(new RecordingSink(), null);
        m.SetNativeMemMode(nativeMem);
        m.OutFormatSet(RATE, 16, 2, 0);
        File sf2 = tmp.newFile();
        Files.write(sf2.toPath(), soundFont("Test Sine"));
        assertTrue(m.InstrumentAddFromSF2File(sf2.getPath()));
        return m;
    }

    private static Track track(Music m) {
        Track t = m.TrackAdd(0, (byte) 1);
        t.fInstrument = m.InstrumentCount() - 1;
        return t;
    }

    /** A note as recording writes it: the key opens at `time` and closes `length` ms later. */
    private static void note(Track t, int id, int key, int touch, int time, int length) {
        t.Write(TrackEvent.KeyOpen, id, key, touch, time, length, 0);
        t.Write(TrackEvent.Close, id, key, 0, time + length, 0, 0);
    }

    /**
     * Starts the output, as the program does before anything plays, exports the song and frees the
     * engine; WAV gives interleaved samples.
     */
    private short[] export(Music m, int type) throws IOException {
        m.OutDeviceStart();
        File f = tmp.newFile();
        m.ExportToAudioFile(f.getPath(), type);
        m.free();
        return wav(f);
    }

    /** The samples of a 48 kHz 16-bit stereo WAV file, interleaved. */
    private static short[] wav(File f) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", ascii(b, 0));
        assertEquals("WAVE", ascii(b, 8));
        assertEquals("fmt ", ascii(b, 12));
        assertEquals(1, b.getShort(20));
        assertEquals(2, b.getShort(22));
        assertEquals(RATE, b.getInt(24));
        assertEquals(16, b.getShort(34));
        assertEquals("data", ascii(b, 36));
        assertEquals(b.capacity() - 44, b.getInt(40));
        short[] s = new short[b.getInt(40) / 2];
        b.position(44);
        b.asShortBuffer().get(s);
        return s;
    }

    private static String ascii(ByteBuffer b, int at) {
        return new String(b.array(), at, 4, StandardCharsets.US_ASCII);
    }

    private static double freq(int key) {
        return 480 * Math.pow(2, (key - 60) / 12.0);
    }

    private static int frame(double seconds) {
        return (int) Math.round(seconds * RATE);
    }

    /** Sum of squares of the left channel between two times (in seconds). */
    private static double energy(short[] s, double from, double to) {
        double e = 0;
        for (int i = frame(from); i < frame(to) && 2 * i < s.length; i++) e += (double) s[2 * i] * s[2 * i];
        return e;
    }

    private static double rms(short[] s, double from, double to) {
        return Math.sqrt(energy(s, from, to) / (frame(to) - frame(from)));
    }

    /** Amplitude of the left channel at `hz` between two times (Goertzel, Hann window). */
    private static double tone(short[] s, double hz, double from, double to) {
        int a = frame(from), n = frame(to) - a;
        double w = 2 * Math.PI * hz / RATE, re = 0, im = 0;
        for (int i = 0; i < n && 2 * (a + i) < s.length; i++) {
            double x = s[2 * (a + i)] * (0.5 - 0.5 * Math.cos(2 * Math.PI * i / n));
            re += x * Math.cos(w * i);
            im -= x * Math.sin(w * i);
        }
        return Math.hypot(re, im) * 4 / n;
    }

    /** Frequency of the left channel between two times, from its zero crossings. */
    private static double frequency(short[] s, double from, double to) {
        int crossings = 0;
        for (int i = frame(from) + 1; i < frame(to); i++) {
            if ((s[2 * i - 2] < 0) != (s[2 * i] < 0)) crossings++;
        }
        return crossings / 2.0 / (to - from);
    }

    private static double gainDb(short[] before, short[] after, double hz, double from, double to) {
        return 20 * Math.log10(tone(after, hz, from, to) / tone(before, hz, from, to));
    }

    /** Root of the summed squared difference over the root of the first's energy, both channels. */
    private static double difference(short[] a, short[] b) {
        double d = 0, e = 0;
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            double x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            d += (x - y) * (x - y);
            e += x * x;
        }
        return Math.sqrt(d / e);
    }

    /**
     * A SoundFont 2 file: one instrument ("Sine") holding a looped 480 Hz sine sampled at 48 kHz
     * (root key 60, looped over 9 periods), and one preset per name playing it.
     */
    static byte[] soundFont(String... presets) throws IOException {
        int n = 2000;
        ByteBuffer smpl = le(2 * (n + 46));
        for (int i = 0; i < n; i++) smpl.putShort((short) Math.round(16000 * Math.sin(2 * Math.PI * i / 100.0)));
        int p = presets.length;
        ByteBuffer phdr = le(38 * (p + 1)), pbag = le(4 * (p + 1)), pgen = le(4 * (p + 1));
        for (int i = 0; i <= p; i++) {
            phdr.put(name(i < p ? presets[i] : "EOP")).putShort((short) (i < p ? i : 0)).putShort((short) 0)
                    .putShort((short) i).putInt(0).putInt(0).putInt(0);
            pbag.putShort((short) i).putShort((short) 0);
            if (i < p) pgen.putShort((short) 41).putShort((short) 0); // instrument 0
        }
        ByteBuffer inst = le(44).put(name("Sine")).putShort((short) 0).put(name("EOI")).putShort((short) 1);
        ByteBuffer ibag = le(8).putShort((short) 0).putShort((short) 0).putShort((short) 2).putShort((short) 0);
        ByteBuffer igen = le(12).putShort((short) 54).putShort((short) 1) // sampleModes: loop
                .putShort((short) 53).putShort((short) 0); // sampleID 0
        ByteBuffer shdr = le(92).put(name("sine480")).putInt(0).putInt(n).putInt(1000).putInt(1900).putInt(RATE)
                .put((byte) 60).put((byte) 0).putShort((short) 0).putShort((short) 1).put(name("EOS"));
        byte[] info = list("INFO", chunk("ifil", le(4).putShort((short) 2).putShort((short) 1).array()),
                chunk("isng", "EMU8000\0".getBytes(StandardCharsets.US_ASCII)),
                chunk("INAM", "Test SF2".getBytes(StandardCharsets.US_ASCII)));
        byte[] sdta = list("sdta", chunk("smpl", smpl.array()));
        byte[] pdta = list("pdta", chunk("phdr", phdr.array()), chunk("pbag", pbag.array()), chunk("pmod", new byte[10]),
                chunk("pgen", pgen.array()), chunk("inst", inst.array()), chunk("ibag", ibag.array()),
                chunk("imod", new byte[10]), chunk("igen", igen.array()), chunk("shdr", shdr.array()));
        return chunk("RIFF", concat("sfbk".getBytes(StandardCharsets.US_ASCII), info, sdta, pdta));
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] name(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), 20);
    }

    private static byte[] chunk(String id, byte[] data) throws IOException {
        return concat(id.getBytes(StandardCharsets.US_ASCII), le(4).putInt(data.length).array(), data, new byte[data.length & 1]);
    }

    private static byte[] list(String type, byte[]... chunks) throws IOException {
        byte[][] parts = new byte[chunks.length + 1][];
        parts[0] = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(chunks, 0, parts, 1, chunks.length);
        return chunk("LIST", concat(parts));
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] x : parts) o.write(x);
        return o.toByteArray();
    }
}
