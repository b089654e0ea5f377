/*
 * Stereo widening effect with one integer parameter, labelled Volume, ranging 0 to 50000 with
 * default 10000; prepare turns it into the width that processStereo applies to each sample pair.
 */
package ir.tapsell.plus;

import java.io.IOException;

public final class Sound3DEffect extends AudioEffect {
	
	public final int[] values = {10000};
	public final int[] minimums = {0};
	public final int[] maximums = {50000};
	public float width;

	public Sound3DEffect() {
		super("3D Sound (Stereo)", 17);
	}

	/**
	 * Width is the parameter over 10000 times 6.5536, so 10000 gives 6.5536 and 50000 gives
	 * 32.768; width changes only when this runs.
	 */
	@Override
	public final synchronized void prepare() {
		float newValue = ((float) this.values[0]) / 10000.0f;
		this.width = 6.5536f * newValue;
	}

	@Override
	public final void copyFrom(AudioEffect audioEffect) {
		super.copyFrom(audioEffect);
		Sound3DEffect sound3DEffect = (Sound3DEffect) audioEffect;
		this.values[0] = sound3DEffect.values[0];
	}

	@Override
	public final void addParameters(OutputSink outputSink) {
		String name = this.name;
		String[] labels = {"Volume"};
		int[] minimums = this.minimums;
		int[] maximums = this.maximums;
		outputSink.showParameters(name, labels, this.values, minimums, maximums, this);
	}

	/**
	 * With width 6.5536, left 100 and right 0 give mid 50, so left becomes (50 + 327.68 + 100)/2 =
	 * 238 and right (50 − 327.68 + 0)/2 = −138, both truncated toward zero; right[index] below is
	 * still the unwritten right sample.
	 */
	@Override
	public final void processStereo(long[] left, long[] right, int index) {
		long leftSample = left[index];
		long rightSample = right[index];
		float mid = (leftSample + rightSample) / 2.0f;
		// widen each side around the mid value, then average with the dry sample
		left[index] = (long) ((mid + (leftSample - mid) * this.width + leftSample) / 2.0f);
		
		right[index] = (long) ((mid + (rightSample - mid) * this.width + right[index]) / 2.0f);
	}

	@Override
	public final void readParameters(LittleEndianInputStream littleEndianInputStream) throws IOException {
		super.readParameters(littleEndianInputStream);
		this.values[0] = littleEndianInputStream.readLittleEndianInt();
	}

	@Override
	public final void writeParameters(LittleEndianOutputStream littleEndianOutputStream) throws IOException {
		super.writeParameters(littleEndianOutputStream);
		littleEndianOutputStream.writeIntLittleEndian(this.values[0]);
	}

	/**
	 * Indexes past the parameter array are ignored; others pass through TextConstants.mapRange
	 * with that parameter's bounds.
	 */
	@Override
	public final void setParameter(int parameterIndex, int value) {
		int[] values = this.values;
		if (parameterIndex < values.length) {
			values[parameterIndex] = TextConstants.mapRange(value, this.minimums[parameterIndex], this.maximums[parameterIndex]);
		}
	}

}
