/*
 * Stereo flanger that mixes each sample with a copy read from a circular delay line whose length
 * is swept by a sine LFO. prepare turns the six integer parameters into sample counts, gains and
 * LFO steps, and must run before processing. processStereo then advances the shared delay lines
 * and LFO once per frame, and processMono reuses it through one-slot buffers.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.Arrays;

public final class FlangerEffect extends AudioEffect {
    public float stereoAngle;
    public float phase;
    public float mix;
    public float dryGain;
    public float wetGain;
    public float depthSamples;
    public float delaySamples;
    public float feedback;
    public float phaseStep;
    /**
     * Counts samples since the LFO sine and cosine were last recomputed exactly from phase.
     */
    public int sampleCounter;
    public double phaseStepCos;
    public double phaseStepSin;
    public double lfoSin;
    public double lfoCos;
    public float[] delayLineLeft;
    public float[] delayLineRight;
    public int writeIndex;
    public float stereoSin;
    public float stereoCos;
    public long[] inBuffer;
    public long[] outBuffer;
    public int[] paramValues;
    public int[] paramMins;
    public int[] paramMaxs;
    private static final int DELAY_BUF_SIZE = 10082;

    public FlangerEffect(final String name, final int type) {
        super(name, type);
    }

    @Override
    public void processMono(final short[] data, final int index) {
        // Scales a 16-bit sample into the 6553600 fixed-point range, so 16384 becomes 3276800,
        // which is 0.5 once processStereo divides it back.
        inBuffer[0] = data[index] * 6553600L / 32768L;
        // Both channels get the same sample, and only the left result is written back.
        outBuffer[0] = inBuffer[0];
        processStereo(inBuffer, outBuffer, 0);
        // Back to 16 bits, clamped to the short range.
        data[index] = (short) Math.max(-32768L, Math.min(32767L, inBuffer[0] * 32768L / 6553600L));
    }

    @Override
    public void processStereo(final long[] inL, final long[] outR, final int i) {
        if (delayLineLeft == null) delayLineLeft = new float[DELAY_BUF_SIZE];
        if (delayLineRight == null) delayLineRight = new float[DELAY_BUF_SIZE];
        // Samples are fixed-point values scaled by 6553600
        final float sL = inL[i] / 6553600f;
        final float sR = outR[i] / 6553600f;
        final float modL = (float) lfoSin;
        // This is sin(phase + stereoAngle) by the angle-addition rule, so the right sweep leads
        // the left by the spread. Both channels use the LFO values from before this sample's
        // advance.
        final float modR = (float) (lfoSin * stereoCos + lfoCos * stereoSin);
        phase += phaseStep;
        if (phase > 2f * Math.PI) phase -= (float) (2f * Math.PI);
        // Advance the LFO by rotating (sin, cos); recompute it exactly every 4096 samples to limit drift
        if (++sampleCounter >= 4096) {
            sampleCounter = 0;
            lfoCos = Math.cos(phase);
            lfoSin = Math.sin(phase);
        } else {
            // Keeps the old sine, because the cosine update on the next line still needs it.
            final double nSin = lfoSin * phaseStepCos + lfoCos * phaseStepSin;
            lfoCos = lfoCos * phaseStepCos - lfoSin * phaseStepSin;
            lfoSin = nSin;
        }
        // Maps the modulation from -1..1 to 0..1, so the delay sweeps between delaySamples and
        // delaySamples + depthSamples.
        final float delayL = delaySamples + depthSamples * (modL * 0.5f + 0.5f);
        final float delayR = delaySamples + depthSamples * (modR * 0.5f + 0.5f);
        final float outL = FlangerEffect.readDelayed(writeIndex - delayL, delayLineLeft);
        final float outRvalue = FlangerEffect.readDelayed(writeIndex - delayR, delayLineRight);
        // The read happens before this write, and the stored value adds the delayed output times
        // feedback, which makes the echo recirculate.
        delayLineLeft[writeIndex] = sL + outL * feedback;
        delayLineRight[writeIndex] = sR + outRvalue * feedback;
        if (++writeIndex >= DELAY_BUF_SIZE) writeIndex = 0;
        inL[i] = Math.round((sL * dryGain + outL * wetGain) * 6553600f);
        outR[i] = Math.round((sR * dryGain + outRvalue * wetGain) * 6553600f);
    }

    // Linear interpolation between neighbouring samples of the circular delay line
    public static float readDelayed(float delay, final float[] buf) {
        // Example: writeIndex 3 and delay 10.25 give -7.25, which wraps to 10074.75. That yields
        // idx0 10074, frac 0.75 and idx1 10075, or 0 when idx0 is the last slot.
        if (delay < 0) delay += DELAY_BUF_SIZE;
        int idx0 = (int) delay;
        if (idx0 >= DELAY_BUF_SIZE) idx0 -= DELAY_BUF_SIZE;
        final float frac = delay - (int) delay;
        int idx1 = idx0 + 1;
        if (idx1 >= DELAY_BUF_SIZE) idx1 = 0;
        return buf[idx0] + (buf[idx1] - buf[idx0]) * frac;
    }

    public int typeId() {
        return 210;
    }

    @Override
    public void copyFrom(final AudioEffect other) {
        // Throws ClassCastException if other is not a FlangerEffect. Only the stored values are
        // copied, and the derived fields wait for the next prepare.
        super.copyFrom(other);
        final int[] p = ((FlangerEffect) other).paramValues;
        paramValues[0] = p[0];
        paramValues[1] = p[1];
        paramValues[2] = p[2];
        paramValues[3] = p[3];
        paramValues[4] = p[4];
        paramValues[5] = p[5];
    }

    @Override
    public void deactivate() {
        // Clearing both lines and the write position keeps old echoes out of the next run, while
        // the LFO phase stays as it is.
        if (delayLineLeft != null) Arrays.fill(delayLineLeft, 0);
        if (delayLineRight != null) Arrays.fill(delayLineRight, 0);
        writeIndex = 0;
    }

    @Override
    public void prepare() {
        // Example at 44100 Hz: Rate 50 gives 0.5 Hz and a phaseStep of about 0.0000712 rad, Depth
        // 200 gives 2 ms or 88.2 samples, and Delay 5 gives 220.5 samples.
        final float rateHz = paramValues[0] / 100f;
        final float depthMs = paramValues[1] / 100f;
        final float delayMs = paramValues[2];
        final float fb = paramValues[3] / 100f;
        final float mixPct = paramValues[4] / 100f;
        final float spreadDeg = paramValues[5];
        depthSamples = depthMs * owner.sampleRate / 1000f;
        delaySamples = delayMs * owner.sampleRate / 1000f;
        feedback = fb;
        mix = mixPct;
        // Equal-power crossfade: mix 0.5 gives dry and wet about 0.707 each, mix 0 is fully dry
        // and mix 1 is fully wet.
        dryGain = (float) Math.cos(mix * Math.PI / 2.0);
        wetGain = (float) Math.sin(mix * Math.PI / 2.0);
        stereoAngle = (float) Math.toRadians(spreadDeg);
        phaseStep = (float) (2f * Math.PI * rateHz / owner.sampleRate);
        phaseStepCos = Math.cos(phaseStep);
        phaseStepSin = Math.sin(phaseStep);
        stereoCos = (float) Math.cos(stereoAngle);
        stereoSin = (float) Math.sin(stereoAngle);
        // Resyncs the rotated LFO to the current phase, so new step values start from exact
        // values.
        lfoSin = Math.sin(phase);
        lfoCos = Math.cos(phase);
    }

    @Override
    public void addParameters(final OutputSink sink) {
        sink.showParameters(name, new String[]{"Rate", "Depth", "Delay", "Feedback", "Mix", "Stereo Spread"}, paramValues, paramMins, paramMaxs, this);
    }

    @Override
    public void setParameter(final int idx, final int value) {
        // Indexes at or past paramValues.length are ignored, and the value is passed through
        // mapRange with that index's min and max.
        if (idx < paramValues.length) {
            paramValues[idx] = TextConstants.mapRange(value, paramMins[idx], paramMaxs[idx]);
        }
    }

    @Override
    public void writeParameters(final LittleEndianOutputStream out) throws IOException {
        super.writeParameters(out);
        // Field order must match readParameters; the base class's fields come first.
        out.writeIntLittleEndian(paramValues[0]);
        out.writeIntLittleEndian(paramValues[1]);
        out.writeIntLittleEndian(paramValues[2]);
        out.writeIntLittleEndian(paramValues[3]);
        out.writeIntLittleEndian(paramValues[4]);
        out.writeIntLittleEndian(paramValues[5]);
    }

    @Override
    public void readParameters(final LittleEndianInputStream in) throws IOException {
        super.readParameters(in);
        // Reads 24 bytes after the base fields, and prepare must run again before they affect
        // processing.
        paramValues[0] = in.readLittleEndianInt();
        paramValues[1] = in.readLittleEndianInt();
        paramValues[2] = in.readLittleEndianInt();
        paramValues[3] = in.readLittleEndianInt();
        paramValues[4] = in.readLittleEndianInt();
        paramValues[5] = in.readLittleEndianInt();
    }
}
