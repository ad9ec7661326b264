/*
 * A prefix rule holding a stored value. toEntry passes that value to IndexRecord as a credentials
 * string, so user and password are filled only when the value is a Basic header.
 */
package unnamed;

final class ValueRule extends PrefixRule {
   String value;
   
   ValueRule(String h, String p, String v) {
      super(h, p);
      this.value = v;
   }
   
   protected final int matchCommonPrefix(String searchHost, String searchPath) {
      if (!searchHost.equals(this.host)) {
         return -1;
      }
      int rl = this.path.length();
      int tl = searchPath.length();
      
      // Counts the leading characters the two paths share, up to the shorter length: a rule for
      // /a/b and a search for /a/x give 3, and a different host gives -1.
      int ml = rl > tl ? tl : rl;
      int n = 0;
      
      while (n < ml) {
         if (this.path.charAt(n) != searchPath.charAt(n)) {
            break;
         }
         ++n;
      }
      
      return n;
   }
   
   protected final IndexRecord toEntry() { return new IndexRecord(0, (new StringBuffer()).append(this.host).append(this.path).toString(), this.value); }
   
   public final String toString() { return null; }
}
