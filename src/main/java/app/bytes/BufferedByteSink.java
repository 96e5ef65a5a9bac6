/*
 * A buffered write interface built on okio types. Every write method returns the sink itself so
 * calls can be chained, and buffer() exposes the bytes not yet written through. It also serves as
 * a WritableByteChannel for NIO callers.
 */
package app.bytes;

import okio.Buffer;
import okio.ByteString;

import java.nio.channels.WritableByteChannel;

public interface BufferedByteSink extends ByteSink, WritableByteChannel {

  Buffer buffer();

  BufferedByteSink write(byte[] source);

  BufferedByteSink write(ByteString byteString);

  BufferedByteSink write(byte[] source, int offset, int byteCount);

  /**
   * flush is redeclared without a throws clause, so implementations cannot throw a checked
   * IOException from it.
   */
  @Override void flush();

  BufferedByteSink writeLong(long v);

  BufferedByteSink writeByte(int b);

  BufferedByteSink writeShort(int s);

  BufferedByteSink writeInt(int i);

  BufferedByteSink writeDecimalLong(long v);

  BufferedByteSink writeUtf8(String utf8);
}
