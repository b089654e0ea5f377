/*
 * Wraps a native pitch shifter, reached through NPitchShift, as an AudioEffect with one Shift
 * setting that is shown, set, saved as one little-endian int and copied between instances. prepare
 * only opens the native instance. The shift amount and the owner's sample rate go with every
 * sample call, so a new value applies from the next sample without calling prepare again. finalize
 * closes the instance.
 */
package garberex.audio;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.OutputSink;

import java.io.IOException;

public final class PitchShift extends AudioEffect {
   public int[] params;
   public int[] minValues;
   public int[] maxValues;
   /**
    * Zero means no native instance is open; prepare opens one and finalize closes it and sets this
    * back to zero.
    */
   public long handle;

   public PitchShift(String name, int index) {
      super(name, index);
   }

   @Override
   public final void addParameters(OutputSink sink) {
      sink.showParameters(this.name, new String[]{"Shift"}, this.params, this.minValues, this.maxValues, this);
   }

   @Override
   public final void readParameters(LittleEndianInputStream in) throws IOException {
      super.readParameters(in);
      // A single int, matching what writeParameters writes.
      this.params[0] = in.readLittleEndianInt();
   }

   @Override
   public final void writeParameters(LittleEndianOutputStream out) throws IOException {
      super.writeParameters(out);
      out.writeIntLittleEndian(this.params[0]);
   }

   @Override
   public final void setParameter(int index, int value) {
      // An index at or past the end is ignored, while a negative index still throws
      // ArrayIndexOutOfBoundsException.
      if (index < this.params.length) {
         this.params[index] = TextConstants.mapRange(value, this.minValues[index], this.maxValues[index]);
      }

   }

   @Override
   public final synchronized void prepare() {
      // The check and the open run under the object's lock, so two threads calling prepare
      // together cannot both see zero and open two instances.
      if (this.handle == 0L) {
         this.handle = NPitchShift.open(this.handle);
      }

   }

   @Override
   public final void processStereo(long[] left, long[] right, int index) {
      // Shift and sample rate are read again for each sample, unlike a setup that is built once in
      // prepare.
      left[index] = NPitchShift.processLeft(this.handle, this.params[0], this.owner.sampleRate, left[index]);
      right[index] = NPitchShift.processRight(this.handle, this.params[0], this.owner.sampleRate, right[index]);
   }

   @Override
   public final void processMono(short[] samples, int index) {
      samples[index] = NPitchShift.process(this.handle, this.params[0], this.owner.sampleRate, samples[index]);
   }

   @Override
   public final void copyFrom(AudioEffect other) {
      super.copyFrom(other);
      // The cast throws ClassCastException for anything but a PitchShift; only the value is
      // copied, not the array.
      this.params[0] = ((PitchShift)other).params[0];
   }

   @Override
   public final void finalize() throws Throwable {
      NPitchShift.close(this.handle);
      // Cleared, so a call from another finalizer finds no handle instead of a freed one.
      this.handle = 0L;
      super.finalize();
   }
}
