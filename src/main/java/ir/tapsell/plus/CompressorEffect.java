package ir.tapsell.plus;

/**
 * "Compressor" (id 3): a feed-forward compressor with a peak detector on both channels.
 * params: 0 threshold (dB), 1 ratio in tenths (40 = 4:1), 2 attack (ms), 3 release (ms), 4 knee
 * width (dB), 5 make-up gain (dB), 6 wet mix (percent). Full scale is 6553600 in the chain.
 */
public class CompressorEffect extends EffectBase {
    /** Set by prepare when the settings leave the signal unchanged; processing is skipped. */
    public boolean bypassed;
    public float envelope;
    public float attackCoeff;
    public float releaseCoeff;
    public float threshold;
    public float ratio;
    public float knee;
    public float makeup;
    public float mix;
    public final long[] monoLeft = new long[1];
    public final long[] monoRight = new long[1];

    public CompressorEffect() {
        super("Compressor", 3, new String[]{"Threshold", "Ratio", "Attack", "Release", "Knee", "Makeup", "Mix"}, new int[]{-20, 40, 10, 100, 6, 6, 100}, new int[]{-60, 10, 0, 10, 0, 0, 0}, new int[]{0, 200, 200, 2000, 24, 24, 100});
    }

    @Override
    public synchronized void prepare() {
        int rate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        this.threshold = this.params[0];
        this.ratio = Math.max(1.0f, this.params[1] / 10.0f);
        // One-pole detector coefficients; an attack of 0 ms follows peaks at once.
        this.attackCoeff = this.params[2] <= 0 ? 0.0f : (float) Math.exp(-1000.0 / (this.params[2] * (double) rate));
        this.releaseCoeff = (float) Math.exp(-1000.0 / (Math.max(1, this.params[3]) * (double) rate));
        this.knee = Math.max(0, this.params[4]);
        this.makeup = this.params[5];
        this.mix = this.params[6] / 100.0f;
        this.bypassed = this.mix == 0.0f || (this.ratio == 1.0f && this.makeup == 0.0f);
    }

    @Override
    public void deactivate() {
        this.envelope = 0.0f;
    }

    /** The gain change in dB for a detector level in dB (soft knee around the threshold). */
    public final float gainDb(float level) {
        float over = level - this.threshold;
        float out;
        if (2.0f * over < -this.knee) {
            out = level;
        } else if (this.knee > 0.0f && 2.0f * Math.abs(over) <= this.knee) {
            float x = over + this.knee / 2.0f;
            out = level + (1.0f / this.ratio - 1.0f) * x * x / (2.0f * this.knee);
        } else {
            out = this.threshold + over / this.ratio;
        }
        return out - level + this.makeup;
    }

    /** The linear gain for the current peak (a fraction of full scale). */
    public final float gainFor(float peak) {
        float coeff = peak > this.envelope ? this.attackCoeff : this.releaseCoeff;
        this.envelope = peak + (this.envelope - peak) * coeff;
        float level = this.envelope > 1.0E-6f ? (float) (20.0 * Math.log10(this.envelope)) : -120.0f;
        return (float) Math.pow(10.0, gainDb(level) / 20.0);
    }

    @Override
    public void processStereo(long[] left, long[] right, int index) {
        if (this.bypassed) {
            return;
        }
        float inLeft = left[index] / 6553600.0f;
        float inRight = right[index] / 6553600.0f;
        float gain = gainFor(Math.max(Math.abs(inLeft), Math.abs(inRight)));
        float wet = gain * this.mix + (1.0f - this.mix);
        left[index] = Math.round(inLeft * wet * 6553600.0f);
        right[index] = Math.round(inRight * wet * 6553600.0f);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        this.monoLeft[0] = (long) samples[index] * 6553600L / 32768L;
        this.monoRight[0] = this.monoLeft[0];
        processStereo(this.monoLeft, this.monoRight, 0);
        samples[index] = (short) Math.max(-32768L, Math.min(32767L, this.monoLeft[0] * 32768L / 6553600L));
    }
}
