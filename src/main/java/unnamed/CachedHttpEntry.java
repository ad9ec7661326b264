/*
 * An HttpEntry built from a CacheRecord that also keeps the given HttpResponse in source2.
 */
package unnamed;

public final class CachedHttpEntry extends HttpEntry {
   
    HttpResponse source2;
     
    public CachedHttpEntry(CacheRecord cr, HttpResponse res1) {
        super(cr);
        source2 = res1;
    }
}
