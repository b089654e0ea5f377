/*
 * Holds 16-bit audio samples, either as a short array or as a byte buffer, and converts between
 * frames, bytes and time at 2000 units per second.
 */
package garberex.music;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

class WaveData {
    byte BitsPerSample;
    byte Channels;
    boolean FLAC;
    int Length;
    int SampleRate;
    short[] WaveA = null;
    ByteBuffer WaveB = null;
    int WaveIndex;
    int _PS, _PO;

    public WaveData() {
    }

    public int ByteLength() {
        // Example: 1000 frames, 2 channels and 16 bits give 4000 bytes; this is valid only after
        // Init sets channels and bit depth.
        return this.Length * this.Channels * (this.BitsPerSample / 8);
    }

    public void ByteLengthSet(int value) {
        this.Length = value / (this.Channels * (this.BitsPerSample / 8));
    }

    public void Init(int SampleRate, byte Channels, short[] Sh, int Len) {
        this.SampleRate = SampleRate;
        this.Channels = Channels;
        this.WaveA = Sh;
        this.Length = Len;

        // A zero rate defaults to 48000, and any channel count outside 1 to 2 becomes 2.
        if (this.SampleRate == 0) this.SampleRate = 48000;
        this.BitsPerSample = 16;
        if (this.Channels < 1 || this.Channels > 2)
            this.Channels = 2;
        if (this.Channels == 1) {
            this._PO = 0;
            this._PS = 0;
        } else {
            this._PO = 1;
            this._PS = 1;
        }
    }

    public int PosToTime(int Pos) {
        return (int) (2000L * Pos / SampleRate);
    }

    /**
     * Without WaveB, the array itself is returned; otherwise Length bytes are copied and decoded
     * as little-endian shorts, dropping an odd last byte.
     */
    public short[] Shorts(int Length) {
        if (this.WaveB == null) {
            return this.WaveA;
        } else {
            byte[] byArray = new byte[Length];
            NMusic.MemToByteArray(this.WaveB, byArray);
            short[] shArray = new short[Length / 2];
            ByteBuffer bb = ByteBuffer.wrap(byArray).order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer shb = bb.asShortBuffer();
            shb.get(shArray);
            return shArray;
        }
    }

    public int TimeToPos(int Time) {
        // Inverse of PosToTime, using long math: time 2000 at 48000 Hz gives position 48000.
        return (int) ((long) Time * SampleRate / 2000L);
    }
}
