package unnamed;

import java.io.EOFException;
import java.io.InputStream;

public final class DataBlockReader {

  int code;
  String text;
  int count;

  DataBlockReader (final int code, final String text, final int count) {
    this.code = code;
    this.text = text;
    this.count = count;
  }

  private DataBlockReader () {}

  /**
   * Reads a newline-terminated header and then fills every element of blocks, each preceded by a
   * two-byte big-endian length.
   */
  public static void readBlocks (final InputStream in, final byte[][] blocks) {
    try {
      final StringBuffer name = new StringBuffer();
      int b;

      // header line up to the newline
      while ((b = in.read()) != '\n') {
        if (b < 0)
          throw new EOFException();
        name.append((char)b);
      }

      final byte[] head = new byte[2];

      // blocks are filled from the last one to the first
      for (int i = blocks.length; i-- > 0;) {
        // Both length bytes are read, repeating short reads; end of stream is an error.
        for (int n = 0, r; n < 2; n += r)
          if ((r = in.read(head, n, 2 - n)) < 0)
            throw new EOFException();

        // block size
        int remaining = ((head[0] & 0xff) << 8) | (head[1] & 0xff);
        final byte[] block = new byte[remaining];
        int len;
        int off = 0;

        // Stops early at end of stream, which leaves the tail of block zero-filled.
        while (remaining > 0 && (len = in.read(block, off, remaining)) != -1) {
          off += len;
          remaining -= len;
        }

        blocks[i] = block;
      }

      in.close();
    }
    catch (final Throwable exc) {
      // Checked exceptions escape without being wrapped, even though the method declares none.
      throw rethrow(exc);
    }
  }

  /** Throws the given throwable without wrapping it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow (final Throwable thrown) throws T {
    throw (T)thrown;
  }
}
