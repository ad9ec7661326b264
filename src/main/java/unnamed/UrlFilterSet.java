/*
 * Holds the patterns a filter applies to and a list of typed rules, each a MediaRange built from a
 * kind number and a pattern. compile must run after the rules are added: it copies kind 1 rules
 * into whiteList and kind 2 rules into blackList, dropping any rule that another rule of the same
 * kind includes. describeTo writes the match patterns and the raw rule list, grouped by kind, as a
 * CRLF-separated text block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final public class UrlFilterSet {

    public MediaRange[] matchers, whiteList, blackList;
    public List rules = new ArrayList();
    
    public UrlFilterSet(String match) {
        matchers = new MediaRange[] { new MediaRange(
                "*.*.*/*/*.*".equals(match) ? 0 : 1, match)};
    }
    
    public UrlFilterSet(String[] matches) {
        
        int length;
        if ((length = matches.length) == 1) {
            matchers = new MediaRange[] { new MediaRange(
                    "*.*.*/*/*.*".equals(matches[0]) ? 0 : 1, matches[0])};
        }        
        else {
            matchers = new MediaRange[length];
            for (int i = 0; i < length; i++) {
                matchers[i] = new MediaRange(1, matches[i]);
            }
        }
    }
    
    /**
     * Returns the rules of one kind with redundant ones removed, or null when none remain, so
     * whiteList or blackList can be null after compile. Each pass removes every rule that the
     * current outer rule includes and then restarts, until a pass removes nothing. Of two rules
     * that include each other, the one met first as the outer rule is kept.
     */
    final MediaRange[] rulesOfKind(int kind) {
        
        final List ruleSubset = new ArrayList(rules.size());
        final Iterator i = rules.iterator();
        while (i.hasNext()) {
            final MediaRange rule;
            if ((rule = (MediaRange) i.next()).hasPriority(kind)) {
                ruleSubset.add(rule);
            }
        }
        boolean found;
        Iterator iterator;
        do {
            found = false;
            iterator = ruleSubset.iterator();
            while (iterator.hasNext()) {
                NamePattern outerPattern = (NamePattern) iterator.next();
                final Iterator j = ruleSubset.iterator();
                while (j.hasNext()) {
                    final NamePattern innerPattern;
                    if (outerPattern != (innerPattern = (NamePattern) j.next()) &&
                            outerPattern.includes(innerPattern)) {
                        found = true;
                        j.remove();
                    }
                }
                // The inner iterator's remove invalidates the outer iterator over the same list,
                // so the scan restarts instead of calling next on the outer one.
                if (found) break;
            }
        } while (found);

        if (ruleSubset.isEmpty()) {
            return null;
        }

        final MediaRange[] rules = new MediaRange[ruleSubset.size()];
        ruleSubset.toArray(rules);
        
        return rules;
    }
    
    public final void compile() {
        whiteList = rulesOfKind(1);
        blackList = rulesOfKind(2);
    }
    
    public final void addRule(int type, String pattern) {
       rules.add(new MediaRange(type, pattern));
    }
    
    public final String toString() {
        return null;
    }

    /**
     * Lists rules from the raw rules list, not the compiled arrays, so uncompiled and redundant
     * rules still appear. Sections come in the order black (kind 2), white (kind 1), disable (kind
     * 0), each in list order. An empty section gets one indented blank line so its brackets stay
     * on separate lines.
     */
    public final void describeTo(final StringBuffer sb) {
        sb.append("[filter\r\n match=");
        
        int size;
        // One matcher is written inline after match=; several are written as a bracketed list with
        // one per indented line.
        if (matchers != null) {
            if ((size = matchers.length) == 1) {
                matchers[0].appendPattern(sb);
            }
            else {
                sb.append('[');
                for (int i = 0; i < size; i++) {
                    sb.append("\r\n  ");
                    matchers[i].appendPattern(sb);
                }
                sb.append("\r\n ]");
            }            
        }

        boolean showCR = false;
        sb.append("\r\n black=[\r\n");
        final Iterator blackPatterns = rules.iterator();
        while (blackPatterns.hasNext()) {
            MediaRange pattern;
            if ((pattern = (MediaRange)
                    blackPatterns.next()).hasPriority(2)) {
                showCR = true;
                sb.append("  ");
                pattern.appendPattern(sb);
                sb.append("\r\n");
            }
        }
        
        if (!showCR) sb.append("  \r\n");
        sb.append(" ]\r\n white=[\r\n");
        
        showCR = false;
        final Iterator whitePatterns = rules.iterator();
        while (whitePatterns.hasNext()) {
            MediaRange pattern;
            if ((pattern = (MediaRange)
                    whitePatterns.next()).hasPriority(1)) {
                showCR = true;
                sb.append("  ");
                pattern.appendPattern(sb);
                sb.append("\r\n");
            }
        }
        
        if (!showCR) sb.append("  \r\n");
        sb.append(" ]\r\n disable=[\r\n");
                
        showCR = false;
        final Iterator disabledPatterns = rules.iterator();
        while (disabledPatterns.hasNext()) {
            MediaRange pattern;
            if ((pattern = (MediaRange) disabledPatterns.next())
                    .hasPriority(0)) {
                showCR = true;
                sb.append("  ");
                pattern.appendPattern(sb);
                sb.append("\r\n");
            }
        }
        
        if (!showCR) sb.append("  \r\n");
        sb.append(" ]\r\n]\r\n\r\n");        
    }   
}
