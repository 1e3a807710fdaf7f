package com.renredor.mose.lite.googleplay;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the bytes of a buffer first, then those of the wrapped stream.
 */
final class PrefixedInputStream extends InputStream {
  /**
   * Index of the next unread byte in buffer; stays between 0 and buffer.length.
   */
  private int position;
  private byte[] buffer;
  private InputStream tail;

  PrefixedInputStream(final byte[] buffer, final InputStream tail) {
    this.buffer = buffer;
    this.tail = tail;
  }

  public final int available() throws IOException {
    // Remaining prefix bytes plus whatever the wrapped stream reports; a null tail adds nothing.
    return buffer.length - position + (tail == null ? 0 : tail.available());
  }

  /**
   * Failures from closing the wrapped stream are swallowed, so close itself never throws.
   */
  public final void close() {
    buffer = null;
    position = 0;
    try {
      tail.close();
    } catch (final Exception err) {
    } catch (final Error err) {
    } catch (final Throwable ignore) {
    }
  }

  public final int read() throws IOException {
    // Masking keeps a 0xFF byte as 255, so it cannot be mistaken for -1, which means end of
    // stream.
    return position < buffer.length ? buffer[position++] & 0xFF : (tail == null ? -1 : tail.read());
  }

  public final int read(final byte[] buffer) throws IOException {
    final int result;
    if (position < this.buffer.length) {
      int c = 0;
      while (position < this.buffer.length && c < buffer.length) {
        buffer[c++] = this.buffer[position++];
      }
      if (c == buffer.length || tail == null) {
        result = c;
      } else {
        // If the prefix ran out before the array was full, the rest is requested from the tail in
        // the same call.
        final int count = tail.read(buffer, c, buffer.length - c);
        // A tail at end of stream (-1) or returning 0 still yields the prefix count. For example,
        // 3 prefix bytes left and a 10-byte array: 3 are copied, 7 are asked of the tail, and if
        // the tail returns -1 the result is 3.
        result = count > 0 ? c + count : c;
      }
    } else if (tail == null) {
      // End of stream is reported only once the prefix is used up and there is no tail.
      result = -1;
    } else {
      result = tail.read(buffer);
    }
    return result;
  }

  public final int read(final byte[] buffer, final int charOffset, final int charCount) throws IOException {
    final int result;
    if (position < this.buffer.length) {
      int c = 0;
      // Bytes are written from charOffset onward; c counts the bytes copied so far.
      while (position < this.buffer.length && c != charCount) {
        buffer[c++ + charOffset] = this.buffer[position++];
      }
      if (c == charCount || tail == null) {
        result = c;
      } else {
        final int count = tail.read(buffer, c + charOffset, charCount - c);
        result = count > 0 ? c + count : c;
      }
    } else if (tail == null) {
      result = -1;
    } else {
      result = tail.read(buffer, charOffset, charCount);
    }
    return result;
  }
}
