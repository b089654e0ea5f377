/*
 * An equalizer whose band setting sweeps over time from From (gains[0]) to To (gains[1]) at Speed
 * (gains[4]), after a wait set by Delay (gains[3]), and goes back and forth when Loop (gains[2])
 * is nonzero. prepare opens the native handle if needed, resets the sweep state from the gains and
 * builds the filter at the From position. processMono and processStereo then advance the sweep
 * once for each loud sample and rebuild the filter. These sweep fields are shared state changed on
 * every sample, so prepare must run before processing and again to restart a sweep.
 */
package garberex.audio;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.OutputSink;
import ir.tapsell.plus.TextConstants;

import java.io.IOException;

public final class SweepEqualizerEffect extends AudioEffect {
    
    public long handle;

    public int[] gains;
    public int[] minGains;
    public int[] maxGains;

    /**
     * Set from gains[2] by prepare; when true, reaching the target reverses the sweep.
     */
    public boolean loop;
    public float start;
    public float target;
    /**
     * Band position given to bandMove; starts at gains[0] and moves by speedStep.
     */
    public float current;
    /**
     * Wait before moving, in the same millisecond unit that elapsed counts in.
     */
    public float delay;
    public float stepMs;
    /**
     * Milliseconds counted during the wait; it grows only on loud samples and restarts at each
     * loop turn.
     */
    public float elapsed;
    /**
     * Signed change of current per loud sample after the wait.
     */
    public float speedStep;

    public SweepEqualizerEffect(String str, int imgId) {
        super(str, imgId);
    }

    @Override
    public synchronized void prepare() {
        long j = this.handle;
        if (j == 0) {
            j = NEqualizer.open(j);
            this.handle = j;
        }
        // Any nonzero Loop value turns looping on.
        this.loop = this.gains[2] != 0;
        this.delay = this.gains[3];
        // Example: with owner.sampleRate at 48000, stepMs is about 0.0208.
        this.stepMs = 1000.0f / owner.sampleRate;
        this.elapsed = 0.0f;
        // Example: gains[4] = 1000 with owner.sampleRate at 48000 gives 0.001 per sample.
        this.speedStep = ((this.gains[4] * 1.0E-6f) * owner.sampleRate) / 48000.0f;
        this.target = this.gains[1];
        int[] fArr = this.gains;
        this.current = fArr[0];
        this.start = fArr[0];
        // The step points toward the target: From 10 and To -10 give current above target, so
        // speedStep turns negative.
        if (this.current > this.target) {
            this.speedStep = -this.speedStep;
        }
        // The filter starts at the From position before any sample is processed.
        NEqualizer.bandMove(j, this.gains[0]);
        NEqualizer.build(this.handle, owner.sampleRate);
    }

    @Override
    public void copyFrom(AudioEffect audioEffect) {
        super.copyFrom(audioEffect);
        SweepEqualizerEffect slowEQEffect = (SweepEqualizerEffect) audioEffect;
        // Copies all five settings, with Loop turned into 0 or 1; the sweep fields are not copied,
        // and prepare sets them.
        this.gains[0] = slowEQEffect.gains[0];
        this.gains[1] = slowEQEffect.gains[1];
        this.gains[3] = slowEQEffect.gains[3];
        this.gains[4] = slowEQEffect.gains[4];
        this.gains[2] = slowEQEffect.gains[2] != 0 ? 1 : 0;
    }

    @Override
    public void addParameters(OutputSink dspControlsListener) {
        dspControlsListener.showParameters(name, new String[]{"From", "To", "Loop", "Delay", "Speed"}, gains, minGains, maxGains, this);
    }

    @Override
    public void processMono(short[] sArr, int i) {
        // Samples with magnitude up to 1000 neither wait nor sweep, so quiet passages hold the
        // band where it is.
        if (Math.abs(sArr[i]) > 1000) {
            // The sweep ends within one step of the target: current 9.9995, target 10 and step
            // 0.001 give 0.0005, which is not greater, so it stops.
            if (Math.abs(this.current - this.target) > Math.abs(this.speedStep)) {
                // At 48000 Hz stepMs is about 0.0208, so a Delay of 500 needs about 24000 loud
                // samples before current moves.
                if (this.elapsed > this.delay) {
                    this.current += this.speedStep;
                } else {
                    this.elapsed += this.stepMs;
                }
                // bandMove and build run on every loud sample until the target is reached, even
                // while waiting.
                NEqualizer.bandMove(this.handle, this.current);
                NEqualizer.build(this.handle, owner.sampleRate);
            } else if (this.loop) {
                this.speedStep = -this.speedStep;
                this.elapsed = 0.0f;
                float f = this.start;
                this.start = this.target;
                this.target = f;
            }
        }
        sArr[i] = NEqualizer.process(this.handle, sArr[i]);
    }

    @Override
    public void processStereo(long[] jArr, long[] jArr2, int i) {
        // A loud sample on either channel advances the shared sweep once per frame, so both
        // channels follow one position.
        if (Math.abs(jArr[i]) > 1000 || Math.abs(jArr2[i]) > 1000) {
            if (Math.abs(this.current - this.target) > Math.abs(this.speedStep)) {
                if (this.elapsed > this.delay) {
                    this.current += this.speedStep;
                } else {
                    this.elapsed += this.stepMs;
                }
                NEqualizer.bandMove(this.handle, this.current);
                NEqualizer.build(this.handle, owner.sampleRate);
            } else if (this.loop) {
                this.speedStep = -this.speedStep;
                this.elapsed = 0.0f;
                float f = this.start;
                this.start = this.target;
                this.target = f;
            }
        }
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
        // From and To are stored with +100, which writeParameters adds and this method subtracts.
        this.gains[0] = dataInputStream.readLittleEndianInt() - 100;
        this.gains[1] = dataInputStream.readLittleEndianInt() - 100;
        this.gains[3] = dataInputStream.readLittleEndianInt();
        this.gains[4] = dataInputStream.readLittleEndianInt();
        // The loop flag is read last, matching the order in writeParameters.
        this.gains[2] = dataInputStream.readBoolean() ? 1 : 0;
    }

    @Override
    public void writeParameters(LittleEndianOutputStream dataOutputStream) throws IOException {
        super.writeParameters(dataOutputStream);
        // Written as From+100, To+100, Delay and Speed as little-endian ints, then Loop as a
        // boolean.
        dataOutputStream.writeIntLittleEndian(this.gains[0] + 100);
        dataOutputStream.writeIntLittleEndian(this.gains[1] + 100);
        dataOutputStream.writeIntLittleEndian(this.gains[3]);
        dataOutputStream.writeIntLittleEndian(this.gains[4]);
        dataOutputStream.writeBoolean(this.gains[2] != 0);
    }

    @Override
    public void setParameter(int i, int i2) {
        // Loop at index 2 also goes through mapRange; prepare treats any nonzero result as on.
        if (i < this.gains.length) {
            this.gains[i] = TextConstants.mapRange(i2, this.minGains[i], this.maxGains[i]);
        }
    }
}
