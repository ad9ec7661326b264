package unnamed;

/**
 * A General purpose name matcher.
 */
public class SimpleRule extends NamePattern {

    /**
     * Create a rule with a given name filter.
     */
    public SimpleRule(String pattern) {
        super(pattern);
    }

    /**
     * Returns whether this rule has a pattern.
     */
    public boolean isUsable() {
        // A rule without a pattern is left out by pruneRedundant.
        return hasPattern();
    }

    /**
     * Returns the pattern for the rule.
     */
    public String toString() {
        // The pattern text is also the dedup key used by pruneRedundant.
        return getPattern();
    }

    protected final NamePattern createEmpty() {
        return new SimpleRule(null);
    }
}
