/*
 * Picks the first UrlFilterSet in candidates with a matcher accepting the page's URL, file name,
 * path, type and query, or the fallback set when none matches or candidates is null.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class MatchingSelector
{
   public UrlFilterSet fallback;
   public List candidates = null;

   public MatchingSelector(UrlFilterSet fallback)
   {
      this.fallback = fallback;
   }

   public final UrlFilterSet select(ArchiveReader page)
   {
      if (candidates != null)
      {
         for (Iterator ranges = candidates.iterator(); ranges.hasNext();)
         {
            UrlFilterSet set;
            MediaRange[] matchers;
            MediaRange range;

            boolean matches = false;
            UrlFilterSet setFinal = set = (UrlFilterSet) ranges.next();
            // Matchers are scanned from last to first; one matching range is enough to choose the
            // set.
            for (int i = (matchers = set.matchers).length; i-->0;)
            {
               if ((range = matchers[i]).matchesClass(page.getUrl())
                     && range.matchesName(page.getFileName())
                     && range.matchesPath(page.getPath())
                     && range.matchesType(page.getType())
                     && range.matchesParameters(page.getQuery(), null))
               {
                  matches = true;
                  break;
               }
            }

            if (matches)
               return setFinal;
         }
      }

      return fallback;
   }
}
