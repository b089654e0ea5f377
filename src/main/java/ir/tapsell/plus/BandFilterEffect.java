package ir.tapsell.plus;

/**
 * "High pass" (type 0) and "Low pass" (type 1): a one-pole filter per channel. params[0] is the
 * cut-off frequency in Hz.
 */
public final class BandFilterEffect extends EffectBase {
    /** 0 high pass, 1 low pass. */
    public final byte type;
    /** Pole x = e^(-2π·fc/fs). */
    public float pole;
    /** Per channel (0 left, 1 right): x[n-1], y[n-1]. */
    public final float[][] state = new float[2][2];

    public BandFilterEffect(int id, byte type, String name) {
        super(name, id, new String[]{"Frequency"}, new int[]{type == 0 ? 300 : 1000}, new int[]{type == 0 ? 20 : 50}, new int[]{type == 0 ? 5000 : 15000});
        this.type = type;
    }

    @Override
    public final synchronized void prepare() {
        int rate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        // For example 1000 Hz at 44100 Hz gives about 0.867.
        this.pole = (float) Math.exp(-2.0 * Math.PI * Math.min(this.params[0], rate * 0.45f) / rate);
    }

    @Override
    public final void deactivate() {
        for (float[] channel : this.state) {
            channel[0] = 0.0f;
            channel[1] = 0.0f;
        }
    }

    public final float filter(float x, float[] s) {
        float y;
        if (this.type == 0) {
            // y = (1+x)/2 · (in - in[n-1]) + x · y[n-1]
            y = (1.0f + this.pole) / 2.0f * (x - s[0]) + this.pole * s[1];
        } else {
            // y = (1-x) · in + x · y[n-1]; the DC gain stays 1.
            y = (1.0f - this.pole) * x + this.pole * s[1];
        }
        s[0] = x;
        s[1] = y;
        return y;
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        left[index] = (long) filter(left[index], this.state[0]);
        right[index] = (long) filter(right[index], this.state[1]);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        samples[index] = (short) Math.max(-32768.0f, Math.min(32767.0f, filter(samples[index], this.state[0])));
    }
}
