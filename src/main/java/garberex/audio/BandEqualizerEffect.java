/*
 * An eight-band equalizer driven through one native handle. prepare opens the handle when missing,
 * sets each band to its gain plus 100 and builds the filter for the owner's sample rate;
 * processMono and processStereo then share that handle. Gains are saved as a count followed by
 * each gain plus 100, and setParameter also has an extra index that tilts the bands as a whole.
 */
package garberex.audio;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.TextConstants;

import java.io.IOException;

public final class BandEqualizerEffect extends AudioEffect {
    
    public long handle;

    public int[] gains;
    public int[] minGains;
    public int[] maxGains;

    public BandEqualizerEffect(String str, int imgId) {
        super(str, imgId);
    }

    @Override
    public synchronized void prepare() {
        long j = this.handle;
        if (j == 0) {
            j = NEqualizer.open(j);
            this.handle = j;
        }
        int n = 0;
        while (n < this.gains.length) {
            // The level is the gain shifted by 100, e.g. a gain of -20 is sent as 80.
            NEqualizer.band(j, n, this.gains[n] + 100);
            n++;
        }
        // build runs only after every band is set, using the owner's current sample rate.
        NEqualizer.build(this.handle, owner.sampleRate);
    }

    @Override
    public void copyFrom(AudioEffect audioEffect) {
        super.copyFrom(audioEffect);
        // Copies as many gains as this array holds, so the source needs at least that many.
        for (int i = 0; i < this.gains.length; i++) {
            this.gains[i] = ((BandEqualizerEffect) audioEffect).gains[i];
        }
    }

    @Override
    public void addParameters(OutputSink dspControlsListener) {
        // The eight labels line up with gains indexes 0 to 7.
        dspControlsListener.showParameters(this.name, new String[]{"2 KHz", "5 KHz", "7 KHz", "10 KHz", "12 KHz", "15 KHz", "17 KHz", "20 KHz"}, this.gains, this.minGains, this.maxGains, this);
    }

    @Override
    public void processMono(short[] sArr, int i) {
        sArr[i] = NEqualizer.process(this.handle, sArr[i]);
    }

    @Override
    public void processStereo(long[] jArr, long[] jArr2, int i) {
        jArr[i] = NEqualizer.processLeft(this.handle, jArr[i]);
        jArr2[i] = NEqualizer.processRight(this.handle, jArr2[i]);
    }

    @Override
    public final void finalize() throws Throwable {
        NEqualizer.close(this.handle);
        // Cleared, so a call from another finalizer finds no handle instead of a freed one.
        this.handle = 0L;
        super.finalize();
    }

    @Override
    public void readParameters(LittleEndianInputStream dataInputStream) throws IOException {
        super.readParameters(dataInputStream);
        // The stored count decides how many gains are read: a count above gains.length throws
        // ArrayIndexOutOfBoundsException, and a smaller one leaves the rest unchanged.
        int count = dataInputStream.readLittleEndianInt();
        for (int i = 0; i < count; i++) {
            // Subtracting 100 undoes the shift writeParameters adds, e.g. a stored 95 reads as -5.
            this.gains[i] = dataInputStream.readLittleEndianInt() - 100;
        }
    }

    @Override
    public void writeParameters(LittleEndianOutputStream dataOutputStream) throws IOException {
        super.writeParameters(dataOutputStream);
        // The count is written first, then each gain with +100, matching readParameters.
        dataOutputStream.writeIntLittleEndian(this.gains.length);
        for (int i = 0; i < this.gains.length; i++) {
            dataOutputStream.writeIntLittleEndian(this.gains[i] + 100);
        }
    }

    @Override
    public void setParameter(int i, int i2) {
        if (i < this.gains.length) {
            this.gains[i] = TextConstants.mapRange(i2, this.minGains[i], this.maxGains[i]);
        } else if (i == this.gains.length) {
            this.gains[0] = -i2;
            this.gains[1] = this.gains[0];
            this.gains[2] = this.gains[0];
            this.gains[3] = this.gains[0];
            this.gains[4] = i2;
            this.gains[5] = this.gains[4];
            this.gains[6] = this.gains[4];
            this.gains[7] = this.gains[4];
        }
    }
}
