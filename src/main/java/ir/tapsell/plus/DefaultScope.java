package ir.tapsell.plus;

/**
 * "Auto Pan" (id 33): moves the sound between the channels with an LFO. params[0] is the rate in
 * hundredths of a hertz (200 = 2 Hz), params[1] the depth in percent, params[2] the shape (0 is a
 * sine, 100 close to a square) and params[3] the phase between the channels in degrees (180 pans
 * from side to side, 0 is a plain tremolo).
 */
public final class DefaultScope extends EffectBase {
    public double phase;
    public double phaseStep;
    public float depth;
    public float shape;
    public double stereoPhase;

    public DefaultScope() {
        super("Auto Pan", 33, new String[]{"Rate", "Depth", "Shape", "Phase"}, new int[]{200, 100, 0, 180}, new int[]{5, 0, 0, 0}, new int[]{2000, 100, 100, 180});
    }

    @Override
    public final synchronized void prepare() {
        int rate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        this.phaseStep = 2.0 * Math.PI * (this.params[0] / 100.0) / rate;
        this.depth = this.params[1] / 100.0f;
        // Shape 100 drives the sine ten times over before clipping, which is nearly square.
        this.shape = 1.0f + this.params[2] * 0.09f;
        this.stereoPhase = Math.toRadians(this.params[3]);
    }

    @Override
    public final void deactivate() {
        this.phase = 0.0;
    }

    /** Gain between 1 - depth and 1 for an LFO phase. */
    public final float gain(double at) {
        float wave = Math.max(-1.0f, Math.min(1.0f, (float) Math.sin(at) * this.shape));
        return 1.0f - this.depth * (0.5f - 0.5f * wave);
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        left[index] = (long) (left[index] * gain(this.phase));
        right[index] = (long) (right[index] * gain(this.phase + this.stereoPhase));
        this.phase += this.phaseStep;
        if (this.phase > 2.0 * Math.PI) {
            this.phase -= 2.0 * Math.PI;
        }
    }

    @Override
    public final void processMono(short[] samples, int index) {
        // A mono signal cannot move between channels; it gets the left channel's tremolo.
        samples[index] = (short) (samples[index] * gain(this.phase));
        this.phase += this.phaseStep;
        if (this.phase > 2.0 * Math.PI) {
            this.phase -= 2.0 * Math.PI;
        }
    }
}
