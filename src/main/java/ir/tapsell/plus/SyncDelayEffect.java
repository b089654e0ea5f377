/*
 * Tempo-synced delay effect with separate left and right delay times. Each channel keeps a
 * three-second float ring buffer, allocated lazily by ensureBuffers once the owning chain reports
 * a sample rate; prepare drops buffers sized for an older rate and recomputes the delays.
 * updateDelays turns note-division params 0 and 1 and tempo param 4 into sample counts. The
 * process methods read the delayed sample, write input plus feedback (param 2, percent) back into
 * history, and add the delayed sample scaled by mix (param 3, percent) to the output.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class SyncDelayEffect extends EffectBase {
    /**
     * Labels and beatFactors are parallel arrays indexed 0 to 12, and each factor is the
     * division's length in beats; index 5, 1/8, is 0.5 beat.
     */
    public static final String[] noteDivisions = {"1/32", "1/16T", "1/16", "1/8T", "1/16.", "1/8", "1/4T", "1/8.", "1/4", "1/2T", "1/4.", "1/2", "1/1"};
    public static final double[] beatFactors = {0.125d, 0.16666666666666666d, 0.25d, 0.3333333333333333d, 0.375d, 0.5d, 0.6666666666666666d, 0.75d, 1.0d, 1.3333333333333333d, 1.5d, 2.0d, 4.0d};
    /**
     * Tempo used when param 4 is 0 or less; it is volatile, so a write from any thread is seen
     * during processing, which then recomputes the delays.
     */
    public static volatile int defaultBpm = 120;
    /**
     * Tempo last applied by updateDelays; in auto mode it is compared with defaultBpm to catch
     * changes.
     */
    public int currentBpm;
    public int leftDelaySamples;
    public float[] leftHistory;
    public int rightDelaySamples;
    public float[] rightHistory;
    /**
     * Next ring slot to write in both buffers; it wraps to 0 at the buffer length.
     */
    public int writeIndex;

    @Override // ir.tapsell.plus.EffectBase
    public final void prepare() {
        EffectChain effectChain = this.owner;
        if (effectChain != null && effectChain.sampleRate > 0) {
            float[] history = this.leftHistory;
            // Buffers that are not empty and have another size mean the rate changed; emptying
            // them makes ensureBuffers reallocate on the next process call.
            if (history.length > 0 && history.length != effectChain.sampleRate * 3) {
                this.leftHistory = new float[0];
                this.rightHistory = new float[0];
            }
            updateDelays();
        }
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void deactivate() {
        Arrays.fill(this.leftHistory, 0.0f);
        Arrays.fill(this.rightHistory, 0.0f);
        this.writeIndex = 0;
    }

    @Override // ir.tapsell.plus.EffectBase
    public final String getValueLabel(int i) {
        // Params 0 and 1 show their division label, clamped to 0 through 12; param 4 shows Auto
        // when it is 0; any other param returns null.
        if (i != 0 && i != 1) {
            if (i == 4 && this.params[4] == 0) {
                return "Auto";
            }
            return null;
        }
        return noteDivisions[Math.max(0, Math.min(12, this.params[i]))];
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void processStereo(long[] left, long[] right, int i) {
        // A length of zero means no buffer exists yet, so the sample is left unchanged.
        int ensureBuffers = ensureBuffers();
        if (ensureBuffers == 0) {
            return;
        }
        // In auto mode a changed defaultBpm is picked up per sample, before read positions are
        // computed.
        if (this.params[4] == 0 && defaultBpm != this.currentBpm) {
            updateDelays();
        }
        int position = this.writeIndex;
        int leftRead = position - this.leftDelaySamples;
        // A delay is at most the length minus 1, so one wrap suffices; writeIndex 100, delay 12000
        // and length 144000 read slot 132100.
        if (leftRead < 0) {
            leftRead += ensureBuffers;
        }
        int rightRead = position - this.rightDelaySamples;
        if (rightRead < 0) {
            rightRead += ensureBuffers;
        }
        float leftDelayed = this.leftHistory[leftRead];
        float rightDelayed = this.rightHistory[rightRead];
        int[] values = this.params;
        float feedback = values[2] / 100.0f;
        float mix = values[3] / 100.0f;
        long dry = left[i];
        float[] leftBuffer = this.leftHistory;
        // Feedback is stored in the history, so each repeat is scaled again. With feedback 50, mix
        // 30, dry 1000 and delayed 400, the slot gets 1200 and the output is 1120.
        leftBuffer[position] = (leftDelayed * feedback) + dry;
        float[] rightBuffer = this.rightHistory;
        rightBuffer[position] = (feedback * rightDelayed) + right[i];
        // Stereo samples are longs and are not clamped here, unlike on the mono path.
        left[i] = dry + Math.round(leftDelayed * mix);
        right[i] = right[i] + Math.round(rightDelayed * mix);
        int next = this.writeIndex + 1;
        this.writeIndex = next;
        if (next >= ensureBuffers) {
            this.writeIndex = 0;
        }
    }

    @Override // ir.tapsell.plus.EffectBase
    public final void processMono(short[] samples, int i) {
        int ensureBuffers = ensureBuffers();
        if (ensureBuffers == 0) {
            return;
        }
        if (this.params[4] == 0 && defaultBpm != this.currentBpm) {
            updateDelays();
        }
        int position = this.writeIndex;
        int readPosition = position - this.leftDelaySamples;
        if (readPosition < 0) {
            readPosition += ensureBuffers;
        }
        float delayed = this.leftHistory[readPosition];
        float input = samples[i];
        float[] history = this.leftHistory;
        int[] values = this.params;
        // Mono uses only the left history and the left delay, with the same feedback rule as
        // stereo.
        history[position] = (values[2] * delayed) / 100.0f + input;
        sArrClamp(samples, i, delayed, values, input);
        int next = this.writeIndex + 1;
        this.writeIndex = next;
        if (next >= ensureBuffers) {
            this.writeIndex = 0;
        }
    }

    private static void sArrClamp(short[] samples, int i, float delayed, int[] values, float input) {
        // Rounds the input plus the delayed sample times the mix percent, then clamps to the short
        // range; an input of 32000 plus 1000 becomes 32767.
        samples[i] = (short) Math.max((int) Short.MIN_VALUE, Math.min((int) Short.MAX_VALUE, Math.round((delayed * values[3]) / 100.0f + input)));
    }

    @Override // ir.tapsell.plus.EffectBase
    public final int getTailSize() {
        EffectChain effectChain = this.owner;
        // Gives the longer delay in milliseconds, plus 1: 12000 samples at 48000 Hz gives 250 + 1
        // = 251. max(1, ...) keeps the divisor above zero when there is no owner or no rate.
        return ((int) ((Math.max(this.leftDelaySamples, this.rightDelaySamples) * 1000L) / Math.max(1, effectChain == null ? 1 : effectChain.sampleRate))) + 1;
    }

    public final void updateDelays() {
        // owner is read without a null check; prepare calls this only after checking owner, and
        // the process methods call it only once buffers exist.
        int sampleRate = this.owner.sampleRate;
        int bpmParam = this.params[4];
        // Tempo is param 4 when positive, else defaultBpm, with a floor of 30.
        int bpm = Math.max(30, bpmParam <= 0 ? defaultBpm : bpmParam);
        this.currentBpm = bpm;
        // At 48000 Hz and 120 bpm this is 24000 samples per beat, so division 1/8 (factor 0.5)
        // gives 12000. Delays are clamped to 1 through 3*rate-1, so a 1/1 delay at 30 bpm, 384000
        // samples, becomes 143999.
        double samplesPerBeat = (sampleRate * 60.0d) / bpm;
        int maxDelay = (sampleRate * 3) - 1;
        this.leftDelaySamples = Math.max(1, Math.min(maxDelay, (int) Math.round(beatFactors[Math.max(0, Math.min(12, this.params[0]))] * samplesPerBeat)));
        this.rightDelaySamples = Math.max(1, Math.min(maxDelay, (int) Math.round(samplesPerBeat * beatFactors[Math.max(0, Math.min(12, this.params[1]))])));
    }

    /** Lazily allocates three seconds of history per channel once the sample rate is known. */
    public final int ensureBuffers() {
        EffectChain effectChain;
        float[] history = this.leftHistory;
        // Only the left length is checked; the right buffer is allocated alongside it at the same
        // size.
        if (history.length == 0 && (effectChain = this.owner) != null && effectChain.sampleRate > 0) {
            int sampleRate = effectChain.sampleRate;
            history = new float[sampleRate * 3];
            this.leftHistory = history;
            this.rightHistory = new float[sampleRate * 3];
            this.writeIndex = 0;
        }
        return history.length;
    }

    /**
     * The parameter names, defaults, minimums and maximums go to EffectBase unchanged.
     */
    public SyncDelayEffect(String name, int id, String[] paramNames, int[] paramDefaults, int[] paramMins, int[] paramMaxs) {
        super(name, id, paramNames, paramDefaults, paramMins, paramMaxs);
    }
}
