package ir.tapsell.plus;

import java.util.Arrays;

/**
 * "Flanger" (id 35): a short delay per channel swept by a sine LFO, with feedback. params: 0 rate
 * in hundredths of a hertz, 1 depth in percent of the delay, 2 delay in tenths of a millisecond
 * (25 = 2.5 ms), 3 feedback in percent (negative inverts), 4 wet mix in percent, 5 phase of the
 * right channel's LFO in degrees. The delay sweeps between delay·(1-depth) and delay·(1+depth).
 */
public final class FlangerEffect2 extends EffectBase {
    /** LFO step in radians per sample. */
    public float rate;
    public float depth;
    /** Centre delay in samples. */
    public float delay;
    public float feedback;
    public float mix;
    public float stereoSpread;
    public float lfoPhase;
    /** One circular line per channel. */
    public float[][] delayBuffers;
    public int writeIndex;
    public long[] leftDelay;
    public long[] rightDelay;

    public FlangerEffect2(String name, int id, String[] labels, int[] params, int[] minValues, int[] maxValues) {
        super(name, id, labels, params, minValues, maxValues);
        this.delayBuffers = new float[2][0];
        this.leftDelay = new long[1];
        this.rightDelay = new long[1];
    }

    @Override
    public final synchronized void prepare() {
        int sampleRate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        this.rate = (float) (2.0 * Math.PI * (this.params[0] / 100.0) / sampleRate);
        this.depth = this.params[1] / 100.0f;
        this.delay = this.params[2] / 10.0f * sampleRate / 1000.0f;
        this.feedback = this.params[3] / 100.0f;
        this.mix = this.params[4] / 100.0f;
        this.stereoSpread = (float) Math.toRadians(this.params[5]);
        // Room for the longest delay (twice the centre) plus the interpolation neighbour; a line
        // only grows, and growing restarts it.
        int length = (int) Math.ceil(this.delay * 2.0f) + 4;
        if (this.delayBuffers[0].length < length) {
            this.delayBuffers = new float[2][length];
            this.writeIndex = 0;
        }
    }

    @Override
    public final void deactivate() {
        Arrays.fill(this.delayBuffers[0], 0.0f);
        Arrays.fill(this.delayBuffers[1], 0.0f);
        this.writeIndex = 0;
    }

    /** Reads a line `back` samples behind the write position, with linear interpolation. */
    public final float read(float[] line, float back) {
        float pos = this.writeIndex - back;
        while (pos < 0.0f) {
            pos += line.length;
        }
        int first = ((int) pos) % line.length;
        int second = (first + 1) % line.length;
        float frac = pos - (int) pos;
        return line[first] + (line[second] - line[first]) * frac;
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        float[] lineLeft = this.delayBuffers[0];
        float[] lineRight = this.delayBuffers[1];
        if (lineLeft.length == 0) {
            return;
        }
        float inLeft = left[index] / 6553600.0f;
        float inRight = right[index] / 6553600.0f;
        float backLeft = Math.max(1.0f, this.delay * (1.0f + this.depth * (float) Math.sin(this.lfoPhase)));
        float backRight = Math.max(1.0f, this.delay * (1.0f + this.depth * (float) Math.sin(this.lfoPhase + this.stereoSpread)));
        float wetLeft = read(lineLeft, backLeft);
        float wetRight = read(lineRight, backRight);
        lineLeft[this.writeIndex] = inLeft + wetLeft * this.feedback;
        lineRight[this.writeIndex] = inRight + wetRight * this.feedback;
        if (++this.writeIndex >= lineLeft.length) {
            this.writeIndex = 0;
        }
        this.lfoPhase += this.rate;
        if (this.lfoPhase > 2.0f * (float) Math.PI) {
            this.lfoPhase -= 2.0f * (float) Math.PI;
        }
        left[index] = Math.round((inLeft * (1.0f - this.mix) + wetLeft * this.mix) * 6553600.0f);
        right[index] = Math.round((inRight * (1.0f - this.mix) + wetRight * this.mix) * 6553600.0f);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        this.leftDelay[0] = (long) samples[index] * 6553600L / 32768L;
        this.rightDelay[0] = this.leftDelay[0];
        processStereo(this.leftDelay, this.rightDelay, 0);
        samples[index] = (short) Math.max(-32768L, Math.min(32767L, this.leftDelay[0] * 32768L / 6553600L));
    }
}
