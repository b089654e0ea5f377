/*
 * Stereo modulated-delay effect driven by the owner's sample rate and the params array. prepare
 * derives coefficients and the ring buffer size. For each sample index, processStereo writes the
 * mono input minus its smoothed level into the ring, reads two taps whose delay swings with a
 * phase oscillator, and mixes them with the smoothed level and the dry signal. processMono widens
 * a 16-bit sample through the same path, with 6553600 as full scale.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class WaveVisualizerProcessor extends EffectBase {
	public float[] ringBuffer;
	public int writeIndex;
	public float amplitude;
	public float smoothedAmplitude;
	public float phase;
	public float secondaryPhase;
	public float smoothedLevel;
	public float smoothingCoefficient;
	public float riseCoefficient;
	public float waveFactor;
	public float gain;
	public float inverseGain;
	public float mix;
	public long[] leftSamples;
	public long[] rightSamples;
	public float offset;
	public float waveRadius;

	public WaveVisualizerProcessor(String name, int i, String[] strArr, int[] iArr, int[] iArr2, int[] iArr3) {
		super(name, i, strArr, iArr, iArr2, iArr3);
	}

	@Override
	public final void prepare() {
		EffectChain effectChain = this.owner;
		if (effectChain != null) {
			int i = effectChain.sampleRate;
			if (i > 0) {
				double d = (double) i;
				smoothingCoefficient = (float) (1.0d - Math.exp(-5026.548245743669d / d));
				// Time constant in milliseconds from params[3], floored at 50; at 48000 Hz and 100
				// ms this comes to about 0.000208.
				riseCoefficient = (float) (1.0d - Math.exp(-1000.0d / (Math.max(50, this.params[3]) * d)));
				waveFactor = (float) this.params[4] / 100.0f;
				// Both gains cap at 1, so params[5] attenuates only one side: 30 gives gain 1 and
				// inverseGain 0.7, while -30 gives the reverse.
				gain = Math.min(1.0f, 1.0f + ((float) this.params[5]) / 100.0f);
				inverseGain = Math.min(1.0f, 1.0f - (((float) this.params[5]) / 100.0f));
				mix = ((float) this.params[6]) / 100.0f;
				// This is a 2 ms center delay in samples, and waveRadius is the swing around it.
				// At 48000 Hz with params[4] of 50, they are 96 and 14.4, so the ring needs
				// ceil(110.4) + 4 = 115 slots. It only ever grows, and writeIndex resets only when
				// it is replaced.
				offset = ((((float) i) * 2.0f) / 1000.0f);
				waveRadius = ((waveFactor * 0.6f) * ((float) i)) / 1000.0f;
				if (ringBuffer.length < ((int) Math.ceil(offset + waveRadius)) + 4) {
					ringBuffer = new float[((int) Math.ceil(offset + waveRadius)) + 4];
					writeIndex = 0;
				}
				float f = amplitude;
				if (f == 0.0f) {
					f = this.params[1] / 100.0f;
					amplitude = f;
				}
				if (smoothedAmplitude == 0.0f) {
					smoothedAmplitude = f * 0.85f;
				}
			}
		}
	}

	@Override
	public final void deactivate() {
		Arrays.fill(ringBuffer, 0.0f);
		writeIndex = 0;
		smoothedLevel = 0.0f;
	}

	// Mixes two phase-modulated taps of the delay line with the dry input of both channels.
	@Override
	public final void processStereo(long[] jArr, long[] jArr2, int i) {
		EffectChain effectChain = this.owner;
		if (effectChain != null) {
			int i2 = effectChain.sampleRate;
			if (i2 > 0) {
				float[] buffer = this.ringBuffer;
				if (buffer.length != 0) {
					int[] iArr = this.params;
					int i3 = iArr[1];
					// Target rate interpolated from params[1] to params[2] by params[0] percent,
					// then divided by 100: 50, 250 and 25 give 1.0.
					float f = ((iArr[2] - i3) * iArr[0] / 100.0f + i3) / 100.0f;
					float f0 = this.amplitude;
					float f2 = riseCoefficient;
					float newAmplitude = this.amplitude = (f - f0) * f2 + f0;
					float f3 = this.smoothedAmplitude;
					float newSmoothedAmplitude = this.smoothedAmplitude = (f * 0.85f - f3) * f2 * 0.5f + f3;
					double d = i2;
					// Amplitude acts as the oscillator rate in cycles per second, since each
					// sample adds 2π·rate/sampleRate; a single subtraction wraps the phase.
					float f4 = this.phase + (float) (newAmplitude * 6.283185307179586d / d);
					this.phase = f4;
					if (f4 > 6.283185307179586d) {
						f4 -= 6.2831855f;
						this.phase = f4;
					}
					float f5 = this.secondaryPhase + (float) (newSmoothedAmplitude * 6.283185307179586d / d);
					this.secondaryPhase = f5;
					if (f5 > 6.283185307179586d) {
						this.secondaryPhase = f5 - 6.2831855f;
					}
					float f6 = (jArr[i] + jArr2[i]) / 1.31072E7f;
					float f7 = this.smoothedLevel;
					float float1 = this.smoothedLevel = (f6 - f7) * smoothingCoefficient + f7;
					// The sample is stored before the taps read, so a delay of 0 would return this
					// very sample.
					buffer[this.writeIndex] = f6 - float1;
					float sin = (float) Math.sin(f4);
					float cos = (float) Math.cos(this.phase);
					float sin2 = (float) Math.sin(this.secondaryPhase);
					float cos2 = (float) Math.cos(this.secondaryPhase);
					float f8 = this.offset;
					float v = readRing(waveRadius * sin + f8);
					float f10 = (1.0f - (0.5f - sin * 0.5f) * (this.waveFactor * 0.6f)) * v;
					float f14 = this.offset;
					float v2 = readRing(waveRadius * cos + f14);
					float factor = this.waveFactor;
					float f16 = (1.0f - (0.5f - cos * 0.5f) * (0.6f * factor)) * v2;
					float level = this.smoothedLevel;
					float f13 = factor * 0.35f;
					float l = (1.0f - (0.5f - sin2 * 0.5f) * f13) * level;
					float l2 = (1.0f - (0.5f - cos2 * 0.5f) * f13) * level;
					if (++writeIndex >= this.ringBuffer.length) {
						writeIndex = 0;
					}
					float f11 = jArr[i] / 6.5536E06f;
					float mix1 = this.mix;
					float f12 = f10 * gain;
					// Wet is the level times inverseGain plus the tap times gain, blended with the
					// dry sample by mix; the right channel uses the cosine tap, a quarter cycle
					// apart.
					jArr[i] = Math.round(((l * inverseGain + f12) * mix1 + (1.0f - mix1) * f11) * 6.5536E06f);
					float f17 = jArr2[i] / 6.5536E06f;
					float mix2 = this.mix;
					float f19 = f16 * gain;
					jArr2[i] = Math.round(((l2 * inverseGain + f19) * mix2 + (1.0f - mix2) * f17) * 6.5536E06f);
				}
			}
		}
	}

	@Override
	public final void processMono(short[] svArr, int i) {
		long[] jArr = leftSamples;
		// Scaling by 6553600/32768, that is by 200, maps 16384 to 3276800; leftSamples and
		// rightSamples each need at least one slot.
		jArr[0] = (((long) svArr[i]) * 6553600) / 32768;
		long[] jArr2 = rightSamples;
		jArr2[0] = jArr[0];
		processStereo(jArr, jArr2, 0);
		svArr[i] = (short) ((int) Math.max(-32768L, Math.min(32767L, (((this.leftSamples[0] + this.rightSamples[0]) / 2) << 15) / 6553600)));
	}

	public final float readRing(float f) {
		// Reads f samples behind the write position, wrapping below zero and interpolating
		// linearly: with length 115, writeIndex 10 and f of 20.5, it returns the midpoint of slots
		// 104 and 105.
		float pos = writeIndex - f;
		while (pos < 0.0f) {
			pos += (float) ringBuffer.length;
		}
		int i = (int) pos;
		int length = i % ringBuffer.length;
		int length2 = (length + 1) % ringBuffer.length;
		float current = ringBuffer[length];
		return (ringBuffer[length2] - current) * (pos - i) + current;
	}
}
