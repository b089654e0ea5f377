/*
 * A three-band boost effect that runs each sample through native filters set by three gains: index
 * 0 treble, 1 middle, 2 bass. prepare opens the handles when missing and rebuilds both from the
 * gains and the owner's sample rate, so it must run before processing; mono uses only the left
 * handle. The gains pass as single bytes through copyFrom, readParameters and writeParameters, and
 * finalize closes both handles.
 */
package garberex.audio;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.TextConstants;

import java.io.IOException;

public final class BandBoosterEffect extends AudioEffect {

    public long handle;
    /** The right channel's filters: one native handle filters one channel. */
    public long handleRight;

    public int[] gains;
    public int[] minGains;
    public int[] maxGains;

    public BandBoosterEffect(String str, int imgId) {
        super(str, imgId);
    }

    @Override
    public synchronized void prepare() {
        long j = this.handle;
        if (j == 0) {
            j = NBandBooster.open(j);
            this.handle = j;
        }
        // Each gain is cast to a byte before the call, so a value outside -128..127 wraps, e.g.
        // 130 becomes -126; gains[2] goes in as low and gains[0] as high.
        NBandBooster.build(j, (byte) this.gains[2], (byte) this.gains[1], (byte) this.gains[0], owner.sampleRate);
        if (this.handleRight == 0) {
            this.handleRight = NBandBooster.open(0);
        }
        NBandBooster.build(this.handleRight, (byte) this.gains[2], (byte) this.gains[1], (byte) this.gains[0], owner.sampleRate);
    }

    @Override
    public void copyFrom(AudioEffect audioEffect) {
        super.copyFrom(audioEffect);
        // audioEffect must be a BandBoosterEffect, or the cast throws ClassCastException.
        BandBoosterEffect crossoverEffect = (BandBoosterEffect) audioEffect;
        this.gains[2] = (byte) crossoverEffect.gains[2];
        this.gains[1] = (byte) crossoverEffect.gains[1];
        this.gains[0] = (byte) crossoverEffect.gains[0];
    }

    @Override
    public void addParameters(OutputSink dspControlsListener) {
        // Labels follow index order, so the first control edits gains[0], the treble.
        dspControlsListener.showParameters(name, new String[]{"High (Treble)", "Middle", "Low (Bass)"}, gains, minGains, maxGains, this);
    }

    @Override
    public void processMono(short[] sArr, int i) {
        // Only the left handle runs here, so handleRight's filter state is untouched in mono; a
        // result outside the short range keeps only its low 16 bits.
        sArr[i] = (short) NBandBooster.process(this.handle, sArr[i]);
    }

    @Override
    public void processStereo(long[] jArr, long[] jArr2, int i) {
        jArr[i] = NBandBooster.process(this.handle, jArr[i]);
        jArr2[i] = NBandBooster.process(this.handleRight, jArr2[i]);
    }

    @Override
    public final void finalize() throws Throwable {
        NBandBooster.close(this.handle);
        NBandBooster.close(this.handleRight);
        // Cleared, so a call from another finalizer finds no handle instead of a freed one.
        this.handle = 0L;
        this.handleRight = 0L;
        super.finalize();
    }

    @Override
    public void readParameters(LittleEndianInputStream dataInputStream) throws IOException {
        super.readParameters(dataInputStream);
        // Reads the three gains in the order writeParameters writes them, then skips one padding byte. Both
        // methods must stay in step.
        this.gains[2] = dataInputStream.readByte();
        this.gains[1] = dataInputStream.readByte();
        this.gains[0] = dataInputStream.readByte();
        dataInputStream.readByte();
    }

    @Override
    public void writeParameters(LittleEndianOutputStream dataOutputStream) throws IOException {
        super.writeParameters(dataOutputStream);
        dataOutputStream.writeByte((byte) this.gains[2]);
        dataOutputStream.writeByte((byte) this.gains[1]);
        dataOutputStream.writeByte((byte) this.gains[0]);
        // The zero byte makes the three gains take four bytes and is the byte readParameters
        // skips.
        dataOutputStream.writeByte(0);
    }

    @Override
    public void setParameter(int i, int i2) {
        if (i < this.gains.length) {
            this.gains[i] = TextConstants.mapRange(i2, this.minGains[i], this.maxGains[i]);
        }
    }
}
