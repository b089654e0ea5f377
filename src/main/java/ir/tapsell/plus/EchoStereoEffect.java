package ir.tapsell.plus;

/**
 * "Echo delay (Stereo)" (id 4): the echo of EchoDelayEffect with its own line per channel. In mode
 * 0 each channel's echo is fed into the other channel's line, so the repeats bounce between left
 * and right (ping-pong); any other mode keeps the channels apart. With `stereo` 0 both lines take
 * the mid signal (L+R)/2.
 */
public final class EchoStereoEffect extends EchoDelayEffect {
    public int mode;
    public int stereo;

    public EchoStereoEffect() {
        super();
        this.mode = 0;
        this.stereo = 1;
    }

    @Override
    public void processStereo(long[] left, long[] right, int index) {
        if (this.delayLineLeft == null) {
            this.delayLineLeft = new long[48001];
            this.delayLineRight = new long[48001];
        }

        if (this.writePos >= this.bufferSize) {
            this.writePos = 0;
        }

        int pos = this.writePos;
        long inLeft = left[index];
        long inRight = right[index];
        if (this.stereo == 0) {
            inLeft = inRight = (inLeft + inRight) / 2;
        }

        long delayedLeft = this.delayLineLeft[pos];
        long delayedRight = this.delayLineRight[pos];
        if (this.mode == 0) {
            long swap = delayedLeft;
            delayedLeft = delayedRight;
            delayedRight = swap;
        }

        this.delayLineLeft[pos] = inLeft + delayedLeft * (long)this.decay / 100L;
        this.delayLineRight[pos] = inRight + delayedRight * (long)this.decay / 100L;
        // The dry signal stays as it was; only the echoes are added.
        left[index] += delayedLeft * (long)this.decay / 100L;
        right[index] += delayedRight * (long)this.decay / 100L;
        this.writePos = pos + 1;
    }
}
