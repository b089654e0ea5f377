/*
 * Feedback echo: each output sample is the input plus a decayed copy of what was written to the
 * same delay-line slot one pass earlier, so echoes repeat and fade. The two params hold a decay
 * percentage and a delay length in hundredths of a second. prepare turns them into decay and
 * bufferSize, which the per-sample process methods then use. Delay lines are allocated on first
 * use and cleared by deactivate, and the params are saved and restored through writeParameters and
 * readParameters in a fixed order.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.Arrays;

public class EchoDelayEffect extends AudioEffect {
   /**
    * params[0] is the feedback percentage, clamped to 0–99, so each pass through the delay line is
    * scaled down. params[1] is the delay in hundredths of a second, 0–100. minValues and maxValues
    * give each index's range.
    */
   public final int[] params;
   public final int[] minValues;
   public final int[] maxValues;

   public int decay;
   /**
    * Next slot to read and overwrite in the delay lines; it wraps to 0 once it reaches bufferSize.
    */
   public int writePos;
   public int bufferSize;
   public long[] delayLineLeft;
   public long[] delayLineRight;

   public EchoDelayEffect() {
      super("Echo delay", 6);
      this.params = new int[]{60, 30};
      this.minValues = new int[]{0, 0};
      this.maxValues = new int[]{99, 100};
      this.decay = 60;
      this.writePos = 0;
      this.bufferSize = 0;
      this.delayLineLeft = null;
      this.delayLineRight = null;
   }

   @Override
   public synchronized void prepare() {
      this.decay = this.params[0];
      // Example: params[1] = 30 at 44100 Hz gives 30 * 44100 / 100 = 13230 samples. The 48000 cap
      // keeps every slot inside the 48001-long delay lines. New params take effect only when
      // prepare runs again.
      this.bufferSize = Math.min(48000, this.params[1] * this.owner.sampleRate / 100);
   }

   @Override
   public final void copyFrom(AudioEffect other) {
      super.copyFrom(other);
      // Only the two params are copied. decay and bufferSize change only when prepare
      // runs.
      int[] otherParams = ((EchoDelayEffect)other).params;
      this.params[0] = otherParams[0];
      this.params[1] = otherParams[1];
   }

   @Override
   public final void deactivate() {
      // The null checks cover an effect deactivated before any sample was processed. Clearing the
      // lines stops old echoes from sounding when the effect is reused.
      if (this.delayLineLeft != null) {
         Arrays.fill(this.delayLineLeft, 0L);
      }

      if (this.delayLineRight != null) {
         Arrays.fill(this.delayLineRight, 0L);
      }

      this.writePos = 0;
   }

   @Override
   public final void addParameters(OutputSink sink) {
      String name = this.name;
      String[] labels = new String[]{"Volume", "Frequency"};
      int[] values = this.params;
      int[] mins = this.minValues;
      int[] maxs = this.maxValues;
      sink.showParameters(name, labels, values, mins, maxs, this);
   }

   @Override
   public void processStereo(long[] left, long[] right, int index) {
      // Allocated on first use, one slot longer than the 48000 cap on bufferSize.
      if (this.delayLineLeft == null) {
         this.delayLineLeft = new long[48001];
         this.delayLineRight = new long[48001];
      }

      // This reset also catches a bufferSize that prepare shrank below writePos. With bufferSize 0
      // (delay param 0, or prepare not yet run), slot 0 is reused on every sample, so the feedback
      // comes from the previous sample.
      if (this.writePos >= this.bufferSize) {
         this.writePos = 0;
      }

      int pos = this.writePos;
      long sample = left[index];
      long delayed = this.delayLineLeft[pos];
      // The mixed output is stored, not the dry input, so each echo feeds back again. With decay
      // 60, a unit impulse returns as 0.6, then 0.36, and so on, once every bufferSize samples.
      this.delayLineLeft[pos] = left[index] = sample + delayed * (long)this.decay / 100L;
      sample = right[index];
      delayed = this.delayLineRight[pos];
      this.delayLineRight[pos] = right[index] = sample + delayed * (long)this.decay / 100L;
      pos++;
      this.writePos = pos;
   }

   @Override
   public final void processMono(short[] samples, int index) {
      if (this.delayLineLeft == null) {
         this.delayLineLeft = new long[48001];
      }

      if (this.writePos >= this.bufferSize) {
         this.writePos = 0;
      }

      int pos = this.writePos;
      // Same feedback rule as processStereo, using only the left delay line. The value stored back
      // is the short that was written out, so the feedback matches the output.
      short mixed = (short)((int)((long)samples[index] + this.delayLineLeft[pos] * (long)this.decay / 100L));
      samples[index] = mixed;
      this.delayLineLeft[pos] = mixed;
      pos++;
      this.writePos = pos;
   }

   @Override
   public final void readParameters(LittleEndianInputStream in) throws IOException {
      super.readParameters(in);
      // Must read in the same order writeParameters writes, after the base fields.
      this.params[0] = in.readLittleEndianInt();
      this.params[1] = in.readLittleEndianInt();
   }

   @Override
   public final int getTailSize() {
      // Depends only on the delay param: 30 gives 300.
      return this.params[1] * 10;
   }

   @Override
   public final void writeParameters(LittleEndianOutputStream out) throws IOException {
      super.writeParameters(out);
      out.writeIntLittleEndian(this.params[0]);
      out.writeIntLittleEndian(this.params[1]);
   }

   @Override
   public final void setParameter(int index, int value) {
      // Indices past the two params are ignored. Others store the result of TextConstants.mapRange
      // called with that index's min and max.
      if (index < this.params.length) {
         this.params[index] = TextConstants.mapRange(value, this.minValues[index], this.maxValues[index]);
      }

   }
}
