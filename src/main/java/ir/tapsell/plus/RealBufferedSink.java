/*
 * Each write appends to the Buffer2 and then calls emit, which passes only the byte count reported
 * by completeSegmentByteCount to the wrapped sink and keeps the rest buffered. flush and close
 * send the whole buffer. Once closed, writes go to Logger.checkFailed("closed") and then return
 * null or 0.
 */
package ir.tapsell.plus;

import java.nio.ByteBuffer;

/** Sink that buffers writes and passes them on to another sink. */
public final class RealBufferedSink implements ByteSink {
  public final RawSink sink;
  public final Buffer2 buffer;
  public boolean closed;

  public RealBufferedSink(RawSink sink) {
    // getClass() is used as a null check: a null sink throws NullPointerException before any field
    // is set.
    sink.getClass();
    this.sink = sink;
    this.buffer = new Buffer2();
  }

  @Override public void write(Buffer2 source, long byteCount) {
    source.getClass();
    if (!closed) {
      buffer.write(source, byteCount);
      emit();
    } else Logger.checkFailed("closed");
  }

  @Override public ByteSink write(ByteString byteString) {
    byteString.getClass();
    if (!closed) {
      buffer.appendByteString(byteString);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink writeUtf8(String string) {
    string.getClass();
    if (!closed) {
      buffer.appendUtf8(string);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink writeUtf8Range(int i, int i2, String string) {
    string.getClass();
    if (!closed) {
      buffer.appendUtf8Range(i, i2, string);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public long writeAll(SourceStream source) {
    source.getClass();
    long totalBytesRead = 0;
    long readCount;
    // Reads at most 8192 bytes per call until the source returns -1, emitting after each read. If
    // every read returns 8192 bytes, a 20000-byte source takes three reads and the method returns
    // 20000.
    while ((readCount = source.read(buffer, 8192)) != -1) {
      totalBytesRead += readCount;
      emit();
    }
    return totalBytesRead;
  }

  @Override public ByteSink write(byte[] source) {
    source.getClass();
    if (!closed) {
      buffer.appendBytes(source, 0, source.length);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink write(byte[] source, int offset, int byteCount) {
    source.getClass();
    if (!closed) {
      buffer.appendBytes(source, offset, byteCount);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public int write(ByteBuffer source) {
    source.getClass();
    if (!closed) {
      // Returns the number of bytes taken from the ByteBuffer after they have been emitted.
      int result = buffer.write(source);
      emit();
      return result;
    } else {
      Logger.checkFailed("closed");
    }
    return 0;
  }

  @Override public ByteSink writeByte(int b) {
    if (!closed) {
      buffer.appendByte(b);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink writeShort(int s) {
    if (!closed) {
      buffer.appendShort(s);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink writeInt(int i) {
    if (!closed) {
      buffer.appendInt(i);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink writeDecimalLong(long v) {
    if (!closed) {
      buffer.appendDecimalLong(v);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink writeHexadecimalLong(long v) {
    if (!closed) {
      buffer.appendHexadecimalLong(v);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public ByteSink emit() {
    if (closed) {
      Logger.checkFailed("closed");
      return null;
    }
    // This count can be smaller than buffer.size, which is why flush and close send buffer.size
    // instead.
    long byteCount = buffer.completeSegmentByteCount();
    if (byteCount > 0) sink.write(buffer, byteCount);
    return this;
  }

  @Override public void flush() {
    if (!closed) {
      // Emit all buffered data to the underlying sink.
      Buffer2 buffer = this.buffer;
      // Sends everything buffered, including a partial segment, and then flushes the wrapped sink.
      long byteCount = buffer.size;
      if (byteCount > 0) {
        sink.write(buffer, byteCount);
      }
      sink.flush();
    } else Logger.checkFailed("closed");
  }

  @Override public boolean isOpen() {
    return !closed;
  }

  @Override public void close() {
    // A second close returns at once.
    if(closed) {
      return;
    }
    // Emit all buffered data to the underlying sink.
    Throwable thrown = null;
    try {
      Buffer2 buffer = this.buffer;
      long byteCount = buffer.size;
      // The wrapped sink is closed even if this final write fails. Only the first error is kept,
      // and closed is set before it is rethrown, so a retry returns early.
      if (byteCount > 0) sink.write(buffer, byteCount);
    } catch (Throwable e) {
      thrown = e;
    }
    try {
      sink.close();
    } catch (Throwable e) {
      if (thrown == null) thrown = e;
    }
    closed = true;
    if (thrown != null) throw sneakyThrow(thrown);
  }

  @Override public Buffer2 getBuffer() {
    // Data added straight to this buffer reaches the wrapped sink only on the next emit, flush or
    // close.
    return buffer;
  }

  @Override public ByteSink writeCodePoint(int codePoint) {
    if (!closed) {
      buffer.appendCodePoint(codePoint);
      return emit();
    } else Logger.checkFailed("closed");
    return null;
  }

  @Override public Timeout timeout() {
    return sink.timeout();
  }

  @Override public String toString() {
    return "buffer(" + sink + ")";
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
