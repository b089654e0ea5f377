/*
 * Three-band equalizer effect: a low shelf, a mid peaking band and a high shelf. prepare turns the
 * gain, frequency and mid-Q parameters and the owner's sample rate into normalized biquad
 * coefficients, and it disables any band whose gain is zero. The block path and the per-sample
 * paths then run each enabled band in turn, keeping each filter's history per channel and per band
 * in filterState. deactivate clears that history, and coefficients change only when prepare runs
 * again.
 */
package ir.tapsell.plus;

import java.lang.reflect.Array;

public final class TrackEqualizer extends EffectBase {
    /**
     * One row per band, holding b0, b1, b2, a1 and a2, each already divided by a0.
     */
    public final double[][] coefficients = (double[][]) Array.newInstance(Double.TYPE, 3, 5);
    /**
     * Indexed as [channel][band], holding the two delay values of each band's filter; channel 0
     * serves left and mono, and channel 1 serves right.
     */
    public final double[][][] filterState = (double[][][]) Array.newInstance(Double.TYPE, 2, 3, 2);
    /**
     * A band whose gain is 0 is skipped in every processing path.
     */
    public final boolean[] bandEnabled = new boolean[3];

    public TrackEqualizer() {
        // Parameter indices: 0-2 are band gains in half-dB steps (36 is +18 dB), 3-5 are band
        // frequencies in Hz, and 6 is the mid Q in tenths.
        super("Track EQ", 38,
                new String[]{"Low Gain", "Mid Gain", "High Gain", "Low Freq", "Mid Freq", "High Freq", "Mid Q"},
                new int[]{0, 0, 0, 100, 3000, 10000, 7},
                new int[]{-36, -36, -36, 20, 20, 1000, 3},
                new int[]{36, 36, 36, 1000, 10000, 20000, 100});
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void prepare() {
        // With no owner or a non-positive sample rate, the previous coefficients and enabled flags
        // stay in place.
        if (this.owner == null) {
            return;
        }
        int sampleRate = this.owner.sampleRate;
        if (sampleRate <= 0) {
            return;
        }
        for (int band = 0; band < 3; band++) {
            int gain = this.params[band];
            // The flag is recomputed on each prepare, so setting a gain back to 0 turns its band
            // off but leaves its old coefficients in place.
            this.bandEnabled[band] = gain != 0;
            if (this.bandEnabled[band]) {
                // Linear amplitude A = 10^(dB/40), where dB = gain/2. For example, gain 12 (6 dB)
                // gives A = 10^0.15 ≈ 1.41.
                double pow = Math.pow(10.0d, (gain / 2.0d) / 40.0d);
                double frequency = this.params[band + 3];
                double rate = sampleRate;
                // The frequency is capped at 45% of the sample rate and then turned into radians
                // per sample; 1000 Hz at 48000 gives omega ≈ 0.131.
                double omega = (Math.min(frequency, rate * 0.45d) * 6.283185307179586d) / rate;
                double cos = Math.cos(omega);
                double sqrt = Math.sqrt(pow);
                double b0;
                double b1;
                double b2;
                double a0;
                double a1;
                double a2;
                if (band == 0) {
                    // Low shelf
                    double alpha = (Math.sin(omega) / 2.0d) * 1.4142135623730951d;
                    double plusOne = pow + 1.0d;
                    double minusOne = pow - 1.0d;
                    double minusOneCos = minusOne * cos;
                    double base = plusOne - minusOneCos;
                    double shelf = sqrt * 2.0d * alpha;
                    b0 = (base + shelf) * pow;
                    double plusOneCos = cos * plusOne;
                    b1 = (minusOne - plusOneCos) * (2.0d * pow);
                    b2 = (base - shelf) * pow;
                    double denominatorBase = plusOne + minusOneCos;
                    a0 = denominatorBase + shelf;
                    a1 = (minusOne + plusOneCos) * -2.0d;
                    a2 = denominatorBase - shelf;
                } else if (band == 2) {
                    // High shelf
                    double alpha = (Math.sin(omega) / 2.0d) * 1.4142135623730951d;
                    double plusOne = pow + 1.0d;
                    double minusOne = pow - 1.0d;
                    double minusOneCos = minusOne * cos;
                    // Mirrors the low shelf with the signs of the (A-1)cos terms swapped, so the
                    // gain applies above the frequency rather than below it.
                    double base = plusOne + minusOneCos;
                    double shelf = sqrt * 2.0d * alpha;
                    b0 = (base + shelf) * pow;
                    double plusOneCos = cos * plusOne;
                    b1 = (minusOne + plusOneCos) * (-2.0d * pow);
                    b2 = (base - shelf) * pow;
                    double denominatorBase = plusOne - minusOneCos;
                    a1 = (minusOne - plusOneCos) * 2.0d;
                    a2 = denominatorBase - shelf;
                    a0 = denominatorBase + shelf;
                } else {
                    // Peaking filter, Q is stored in tenths
                    double alpha = Math.sin(omega) / ((Math.max(3, this.params[6]) << 1) / 10.0d);
                    double alphaTimesGain = alpha * pow;
                    b1 = cos * -2.0d;
                    b2 = 1.0d - alphaTimesGain;
                    double alphaByGain = alpha / pow;
                    a0 = alphaByGain + 1.0d;
                    a2 = 1.0d - alphaByGain;
                    b0 = alphaTimesGain + 1.0d;
                    // In a peaking band, b1 and a1 are both -2cos(omega).
                    a1 = b1;
                }
                double[] bandCoefficients = this.coefficients[band];
                // Dividing every term by a0 lets the processing loops treat a0 as 1.
                bandCoefficients[0] = b0 / a0;
                bandCoefficients[1] = b1 / a0;
                bandCoefficients[2] = b2 / a0;
                bandCoefficients[3] = a1 / a0;
                bandCoefficients[4] = a2 / a0;
            }
        }
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void deactivate() {
        // Zeroes both delay values for every channel and band, so the next audio starts with no
        // filter history; the coefficients are kept.
        int length = this.filterState.length;
        for (int channel = 0; channel < length; channel++) {
            int bandCount = this.filterState[channel].length;
            for (int band = 0; band < bandCount; band++) {
                double[] state = this.filterState[channel][band];
                state[0] = 0.0d;
                state[1] = 0.0d;
            }
        }
    }

    @Override // ir.tapsell.plus.EffectBase
    public final String getValueLabel(int band) {
        int value = this.params[band];
        if (band <= 2) {
            // Gains are shown in half-dB steps: 7 reads "+3.5 dB" and -36 reads "-18.0 dB".
            return (value > 0 ? "+" : value < 0 ? "-" : "") + (Math.abs(value) / 2) + "." + ((Math.abs(value) % 2) * 5) + " dB";
        }
        if (band <= 5) {
            return value + " Hz";
        }
        // Index 6 is Q in tenths, so 7 reads "0.7"; any index above 6 returns null.
        if (band != 6) {
            return null;
        }
        return (value / 10) + "." + (value % 10);
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void processStereo(long[] leftBuffer, long[] rightBuffer, int index) {
        // Per-sample path that shares history with process: left uses channel 0 state and right
        // uses channel 1.
        leftBuffer[index] = Math.round(processSample(0, leftBuffer[index]));
        rightBuffer[index] = Math.round(processSample(1, rightBuffer[index]));
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void processMono(short[] buffer, int index) {
        // The mono sample goes through channel 0 state and is clamped to the 16-bit range before
        // narrowing, so an overshoot saturates instead of wrapping.
        buffer[index] = (short) Math.max(-32768L, Math.min(32767L, Math.round(processSample(0, buffer[index]))));
    }

    // Transposed direct form II biquad for each enabled band on both channels
    @Override // ir.tapsell.plus.EffectBase
    public final void process(long[] leftBuffer, long[] rightBuffer, int length) {
        // Bands run in series over the whole block. Each band's output is rounded into the buffer
        // before the next band reads it.
        for (int band = 0; band < 3; band++) {
            if (this.bandEnabled[band]) {
                double[] bandCoefficients = this.coefficients[band];
                double b0 = bandCoefficients[0];
                double b1 = bandCoefficients[1];
                double b2 = bandCoefficients[2];
                double a1 = bandCoefficients[3];
                double a2 = bandCoefficients[4];
                for (int channel = 0; channel < 2; channel++) {
                    long[] buffer = channel == 0 ? leftBuffer : rightBuffer;
                    double[] state = this.filterState[channel][band];
                    // History is loaded into locals and written back after the loop, so the next
                    // block continues where this one stopped.
                    double state1 = state[0];
                    double state2 = state[1];
                    // The same length is used for both buffers, so the right buffer must be at
                    // least that long.
                    for (int i = 0; i < length; i++) {
                        double sample = buffer[i];
                        double output = (b0 * sample) + state1;
                        state1 = (b1 * sample) - (a1 * output) + state2;
                        state2 = (sample * b2) - (a2 * output);
                        buffer[i] = Math.round(output);
                    }
                    state[0] = state1;
                    state[1] = state2;
                }
            }
        }
    }

    /**
     * Passes one value through each enabled band in order, with no rounding between bands, and
     * updates that channel's history; channel must be 0 or 1.
     */
    public final double processSample(int channel, double value) {
        for (int band = 0; band < 3; band++) {
            if (this.bandEnabled[band]) {
                double[] bandCoefficients = this.coefficients[band];
                double[] state = this.filterState[channel][band];
                double output = (bandCoefficients[0] * value) + state[0];
                state[0] = (bandCoefficients[1] * value) - (bandCoefficients[3] * output) + state[1];
                state[1] = (value * bandCoefficients[2]) - (bandCoefficients[4] * output);
                value = output;
            }
        }
        return value;
    }
}
