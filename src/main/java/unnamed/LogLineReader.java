/*
 * Reads a file sequentially either as newline-ended UTF-8 lines or as raw byte blocks, with
 * position counting every byte consumed. I/O errors surface unchecked through sneakyThrow, and one
 * line buffer is reused and grows with longer lines.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A class for reading data from the file.
 * <P>
 *
 */
final class LogLineReader {

    private byte[] lineBuffer;
    private FileInputStream stream;
    long position;

    LogLineReader(File file) {
        this.lineBuffer = new byte[100];
        try {
            stream = new FileInputStream(file);
            position = 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    LogLineReader(File file, int offset) throws IOException {
        this(file);
        // Starts counting from the offset so position stays a byte index into the whole file.
        position = offset;
        stream.skip(offset);
    }

    public final void close() {
        try {
            if (stream != null) stream.close();
        } catch (Exception npe) {
        }
    }

    /**
     * Reads one line; returns null for an empty line and throws at the end of the file.
     */
    public final String readLine() {
        try {
            byte[] buffer = lineBuffer;
            int pos = 0;
            int size;
            int cap = buffer.length;
            while (((size = stream.read()) != -1)) {
                position++;
                // Byte 13 is dropped wherever it appears, and byte 10 ends the line without being
                // stored.
                if (size == 13)
                    continue;
                else if (size==10)
                    break;
                // Grows the buffer by 100 bytes and keeps it for later lines, so a 250-byte line
                // leaves a 300-byte buffer.
                if (pos == cap) {
                    buffer = new byte[cap += 100];
                    System.arraycopy(lineBuffer, 0, buffer, 0, pos);
                    lineBuffer = buffer;
                }
                buffer[pos++] = (byte) size;
            }
            // A last line without a newline is still returned; only a read that gets no bytes at
            // end of file throws.
            if (pos != 0)
                return new String(buffer, 0, pos, "UTF-8");
            else
                if (size == -1) throw new Exception((String) null);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return null;
    }

    public final int readBytes(byte[] data, int size) throws IOException {
        int total = 0;
        int offset;
        // Loops because one read may return fewer bytes than asked; a total below size means the
        // stream ended.
        while ((size > 0) && ((offset=stream.read(data, total, size)) != -1)) {
            total += offset;
            size -= offset;
        }
        position += total;
        return total;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
