/*
 * The base read contract: read fills an okio Buffer up to byteCount and returns a long. Only close
 * declares IOException.
 */
package app.bytes;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.IOException;

public interface ByteSource extends Closeable {
  @Override void close() throws IOException;

  long read(Buffer sink, long byteCount);

  Timeout timeout();
}
