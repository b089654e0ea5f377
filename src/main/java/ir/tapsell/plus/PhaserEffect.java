/*
 * Applies a phaser to stereo or mono audio using a chain of first-order allpass filters, whose
 * coefficient a sine LFO sweeps, plus feedback and a dry/wet mix. prepare turns the six integer
 * params into rate, depth, feedback, stage count, mix and stereo spread; until it runs, mix is 0
 * and the output is the dry input. processStereo handles one fixed-point frame per call, and
 * processMono reuses it through one-element buffers. deactivate clears the filter memory and also
 * runs when an output is NaN or infinite.
 */
package ir.tapsell.plus;

public final class PhaserEffect extends EffectBase {
    private static final int MAX_CHANNELS = 2;
    private static final int MAX_STAGES = 12;

    public final long[] rightSample;
    public final long[] leftSample;
    public float lfoPhase;
    public float lfoIncrement;
    public float stereoSpread;
    public float depth;
    public float feedback;
    public int stages;
    public float mix;

    public final float[][] inputMemory;
    public final float[][] outputMemory;
    public final float[] lastOutputs;
    public final float[] coefficients;

    // Filter coefficients are recomputed once every 16 frames
    public int phaseCounter = 0;

    public PhaserEffect() {
        // The three int arrays follow the order of the names and hold defaults, minimums and
        // maximums; for example, Stages defaults to 6 within 2 to 12, and Feedback spans -95 to
        // 95.
        super("Phaser", 14,
                new String[]{"Rate", "Depth", "Feedback", "Stages", "Mix", "Stereo Spread"},
                new int[]{50, 80, 30, 6, 50, 90},
                new int[]{5, 0, -95, 2, 0, 0},
                new int[]{1000, 100, 95, 12, 100, 180});

        this.lfoPhase = 0f;
        this.lfoIncrement = 0f;
        this.stereoSpread = 0f;
        this.depth = 0f;
        this.feedback = 0f;
        this.stages = 6;
        this.mix = 0f;
        this.phaseCounter = 0;

        this.inputMemory = new float[MAX_CHANNELS][MAX_STAGES];
        this.outputMemory = new float[MAX_CHANNELS][MAX_STAGES];
        this.lastOutputs = new float[MAX_CHANNELS];
        this.coefficients = new float[MAX_CHANNELS];

        this.leftSample = new long[1];
        this.rightSample = new long[1];
    }

    @Override
    public final void prepare() {
        if (owner != null && owner.sampleRate > 0) {
            // Rate is in hundredths of a hertz: the default 50 is 0.5 Hz, so at 48000 Hz the phase
            // advances 2π·0.5/48000 ≈ 6.5e-5 radians per frame. Without a positive sample rate,
            // the old increment is kept.
            lfoIncrement = (float) (params[0] * 2.0 * Math.PI / 100.0 / owner.sampleRate);
        }

        this.depth = params[1] / 100f;
        // Feedback from -95 to 95 becomes -0.95 to 0.95, so its magnitude stays below 1.
        this.feedback = params[2] / 100f;
        // Clamped to 2 through 12, so the stage loop never reads past the 12-entry memory arrays.
        this.stages = Math.max(2, Math.min(MAX_STAGES, params[3]));
        this.mix = params[4] / 100f;
        // Spread is given in degrees; the default 90 becomes π/2, the offset of the right
        // channel's LFO phase.
        this.stereoSpread = (float) Math.toRadians(params[5]);

        // Resetting the counter makes the next frame recompute both coefficients from the new
        // depth.
        this.phaseCounter = 0;
    }

    @Override
    public final void deactivate() {
        // All 12 stages of both channels are zeroed, not only the active ones, so a later, larger
        // stage count starts from silence.
        for (int channel = 0; channel < MAX_CHANNELS; channel++) {
            java.util.Arrays.fill(inputMemory[channel], 0f);
            java.util.Arrays.fill(outputMemory[channel], 0f);
            lastOutputs[channel] = 0f;
        }
    }

    @Override
    public final void processStereo(long[] left, long[] right, int offset) {
        // Without an owner or a positive sample rate, samples pass through untouched and the LFO
        // does not advance.
        if (owner == null || owner.sampleRate <= 0) return;

        // The right channel's coefficient uses the LFO phase shifted by stereoSpread, which sets
        // the stereo width.
        if (phaseCounter == 0) {
            coefficients[0] = calculateCoefficient(lfoPhase);
            coefficients[1] = calculateCoefficient(lfoPhase + stereoSpread);
        }
        // Masking with 15 wraps the counter through 0 to 15, so coefficients refresh on frames 0,
        // 16, 32 and so on, while the phase still advances every frame.
        phaseCounter = (phaseCounter + 1) & 15;

        lfoPhase += lfoIncrement;
        // Subtracting one period keeps the float phase small, so it does not lose precision over
        // long runs.
        if (lfoPhase > 2f * Math.PI) {
            lfoPhase -= (float) (2.0 * Math.PI);
        }

        // Samples are fixed-point at 6553600 (65536·100) per unit, the scale processMono builds;
        // for its input this lands in -1 to 1.
        float leftIn = left[offset] / 6553600f;
        float rightIn = right[offset] / 6553600f;

        float leftOut = processAllpassChain(leftIn, 0);
        float rightOut = processAllpassChain(rightIn, 1);

        // A non-finite result clears all filter state and leaves this frame's samples unchanged,
        // so one bad frame cannot poison later ones.
        if (Float.isNaN(leftOut) || Float.isNaN(rightOut) ||
                Float.isInfinite(leftOut) || Float.isInfinite(rightOut)) {
            deactivate();
            return;
        }

        // Linear blend: mix 0.5 gives half input plus half filtered signal, which is then scaled
        // back to fixed point.
        left[offset] = Math.round((leftIn * (1f - mix) + leftOut * mix) * 6553600f);
        right[offset] = Math.round((rightIn * (1f - mix) + rightOut * mix) * 6553600f);
    }

    @Override
    public final void processMono(short[] input, int i) {
        // The long cast comes first, so the product 32767·65536·100 ≈ 2.1e11 does not overflow
        // int. The net factor is 200, so 16384 becomes 3276800, which processStereo reads as 0.5.
        long fixedIn = (long) input[i] * 0x10000 * 0x64 / 32768;
        leftSample[0] = fixedIn;
        // The mono sample feeds both channels; only the left result is written back, but the right
        // chain still runs and its state advances.
        rightSample[0] = fixedIn;
        processStereo(leftSample, rightSample, 0);
        // Dividing by 200 reverses the input scaling, and the clamp keeps a boosted result inside
        // the short range before the cast.
        input[i] = (short) Math.max(-32768, Math.min(32767, leftSample[0] * 32768 / (0x10000 * 0x64)));
    }

    public final float calculateCoefficient(float phase) {
        // The sine maps the phase to 0 to 1. With exponent 1 and depth 0.8, the frequency is
        // 20^0.8·200 ≈ 2197 Hz; depth 0 pins it at 200 Hz.
        double exponent = Math.sin(phase) * 0.5 + 0.5;
        // Sweep frequency, capped below the Nyquist limit.
        double freq = Math.min(Math.pow(20.0, exponent * depth) * 200.0, owner.sampleRate * 0.45);
        // With t = tan(π·f/fs), (t−1)/(t+1) lies between -1 and 0 for f below fs/4 and is positive
        // above it; for example, 2197 Hz at 48000 Hz gives about -0.75.
        double tan = Math.tan(freq * Math.PI / owner.sampleRate);
        return (float) ((tan - 1.0) / (tan + 1.0));
    }

    public final float processAllpassChain(float input, int channel) {
        // The chain's output from the previous frame is fed back, scaled by feedback, before the
        // first stage.
        float current = input + lastOutputs[channel] * feedback;

        for (int stage = 0; stage < stages; stage++) {
            float coeff = coefficients[channel];
            float prevInput = inputMemory[channel][stage];
            float prevOutput = outputMemory[channel][stage];

            // First-order allpass y = a·x + x[n−1] − a·y[n−1]; all stages of a channel share one
            // coefficient, and each stage keeps its own previous input and output.
            float output = coeff * current + prevInput - coeff * prevOutput;

            inputMemory[channel][stage] = current;
            outputMemory[channel][stage] = output;
            current = output;
        }

        // Kept for the next frame's feedback term.
        lastOutputs[channel] = current;
        return current;
    }
}
