/*
 * Keeps an ordered chain of audio effects with chain-wide levels, runs the enabled ones over
 * blocks of stereo samples, and saves, loads and copies the whole setup. The full list `effects`
 * holds every effect in order, while `rebuildActiveEffects` publishes a separate list of the ones
 * that should run, which `processSamples` reads once per block. `createEffect` turns an id into a
 * configured effect for the menu path, the stream reader and the settings copier. Entries marked
 * removed sit at the end of the list and are left out when counting, saving and copying.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.ArrayList;

public final class EffectChain {
   /**
    * Maps a menu position to an effect id. It has 26 entries, as many as `getEffectNames` returns,
    * and where `createEffect` sets a name it matches that position, e.g. position 12 holds id 15,
    * which creates "Pitch Shift", the 13th name.
    */
   public static final int[] EFFECT_ORDER;
   public int sampleRate;
   public int volume;
   public int bassLevel;
   public int virtualizerLevel;
   public int outputLevel;
   public int loudnessLevel;
   public int stereoWidth;
   public int wetLevel;
   public boolean enabled;
   public boolean active;
   /**
    * Every effect in chain order; `copySettings` marks as removed only the entries after the
    * source's count, so they form a tail that `getEnabledCount` cuts off and `addEffect` inserts
    * in front of.
    */
   public final ArrayList effects = new ArrayList();
   /**
    * Assigned a new list each time and never changed in place, so a reader sees a whole list and
    * keeps the one it read for the full block.
    */
   public volatile ArrayList activeEffects = new ArrayList();
   public long[] savedLeft = new long[0];
   public long[] savedRight = new long[0];

   public EffectChain() {
      super();
      this.sampleRate = 48000;
      this.volume = 100;
      this.bassLevel = 0;
      this.virtualizerLevel = 0;
      this.outputLevel = 100;
      this.loudnessLevel = 0;
      this.stereoWidth = 0;
      this.wetLevel = 100;
      this.enabled = false;
   }

   public static String[] getEffectNames() {
      return new String[]{"Echo delay", "Echo delay (Stereo)", "Phaser (Classic)", "Reverb", "Bass Booster", "Band pass", "High pass", "Low pass", "Band Booster", "3D Sound (Stereo)", "8 Band Equalizer", "Band Move", "Pitch Shift", "Robot", "Distortion", "Chorus", "Tremolo", "Auto Pan", "Phaser", "Rotary", "Flanger", "Wah", "Compressor", "Limiter", "Tempo Delay", "Track EQ"};
   }

   /**
    * Positions outside 0..25, and ids that `createEffect` cannot build, are ignored.
    */
   public final void addEffectFromOrder(int position) {
      if (position < 0 || position >= EFFECT_ORDER.length) {
         return;
      }

      AudioEffect effect = createEffect(EFFECT_ORDER[position]);
      if (effect != null) {
         this.addEffect(effect);
      }
   }

   /**
    * The arrays set for each effect run in parallel, one slot per parameter, e.g. Pitch Shift gets
    * one slot and the 8 Band Equalizer eight.
    */
   public static AudioEffect createEffect(int id) {
      switch(id) {
         case 1:
            return new NoneEffect();
         case 2:
            garberex.audio.SweepEqualizerEffect bandMove = new garberex.audio.SweepEqualizerEffect("Band Move", 2);
            bandMove.gains = new int[]{-100, 100, 1, 1500, 250};
            bandMove.minGains = new int[]{-100, -100, 0, 1, 1};
            bandMove.maxGains = new int[]{100, 100, 0, 5000, 2000};
            bandMove.handle = 0L;
            return bandMove;
         case 3:
            return new CompressorEffect();
         case 4:
            EchoStereoEffect echoStereo = new EchoStereoEffect();
            echoStereo.mode = 0;
            echoStereo.stereo = 1;
            echoStereo.name = "Echo delay (Stereo)";
            echoStereo.id = 4;
            return echoStereo;
         case 6:
            return new EchoDelayEffect();
         case 7:
            garberex.audio.BandEqualizerEffect equalizer = new garberex.audio.BandEqualizerEffect("8 Band Equalizer", 7);
            equalizer.gains = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
            equalizer.minGains = new int[]{-100, -100, -100, -100, -100, -100, -100, -100};
            equalizer.maxGains = new int[]{100, 100, 100, 100, 100, 100, 100, 100};
            equalizer.handle = 0L;
            return equalizer;
         case 8:
            garberex.audio.Flanger classicPhaser = new garberex.audio.Flanger("Phaser (Classic)", 8);
            classicPhaser.params = new int[]{5, 45, 10, 128, 2, 128};
            classicPhaser.minValues = new int[]{1, 1, 1, 1, 1, 1};
            classicPhaser.maxValues = new int[]{300, 90, 100, 255, 16, 256};
            classicPhaser.handle = 0L;
            return classicPhaser;
         case 9:
            return new BandFilterEffect(9, (byte) 0, "High pass");
         case 10:
            return new BandFilterEffect(10, (byte) 1, "Low pass");
         case 14:
            return new PhaserEffect();
         case 15:
            garberex.audio.PitchShift pitchShift = new garberex.audio.PitchShift("Pitch Shift", 15);
            pitchShift.params = new int[]{100};
            pitchShift.minValues = new int[]{50};
            pitchShift.maxValues = new int[]{200};
            pitchShift.handle = 0L;
            return pitchShift;
         case 16:
            RobotEffect robot = new RobotEffect("Robot", 16);
            robot.values = new int[]{100};
            robot.minimums = new int[]{0};
            robot.maximums = new int[]{1000};
            robot.handle = 0;
            return robot;
         case 17:
            return new Sound3DEffect();
         case 20:
            return new BassBoosterEffect();
         case 21:
            FlangerEffect chorus = new FlangerEffect("Chorus", 21);
            chorus.paramValues = new int[]{80, 600, 20, 0, 40, 45};
            chorus.paramMins = new int[]{5, 10, 5, -95, 0, 0};
            chorus.paramMaxs = new int[]{500, 2000, 100, 95, 100, 180};
            chorus.phase = 0.0F;
            chorus.stereoAngle = 0.0F;
            chorus.phaseStep = 0.0F;
            chorus.delayLineLeft = null;
            chorus.delayLineRight = null;
            chorus.writeIndex = 0;
            chorus.lfoSin = 0.0D;
            chorus.lfoCos = 1.0D;
            chorus.phaseStepCos = 1.0D;
            chorus.phaseStepSin = 0.0D;
            chorus.stereoCos = 1.0F;
            chorus.stereoSin = 0.0F;
            chorus.sampleCounter = 0;
            chorus.inBuffer = new long[1];
            chorus.outBuffer = new long[1];
            return chorus;
         case 23:
            LimiterEffect2 distortion = new LimiterEffect2("Distortion", 23);
            distortion.values = new int[]{20, 1, 1};
            distortion.minValues = new int[]{1, 0, 1};
            distortion.maxValues = new int[]{100, 0, 100};
            distortion.attackCoeff = 1.0F;
            distortion.releaseCoeff = 1.0F;
            distortion.prevLeft = 0L;
            distortion.prevRight = 0L;
            return distortion;
         case 29:
            return new ReverbEffect();
         case 31:
            garberex.audio.BandBoosterEffect bandBooster = new garberex.audio.BandBoosterEffect("Band Booster", 31);
            bandBooster.gains = new int[]{0, 0, 0};
            bandBooster.minGains = new int[]{-100, -100, -100};
            bandBooster.maxGains = new int[]{100, 100, 100};
            bandBooster.handle = 0L;
            return bandBooster;
         case 32:
            return new LimiterEffect();
         case 33:
            DefaultScope autoPan = new DefaultScope();
            autoPan.name = "Auto Pan";
            autoPan.id = 33;
            autoPan.params = new int[]{200, 100, 0, 180};
            return autoPan;
         case 34:
            WaveVisualizerProcessor rotary = new WaveVisualizerProcessor("Rotary", 34, new String[]{"Speed", "Slow Rate", "Fast Rate", "Acceleration", "Depth", "Horn / Drum", "Mix"}, new int[]{0, 80, 680, 1200, 60, 0, 100}, new int[]{0, 10, 300, 50, 0, -100, 0}, new int[]{100, 300, 1000, 5000, 100, 100, 100});
            rotary.amplitude = 0.0F;
            rotary.smoothedAmplitude = 0.0F;
            rotary.phase = 0.0F;
            rotary.secondaryPhase = 0.0F;
            rotary.smoothedLevel = 0.0F;
            rotary.smoothingCoefficient = 0.0F;
            rotary.riseCoefficient = 0.0F;
            rotary.waveFactor = 0.0F;
            rotary.gain = 1.0F;
            rotary.inverseGain = 1.0F;
            rotary.mix = 1.0F;
            rotary.offset = 0.0F;
            rotary.waveRadius = 0.0F;
            rotary.ringBuffer = new float[0];
            rotary.writeIndex = 0;
            rotary.leftSamples = new long[1];
            rotary.rightSamples = new long[1];
            return rotary;
         case 35:
            FlangerEffect2 flanger = new FlangerEffect2("Flanger", 35, new String[]{"Rate", "Depth", "Delay", "Feedback", "Mix", "Stereo Spread"}, new int[]{30, 70, 25, 50, 50, 90}, new int[]{5, 0, 2, -95, 0, 0}, new int[]{1000, 100, 100, 95, 100, 180});
            flanger.rate = 0.0F;
            flanger.depth = 0.0F;
            flanger.delay = 0.0F;
            flanger.feedback = 0.0F;
            flanger.mix = 0.0F;
            flanger.stereoSpread = 0.0F;
            flanger.lfoPhase = 0.0F;
            flanger.delayBuffers = new float[2][0];
            flanger.writeIndex = 0;
            flanger.leftDelay = new long[1];
            flanger.rightDelay = new long[1];
            return flanger;
         case 36:
            return new PhaserClassicEffect();
         case 37:
            CompressorLimiterEffect limiter = new CompressorLimiterEffect();
            limiter.name = "Limiter";
            limiter.id = 37;
            limiter.params = new int[]{-6, 200, 1, 80, 0, 0, 100};
            limiter.bypassed = false;
            return limiter;
         case 38:
            return new TrackEqualizer();
         case 39:
            SyncDelayEffect tempoDelay = new SyncDelayEffect("Tempo Delay", 39, new String[]{"Note L", "Note R", "Feedback", "Level", "Tempo"}, new int[]{5, 5, 30, 30, 0}, new int[]{0, 0, 0, 0, 0}, new int[]{12, 12, 95, 100, 300});
            tempoDelay.leftHistory = new float[0];
            tempoDelay.rightHistory = new float[0];
            return tempoDelay;
         // Ids with no case, such as 5 or 11, give null, which every caller in this class checks
         // before use.
         default:
            return null;
      }
   }

   /**
    * Activates the effect and inserts it just before the removed tail, e.g. with [A, B,
    * C(removed)] it goes in at index 2. The rebuild then deactivates it again unless the chain is
    * active and the effect enabled.
    */
   public final void addEffect(AudioEffect effect) {
      effect.owner = this;
      effect.activate();
      effect.removed = false;
      this.effects.add(this.getEnabledCount(), effect);
      this.rebuildActiveEffects();
   }

   /**
    * Shares the chain's lock with `readFromStream` and `copySettings`, which call it while holding
    * it. Each effect that should not run is deactivated on every rebuild.
    */
   public final synchronized void rebuildActiveEffects() {
      ArrayList all = this.effects;
      ArrayList running = new ArrayList(all.size());

      for(int index = 0; index < all.size(); ++index) {
         AudioEffect effect = (AudioEffect)all.get(index);
         if (this.active && effect.enabled) {
            effect.activate();
            running.add(effect);
         } else {
            effect.deactivate();
         }
      }

      this.activeEffects = running;
   }

   /**
    * Counts entries up to the last one not marked removed, so removed entries earlier in the list
    * still count. E.g. [A, B(removed), C, D(removed)] gives 3, and an empty or all-removed list
    * gives 0.
    */
   public final int getEnabledCount() {
      ArrayList all = this.effects;

      int count;
      for(count = all.size(); count > 0 && ((AudioEffect)all.get(count - 1)).removed; --count) {
      }

      return count;
   }

   /**
    * With `retainedOnly` false, every effect is deactivated and left so. With it true, only
    * effects flagged retained are deactivated and activated again, and the rest are untouched. The
    * running list is not rebuilt.
    */
   public final void reinitializeEffects(boolean retainedOnly) {
      int index = 0;

      while(true) {
         ArrayList all = this.effects;
         if (index >= all.size()) {
            return;
         }

         if (!retainedOnly || ((AudioEffect)all.get(index)).retained) {
            ((AudioEffect)all.get(index)).deactivate();
            if (retainedOnly) {
               ((AudioEffect)all.get(index)).activate();
            }
         }

         ++index;
      }
   }

   public final void applyEffect(int index, OutputSink sink) {
      ((AudioEffect)this.effects.get(index)).addParameters(sink);
   }

   /**
    * Applies both values as percentages with integer division, e.g. 80 and 50 give 40, and 75 and
    * 33 give 24.
    */
   public final int getVolume() {
      return this.volume * this.outputLevel / 100;
   }

   /**
    * `left` and `right` must hold at least `length` samples. Effects work in place, so each
    * receives the previous one's output, and the running list is read once so a rebuild mid-block
    * does not change it.
    */
   public final void processSamples(long[] left, long[] right, int length) {
      ArrayList running = this.activeEffects;
      long[] saved = this.savedLeft;
      if (saved.length < length) {
         this.savedLeft = new long[length];
         this.savedRight = new long[length];
      }

      int count = running.size();

      for(int effectIndex = 0; effectIndex < count; ++effectIndex) {
         AudioEffect effect = (AudioEffect)running.get(effectIndex);
         // The snapshot is taken before every effect, not once per block, so a rejected effect is
         // undone back to what the previous effect produced.
         System.arraycopy(left, 0, this.savedLeft, 0, length);
         System.arraycopy(right, 0, this.savedRight, 0, length);
         effect.process(left, right, length);

         // An effect whose output leaves the valid range is reset and its output discarded.
         for(int index = 0; index < length; ++index) {
            long sample = left[index];
            // The limit is 2^40 either way. At the first sample out of range, the whole block is
            // restored and checking stops; the effect stays in the running list and runs again on
            // the next block.
            if (sample > 1099511627776L || sample < -1099511627776L) {
               effect.deactivate();
               System.arraycopy(this.savedLeft, 0, left, 0, length);
               System.arraycopy(this.savedRight, 0, right, 0, length);
               break;
            }

            sample = right[index];
            if (sample > 1099511627776L || sample < -1099511627776L) {
               effect.deactivate();
               System.arraycopy(this.savedLeft, 0, left, 0, length);
               System.arraycopy(this.savedRight, 0, right, 0, length);
               break;
            }
         }
      }

   }

   /**
    * Multiplies the sample by `percent`/100 and bends it with v − v²/128000, keeping the sign; the
    * curve peaks at 32000 when v is 64000. E.g. 20000 at 200 percent gives 40000 − 12500 = 27500,
    * and −40000 gives −27500.
    */
   public final void scaleSample(short[] samples, int index, int percent) {
      long value = (long)samples[index];
      value = value * (long)percent / 100L;
      samples[index] = (short)((int)(value - value * value / (value < 0L ? -128000L : 128000L)));
   }

   /**
    * Takes the largest tail of the running effects, divides it by 10 rounding up and adds 4, e.g.
    * 25 gives 3 + 4 = 7; with nothing running the result is 4.
    */
   public final int getTailSize() {
      ArrayList running = this.activeEffects;
      int count = running.size();
      int tail = 0;

      for(int index = 0; index < count; ++index) {
         tail = Math.max(tail, ((AudioEffect)running.get(index)).getTailSize());
      }

      return (tail + 9) / 10 + 4;
   }

   /**
    * Reads the layout `writeToStream` produces: seven little-endian ints, a boolean, 18 flag
    * bytes, a boolean, an effect count and the effect records. A stored wet level of 0 is read as
    * 100.
    */
   public final synchronized void readFromStream(LittleEndianInputStream input) throws IOException {
      // Everything is read before the chain changes, so a stream that ends early leaves it as it was.
      int volume = input.readLittleEndianInt();
      int bassLevel = input.readLittleEndianInt();
      int virtualizerLevel = input.readLittleEndianInt();
      int outputLevel = input.readLittleEndianInt();
      int loudnessLevel = input.readLittleEndianInt();
      int stereoWidth = input.readLittleEndianInt();
      int wetLevel = input.readLittleEndianInt();
      if (wetLevel == 0) {
         wetLevel = 100;
      }

      boolean enabled = input.readBoolean();
      boolean hasOutputLevel = false;

      // 18 flag bytes; the one at index 9 marks a stored output level.
      for(int index = 0; index < 18; ++index) {
         byte flag = input.readByte();
         if (flag != 0 && index == 9) {
            hasOutputLevel = true;
         }
      }

      // Without the flag, the stored output level is dropped for 100; `writeToStream` always sets
      // it, so its own output keeps the level.
      if (!hasOutputLevel) {
         outputLevel = 100;
      }

      boolean active = input.readBoolean();
      // A zero or negative count reads no effects and leaves the chain empty.
      int count = input.readLittleEndianInt();
      ArrayList read = new ArrayList();

      for(int index = 0; index < count; ++index) {
         // Each effect later goes through `addEffect`, so it gets this chain as owner and is inserted
         // before any removed tail.
         AudioEffect effect = createEffect(input.readLittleEndianInt());
         if (effect != null) {
            effect.readParameters(input);
            read.add(effect);
         } else {
            // Skip the stored data of an effect that cannot be created.
            input.readBoolean();
            // The skipped record is taken as a boolean, a 16-bit little-endian size, another
            // boolean and then `size` bytes, e.g. size bytes 0x10 0x01 give 16 | 256 = 272 bytes
            // skipped.
            int size = input.readUnsignedByte() | input.readUnsignedByte() << 8;
            input.readBoolean();
            input.skipBytes(size);
         }
      }

      // `active` is set before the effects are re-added, so each `addEffect` rebuild already uses
      // the loaded flag.
      this.clearEffects();
      this.volume = volume;
      this.bassLevel = bassLevel;
      this.virtualizerLevel = virtualizerLevel;
      this.outputLevel = outputLevel;
      this.loudnessLevel = loudnessLevel;
      this.stereoWidth = stereoWidth;
      this.wetLevel = wetLevel;
      this.enabled = enabled;
      this.active = active;
      for (Object effect : read) {
         this.addEffect((AudioEffect) effect);
      }

      this.rebuildActiveEffects();
   }

   /**
    * Only effects before the removed tail are written, so effects marked removed are gone after a
    * reload.
    */
   public final void writeToStream(LittleEndianOutputStream output) throws IOException {
      output.writeIntLittleEndian(this.volume);
      output.writeIntLittleEndian(this.bassLevel);
      output.writeIntLittleEndian(this.virtualizerLevel);
      output.writeIntLittleEndian(this.outputLevel);
      output.writeIntLittleEndian(this.loudnessLevel);
      output.writeIntLittleEndian(this.stereoWidth);
      output.writeIntLittleEndian(this.wetLevel);
      output.writeBoolean(this.enabled);

      int index;
      for(index = 0; index < 18; ++index) {
         byte flag;
         // Only index 9 is set, which tells `readFromStream` that the output level written above
         // is to be kept.
         if (index == 9) {
            flag = 1;
         } else {
            flag = 0;
         }

         output.writeByte(flag);
      }

      output.writeBoolean(this.active);
      index = this.getEnabledCount();
      output.writeIntLittleEndian(index);

      for(int effectIndex = 0; effectIndex < index; ++effectIndex) {
         ((AudioEffect)this.effects.get(effectIndex)).writeParameters(output);
      }

   }

   public final void clearEffects() {
      this.effects.clear();
      this.activeEffects = new ArrayList();
   }

   /**
    * Enabling any effect also switches the whole chain active; disabling one never switches it
    * off, even if it was the last enabled effect.
    */
   public final void setEffectEnabled(int index, boolean enabled) {
      if (enabled) {
         this.active = true;
      }

      ((AudioEffect)this.effects.get(index)).enabled = enabled;
      this.rebuildActiveEffects();
   }

   public final String getEffectName(int index) {
      return ((AudioEffect)this.effects.get(index)).name;
   }

   public final void copySettingsFrom(EffectChain source) {
      this.copySettings(source, true, true, true, true, true, true, true, true);
   }

   /**
    * `copyVolume` governs both `volume` and `outputLevel`. Without `copyEffects`, the method stops
    * after the levels and leaves both lists as they were, and `copyActive` has no effect.
    */
   public final synchronized void copySettings(EffectChain source, boolean copyVolume, boolean copyBass, boolean copyLoudness, boolean copyStereoWidth, boolean copyWetLevel, boolean copyEnabled, boolean copyEffects, boolean copyActive) {
      if (copyVolume) {
         this.volume = source.volume;
      }

      if (copyBass) {
         this.bassLevel = source.bassLevel;
      }

      if (copyVolume) {
         this.outputLevel = source.outputLevel;
      }

      if (copyLoudness) {
         this.loudnessLevel = source.loudnessLevel;
      }

      if (copyStereoWidth) {
         this.stereoWidth = source.stereoWidth;
      }

      if (copyWetLevel) {
         this.wetLevel = source.wetLevel;
      }

      if (copyEnabled) {
         this.enabled = source.enabled;
      }

      if (!copyEffects) {
         return;
      }

      // Emptying the running list first means blocks processed during the reorder run no effects,
      // rather than effects that are being moved or overwritten.
      this.activeEffects = new ArrayList();
      if (copyActive) {
         this.active = source.active;
      }

      // Reorder (and create where missing) the effects so they follow the source's order.
      for(int index = 0; index < source.getEnabledCount(); ++index) {
         // Looks for the source's effect id at or after this position and swaps it into place. If
         // it is missing, it is created and inserted at this position. If creation fails,
         // the mismatch stays.
         if (index >= this.effects.size() || ((AudioEffect)source.effects.get(index)).id != ((AudioEffect)this.effects.get(index)).id) {
            // E.g. source ids [7, 15] against this chain's [15, 3]: at index 0 no id 7 is found,
            // so a new id-7 effect is put at 0, giving [7, 15, 3]; at index 1 the ids already
            // agree.
            int match = index + 1;

            while(true) {
               if (match >= this.effects.size()) {
                  match = -1;
                  break;
               }

               if (((AudioEffect)source.effects.get(index)).id == ((AudioEffect)this.effects.get(match)).id) {
                  break;
               }

               ++match;
            }

            if (match == -1) {
               AudioEffect created = createEffect(((AudioEffect)source.effects.get(index)).id);
               if (created != null) {
                  this.addEffect(created);
                  // `addEffect` placed the new effect before the removed tail; it is taken out and
                  // put at `index`, or at the end when `index` is past it.
                  this.effects.remove(created);
                  this.effects.add(Math.min(index, this.effects.size()), created);
                  match = this.effects.indexOf(created);
               }
            }

            if (match != -1) {
               // Swapping rather than moving keeps the effect that sat at `index`, which takes the
               // found effect's old place.
               AudioEffect moved = (AudioEffect)this.effects.get(match);
               this.effects.set(match, (AudioEffect)this.effects.get(index));
               this.effects.set(index, moved);
            }
         }
      }

      int index;
      // Copies settings into the leading run of matching ids and clears their removed mark. It
      // stops at the first mismatch, such as where creation failed, so the effects after it keep
      // their own settings.
      for(index = 0; index < source.getEnabledCount() && index < this.effects.size() && ((AudioEffect)source.effects.get(index)).id == ((AudioEffect)this.effects.get(index)).id; ++index) {
         ((AudioEffect)this.effects.get(index)).copyFrom((AudioEffect)source.effects.get(index));
         ((AudioEffect)this.effects.get(index)).removed = false;
      }

      int sourceCount = source.getEnabledCount();

      // Everything past the source's count is disabled and marked removed, forming the tail that
      // `getEnabledCount` and `writeToStream` leave out; in the example above, the id-3 effect at
      // index 2 ends up here.
      for(index = sourceCount; index < this.effects.size(); ++index) {
         ((AudioEffect)this.effects.get(index)).enabled = false;
         ((AudioEffect)this.effects.get(index)).removed = true;
      }

      this.rebuildActiveEffects();
   }

   static {
      EFFECT_ORDER = new int[]{6, 4, 8, 29, 20, 1, 9, 10, 31, 17, 7, 2, 15, 16, 23, 21, 32, 33, 14, 34, 35, 36, 3, 37, 39, 38};
   }
}
