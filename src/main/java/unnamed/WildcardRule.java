/*
 * Parses a key=value text into a key pattern and a value pattern, each stored as text plus flags,
 * and tests key/value pairs against them. Flag 0x01 means any text and goes with null text; 0x00
 * means an exact match, 0x02 a leading star (suffix match), 0x04 a trailing star (prefix match),
 * and 0x06 both (substring match). Before value matching, matches can substitute [name] references
 * from a variable map. appendTo and toString rebuild the star notation from the stored parts.
 */
package unnamed;

import java.util.Map;

/**
 * A "key=value" rule whose key and value may start or end with a wildcard.
 */
public final class WildcardRule extends AbstractMatcher {
    

    /**
     * Not read by matches; RulePainter draws negated rules in blue.
     */
    public boolean negated = false;
    public String keyText = null;
    /**
     * Starts at 0x01, match anything; the constructor resets it to 0x00 and ORs in 0x02 and 0x04
     * as it strips stars.
     */
    public int keyFlags = 0x01;

    public String valueText = null;
    public int valueFlags = 0x01;


    /**
     * Creates a new rule.
     *
     * @param text a text in the "key = value" notation
     */
    WildcardRule(final String text) {
        // Without '=', the whole text, untrimmed, becomes the key and any value is accepted; with
        // '=' at position 0, any key is accepted. For example, "host* = *.org" yields keyText
        // "host" with keyFlags 0x04 and valueText ".org" with valueFlags 0x02.
        int i;

        if ((i = text.indexOf('=')) == 0) {
            this.keyText = null;
            this.keyFlags = 0x01;
        } else {
            this.keyText = (i == -1) ? text :
                text.substring(0, i).trim();

            if ((keyText.length() == 0) || "*".equals(keyText)) {
                this.keyText = null;
                this.keyFlags = 0x01;
            } else {
                keyFlags = 0x00;

                final StringBuffer buffer = new StringBuffer(keyText);
                final int ln = keyText.length();

                // The trailing star is removed before the leading one so that ln - 1 still points
                // at the last character. A lone "*" never reaches here, so at least one character
                // remains for charAt(0).
                if (buffer.charAt(ln - 1) == '*') {
                    buffer.deleteCharAt(ln - 1);
                    keyFlags |= 0x04;
                }

                if (buffer.charAt(0) == '*') {
                    buffer.deleteCharAt(0);
                    keyFlags |= 0x02;
                }

                this.keyText = buffer.toString();
            }
        }

        if (i == -1) {
            this.valueText = null;
            this.valueFlags = 0x01;
        } else {
            this.valueText = text.substring(i + 1).trim();

            final int ln;
            
            if (((ln = valueText.length()) == 0) || "*".equals(valueText)) {
                this.valueText = null;
                this.valueFlags = 0x01;
            } else {
                final StringBuffer buffer = new StringBuffer(valueText);

                valueFlags = 0x00;

                if (buffer.charAt(ln - 1) == '*') {
                    buffer.deleteCharAt(ln - 1);
                    // A plain assignment acts the same as OR here because valueFlags was just set
                    // to zero.
                    valueFlags = 0x04;
                }

                if (buffer.charAt(0) == '*') {
                    buffer.deleteCharAt(0);
                    valueFlags |= 0x02;                    
                }
                
                this.valueText = buffer.toString();
            }
        }
    }

    /**
     * Rejects on the key first. The value is then matched directly unless a variable map is given
     * and the value pattern contains '['.
     */
    public final boolean matches(final KeyValueParser pair,
                                 final Map vars) {
        if (!matchesPattern(keyFlags, keyText, pair.key)) {
            return false;
        }

        if ((valueText == null) || (vars == null)) {
            return matchesPattern(valueFlags, valueText, pair.value);
        }

        int open;

        if ((open = valueText.indexOf('[')) == -1) {
            return matchesPattern(valueFlags, valueText, pair.value);
        }

        // replace every "[name]" that names a known variable with its value
        final StringBuffer buffer = new StringBuffer();

        String s;
        int start = 0;
        int close;

        // For each '[', the inner loop tries each following ']' until the enclosed name maps to a
        // non-null entry in vars. On a hit, it copies the literal text since start plus the
        // variable's value and resumes after that ']'; with no hit, it moves on to the next '['.
        // For example, "id-[user]" with user mapped to "42" becomes "id-42", while an unknown [x]
        // stays literal.
        do {
            close = open;
            s = null;
                    
            while (((close = valueText.indexOf(']', close + 1)) != -1) &&
                   ((s = (String) vars.get(valueText.substring(open + 1, close))) == null)) {
                // do nothing
            }

            if (s != null) {
                buffer.append(valueText.substring(start, open)).append(s);
                open = start = close + 1;
            } else {
                open++;
            }
        } while ((open = valueText.indexOf('[', open)) != -1);

        // Copies whatever text remains after the last substitution.
        buffer.append(valueText.substring(start));

        // A null pair value is compared as an empty string here, unlike the paths above, where a
        // null value fails for any flags but 0x01.
        return matchesPattern(valueFlags,
                              buffer.toString(), pair.value == null ? "" : pair.value);
    }

    private static boolean matchesPattern(final int mode,
                                          final String pattern,
                                          final String text) {
        // Match-anything is tested before the null check, so a pair with no value still passes a
        // 0x01 pattern. Any flag value not listed falls through to false.
        if (mode == 0x01) {
            return true;
        } else if (text == null) {
            return false;
        }

        switch (mode) {
        case 0x00:
            return text.equals(pattern);

        case 0x02:
            return text.endsWith(pattern);

        case 0x04:
            return text.startsWith(pattern);

        case 0x06:
            return (text.indexOf(pattern) != -1) ? true : false;
        }

        return false;
    }

    /**
     * Writes the stars back where the flags say and writes null parts as a lone star. For example,
     * keyText "host" with 0x04 and a null value give host*=*, which parses back to the same parts.
     */
    public final void appendTo(final StringBuffer buffer) {
        if (keyText == null) {
            buffer.append('*');
        } else {
            if ((keyFlags & 0x02) > 0) {
                buffer.append('*');
            }

            buffer.append(keyText);

            if ((keyFlags & 0x04) > 0) {
                buffer.append('*');
            }
        }

        buffer.append('=');

        if (valueText == null) {
            buffer.append('*');
        } else {
            if ((valueFlags & 0x02) > 0) {
                buffer.append('*');
            }

            buffer.append(valueText);

            if ((valueFlags & 0x04) > 0) {
                buffer.append('*');
            }
        }
    }

    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        appendTo(buffer);

        return buffer.toString();
    }
}
