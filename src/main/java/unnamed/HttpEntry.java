/*
 * Fills entry fields from a CacheRecord: its method, URL as source, ifModifiedSince as
 * lastModified, and the Referer header.
 */
package unnamed;

public class HttpEntry extends BaseEntry {
    String referer;
    public long lastModified = -1;
    public int method;
    public HttpEntry(CacheRecord cr) {
        method = cr.getMethod();
        source = cr.getUrl();
        lastModified = cr.ifModifiedSince;    
        referer = cr.getHeader("Referer");
    }
}
