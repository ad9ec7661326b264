package unnamed;

/**
 * Told when the rows of a rule table were changed.
 */
public interface RuleTableListener {
    void finish();
}
