package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * HTTP header and body reading from a file. Files may only contain the body or may also
 * contain stored HTTP headers. Use this class to read both.
 */
public final class FileMessageSource extends HttpMessageSource {
    /** the underlying line reader for the file data */
    private FileLineReader reader = new FileLineReader();
    /** the underlying input stream for the file data just open or <code>null</code>, initially or when finished */
    public InputStream stream;

    /**
     * Opens the specified <code>file</code> for reading and prepares the response from the file content.
     *
     * @param file the file to read from
     * @param forceClose the connection value to set; replaced by "close" if the body length is unknown
     * @return the http response as read from file, prefilled for sending it to the client
     * @throws IOException if reading from input fails
     */
    public final HttpResponse openFile(File file, String forceClose) throws IOException {
        // read first bytes determine the file type of the cached file content
        int type;
        close();

        reader.file = new RandomAccessFile(file, "r");
        reader.length = (int) file.length();
        reader.position = reader.length;
        reader.reverse = true;
        reader.bufIndex = 0;

        // check for special text file (file append pattern found?)
        String line = reader.readLine();
        if ((line != null) && line.equals(">--ofni.tnatsissAbeW///*2")) {
            // headers are stored at the end of the file
            type = 6;
        } else {
            // start reading first bytes and parse content type
            reader.position = 0;
            reader.bufIndex = 100;
            reader.reverse = false;
            reader.file.seek(0);
            String check = reader.readLine();
            if (check != null) {
                if (check.startsWith("<!--de.mm3.GalroVan 1")) {
                    // a Web Assistant file with headers inside a comment
                    type = 4;
                } else if (check.startsWith("de.mm3.GalroVan")) {
                    // a Web Assistant file, redirect if the marker line is exactly 19 characters
                    type = (check.length() == 19) ? 2 : 3;
                } else {
                    // a normal file
                    type = 1;
                }
            } else {
                // default to no specific file format
                type = 1;
            }
        }

        // set response with initial headers
        switch (type) {
            case 2:
                // redirect file
                response = new HttpResponse(302);
                this.request = null;
                try {
                    String location = reader.readLineStrict();
                    response.addHeader("Location", location.substring(9));
                } catch (Exception e) {
                    // ignore a missing or invalid location
                }
                break;

            case 3:
            case 4:
            case 6:
                // read the headers from the file
                readHeaders();
                break;

            default:
                // save initial response
                response = new HttpResponse(200);
                this.request = null;
                // set mime type from the file content
                String mime = reader.detectMimeType();
                if (mime != null) {
                    // use this as content type
                    response.addHeader("Content-Type", mime);
                    response.parseContentType();
                }
                break;
        }

        // get header line length and the full length of the file
        int headerLength = reader.position;
        int length = (int) file.length();

        // close reader and start reading the remaining file with the input stream
        if (reader.file != null) {
            try {
                reader.file.close();
            } catch (Exception e) {
                // ignore any exception
            } finally {
                reader.file = null;
            }
        }
        this.stream = new FileInputStream(file);

        // skip header length
        switch (type) {
            case 3:
                // skip only the additional bytes for internal Web Assistant header
                stream.skip(headerLength);
                length -= headerLength;
                break;

            case 4:
                // skip the headers and 3 more bytes
                stream.skip(headerLength += 3);
                length -= headerLength;
                break;

            case 2:
                // skip all incl. headers
                length = 0;
                break;

            case 6:
                // the body ends before the stored headers
                length = headerLength - 7;
                break;

            default:
                // skips only zero bytes
        }

        if (response.hasHeader("Content-Encoding")) {
            // uncompress the stream on-the-fly when reading the body
            this.stream = new GZIPInputStream(this.stream);
            response.removeHeader("Content-Encoding");
            if (response.getContentLength() <= 0) {
                // force connection close to allow reading body till EOF
                forceClose = "close";
            }

        } else {
            // no compression set to the response, set to read length only
            response.setContentLength(length);
        }
        response.setConnection(forceClose);

        // return results again, content type is already set
        return response;
    }

    /**
     * Returns the request read from the opened file, <code>null</code> if the file held none.
     */
    public final RequestWriter getRequest() {
        return request;
    }

    /**
     * Closes currently open reader resource. This method can be called even if nothing is currently open
     * and as many times as wanted without any harm.
     */
    public final void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception x) {
            // ignore any exception
        } finally {
            // set to null on every state
            stream = null;
        }
    }

    public final EncodedText readBody() throws IOException {
        int length = response.getContentLength(), pos = 0, read;
        byte[] buffer;
        if (length > 0) {
            // read exact size body
            buffer = new byte[length];
            while ((length > 0) && ((read = stream.read(buffer, pos, length)) != -1)) {
                pos += read;
                length -= read;
            }
        } else if (length == 0) {
            // no data
            buffer = new byte[0];
        } else {
            // read till EOF, extending buffer if required
            int size = 32768;
            buffer = new byte[size];
            int free = size;
            while ((read = stream.read(buffer, pos, free)) != -1) {
                if ((pos += read) == size) {
                    // extend the buffer to the double size
                    byte[] temp = new byte[size <<= 1];
                    System.arraycopy(buffer, 0, temp, 0, pos);
                    buffer = temp;
                }
                free = size - pos;
            }
            // adjust size to the real size
            if (size != pos) {
                // can only shorten array
                byte[] temp = new byte[pos];
                System.arraycopy(buffer, 0, temp, 0, pos);
                buffer = temp;
            }
        }
        close();
        // return the encoded bytes
        return new EncodedText(buffer, response.getCharset());
    }

    public final void writeBody(OutputStream out) {
        // send content to client
        try {
            // initialize buffer for reading from input data
            byte[] buffer = new byte[32768];
            int length, read;

            // forward the remaining body to output anyways
            if ((length = response.getContentLength()) > 0) {
                // send exact body length
                while ((length > 0) && ((read = stream.read(buffer, 0, ((length >= 32768) ? 32768 : length))) != -1)) {
                    length -= read;
                    out.write(buffer, 0, read);
                }
            } else if (length != 0) {
                // unknown body size, read till EOF
                int pos = 0;
                while ((read = stream.read(buffer, 0, 32768)) != -1) {
                    pos += read;
                    out.write(buffer, 0, read);
                }
                // record the number of bytes actually sent
                response.setContentLength(pos);
            }
            out.flush();

            // free resources
            close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Read the HTTP headers from the currently open file.
     * The state of request and response is automatically set according to the read data.
     */
    private void readHeaders() {
        String line;
        try {
            if ((line = reader.readLineStrict()) == null) {
                // no request line stored
                throw new Exception((String) null);
            }

            // prepare the request for reading data by allocating one
            request = new RequestWriter();
            // read the request line and the remaining HTTP headers from the file
            request.setRequestLine(line);
            while ((line = reader.readLineStrict()) != null) {
                // read next line
                request.addHeaderLine(line);
            }

            int length;
            if ((length = request.getContentLength()) > 0) {
                // read body using exact size
                byte[] buffer = new byte[length];
                reader.readBytes(buffer, length);
                // set to the request body content, do not update content-length due to transfer-type
                request.setBody(buffer, false);
            }

            // read response headers
            line = reader.readLineStrict();
            // create response
            response = new HttpResponse(Integer.parseInt(line));
            // continue parsing headers
            while ((line = reader.readLineStrict()) != null) {
                // read next line
                response.addHeaderLine(line);
            }
            // finish header parsing
            response.parseContentType();

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Rethrows the given throwable without wrapping it, checked or not. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
