/*
 * Singleton rule registry whose initDefault registers an empty "default" list only while the
 * registry holds no rules.
 */
package unnamed;

import java.util.ArrayList;

public final class ExceptionRules extends RuleRegistry
{
	public static final ExceptionRules INSTANCE;
	
	static {
		INSTANCE = new ExceptionRules();
	}
	
	private ExceptionRules() {
		super();
	}
	
	public final void initDefault() {
		if (super.rules.isEmpty()) {
			super.putRules("default", new ArrayList(3));
		}
	}
}
