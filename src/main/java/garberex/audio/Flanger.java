/*
 * Wraps a native flanger, reached through NFlanger, as an AudioEffect with six integer settings
 * that are shown through an OutputSink, set from outside, saved and loaded as little-endian ints,
 * and copied between instances. prepare opens a native instance on first use and then builds it
 * from the current settings and the owner's sample rate. The process methods push each sample
 * through that instance, so prepare must run before any processing. finalize closes the instance.
 */
package garberex.audio;

import ir.tapsell.plus.AudioEffect;
import ir.tapsell.plus.LittleEndianInputStream;
import ir.tapsell.plus.LittleEndianOutputStream;
import ir.tapsell.plus.TextConstants;
import ir.tapsell.plus.OutputSink;

import java.io.IOException;

public final class Flanger extends AudioEffect {
   /**
    * Holds the six values in the order of the names in addParameters; minValues and maxValues give
    * each slot's bounds at the same index.
    */
   public int[] params;
   public int[] minValues;
   public int[] maxValues;
   /**
    * Zero means no native instance is open; prepare opens one and finalize closes it and sets this
    * back to zero.
    */
   public long handle;

   public Flanger(String name, int index) {
      super(name, index);
   }

   @Override
   public final void addParameters(OutputSink sink) {
      sink.showParameters(this.name, new String[]{"Frequency", "Feedback", "Start Phase", "Depth", "Stages", "Dry/Wet Ratio"}, this.params, this.minValues, this.maxValues, this);
   }

   @Override
   public final void readParameters(LittleEndianInputStream in) throws IOException {
      super.readParameters(in);
      // Layout: params[0], one reserved int, then params[1] to params[5]; writeParameters must write
      // the same order.
      this.params[0] = in.readLittleEndianInt();
      // reserved value, ignored
      in.readLittleEndianInt();
      this.params[1] = in.readLittleEndianInt();
      this.params[2] = in.readLittleEndianInt();
      this.params[3] = in.readLittleEndianInt();
      this.params[4] = in.readLittleEndianInt();
      this.params[5] = in.readLittleEndianInt();
   }

   @Override
   public final void writeParameters(LittleEndianOutputStream out) throws IOException {
      super.writeParameters(out);
      out.writeIntLittleEndian(this.params[0]);
      // reserved value
      out.writeIntLittleEndian(0);
      out.writeIntLittleEndian(this.params[1]);
      out.writeIntLittleEndian(this.params[2]);
      out.writeIntLittleEndian(this.params[3]);
      out.writeIntLittleEndian(this.params[4]);
      out.writeIntLittleEndian(this.params[5]);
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
   public final void prepare() {
      long current;
      // Opens only while the handle is zero, so later calls reuse the same native instance and
      // only rebuild its settings.
      if ((current = this.handle) == 0L) {
         this.handle = current = NFlanger.open(current);
      }

      // Feedback through Dry/Wet Ratio are passed first and Frequency (params[0]) last, so
      // settings or sample-rate changes reach the native side only on the next prepare.
      NFlanger.build(current, this.params[1], this.params[2], this.params[3], this.params[4], this.params[5], this.params[0], this.owner.sampleRate);
   }

   @Override
   public final void processStereo(long[] left, long[] right, int index) {
      // Both channels go through separate native calls on the same handle, which must already have
      // been opened by prepare.
      left[index] = NFlanger.processLeft(this.handle, left[index]);
      right[index] = NFlanger.processRight(this.handle, right[index]);
   }

   @Override
   public final void processMono(short[] samples, int index) {
      samples[index] = NFlanger.process(this.handle, samples[index]);
   }

   @Override
   public final void copyFrom(AudioEffect other) {
      super.copyFrom(other);
      Flanger source;
      // The cast throws ClassCastException for anything but a Flanger, and values are copied one
      // by one, so each effect keeps its own array.
      this.params[0] = (source = (Flanger)other).params[0];
      this.params[1] = source.params[1];
      this.params[2] = source.params[2];
      this.params[3] = source.params[3];
      this.params[4] = source.params[4];
      this.params[5] = source.params[5];
   }

   @Override
   public final void finalize() throws Throwable {
      NFlanger.close(this.handle);
      // Cleared, so a call from another finalizer finds no handle instead of a freed one.
      this.handle = 0L;
      super.finalize();
   }
}
