package unnamed;

/**
 * A filter page with a list of rule sets to tick and a table of their rules.
 */
public interface RuleSetListener {
    /**
     * The stored rule sets changed: rebuild the list of sets.
     */
    void next();

    /**
     * The choice of sets changed: refill the rule table.
     */
    void previous();
}
