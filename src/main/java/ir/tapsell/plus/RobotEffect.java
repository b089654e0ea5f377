package ir.tapsell.plus;

import java.io.IOException;

/**
 * "Robot" (id 16): ring modulation with a sine carrier. values[0] is the carrier frequency in Hz
 * (0 passes the sound through). `handle` counts samples within one second of the carrier, which
 * repeats exactly after sampleRate samples because the frequency is a whole number of hertz.
 */
public final class RobotEffect extends AudioEffect {
    public int[] values;
    public int[] minimums;
    public int[] maximums;
    public int handle;

    public RobotEffect(String name, int id) {
        super(name, id);
        this.values = new int[]{100};
        this.minimums = new int[]{0};
        this.maximums = new int[]{1000};
    }

    @Override
    public final void deactivate() {
        this.handle = 0;
    }

    @Override
    public final void copyFrom(AudioEffect effect) {
        super.copyFrom(effect);
        this.values[0] = ((RobotEffect) effect).values[0];
    }

    @Override
    public final void addParameters(OutputSink sink) {
        sink.showParameters(this.name, new String[]{"Frequency"}, this.values, this.minimums, this.maximums, this);
    }

    @Override
    public final void setParameter(int index, int value) {
        if (index < this.values.length) {
            this.values[index] = TextConstants.mapRange(value, this.minimums[index], this.maximums[index]);
        }
    }

    /** The carrier for the current sample, then one step on. */
    public final double carrier() {
        int rate = (this.owner != null && this.owner.sampleRate > 0) ? this.owner.sampleRate : 48000;
        if (this.handle >= rate) {
            this.handle = 0;
        }
        return Math.sin(2.0 * Math.PI * this.values[0] * this.handle++ / rate);
    }

    @Override
    public final void processStereo(long[] left, long[] right, int index) {
        if (this.values[0] == 0) {
            return;
        }
        double carrier = carrier();
        left[index] = (long) (left[index] * carrier);
        right[index] = (long) (right[index] * carrier);
    }

    @Override
    public final void processMono(short[] samples, int index) {
        if (this.values[0] == 0) {
            return;
        }
        samples[index] = (short) (samples[index] * carrier());
    }

    @Override
    public final void readParameters(LittleEndianInputStream input) throws IOException {
        super.readParameters(input);
        this.values[0] = input.readLittleEndianInt();
    }

    @Override
    public final void writeParameters(LittleEndianOutputStream output) throws IOException {
        super.writeParameters(output);
        output.writeIntLittleEndian(this.values[0]);
    }
}
