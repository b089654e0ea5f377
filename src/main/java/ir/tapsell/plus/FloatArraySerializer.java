/*
 * Serializes float arrays element by element: writeContent encodes each float with its index,
 * while decoding fills a FloatArrayList builder that toBuilder seeds from an existing array.
 */
package ir.tapsell.plus;

import kotlinx.serialization.KSerializer;

public final class FloatArraySerializer extends PrimitiveArraySerializer {

	public static final FloatArraySerializer INSTANCE;

	static {
		FloatArraySerializer instance = new FloatArraySerializer(FloatSerializer.INSTANCE);
		INSTANCE = instance;
	}

	@Override
	public final int getSize(Object array) {
		float[] floats = (float[])array;
		floats.getClass();
		return floats.length;
	}

	@Override
	public final void readElement(DataDecoder decoder, int index, Object builder) {
		FloatArrayList list = (FloatArrayList)builder;
		list.getClass();
		float value = decoder.decodeFloatElement(this.descriptor, index);
		Cursor2.advance(list);
		list.values[list.size++] = value;
	}

	@Override
	public final Object toBuilder(Object array) {
		float[] floats = (float[])array;
		floats.getClass();
		FloatArrayList list = new FloatArrayList();
		list.values = floats;
		list.size = floats.length;
		list.setPosition(10);
		return list;
	}

	@Override
	public final Object empty() {
		return new float[0];
	}

	@Override
	public final void writeContent(DataEncoder encoder, Object array, int size) {
		float[] floats = (float[])array;
		encoder.getClass();
		floats.getClass();

		for(int i = 0; i < size; i++) {
			encoder.encodeFloatElement(this.descriptor, i, floats[i]);
		}
	}

	public FloatArraySerializer(KSerializer serializer) {
		super(serializer);
	}

}
