/*
 * Single registry that builds the built-in parameter and cookie rules under the key "default".
 * Three of them use ";" as the separator and the others use "&".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in cookie/parameter matching rules
 */
public final class SessionTokenRules extends RuleRegistry {
    /**
     * Shared instance.
     */
    public static final SessionTokenRules INSTANCE
        = new SessionTokenRules();

    private SessionTokenRules() {}

    /**
     * Initializes the filter rules.
     */
    public final void loadDefaults(boolean persist) {
        boolean updateStore = true;
        if (persist) {
            // When persisting, every rule is cleared so the defaults are rebuilt. The store is
            // written only if "default" was absent beforehand. Without persist, defaults are added
            // only to an empty registry.
            updateStore = !rules.containsKey("default");
            rules.clear();
        }

        if (rules.isEmpty()) {
            List v = new ArrayList();
            v.add(new ParamRule(null, 2, "&*random*="));
            v.add(new ParamRule(null, 2, "&*session*="));
            v.add(new ParamRule(null, 2, "&phpsessid="));
            v.add(new ParamRule(null, 2, "&sid="));
            v.add(new ParamRule(null, 3, "&sessid="));
            v.add(new ParamRule(null, 6, ";ord="));
            v.add(new ParamRule(null, 6, ";*session*="));
            v.add(new ParamRule(null, 6, ";sid="));

            INSTANCE.putRules("default", v);

            // The same list object is both registered and handed to
            // SessionFilterStore.saveSessions.
            if (updateStore)
                new SessionFilterStore().saveSessions("default", v);
        }
    }
}
