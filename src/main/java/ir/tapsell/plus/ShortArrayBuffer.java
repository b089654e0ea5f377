/*
 * Growable short array whose logical length is size: getPosition reports size, getBuffer returns a
 * copy trimmed to size, and setPosition ensures capacity.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class ShortArrayBuffer
			extends Cursor2 {

		public short[] values;
		public int size;

		@Override
		public final Object getBuffer() {
			return Arrays.copyOf( values, size );
		}

		@Override
		public final void setPosition(int minCapacity) {
			int oldCapacity = values.length;
			if ( oldCapacity < minCapacity ) {
				// Capacity at least doubles; for example, length 10 asked for 15 grows to 20, and
				// asked for 30 grows to 30.
				int newCapacity = oldCapacity << 1;
				if ( minCapacity > newCapacity )
					newCapacity = minCapacity;
				values = Arrays.copyOf( values, newCapacity );
			}
		}

		@Override
		public final int getPosition() {
			return size;
		}
	}
