/*
 * Keeps per-site rules, keyed by host and path prefix, of two kinds: value rules that carry a
 * stored value and exclusion rules that mark a site. putValue, getValue, findValue and removeValue
 * work on value rules; addExclusion, isExcluded and clearExclusions work on exclusions. mergeInto
 * turns both kinds into IndexRecord entries and merges them into a list. A store is created only
 * in business mode; otherwise instance is null and callers must check it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CredentialStore {
   public static final CredentialStore instance = LicenseManager.businessMode ? new CredentialStore() : null;
   
   private List valueRules = new ArrayList(100);
   
   private List excludeRules = new ArrayList(100);
   
   private CredentialStore() { }
   
   /**
    * Value rules are merged first and exclusions second, so when both yield the same host, the
    * exclusion's type 1 and null credentials win. Entries match on their normalized host text: the
    * first matching target is overwritten, and otherwise the entry is appended, where later rules
    * can then match it.
    */
   public final void mergeInto(List target) {
      Iterator it = this.valueRules.iterator();
      
      while (it.hasNext()) {
         ValueRule rule = (ValueRule)it.next();         IndexRecord aSource = rule.toEntry();
         
         Iterator iterator = target.iterator();
         
         boolean isNew = true;
         
         while (iterator.hasNext()) {
            IndexRecord aTarget = (IndexRecord)iterator.next();
            
            if (aSource.host.equals(aTarget.host)) {
               aTarget.user = aSource.user;
               aTarget.password = aSource.password;
               isNew = false;
               break;
            }
         }
         
         if (isNew) {
            target.add(aSource);
         }
      }
      
      it = this.excludeRules.iterator();
      
      while (it.hasNext()) {
         ExcludeRule rule = (ExcludeRule)it.next();         IndexRecord aSource = rule.toEntry();
         
         Iterator iterator = target.iterator();
         
         boolean isNew = true;
         
         while (iterator.hasNext()) {
            IndexRecord aTarget = (IndexRecord)iterator.next();
            
            if (aSource.host.equals(aTarget.host)) {
               aTarget.type = aSource.type;
               aTarget.user = aSource.user;
               aTarget.password = aSource.password;
               isNew = false;
               break;
            }
         }
         
         if (isNew) {
            target.add(aSource);
         }
      }
   }
   
   public final void addExclusion(Url doc) {
      String host = doc.getAuthority();
      String path = doc.getPath();
      int n = -1;
      
      Iterator iterator = this.excludeRules.iterator();
      
      ExcludeRule bestRule = null;
      
      while (iterator.hasNext()) {
         ExcludeRule aRule = (ExcludeRule)iterator.next();
         int rl;
         // Any rule that covers the host and path scores at least 0, so bestRule is non-null
         // exactly when the page is already covered. With a rule for /x, adding /x/y adds nothing,
         // while adding /z adds a new rule.
         if ((rl = aRule.matchLength(host, path)) > n) {
            bestRule = aRule;
            n = rl;
         }
      }
      
      if (bestRule == null) {
         this.excludeRules.add(new ExcludeRule(host, path));
      }
   }
   
   public final void putValue(Url doc, String value) {
      String sh = doc.getAuthority();
      String sp = doc.getPath();
      int n = -1;      Iterator it = this.valueRules.iterator();
      ValueRule r = null;
      
      while (it.hasNext()) {
         ValueRule t = (ValueRule)it.next();
         
         int l;
         if ((l = t.matchLength(sh, sp)) > n) {
            r = t;
            n = l;
         }
      }
      
      // Setting the value the best rule already holds changes nothing.
      if (r != null && value.equals(r.value)) {
         return;
      }
      // The best rule's path is a prefix of sp, so equal length means the same path and the value
      // is updated in place. Otherwise a more specific rule is added: a rule for / plus a put for
      // /docs leaves both, and /docs/x then resolves to /docs.
      if (r != null && n == sp.length()) {
         r.value = value;
      } else {
         this.valueRules.add(new ValueRule(sh, sp, value));
      }
   }
   
   public final void removeValue(Url doc) {
      String sh = doc.getAuthority();
      String sp = doc.getPath();
      Iterator it = this.valueRules.iterator();
      
      while (it.hasNext()) {
         ValueRule t = (ValueRule)it.next();
         
         // Only a rule with exactly this host and path is removed; rules for shorter prefixes
         // remain and can still supply a value.
         if (t.host.equals(sh) && t.path.equals(sp)) {
            it.remove();
            break;
         }
      }
   }
   
   public final void clearExclusions() { this.excludeRules.clear(); }
   
   public final String getValue(Url doc) {
      String sh = doc.getAuthority();
      String sp = doc.getPath();
      int n = -1;      Iterator it = this.valueRules.iterator();
      String value = null;
      
      while (it.hasNext()) {
         ValueRule t = (ValueRule)it.next();         int l;
         // The longest matching prefix wins, and the strict comparison keeps the earlier rule on a
         // tie; the result is null when no rule covers the page.
         if ((l = t.matchLength(sh, sp)) > n) {
            value = t.value;
            n = l;
         }
      }
      
      return value;
   }
   
   public final String findValue(Url doc) {
      String sh = doc.getAuthority();
      String sp = doc.getPath();
      int n = -1;      Iterator it = this.valueRules.iterator();
      String value = null;
      
      while (it.hasNext()) {
         ValueRule t = (ValueRule)it.next();         int l;
         // Unlike getValue, any rule on the same host scores at least 0, so a value is returned
         // even without a prefix match. For /a/x, a rule for /a/b scores 3 and beats one for /c,
         // which scores 1.
         if ((l = t.matchCommonPrefix(sh, sp)) > n) {
            value = t.value;
            n = l;
         }
      }
      
      return value;
   }
   
   public final boolean isExcluded(Url doc) {
      String sh = doc.getAuthority();
      String sp = doc.getPath();
      Iterator it = this.excludeRules.iterator();
      
      while (it.hasNext()) {
         ExcludeRule t = (ExcludeRule)it.next();
         
         if (t.matches(sh, sp)) {
            return true;
         }
      }
      
      return false;
   }
}
