/*
 * The base write contract: write takes bytes from an okio Buffer up to a count, and flush and
 * close throw no checked exceptions.
 */
package app.bytes;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
  void write(Buffer source, long byteCount);

  @Override void flush();

  Timeout timeout();

  @Override void close();
}
