/*
 * Base for host-plus-path-prefix rules. matchLength returns the rule's path length on a match and
 * -1 otherwise, so a longer path means a more specific rule, and an empty path matches every path
 * on its host.
 */
package unnamed;

abstract class PrefixRule {
   protected String host;
   
   protected String path;
   
   PrefixRule(String h, String p) { this.host = h; this.path = p; }
   
   protected final int matchLength(String searchHost, String searchPath) {
      return searchHost.equals(this.host) && searchPath.startsWith(this.path) ? this.path.length() : -1;
   }
   
   protected abstract IndexRecord toEntry();
}
