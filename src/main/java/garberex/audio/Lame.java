package garberex.audio;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * The MP3 encoder of AudioFileWriter: one encoder for the whole process, as the LAME binding it
 * stands for. It hands on to the Java LAME port jump3r (de.sciss:jump3r), without javax.sound.
 * Input is always a left and a right block of 16-bit samples.
 */
public final class Lame {

    private static de.sciss.jump3r.mp3.Lame lame;
    private static LameGlobalFlags flags;

    private Lame() {
    }

    /**
     * Starts a new MP3 stream. outBitrate is in kbps, or in bits per second when it is 1000 or
     * more (128000 gives 128 kbps); quality is LAME's 0 (best) to 9 (fastest); outChannels 1 makes
     * a mono stream.
     */
    public static synchronized void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate, int quality) {
        close();
        de.sciss.jump3r.mp3.Lame l = new de.sciss.jump3r.mp3.Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        l.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(l);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, l.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(l, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        LameGlobalFlags gf = l.lame_init();
        gf.num_channels = 2;
        gf.in_samplerate = inSampleRate;
        if (outSampleRate > 0) {
            gf.out_samplerate = outSampleRate;
        }
        gf.mode = outChannels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        gf.brate = outBitrate >= 1000 ? outBitrate / 1000 : outBitrate;
        gf.quality = Math.max(0, Math.min(9, quality));
        id3.id3tag_init(gf);
        gf.write_id3tag_automatic = false;
        if (l.lame_init_params(gf) < 0) {
            throw new IllegalArgumentException("MP3 encoder: unsupported parameters");
        }
        lame = l;
        flags = gf;
    }

    /**
     * Encodes n samples of each channel into mp3 and returns the number of bytes written there
     * (0 while the encoder is still buffering, negative on an error).
     */
    public static synchronized int encode(short[] left, short[] right, int n, byte[] mp3) {
        if (lame == null) {
            return -1;
        }
        // jump3r takes full-scale 32-bit samples.
        int[] l = new int[n];
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            l[i] = left[i] << 16;
            r[i] = right[i] << 16;
        }
        return lame.lame_encode_buffer_int(flags, l, r, n, mp3, 0, mp3.length);
    }

    /** Writes the last frames into mp3, returns their byte count and ends the stream. */
    public static synchronized int flush(byte[] mp3) {
        if (lame == null) {
            return 0;
        }
        int size = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
        close();
        return size;
    }

    /** Releases the encoder; a later encode or flush does nothing until the next init. */
    public static synchronized void close() {
        if (lame != null) {
            lame.lame_close(flags);
        }
        lame = null;
        flags = null;
    }
}
