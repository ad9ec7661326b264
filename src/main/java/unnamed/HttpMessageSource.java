package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Generic connector to a HTTP message source which may be a local file or a remote host using the
 * HTTP protocol. Use this class for a common API to read from the message.
 */
public abstract class HttpMessageSource {

    /** the request for the source, may be <code>null</code> */
    protected RequestWriter request;
    /** the response from the message source */
    protected HttpResponse response;

    /**
     * Reads the body of the response.
     *
     * @return the body of the response
     */
    public abstract EncodedText readBody() throws IOException;

    /**
     * Writes the body of the response to the given stream.
     *
     * @param out the stream to write to
     */
    protected abstract void writeBody(OutputStream out);

    /**
     * Closes any internal locked resource. You may call this method multiple times without any harm.
     */
    public abstract void close();
}
