package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

/**
 * Communication with remote servers using a socket connection. Sends requests, reads responses
 * and writes cache entries to local files.
 */
public abstract class SocketMessageSource extends HttpMessageSource {

    /** the connection socket open to the data source */
    protected Socket socket;
    /** the name of the remote server who is connected to */
    protected String connectionName;
    /** the port of the remote server to connect to */
    protected int port;
    /** the just open local output stream for creating a cache entry */
    private OutputStream output;
    /** the just handle client context */
    protected Settings2 context;

    /**
     * Checks the state of the source for the given type.
     *
     * @param type the type to check
     */
    public abstract boolean checkStatus(int type);

    /**
     * Send the request to the source and read the response status from it.
     *
     * @param connection the initial connection to use
     * @param request the request to send
     * @param context the settings to use
     * @return the HTTP message response
     * @throws IOException or {@link FetchException}
     */
    public abstract HttpResponse process(HostPort connection, RequestWriter request, Settings2 context) throws IOException, FetchException;

    /**
     * Do the functional stuff when sending data to the connected server and receiving them.
     *
     * @throws IOException or {@link FetchException}
     */
    protected abstract void execute() throws IOException, FetchException;

    /**
     * Close any open connection anyways.
     */
    public abstract void finish2();

    /**
     * Prepare the local output stream to write a cached entry to disk. Text content is gzip compressed
     * if enabled. The writing must be finished by calling {@link #finishOutput} after having written
     * all data from input content.
     *
     * @param file the cache file to open
     * @return the opened output source
     */
    protected final OutputStream openOutput(File file) {
        try {
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            OutputStream out = output;
            // set the writer to use gzip-compression if set and from given content-type is text
            if (context.isGZip && response.hasContentTypePrefix("text/")) {
                // set the gzip-compression
                response.gzipped = true;
                out = new GZIPOutputStream(out);
            }
            return out;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Finish the local output stream used to write a cached entry to disk. This method must
     * be called to close the local output stream and write the headers and request data at the end of the file.
     *
     * @param out the cache file writer to close
     */
    protected final void finishOutput(OutputStream out) {
        // finish output operations
        try {
            if (response.gzipped) {
                // close gzip output stream
                ((GZIPOutputStream) out).finish();
                out.flush();
            }

            // write headers and request
            output.write(response.toEncodedHeaderBytes());
            output.write(request.toBytesWithCookies());

            // close file
            output.flush();
            output.close();
            output = null;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Discard the just written local output stream entry and remove the data file.
     *
     * @param cacheFile the cache file that is currently open
     */
    public final void discard(File cacheFile) {
        // close output if open
        if (output != null) {
            try {
                output.flush();
            } catch (Exception e) {
            }
            try {
                output.close();
            } catch (Exception e) {
            }
            output = null;
        }

        // close the source
        close();

        // delete file
        cacheFile.delete();
    }

    /**
     * Read the given local cache file and return its content as encoded text.
     *
     * @param cacheFile the cache file to read
     * @return the encoded text from local file
     */
    public abstract EncodedText readFile(File cacheFile) throws IOException;

    /**
     * Write the body as new cache entry into a local file.
     *
     * @param file the local cache file to write
     */
    public final void serveFile(File file) {
        try {
            // write content to file
            OutputStream out = openOutput(file);
            writeBody(out);

            // finish writing the cache entry
            finishOutput(out);

        } catch (Exception e) {
            discard(file);
            throw e;
        }
    }

    /**
     * Write the body into the given output stream.
     *
     * @param out the output stream to write to
     * @param cacheFile the cache file that is just served
     * @param write use <code>false</code> if writing a completely cached entry, else use <code>true</code>
     * @throws IOException if writing failed
     */
    public abstract void writeTo(OutputStream out, File cacheFile, boolean write) throws IOException;

    /** Rethrows the given throwable without wrapping it, checked or not. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
