package ir.tapsell.plus;

/**
 * "Tremolo" (id 32): the volume is swept by a sine LFO. params[0] is the rate in hundredths of a
 * hertz (500 = 5 Hz), params[1] the depth in percent and params[2] the phase of the right channel
 * in degrees.
 */
public final class LimiterEffect extends EffectBase {
    public double phase;
    public double phaseStep;
    public float depth;
    public double stereoPhase;

    public LimiterEffect() {
        super("Tremolo", 32, new String[]{"Rate", "Depth", "Stereo Phase"}, new int[]{500, 50, 0}, new int[]{10, 0, 0}, new int[]{2000, 100, 180});
    }

    @Override
    public final synchronized void prepare() {
        int rate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        this.phaseStep = 2.0 * Math.PI * (this.params[0] / 100.0) / rate;
        this.depth = this.params[1] / 100.0f;
        this.stereoPhase = Math.toRadians(this.params[2]);
    }

    @Override
    public final void deactivate() {
        this.phase = 0.0;
    }

    /** Gain between 1 - depth and 1. */
    public final float gain(double at) {
        return 1.0f - this.depth * (0.5f - 0.5f * (float) Math.cos(at));
    }

    public final void advance() {
        this.phase += this.phaseStep;
        if (this.phase > 2.0 * Math.PI) {
            this.phase -= 2.0 * Math.PI;
        }
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        left[index] = (long) (left[index] * gain(this.phase));
        right[index] = (long) (right[index] * gain(this.phase + this.stereoPhase));
        advance();
    }

    @Override
    public final void processMono(short[] samples, int index) {
        samples[index] = (short) (samples[index] * gain(this.phase));
        advance();
    }
}
