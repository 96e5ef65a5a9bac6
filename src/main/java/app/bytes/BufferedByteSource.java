/*
 * A buffered read interface over an okio Buffer, which also serves as a NIO ReadableByteChannel.
 * require and the fixed-size reads declare EOFException, while request reports its outcome as a
 * boolean and does not throw.
 */
package app.bytes;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedByteSource extends ByteSource, ReadableByteChannel {
  /**
   * Drains this source into the given ByteSink and returns the byte count as a long.
   */
  long readAll(ByteSink sink);

  Buffer buffer();

  boolean exhausted();

  void require(long byteCount) throws EOFException;

  boolean request(long byteCount);

  byte readByte() throws EOFException;

  short readShort() throws EOFException;

  int readInt() throws EOFException;

  long readLong() throws EOFException;

  byte[] readByteArray(long byteCount) throws EOFException;

  ByteString readByteString(long byteCount) throws EOFException;

  String readUtf8(long byteCount) throws EOFException;

  String readUtf8Line() throws EOFException;

  void skip(long byteCount);

  InputStream inputStream();

  /**
   * Matches the upcoming bytes against the okio Options and returns an int index.
   */
  int select(Options options);

  /**
   * Unlike readUtf8, this takes no byte count and declares no EOFException.
   */
  String readString(Charset charset);
}
