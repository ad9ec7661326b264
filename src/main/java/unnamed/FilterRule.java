/*
 * A SimpleRule with an integer priority, defaulting to 1, which the archival table edits and sorts
 * by.
 */
package unnamed;

public class FilterRule extends SimpleRule {

	public int priority = 1;

	public FilterRule(String s) {
		super(s);
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int i) {
		priority = i;
	}

	public final boolean hasPriority(int i) {
		return priority == i;
	}

	/**
	 * The priority comes directly before the pattern; for example, priority 2 and pattern abc give
	 * "2abc". With no pattern, only the priority is returned.
	 */
	public String toString() {
		String s;
		if ((s = getPattern()) == null)
			return Integer.toString(priority);
		else
			return (new StringBuffer()).append(priority).append(s).toString();
	}
}
