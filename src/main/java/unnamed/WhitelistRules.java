/*
 * Singleton registry of whitelist rules with an empty default list, plus pruning that removes
 * rules covered by broader ones. pruneRedundant prunes the priority 2 rules and the usable
 * priority 1 rules of a list separately, then drops priority 1 rules that a priority 2 rule
 * includes, returning the priority 2 rules followed by the rest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WhitelistRules extends RuleRegistry
{
	public static final WhitelistRules INSTANCE;
	
	static {
		INSTANCE = new WhitelistRules();
	}
	
	private WhitelistRules() {
		super();
	}
	
	public final void initDefault() {
		if (super.rules.isEmpty()) {
			super.putRules("default", new ArrayList(3));
		}
	}
	
	/**
	 * Returns null for a null or empty list and the priority 1 list alone when no priority 2 rule
	 * exists; the input list is not changed.
	 */
	public final List pruneRedundant(final List list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		List selectByType = selectByType(list, 2);
		final List selectByType2;
		if (!(selectByType2 = selectByType(list, 1)).isEmpty()) {
			if (selectByType.isEmpty()) {
				selectByType = selectByType2;
			}
			else {
				// drops the type 1 rules already covered by a type 2 rule
				for (final NamePattern rule : (List<NamePattern>)selectByType) {
					final Iterator iterator = selectByType2.iterator();
					while (iterator.hasNext()) {
						if (rule.includes((NamePattern)iterator.next())) {
							iterator.remove();
						}
					}
				}
				if (!selectByType2.isEmpty()) {
					selectByType.addAll(selectByType2);
				}
			}
		}
		return selectByType;
	}
	
	private static List selectByType(final List list, final int n) {
		final List list2 = new ArrayList(list.size());
		for (final FilterRule filterRule : (List<FilterRule>)list) {
			final SimpleRule o = filterRule;
			// For priority 2 the usable test always passes, so every such rule is kept; for
			// priority 1 only usable rules are.
			if (filterRule.hasPriority(n) && (n == 2 && !o.isUsable() || o.isUsable())) {
				list2.add(o);
			}
		}
		// repeats until no rule is included by another one
		boolean removed = false;
		do {
			for (final NamePattern rule : (List<NamePattern>)list2) {
				removed = false;
				final Iterator iterator = list2.iterator();
				while (iterator.hasNext()) {
					final NamePattern other = (NamePattern)iterator.next();
					if (rule != other && rule.includes(other)) {
						iterator.remove();
						removed = true;
					}
				}
				// Restarts the scan after any removal, since list2 was changed under the outer
				// loop's running iterator.
				if (removed) {
					break;
				}
			}
		} while (removed);
		return list2;
	}
}
