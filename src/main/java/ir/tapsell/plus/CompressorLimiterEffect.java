package ir.tapsell.plus;

/**
 * "Limiter" (id 37): the compressor with a high ratio (the chain gives 20:1, 1 ms attack, no knee)
 * and a ceiling: whatever the detector lets through above the threshold plus make-up is clipped.
 */
public final class CompressorLimiterEffect extends CompressorEffect {
    /** The ceiling as a fraction of full scale. */
    public float ceiling;

    public CompressorLimiterEffect() {
        super();
        this.name = "Limiter";
        this.id = 37;
    }

    @Override
    public final synchronized void prepare() {
        super.prepare();
        this.ceiling = (float) Math.pow(10.0, (this.threshold + this.makeup) / 20.0);
        this.bypassed = false;
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        super.processStereo(left, right, index);
        long limit = Math.round(this.ceiling * 6553600.0f);
        left[index] = Math.max(-limit, Math.min(limit, left[index]));
        right[index] = Math.max(-limit, Math.min(limit, right[index]));
    }
}
