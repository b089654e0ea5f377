package ir.tapsell.plus;

/**
 * "Band pass" (id 1): a two-pole resonant band-pass per channel. params[0] is the centre frequency
 * in Hz and params[1] the band width in Hz; a wider band lowers the pole radius.
 */
public final class NoneEffect extends EffectBase {
    /** Feed-forward coefficients for x[n], x[n-1], x[n-2]. */
    public float a0;
    public float a1;
    public float a2;
    /** Feedback coefficients for y[n-1] and y[n-2]. */
    public float b1;
    public float b2;
    /** Per channel (0 left, 1 right): x[n-1], x[n-2], y[n-1], y[n-2]. */
    public final float[][] state = new float[2][4];

    public NoneEffect() {
        super("Band pass", 1, new String[]{"Frequency", "Band width"}, new int[]{1000, 1000}, new int[]{20, 10}, new int[]{10000, 25000});
    }

    @Override
    public final synchronized void prepare() {
        int rate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        // Pole radius R = 1 - 3·BW/fs, kept inside 0..0.9999 so a very wide band stays stable.
        float r = Math.max(0.0f, Math.min(0.9999f, 1.0f - 3.0f * this.params[1] / rate));
        // T is twice the cosine of the centre frequency in radians per sample.
        float t = 2.0f * (float) Math.cos(2.0 * Math.PI * Math.min(this.params[0], rate * 0.45f) / rate);
        // K scales the peak gain to 1 at the centre frequency.
        float k = (1.0f - r * t + r * r) / (2.0f - t);
        this.a0 = 1.0f - k;
        this.a1 = (k - r) * t;
        this.a2 = r * r - k;
        this.b1 = r * t;
        this.b2 = -r * r;
    }

    @Override
    public final void deactivate() {
        for (float[] channel : this.state) {
            java.util.Arrays.fill(channel, 0.0f);
        }
    }

    public final float filter(float x, float[] s) {
        float y = this.a0 * x + this.a1 * s[0] + this.a2 * s[1] + this.b1 * s[2] + this.b2 * s[3];
        s[1] = s[0];
        s[0] = x;
        s[3] = s[2];
        s[2] = y;
        return y;
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        left[index] = (long) filter(left[index], this.state[0]);
        right[index] = (long) filter(right[index], this.state[1]);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        // The mono path uses the left state only.
        samples[index] = (short) Math.max(-32768.0f, Math.min(32767.0f, filter(samples[index], this.state[0])));
    }
}
