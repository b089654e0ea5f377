/*
 * Stereo and mono limiter with three parameters: gain in values[0], a soft flag in values[1] (1
 * selects tanh saturation, anything else hard clipping) and a cutoff in values[2]. prepare derives
 * two coefficients from gain and cutoff and clears the filter history, so it has to run after
 * parameters change and before samples are processed. Each sample is scaled by gain, limited, then
 * smoothed against the previous output and scaled by attackCoeff. copyFrom, readParameters and
 * writeParameters all move the three values in the same order.
 */
package ir.tapsell.plus;

import java.io.IOException;

public final class LimiterEffect2 extends AudioEffect {
    public float attackCoeff;
    public float releaseCoeff;
    public long prevLeft;
    public long prevRight;
    /**
     * These arrays are indexed by parameter number and must hold at least three entries, since
     * index 2 is read directly.
     */
    public int[] minValues;
    public int[] maxValues;
    public int[] values;

    public LimiterEffect2(String name, int bus) {
        super(name, bus);
    }

    @Override
    public final void setParameter(int index, int val) {
        // An index past the array is ignored; otherwise the raw value is passed through mapRange
        // with that parameter's bounds.
        if (index < this.values.length) {
            this.values[index] = TextConstants.mapRange(val, this.minValues[index], this.maxValues[index]);
        }
    }

    @Override
    public final void prepare() {
        // attackCoeff = 1 / max(1, sqrt(gain / cutoff)): gain 4 with cutoff 1 gives sqrt(4) = 2,
        // so 0.5, scaling the boosted signal back down; when gain is at most cutoff it stays 1.
        this.attackCoeff = (float) (1.0d / Math.max(1.0d, Math.sqrt((double) this.values[0] / this.values[2])));
        // releaseCoeff is the weight of the new sample in smoothing: cutoff 1 passes each sample
        // straight through, cutoff 4 mixes 0.25 new with 0.75 previous.
        this.releaseCoeff = 1.0f / ((float) this.values[2]);
        this.prevLeft = 0L;
        this.prevRight = 0L;
    }

    @Override
    public final void copyFrom(AudioEffect effect) {
        super.copyFrom(effect);
        this.values[0] = ((LimiterEffect2) effect).values[0];
        // The soft flag is stored as exactly 0 or 1.
        this.values[1] = (((LimiterEffect2) effect).values[1] == 1) ? 1 : 0;
        this.values[2] = ((LimiterEffect2) effect).values[2];
    }

    @Override
    public final void addParameters(OutputSink output) {
        output.showParameters(this.name, new String[]{"Gain", "Soft", "CutOff"}, this.values, this.minValues, this.maxValues, this);
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        left[index] *= this.values[0];
        right[index] *= this.values[0];
        if (this.values[1] == 1) {
            // Stereo samples have a range of ±6553600 (100 × 65536); tanh bends them smoothly
            // toward that limit, where the hard branch cuts them off at it.
            left[index] = (long) (Math.tanh((double) left[index] / 6553600.0d) * 6553600.0d);
            right[index] = (long) (Math.tanh((double) right[index] / 6553600.0d) * 6553600.0d);
        } else {
            if (left[index] > 65536 * 100) {
                left[index] = 65536 * 100;
            } else if (left[index] < -65536 * 100) {
                left[index] = -65536 * 100;
            }
            if (right[index] > 65536 * 100) {
                right[index] = 65536 * 100;
            } else if (right[index] < -65536 * 100) {
                right[index] = -65536 * 100;
            }
        }
        // One-pole smoothing against the previous output, then the attack scale; the stored
        // history is this final output.
        left[index] = (long) (((left[index] * this.releaseCoeff) + ((1.0d - this.releaseCoeff) * this.prevLeft)) * this.attackCoeff);
        right[index] = (long) (((right[index] * this.releaseCoeff) + ((1.0d - this.releaseCoeff) * this.prevRight)) * this.attackCoeff);
        this.prevLeft = left[index];
        this.prevRight = right[index];
    }

    @Override
    public final void processMono(short[] samples, int index) {
        // Mono samples are 16-bit, so the limits are 32767 and -32768. The history kept here in
        // prevLeft is the limited value v, taken before smoothing.
        int v = this.values[0] * samples[index];
        if (this.values[1] == 1) {
            v = (int) (Math.tanh((double) v / 32768.0d) * 32768.0d);
        } else if (v > 32767) {
            v = 32767;
        } else if (v < -32768) {
            v = -32768;
        }
        samples[index] = (short) (((v * this.releaseCoeff) + ((1.0d - this.releaseCoeff) * this.prevLeft)) * this.attackCoeff);
        this.prevLeft = v;
    }

    @Override
    public final void readParameters(LittleEndianInputStream lei) throws IOException {
        super.readParameters(lei);
        this.values[0] = lei.readLittleEndianInt();
        // The soft flag travels as a boolean and is stored back as 1 or 0.
        this.values[1] = lei.readBoolean() ? 1 : 0;
        this.values[2] = lei.readLittleEndianInt();
    }

    @Override
    public final void writeParameters(LittleEndianOutputStream los) throws IOException {
        super.writeParameters(los);
        los.writeIntLittleEndian(this.values[0]);
        los.writeBoolean(this.values[1] == 1);
        los.writeIntLittleEndian(this.values[2]);
    }
}
