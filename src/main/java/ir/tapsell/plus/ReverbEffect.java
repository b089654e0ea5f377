/*
 * Wraps a native NGVerb reverb instance as an AudioEffect whose settings live in values. In this
 * class only processStereo opens the instance, once the owner's sample rate is known; processMono
 * does nothing until then. prepare pushes the first six values to an open instance, deactivate
 * flushes it and finalize closes it. State is saved and restored as eight single bytes after the
 * base state.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.Arrays;

import garberex.audio.NGVerb;

// Reverb effect using NGVerb
public final class ReverbEffect extends AudioEffect {
    /**
     * Indexes 0 to 6 follow the labels in addParameters; index 7 has no range or label but is
     * still saved and restored.
     */
    public int[] values = {40, 7, 50, 50, 50, 50, 50, 0};
    public final int[] minimums = {1, 1, 1, 1, 1, 1, 1};
    public final int[] maximums = {100, 100, 100, 100, 100, 100, 100};
    /**
     * Zero means no native instance is open.
     */
    public long handle = 0;

    @Override
    public final void finalize() throws Throwable {
        long oldHandle = handle;

        // The field is cleared before the native close, so it never holds a closed handle.
        handle = 0;

        if (oldHandle != 0) {
            NGVerb.close(oldHandle);
        }

        super.finalize();
    }

    @Override
    public final void addParameters(OutputSink parameterList) {
        String[] valueList = {"Room Size", "Reverb Time", "Damping",
                "Input Band Width", "Early Level", "Tail Level",
                "Dry/Wet Ratio"};

        parameterList.showParameters(name, valueList, values, minimums,
                maximums, this);
    }

    @Override
    public final void setParameter(int parameter, int value) {
        // Indexes at or beyond minimums.length (index 7 has no range) are ignored.
        if (parameter < minimums.length) {
            values[parameter] = TextConstants.mapRange(value,
                    minimums[parameter], maximums[parameter]);
        }
    }

    @Override
    public final synchronized void prepare() {
        // Only update when a reverb instance is open and the sample rate is known
        if (handle != 0 && owner != null && owner.sampleRate != 0) {
            NGVerb.setroomsize(handle, values[0]);
            NGVerb.setrevtime(handle, values[1]);
            // Percent values become fractions, so a damping of 50 becomes 0.5f; room size and
            // reverb time go through unscaled.
            NGVerb.setdamping(handle, values[2] / 100.0f);
            NGVerb.setinputbandwidth(handle, values[3] / 100.0f);
            NGVerb.setearlylevel(handle, values[4] / 100.0f);
            NGVerb.settaillevel(handle, values[5] / 100.0f);
        }
    }

    @Override
    public final void processMono(short[] in, int srcOffset) {
        long localHandle = handle;

        if (localHandle != 0) {
            // values[6], the dry/wet ratio, is passed with every sample.
            in[srcOffset] = (short) NGVerb.processMono(localHandle,
                    in[srcOffset], values[6]);
        }
    }

    @Override
    public final void processStereo(long[] in, long[] out, int srcOffset) {
        long localHandle = handle;

        if (localHandle == 0) {
            if (owner != null && owner.sampleRate != 0) {
                // The two fixed floats, 100.00f and 0.5f, are not taken from values.
                localHandle = handle = NGVerb.open(localHandle,
                        owner.sampleRate, 100.00f, values[0], values[1],
                        values[2] / 100.0f, 0.5f, values[3] / 100.0f,
                        values[4] / 100.0f, values[5] / 100.0f);
            }
        }

        if (localHandle != 0) {
            // The left result overwrites in[srcOffset], and out[srcOffset] is read as the right
            // input before it is overwritten below.
            in[srcOffset] = NGVerb.processStereoLeft(localHandle, in[srcOffset],
                    out[srcOffset], values[6]);

            // processStereoRight takes no arguments and is called right after processStereoLeft
            // for the same frame.
            out[srcOffset] = NGVerb.processStereoRight();
        }
    }

    @Override
    public final synchronized void deactivate() {
        long localHandle = handle;

        if (localHandle != 0) {
            NGVerb.flush(localHandle);
        }
    }

    public ReverbEffect() {
        super("Reverb", 29);
    }

    @Override
    public final void copyFrom(AudioEffect original) {
        super.copyFrom(original);

        // Throws ClassCastException unless original is a ReverbEffect; the copy keeps the two
        // effects from sharing one array.
        int[] originalValues = ((ReverbEffect) original).values;

        values = Arrays.copyOf(originalValues, originalValues.length);
    }

    @Override
    public final void writeParameters(LittleEndianOutputStream stateData) throws IOException {
        super.writeParameters(stateData);

        byte[] data = new byte[7 + 1];

        for (int i = 0; i < 8; ++i) {
            // The cast keeps the low eight bits, so values up to 127 survive; the ranged values
            // stop at 100.
            data[i] = (byte) values[i];
        }

        for (byte b : data)
            stateData.writeByte(b);
    }

    @Override
    public final void readParameters(LittleEndianInputStream stateData) throws IOException {
        super.readParameters(stateData);

        byte[] data = new byte[7 + 1];

        // Must read the same eight bytes, in the same order, that writeParameters wrote after the base
        // state.
        for (int i = 0; i < 8; ++i)
            data[i] = stateData.readByte();

        for (int i = 0; i < 8; ++i)
            values[i] = data[i];

        // The stored values reach an open instance through prepare.
        prepare();
    }
}
