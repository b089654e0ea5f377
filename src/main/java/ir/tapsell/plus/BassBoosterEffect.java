package ir.tapsell.plus;

/**
 * "Bass Booster" (id 20): a one-pole low-pass per channel whose output is added back onto the
 * input. params[0] is the volume (the low-passed signal is added Volume/10 times) and params[1]
 * the smoothing factor F: state = (x + state·F)/(F+1), so a larger F means a lower cut-off.
 */
public final class BassBoosterEffect extends EffectBase {
    public float bufLeft;
    public float bufRight;
    public float workFreq;

    public BassBoosterEffect() {
        super("Bass Booster", 20, new String[]{"Volume", "Frequency"}, new int[]{40, 80}, new int[]{0, 50}, new int[]{100, 150});
    }

    @Override
    public final synchronized void prepare() {
        // F = 80 gives 1/81.
        this.workFreq = 1.0f / (this.params[1] + 1.0f);
    }

    @Override
    public final void deactivate() {
        this.bufLeft = 0.0f;
        this.bufRight = 0.0f;
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        int volume = this.params[0];
        int frequency = this.params[1];
        this.bufLeft = (left[index] + this.bufLeft * frequency) * this.workFreq;
        left[index] = (long) (left[index] + this.bufLeft * volume / 10.0f);
        this.bufRight = (right[index] + this.bufRight * frequency) * this.workFreq;
        right[index] = (long) (right[index] + this.bufRight * volume / 10.0f);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        // The mono path uses only the left state, clamped to the short range.
        this.bufLeft = (samples[index] + this.bufLeft * this.params[1]) * this.workFreq;
        samples[index] = (short) Math.max(-32768.0f, Math.min(32767.0f, samples[index] + this.bufLeft * this.params[0] / 10.0f));
    }
}
