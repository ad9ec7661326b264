/*
 * Singleton registry of ad-filter rules whose reset can clear all rules and, when none remain,
 * registers six default URL patterns under "default".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AdFilterRules extends RuleRegistry
{
	public static final AdFilterRules INSTANCE;
	
	static {
		INSTANCE = new AdFilterRules();
	}
	
	private AdFilterRules() {
		super();
	}
	
	public final void reset(final boolean clear) {
		// Clearing saves the defaults only if "default" was missing beforehand; without clearing,
		// freshly registered defaults are always saved.
		boolean save = true;
		if (clear) {
			save = !super.rules.containsKey("default");
			super.rules.clear();
		}
		if (super.rules.isEmpty()) {
			final List list = new ArrayList(6);
			list.add(new SimpleRule("*.*.*/*/ads/*/"));
			list.add(new SimpleRule("*.*.*/*/adsense/*/"));
			list.add(new SimpleRule("*.*.*/*/adserver/*/"));
			list.add(new SimpleRule("ads.*.*"));
			list.add(new SimpleRule("adserver*.*.*"));
			list.add(new SimpleRule("adsrv.*.*"));
			super.putRules("default", list);
			if (save) {
				new UrlFilterStore("config/filter/url/", "URL").saveFilter("default", list);
			}
		}
	}
}
