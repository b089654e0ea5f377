package garberex.audio;

import ir.tapsell.plus.gl0;
import ir.tapsell.plus.hn;
import ir.tapsell.plus.m21;
import ir.tapsell.plus.rh;
import ir.tapsell.plus.sh;

import java.io.IOException;

public final class BandBoosterEffect extends hn {

    public long handle;

    public int[] gains;
    public int[] minGains;
    public int[] maxGains;

    public BandBoosterEffect(String str, int imgId) {
        super(str, imgId);
    }

    @Override
    public synchronized void a() {
        // The native handle is created once. Later calls reuse it and only rebuild it.
        long j = this.handle;
        if (j == 0) {
            j = NBandBooster.open(j);
            this.handle = j;
        }
        // Each gain is narrowed to a byte, so values outside -128..127 wrap.
        NBandBooster.build(j, (byte) this.gains[2], (byte) this.gains[1], (byte) this.gains[0], b.a);
    }

    @Override
    public void b(hn audioEffect) {
        super.b(audioEffect);
        BandBoosterEffect crossoverEffect = (BandBoosterEffect) audioEffect;
        // Copied gains are narrowed to bytes, the same as in build and save.
        this.gains[2] = (byte) crossoverEffect.gains[2];
        this.gains[1] = (byte) crossoverEffect.gains[1];
        this.gains[0] = (byte) crossoverEffect.gains[0];
    }

    @Override
    public void d(gl0 dspControlsListener) {
        dspControlsListener.b(a, new String[]{"High (Treble)", "Middle", "Low (Bass)"}, gains, minGains, maxGains, this);
    }

    @Override
    public void g(short[] sArr, int i) {
        // The long result is narrowed to short without clamping.
        sArr[i] = (short) NBandBooster.process(this.handle, sArr[i]);
    }

    @Override
    public void f(long[] jArr, long[] jArr2, int i) {
        // Both channels go through one native handle, in the order left then right.
        jArr[i] = NBandBooster.process(this.handle, jArr[i]);
        jArr2[i] = NBandBooster.process(this.handle, jArr2[i]);
    }

    @Override
    public final void finalize() throws Throwable {
        NBandBooster.close(this.handle);
        super.finalize();
    }

    @Override
    public void i(rh dataInputStream) throws IOException {
        super.i(dataInputStream);
        // Reads the three gains in the order k writes them, then skips one padding byte. Both
        // methods must stay in step.
        this.gains[2] = dataInputStream.readByte();
        this.gains[1] = dataInputStream.readByte();
        this.gains[0] = dataInputStream.readByte();
        dataInputStream.readByte();
    }

    @Override
    public void k(sh dataOutputStream) throws IOException {
        super.k(dataOutputStream);
        dataOutputStream.writeByte((byte) this.gains[2]);
        dataOutputStream.writeByte((byte) this.gains[1]);
        dataOutputStream.writeByte((byte) this.gains[0]);
        // The zero pad keeps each saved record at four bytes.
        dataOutputStream.writeByte(0);
    }

    @Override
    public void l(int i, int i2) {
        // An index past the gains array is ignored.
        if (i < this.gains.length) {
            this.gains[i] = m21.f(i2, this.minGains[i], this.maxGains[i]);
        }
    }
}
