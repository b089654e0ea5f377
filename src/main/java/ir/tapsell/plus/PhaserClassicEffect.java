package ir.tapsell.plus;

/**
 * "Wah" (id 36): a resonant band-pass (state-variable filter) whose centre sweeps with the pedal.
 * params[0] is the pedal (0..100); the foot controller and the joystick set it together with
 * `position` (= params[0] / 100). The centre moves exponentially from params[1] Hz at heel to
 * params[2] Hz at toe; params[3] is the resonance and params[4] the wet mix in percent.
 */
public final class PhaserClassicEffect extends EffectBase {
    /** Pedal position 0..1 that the filter follows. */
    public float position;
    /** Smoothed pedal position, so pedal steps do not click. */
    public float current = -1.0f;
    public float smoothing;
    public float damping;
    public float mix;
    public float coefficient;
    public int counter;
    /** Per channel (0 left, 1 right): low and band outputs of the filter. */
    public final float[][] state = new float[2][2];
    public final long[] monoLeft = new long[1];
    public final long[] monoRight = new long[1];

    public PhaserClassicEffect() {
        super("Wah", 36, new String[]{"Pedal", "Heel Freq", "Toe Freq", "Resonance", "Mix"}, new int[]{50, 400, 2200, 70, 100}, new int[]{0, 100, 500, 0, 0}, new int[]{100, 1500, 5000, 95, 100});
        this.position = 0.5f;
    }

    @Override
    public final synchronized void prepare() {
        int rate = rate();
        this.position = this.params[0] / 100.0f;
        // About 20 ms for the smoothed pedal to follow.
        this.smoothing = (float) (1.0 - Math.exp(-1000.0 / (20.0 * rate)));
        // Damping 2·(1 - resonance): 70 gives 0.6, a Q of about 1.7.
        this.damping = Math.max(0.05f, 2.0f * (1.0f - this.params[3] / 100.0f));
        this.mix = this.params[4] / 100.0f;
        this.counter = 0;
    }

    @Override
    public final void deactivate() {
        for (float[] channel : this.state) {
            channel[0] = 0.0f;
            channel[1] = 0.0f;
        }
        this.current = -1.0f;
    }

    public final int rate() {
        return (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
    }

    /** Follows the pedal and recomputes the filter coefficient every 16 samples. */
    public final void follow() {
        float target = Math.max(0.0f, Math.min(1.0f, this.position));
        if (this.current < 0.0f) {
            this.current = target;
        } else {
            this.current += (target - this.current) * this.smoothing;
        }
        if ((this.counter++ & 15) == 0) {
            int rate = rate();
            float heel = this.params[1];
            float toe = Math.max(heel, this.params[2]);
            double centre = Math.min(heel * Math.pow(toe / heel, this.current), rate * 0.2);
            this.coefficient = (float) (2.0 * Math.sin(Math.PI * centre / rate));
        }
    }

    /** One step of the state-variable filter; returns the band-pass output. */
    public final float filter(float x, float[] s) {
        float low = s[0] + this.coefficient * s[1];
        float high = x - low - this.damping * s[1];
        float band = this.coefficient * high + s[1];
        s[0] = low;
        s[1] = band;
        return band;
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        follow();
        float inLeft = left[index] / 6553600.0f;
        float inRight = right[index] / 6553600.0f;
        float outLeft = filter(inLeft, this.state[0]);
        float outRight = filter(inRight, this.state[1]);
        // A non-finite value would stay in the filter; the state is cleared and the frame passes.
        if (Float.isNaN(outLeft) || Float.isNaN(outRight) || Float.isInfinite(outLeft) || Float.isInfinite(outRight)) {
            deactivate();
            return;
        }
        left[index] = Math.round((inLeft * (1.0f - this.mix) + outLeft * this.mix) * 6553600.0f);
        right[index] = Math.round((inRight * (1.0f - this.mix) + outRight * this.mix) * 6553600.0f);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        // 16 bits to the fixed point used by the chain (6553600 = full scale), left result back.
        this.monoLeft[0] = (long) samples[index] * 6553600L / 32768L;
        this.monoRight[0] = this.monoLeft[0];
        processStereo(this.monoLeft, this.monoRight, 0);
        samples[index] = (short) Math.max(-32768L, Math.min(32767L, this.monoLeft[0] * 32768L / 6553600L));
    }
}
