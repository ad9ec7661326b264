/*
 * An exclusion covers every path that starts with its own path on exactly the same host, and it
 * becomes a type 1 entry with no user or password.
 */
package unnamed;

final class ExcludeRule extends PrefixRule {
   ExcludeRule(String h, String p) { super(h, p); }
   
   protected final boolean matches(String searchHost, String searchPath) {
      return searchHost.equals(this.host) && searchPath.startsWith(this.path);
   }
   
   protected final IndexRecord toEntry() { return new IndexRecord(1, (new StringBuffer()).append(this.host).append(this.path).toString(), null); }
   
   public final String toString() { return null; }
}
