package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A generic collection for parameter matching rules.
 */
public abstract class RuleRegistry {
    /**
     * Maps a string key to a List of NamePattern rules; the TreeMap keeps keys sorted and rejects
     * null keys.
     */
    public Map rules = new TreeMap();

    /** Replaces a set of rules */
    public final void putRules(String key, List rules) {
        this.rules.put(key, rules);
    }

    /** Retrieve rules for a given key */
    public final List getRules(String key) {
        // A null key returns null here rather than being passed to the TreeMap.
        return key == null ? null : (List) rules.get(key);
    }

    /** Remove a given set of rules */
    public final void removeRules(String key) {
        rules.remove(key);
    }

    /**
     * Return the union of a given set of rule collections.
     */
    public final NamePattern[] getRulesFor(String[] types) {
        if (types != null) {
            // The outer loop body runs at most once because of the break below; it only guards
            // against an empty array.
            for (int i = types.length; i-- > 0; ) {
                // Initial capacity guess of twenty rules per type, e.g. three types give 60.
                int size = types.length*20;

                List keys = new ArrayList(size);

                for (i = types.length; i-- > 0; ) {
                    List l = (List) rules.get(types[i]);
                    if (l != null)
                        keys.addAll(l);
                }

                // pruneRedundant returns null when nothing is left, so an empty union also yields
                // null.
                if ((keys = pruneRedundant(keys)) != null) {
                    size = keys.size();
                    if (size != 0) {
                        // The array is created with the runtime class of the first rule, so every
                        // rule in the list must be of that class or toArray fails.
                        NamePattern[] out = (NamePattern[])
                            Array.newInstance(
                                keys.get(0).getClass(),
                                size);
                        keys.toArray(out);
                        return out;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Remove duplicate, unusable and redundant rules from a list.
     */
    public List pruneRedundant(List keys) {
        if (keys != null && !keys.isEmpty()) {
            Map unique = new TreeMap();
            for (Object o : keys) {
                NamePattern r = (NamePattern) o;
                // Only rules reporting isUsable are kept; keying by toString drops duplicates
                // and orders the survivors.
                if (r.isUsable())
                    unique.put(r.toString(), r);
            }
            keys = new ArrayList(unique.size());
            for (Object v : unique.values())
                keys.add(v);

            boolean removed;
            do {
                removed = false;
                // After any removal the scan restarts, because the outer iterator over the same
                // list is no longer valid.
                for (Object k1 : keys) {
                    removed = false;
                    for (Iterator it2 = keys.iterator(); it2.hasNext(); ) {
                        NamePattern r2 = (NamePattern) it2.next();
                        if (k1 != r2 && ((NamePattern) k1).includes(r2)) {
                            removed = true;
                            it2.remove();
                        }
                    }
                    if (removed)
                        break;
                }
            } while (removed);

            return keys.isEmpty() ? null : keys;
        }
        return null;
    }
}
