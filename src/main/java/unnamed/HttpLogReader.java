/*
 * Reads a cache log file into request records, or into request and response pairs, through one
 * LogLineReader held in a field, so each public call replaces the reader and calls must not
 * overlap. A file that opens with a valid header has the lines up to the next null fed into
 * recorder before records are read. A file without that header is reopened from the start and read
 * entirely as records. Each record is a block of lines closed by a null from the reader, then a
 * body whose length comes from its headers; the reading loops stop at the first exception and keep
 * what they collected.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

final public class HttpLogReader {

    private static final AppConfig globals = AppConfig.INSTANCE;
    /**
     * Collects the lines that follow the header; cleared at the start of readRecords, readPairs
     * and validate.
     */
    public RequestParams recorder = new RequestParams();
    private LogLineReader reader;
    
    /**
     * Returns null only when the file cannot be opened. Otherwise the loop runs until readRecord
     * throws, either from the reader or for a request where hasMethod(0) holds, and every record
     * read before that point is returned.
     */
    public Collection readRecords(final File cacheLog) {
        
        recorder.clear();
        
        try {
            open(cacheLog);
        }
        catch (final Exception e) {
            return null;
        }
        
        final Collection records = new ArrayList(); 
        try {
            for (;;) {
                records.add(readRecord());
            }
        }
        catch (final Exception e) {}
        
        reader.close();
        return records;
    }
    
    /**
     * Leaves the reader at the first record. When checkHeader passes, the reader sits after the
     * header and the lines fed to recorder; when it fails, the file is reopened at its start,
     * because checkHeader has already consumed lines.
     */
    private void open(final File cache) throws Exception {
        try {
            reader = new LogLineReader(cache);
        }
        catch (final Exception e) {
            throw e;
        }
        
        if (checkHeader()) {
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    recorder.addLine(line);
                }
            }
            catch (final Exception e) {
                throw e;
            }
        }
        else {
            try {
                reader.close();
            }
            catch (final Exception e) {}
            
            try {
                reader = new LogLineReader(cache);
            }
            catch (final Exception e) {
                throw e;
            }
        }
    }

    /**
     * Uses the same header and recorder handling as open but only reports whether the header is
     * valid, closing the reader on both normal paths; any exception yields false.
     */
    public boolean validate(final File cacheLog) {
        recorder.clear();
        
        try {
            reader = new LogLineReader(cacheLog);
            if (checkHeader()) {
                String line;
                while ((line = reader.readLine()) != null) {
                    recorder.addLine(line);
                }
                reader.close();
                return true;
            }
            
            reader.close();            
        }
        catch (final Exception e) {}
        
        return false;
    }
    
    /**
     * Accepts exactly two lines before the first null line, the first starting with
     * "MM3-GalroVan ". Any read failure counts as no header.
     */
    private boolean checkHeader() {
        try {
            String line;
            return ((line = reader.readLine()) != null &&
                    line.startsWith("MM3-GalroVan ") &&
                    reader.readLine() != null && // second header line is not checked
                    reader.readLine() == null);        
        }
        catch (final Exception e) {}
        
        return false;
    }

    /**
     * The size check rejects offsets near the end: for index 100 the file must be at least 119
     * bytes long. The reader then starts at that byte offset and one record is parsed from there;
     * any failure returns null.
     */
    final public CacheRecord readRecordAt(final File cache, final int index) {
        try {
            if (!cache.isFile() || cache.length() <= index + 18) {
                return null;
            }

            reader = new LogLineReader(cache, index);
            final CacheRecord cachedResponse = readRecord();
            reader.close();
            return cachedResponse;
        }
        catch (final Exception e) {}
        
        return null;
    }
    
    private CacheRecord readRecord() throws Exception {
        long index;
        String line;
        
        SCAN_REQUEST_HEADER: {
            do {
                try {
                    // Taken before each read, so index ends as the position of the request line
                    // itself, past any null lines skipped. The scan ends only by finding a line or
                    // by an exception from the reader.
                    index = reader.position;
                    if ((line = reader.readLine()) != null) {
                        break SCAN_REQUEST_HEADER;
                    }
                }
                catch (final Exception e) {
                    throw e;
                }
            } while (true);
        }
        
        final CacheRecord cachedRequest = new CacheRecord(index);
        cachedRequest.setRequestLine(line);
        // Throwing here ends the caller's read loop, so a request of this kind stops reading of
        // the rest of the file instead of being skipped.
        if (cachedRequest.hasMethod(0)) {
            throw new Exception((String) null);
        }
        
        // These headers are added first and the stored header lines are applied after them.
        cachedRequest.addHeader("Host", (Object) cachedRequest.getUrl().getHostname());
        cachedRequest.addHeader("Accept", (Object) "*/*");
        cachedRequest.addHeader("Accept-Language",
                (Object) AppConfig.INSTANCE.getLanguageCode());
        cachedRequest.setConnection("keep-alive");
        
        final Settings2 settings;
        // The current settings are read once and decide both the proxy header and the User-Agent.
        if ((settings = globals.currentRoot).useProxy) {
            cachedRequest.addHeader("Proxy-Connection", (Object) "keep-alive");
        }
        
        // userAgentMode 1 sends the custom agent alone; any other style appends it after the
        // compatible prefix.
        cachedRequest.addHeader("User-Agent", !settings.isUserAgentChange ?
            (Object) "Mozilla/4.0 (compatible)" : settings.userAgentMode == 1 ?
                (Object) settings.userAgentManual : (Object) new StringBuffer(120)
                    .append("Mozilla/4.0 (compatible) ")
                    .append(settings.userAgentManual).toString());
        
        while ((line = reader.readLine()) != null) {
            cachedRequest.addHeaderLine(line);
        }
        
        int length;
        // A positive Content-Length makes the reader take exactly that many bytes as the body;
        // zero or a negative value leaves the request without one.
        if ((length = cachedRequest.getContentLength()) > 0) {
            final byte[] data = new byte[length];
            reader.readBytes(data, length);
            cachedRequest.setBody(data, false);
        }
        
        return cachedRequest;
    }
    
    public Collection readPairs(final File cacheLog) {
        
        recorder.clear();
        
        try {
            open(cacheLog);
        }
        catch (final Exception e) {
            return null;
        }
        
        final Collection records = new ArrayList(); 
        try {
            for (;;) {
                records.add(readPair());
            }
        }
        catch (final Exception e) {}
        
        reader.close();
        return records;
    }
    
    /**
     * Unlike readRecord, this adds no headers of its own and does not fail on a broken header
     * block. After the request body it skips null lines to the response status line. A missing
     * status line, or the 503 line, yields a one-element array holding only the request; otherwise
     * the array holds the request, then the response, and no response body is read.
     */
    private CacheEntryPrinter[] readPair() throws Exception {
        long index;
        String line;
        
        SCAN_REQUEST_HEADER: {
            do {
                try {
                    index = reader.position;
                    if ((line = reader.readLine()) != null) {
                        break SCAN_REQUEST_HEADER;
                    }
                }
                catch (final Exception e) {
                    throw e;
                }
            } while (true);
        }
        
        final CacheRecord cachedRequest = new CacheRecord(index);
        cachedRequest.setRequestLine(line);
        if (cachedRequest.hasMethod(0)) {
            throw new Exception((String) null);
        }

        try {
            while ((line = reader.readLine()) != null) {
                cachedRequest.addHeaderLine(line);
            }
        }
        catch (final Exception e) {
            // keep the header lines read so far
        }
        
        int length;
        if ((length = cachedRequest.getContentLength()) > 0) {
            final byte[] data = new byte[length];
            reader.readBytes(data, length);
            cachedRequest.setBody(data, false);
        }        
        
        try {
            // Skips the null lines between request and response; a read failure here counts as no
            // response.
            while ((line = reader.readLine()) == null) {}
        }
        catch (final Exception e) {
            line = null;
        }
        
        if (line == null || "HTTP/1.0 503 Service Unavailable".equals(line)) {
            return new CacheEntryPrinter[] { cachedRequest };
        }
        
        final CacheEntryPrinter cachedResponse = new HttpResponse(line);
        
        try {
            while ((line = reader.readLine()) != null) {
                cachedResponse.addHeaderLine(line);
            }
        }
        catch (final Exception e) {
            // keep the partial response
        }

        return new CacheEntryPrinter[] { cachedRequest, cachedResponse };
    }
}
