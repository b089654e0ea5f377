package ir.tapsell.plus;

import java.util.Arrays;
import kotlinx.serialization.internal.PrimitiveArrayBuilder;

/**
 * A {@link PrimitiveArrayBuilder} implementation based on a {@code byte[]}.
 */
public final class ByteArrayBuffer2 extends PrimitiveArrayBuilder {

  /**
   * The array buffer that holds the bytes.
   */
  public byte[] data;

  /**
   * The number of valid bytes in the buffer.
   */
  public int size;

  @Override
  public final Object build$kotlinx_serialization_core() {
    // Returns a copy trimmed to size, so later writes to data do not change it.
    return Arrays.copyOf(data, size);
  }

  /**
   * Grows the buffer to at least the required capacity, at least doubling it.
   */
  @Override
  public final void ensureCapacity$kotlinx_serialization_core(int requiredCapacity) {
    byte[] data = this.data;
    if (data.length < requiredCapacity) {
      // New length is max(required, double). For example, length 16 with 20 required becomes 32.
      // An empty array or an overflowing double falls back to required.
      int doubled = data.length << 1;
      this.data = Arrays.copyOf(data, requiredCapacity < doubled ? doubled : requiredCapacity);
    }
  }

  @Override
  public final int getPosition$kotlinx_serialization_core() {
    return size;
  }

}
