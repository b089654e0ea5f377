package garberex.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ir.tapsell.plus.CryptoUtils;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Song, instrument, tuning, style and keyboard-set files, made and read through Music's own calls. */
@RunWith(RobolectricTestRunner.class)
public class MusicFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RecordingSink sink = new RecordingSink();

    /** 441 mono samples of a 440 Hz tone at 22050 Hz. */
    private static final short[] TONE = new short[441];

    static {
        for (int i = 0; i < TONE.length; i++)
            TONE[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 22050.0));
    }

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** Writes TONE as a 16-bit PCM mono WAV file. */
    private String wav(String name) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + TONE.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + TONE.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(TONE.length * 2);
        b.asShortBuffer().put(TONE);
        Files.write(new File(path(name)).toPath(), b.array());
        return path(name);
    }

    /** A fresh engine with instrument 1 imported from tone.wav at key 60. */
    private Music music(boolean withTone) throws IOException {
        Music m = new Music(sink, null);
        if (withTone)
            assertTrue(m.InstrumentAddFromAudioFile(60, wav("tone.wav"), (byte) 0));
        return m;
    }

    /** A song: the tone instrument, a "Melody" track playing three notes on it, tempo 96. */
    private Music song() throws IOException {
        Music m = music(true);
        Track t = m.TrackAdd(0, (byte) 0);
        t.set_fName("Melody");
        t.set_fInstrument(1);
        for (int n = 0; n < 3; n++) {
            t.Write(TrackEvent.KeyOpen, n + 1, 60 + 2 * n, 90, 500 * n, 250, 0);
            t.Write(TrackEvent.Close, n + 1, 60 + 2 * n, 90, 500 * n + 249, 0, 0);
        }
        m.set_fTempo(96);
        return m;
    }

    private static WaveData wave(Music m, int instrument) {
        return m.fInstruments.Get(instrument).fSndList[0].fList[60].WaveData;
    }

    private static short[] samples(Music m, int instrument) {
        WaveData w = wave(m, instrument);
        return Arrays.copyOf(w.Shorts(w.ByteLength()), w.ByteLength() / 2);
    }

    private static List<String> events(Track t) {
        List<String> list = new ArrayList<>();
        for (KeyData k : t.data())
            list.add(k.Event + " " + k.ID + " " + k.Key + " " + k.Touch + " " + k.Time + " " + k.Length);
        return list;
    }

    @Test
    public void songLoadsBackWithRawAndWithFlacPackedWaves() throws IOException {
        Music m = song();
        m.SaveToFile(path("raw.Music"));
        wave(m, 1).FLAC = true;
        m.SaveToFile(path("flac.Music"));
        assertTrue(new File(path("flac.Music")).length() < new File(path("raw.Music")).length());
        for (String name : new String[] {"raw.Music", "flac.Music"}) {
            Music back = music(false);
            assertTrue(name, back.LoadFromFile(path(name), false));
            assertEquals(96, back.get_fTempo());
            assertEquals("tone (Audio)", back.InstrumentName(1));
            assertEquals(name.startsWith("flac"), wave(back, 1).FLAC);
            assertArrayEquals(TONE, samples(back, 1));
            assertEquals(events(m.Track(0, "Melody")), events(back.Track(0, "Melody")));
            assertEquals(1, back.Track(0, "Melody").get_fInstrument());
        }
        // A file without a description leaves none behind from the file loaded before it.
        m.set_fDescription("warm");
        m.SaveToFile(path("warm.Music"));
        Music back = music(false);
        assertTrue(back.LoadFromFile(path("warm.Music"), false));
        assertEquals("warm", back.get_fDescription());
        assertTrue(back.LoadFromFile(path("raw.Music"), false));
        assertEquals("", back.get_fDescription());
        // A save that cannot open its file fails instead of passing as saved.
        try {
            m.SaveToFile(path("no/such/folder/x.Music"));
            fail("saved into a missing folder");
        } catch (IOException expected) {
        }
    }

    /** The check of the password dialog (PasswordDialogListener) against the verifier a load leaves. */
    private static boolean unlocks(Music m, String password) {
        String v = m.get_fInfoPassword();
        byte[] key = CryptoUtils.pbkdf2(password, Integer.parseInt(CryptoUtils.getField(0, v)),
                CryptoUtils.hexToBytes(16, CryptoUtils.getField(1, v)));
        return MessageDigest.isEqual(CryptoUtils.hmacOfString("MS-check", key),
                CryptoUtils.hexToBytes(32, CryptoUtils.getField(2, v)));
    }

    @Test
    public void protectedSongOpensOnlyWithItsPassword() throws IOException {
        Music m = song();
        m.set_fInfoPassword("s3cret");
        m.SaveToFile(path("locked.Music"));
        Music back = music(false);
        assertTrue(back.LoadFromFile(path("locked.Music"), false));
        assertFalse(back.get_fPasswordOk());
        assertEquals(events(m.Track(0, "Melody")), events(back.Track(0, "Melody")));
        assertTrue(unlocks(back, "s3cret"));
        assertFalse(unlocks(back, "s3creT"));
    }

    @Test
    public void tuningSystemSavesAndLoadsBack() throws IOException {
        Music m = music(false);
        m.SystemAdd();
        m.SystemNameSet(1, "Shur");
        double[] table = new double[24];
        table[3] = -0.5;
        table[10] = 0.25;
        m.SystemArraySet(1, table);
        m.SystemSave(1, "", path("Shur.System"));
        Music back = music(false);
        assertTrue(back.SystemAdd(path("Shur.System")));
        assertEquals("Shur", back.SystemName(1));
        assertArrayEquals(table, back.SystemArrayGet(1), 0);
    }

    @Test
    public void styleSavesAndLoadsBackWithItsPercussionInstrument() throws IOException {
        Music m = music(true);
        m.InstrumentTypeSet(1, InstrumentType.Percussion);
        int style = m.RhythmCreate("Pop", 0, -1);
        Track drum = m.RhythmTrack(style, 0x20, 0);
        drum.Write(TrackEvent.KeyOpen, 7, 36, 100, 0, 120, 0);
        m.RhythmSaveToFile(style, "", path("Pop.Rhythm"));
        Music back = music(false);
        int loaded = back.RhythmLoadFromFile(path("Pop.Rhythm"));
        assertEquals("Pop", back.GroupName(loaded));
        Track drumBack = back.RhythmTrack(loaded, 0x20, 0);
        assertEquals(events(drum), events(drumBack));
        assertEquals("tone (Audio)", back.InstrumentName(drumBack.get_fInstrument()));
        assertArrayEquals(TONE, samples(back, drumBack.get_fInstrument()));
    }

    @Test
    public void aSectionWithAChildGroupSavesAndLoadsBack() throws IOException {
        Music m = music(false);
        m.fTracks.GroupAdd(111, 0, "Top", (byte) 0, (byte) 1, false, false, 0, 0, 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
        m.fTracks.GroupAdd(222, 111, "Child", (byte) 0, (byte) 1, false, false, 0, 0, 0, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0);
        m.fTracks.Add(111).Write((short) 2, 1, 60, 100, 0, 100, 0);
        m.GroupSaveToFile(111, path("Top.Section"));
        int g = m.GroupLoadFromFile(0, (byte) 0, path("Top.Section"));
        assertTrue(g > 0);
        assertEquals(1, m.TrackCount(g));
    }

    @Test
    public void keyboardSetSavesAndLoadsBackWithItsInstrumentAndSystem() throws IOException {
        Music m = music(true);
        m.SystemAdd();
        m.SystemArraySet(1, new double[] {0, 0, 0, -0.5});
        Track t = m.TrackAdd(0, (byte) 0);
        t.set_fInstrument(1);
        t.set_fSystem(1);
        m.STSSet(1);
        m.STSSaveToFile(1, path("Set.STS"));
        Music back = music(false);
        back.TrackAdd(0, (byte) 0);
        back.STSSet(1);
        assertTrue(back.STSLoadFromFile(1, path("Set.STS")));
        STS sts = back.fTracks.fTracksMain.get(1).STS(1);
        assertEquals("tone (Audio)", back.InstrumentName(sts.Instrument));
        assertArrayEquals(TONE, samples(back, sts.Instrument));
        assertArrayEquals(m.SystemArrayGet(1), back.SystemArrayGet(sts.System), 0);
    }

    @Test
    public void instrumentSavesAndLoadsBack() throws IOException {
        Music m = music(true);
        m.InstrumentSectionLoopSet(1, 60, (byte) 1);
        m.InstrumentSave(1, "Tone", path("Tone.Instrument"));
        Music back = music(false);
        assertTrue(back.InstrumentAdd(path("Tone.Instrument")));
        assertEquals("Tone", back.InstrumentName(1));
        assertEquals(1, back.InstrumentSectionLoopGet(1, 60));
        assertArrayEquals(TONE, samples(back, 1));
    }

    @Test
    public void wavImportsAsInstrumentAndOtherFilesAreRefused() throws IOException {
        Music m = music(true);
        WaveData w = wave(m, 1);
        assertEquals("tone (Audio)", m.InstrumentName(1));
        assertEquals(22050, w.SampleRate);
        assertEquals(1, w.Channels);
        assertArrayEquals(TONE, samples(m, 1));
        Files.write(new File(path("notes.txt")).toPath(), "not a sound".getBytes());
        assertFalse(m.InstrumentAddFromAudioFile(60, path("notes.txt"), (byte) 0));
        assertTrue(sink.messages.contains("This file type is not supported."));
    }
}
