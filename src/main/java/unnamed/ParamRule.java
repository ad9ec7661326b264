/*
 * Parses rule text such as "&*session*=" into a separator, a lowercase name, a value delimiter and
 * a wildcard mode. It then uses them to test or strip name=value pairs and to rewrite dotted
 * labels or path segments. The constructor runs setPathParts, which trims the separator, delimiter
 * and '*' wildcards and passes the rest to initialize, which fills every field the match methods
 * read. buildPattern turns the fields back into rule text, toString adds key and type, and
 * includes lets RuleRegistry drop rules that others cover.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * A rule which matches HTTP parameter names.
 */
public final class ParamRule extends NamePattern {
    /** Ampersand separator */
    private static final String AMPERSAND = "&";

    /** Rule type */
    private int type;

    /** Semicolon separator */
    private static final String SEMICOLON = ";";

    /** Lowercase token name */
    private String tokenName;

    /** Value delimiter */
    public char delimiter = 0;

    /** Token delimiter */
    public String separator = null;

    /** Encoded name to match */
    public String pattern;

    /** Name matching mode */
    public int matchMode;

    /**
     * Lowercase hex digits indexed by a 4-bit value, used by initialize for %xx escapes.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Create a new rule from explicit values.
     */
    public ParamRule(String key, int type, String data) {
        super(key);
        setPathParts(type, data);
    }

    protected final NamePattern createEmpty() {
        // Type 2 with no data gives a match-all rule with separator "&" and delimiter '='.
        return new ParamRule(null, 2, null);
    }

    public final int getType() {
        return type;
    }

    /**
     * Parse a set of HTTP parameters from an optional raw pattern.
     */
    public final void setPathParts(int type, String pattern) {
        // A null or blank pattern, a null result from Encoder.encodeParam, or a bare "*" all give
        // a match-all rule (mode 1) with the type's default separator and delimiter.
        String data;
        if (pattern == null ||
            (data = pattern.trim()).length() == 0 ||
            (data = Encoder.encodeParam(data)) == null ||
            "*".equals(data)) {
            /*
             * Update an empty pattern
             */
            initialize(type, 1, null, (char) 0, null);
        }
        else {
            /*
             * Extract delimiters for valid patterns
             */
            char delimiter = 0;
            String separator = null;
            int length = data.length();
            StringBuffer buf = new StringBuffer(length)
                .append(data);

            // For types 0-3 and 6 the first character is the pair separator and the last is the
            // name/value delimiter. For example, "&sid=" gives separator "&", delimiter '=' and
            // name "sid". A lone "&" leaves an empty name and falls back to '='. Other types keep
            // the whole text as the name.
            switch (type) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 6:
                separator = buf.substring(0, 1);
                buf.deleteCharAt(0);

                if (--length != 0) {
                    delimiter = buf.charAt(--length);
                    buf.deleteCharAt(length);
                }
                else {
                    delimiter = '=';
                }
            }

            /*
             * Adjust the matching mode
             */
            int matchMode = 0;
            // Mode bits: 1 matches every name, 4 marks a trailing '*' (prefix match), 2 a leading
            // '*' (suffix match), 6 both (substring match), and 0 is an exact match. For example,
            // "*session*" becomes "session" with mode 6. Only the first and last characters are
            // examined, so an inner '*' stays in the name.
            if (length == 1 && buf.charAt(0) == '*') {
                buf.deleteCharAt(0);
                matchMode = 1;
            }
            else {
                if (length > 0 && buf.charAt(--length) == '*') {
                    buf.deleteCharAt(length);
                    matchMode |= 4;
                }
                if (length > 0 && buf.charAt(0) == '*') {
                    buf.deleteCharAt(0);
                    matchMode |= 2;
                }
            }

            initialize(type, matchMode, buf.toString(), delimiter, separator);
        }
    }

    private void initialize(
        int     type,
        int     mode,
        String  data,
        char    delimiter,
        String  separator) {

        // With no name the mode is forced to 1 and the type picks the defaults: "&" and '=' for
        // types 0-3, ";" and '=' for type 6, and none for 4, 5 and 7.
        if (data == null) {
            mode = 1;
            data = null;
            tokenName = null;

            switch (type) {
              case 0:
              case 1:
              case 2:
              case 3:
                delimiter = '=';
                separator = AMPERSAND;
                break;
              case 4:
              case 5:
              case 7:
                delimiter = 0;
                separator = null;
                break;
              case 6:
                delimiter = '=';
                separator = SEMICOLON;
                break;
            }
        }
        else if ((data = data.trim()).length() == 0) {
            /*
             * Reject blanks
             */
            data = null;
            // A name that trims to empty clears pattern and tokenName but keeps the given mode,
            // unlike the null case.
            tokenName = null;
        }
        else {
            switch (type) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 6: {
                /*
                 * Build an encoded lowercase name segment without slashes
                 */
                tokenName = data.toLowerCase();
                int length = tokenName.length();
                StringBuffer buf = new StringBuffer(length);
                int c;

                // tokenName keeps the lowercased name, while pattern is rebuilt from it.
                // Characters at or above 0x100 are dropped, other characters below 32 or above 126
                // become %xx (0x7f gives "%7f"), and '/' and '\\' are removed. So "Sess/ID" gives
                // tokenName "sess/id" and pattern "sessid".
                for (int i = 0; i < length; i++) {
                    if ((c = tokenName.charAt(i)) >= 0x100)
                        continue;
                    if (c < 32 || c > 126) {
                        buf
                            .append('%')
                            .append(HEX_DIGITS[(c >> 4)&0xf])
                            .append(HEX_DIGITS[c&0xf]);
                    }
                    else if (c == '/' || c == '\\') {
                        continue;
                    }
                    else {
                        buf.append((char) c);
                    }
                }
                data = buf.toString();
                break;
              }
              case 4: {
                delimiter = 0;
                separator = null;

                /*
                 * Build a normalized path segment
                 */
                String s = normalize(data, false);
                // Without a leading '*', the token gets a leading '/', so replacePathSegment can
                // find it only where a segment begins.
                tokenName = (mode & 2) > 0
                    ? s
                    : "/" + s;

                data = normalizeName(data);
                break;
              }
              case 5: {
                delimiter = 0;
                separator = null;

                /*
                 * Build a normalized path containing a single segment
                 */
                String s = normalize(data, false);
                tokenName = (mode & 2) > 0
                    ? s
                    : "/" + s;
                // Type 5 also appends '/' unless the name had a trailing '*'. In mode 0 the token
                // is "/" + s + "/", spanning one whole segment.
                tokenName = (mode & 4) > 0
                    ? tokenName
                    : tokenName + "/";

                data = normalizeName(data);
                break;
              }
              case 7:
                delimiter = 0;
                separator = null;
                data = data.toLowerCase();
                tokenName = data;
                break;
              // Unknown types keep the name as pattern but get no tokenName.
              default:
                tokenName = null;
            }
        }
        this.type = type;
        matchMode = mode;
        pattern = data;
        this.delimiter = delimiter;
        this.separator = separator;
    }

    /**
     * Lowercase a name, turning backslashes into slashes and
     * hex-encoding control characters.
     */
    private static String normalizeName(String s) {
        // Characters at or above 0x100 are dropped. Other non-printable characters become bare hex
        // digits with no '%' (a tab gives "9"). Both slash kinds become '/', and only ASCII A-Z is
        // lowercased, by adding 32.
        int i, c, len = s.length();
        StringBuffer buf = new StringBuffer(len);
        for (i = 0; i < len; i++) {
            if ((c = s.charAt(i)) >= 0x100)
                continue;
            if (c < 32 || c > 126) {
                buf.append(Integer.toHexString(c));
            }
            else if (c == '/' || c == '\\') {
                buf.append('/');
            }
            else {
                if (c >= 'A' && c <= 'Z')
                    c += 32;
                buf.append((char) c);
            }
        }
        return buf.toString();
    }

    /**
     * Determine if this rule covers another rule.
     */
    public final boolean includes(NamePattern o) {
        ParamRule rule = (ParamRule) o;
        // Rules of different types never include each other, except that a type 2 rule may include
        // type 0 or 1 rules. Key and name checks are left to NamePattern.includes and
        // matchesWithMode.
        if (this.type != rule.type
            && (this.type != 2
                || (rule.type != 0 && rule.type != 1)))
            return false;
        if (!super.includes(rule))
            return false;

        return matchesWithMode(
            matchMode, pattern,
            rule.matchMode, rule.pattern);
    }

    /**
     * Replace matching tokens separated by periods.
     * This is used for modifying domain names.
     */
    public final String replaceTokens(String s) {
        if (tokenName != null && s.indexOf(tokenName) == -1)
            return null;
        StringBuffer buf = null;
        for (StringTokenizer st = new StringTokenizer(s, "."); st.hasMoreTokens(); ) {
            if (buf == null) {      // first pass
                buf = new StringBuffer();
            }
            else {                  // every pass but first
                buf.append('.');
            }
            s = st.nextToken();

            switch (matchMode) {
              default:
                buf.append(s);
                break;
              case 0:
                buf.append(s.equals(tokenName) ? tokenName : s);
                break;
              case 2:
                buf.append(s.endsWith(tokenName) ? tokenName : s);
                break;
              case 4:
                buf.append(s.startsWith(tokenName) ? tokenName : s);
                break;
              case 6:
                buf.append(s.indexOf(tokenName) != -1 ? tokenName : s);
                break;
            }
        }
        return buf.toString();
    }

    /**
     * Replace a matching path segment.
     * This is used for modifying pathnames.
     */
    public final String replacePathSegment(String s) {
        int pos;
        // The search is case-insensitive against the lowercase token. The replaced segment runs
        // from just after the last '/' at or before the match to the next '/'. For example,
        // tokenName "/foo", pattern "foo" and s "/api/Foo/bar" give pos 4, x 4 and y 8, so the
        // result is "/api/foo/bar".
        if ((pos = s.toLowerCase().indexOf(tokenName)) == -1)
            return s;

        int x = s.lastIndexOf('/', pos);
        // With no '/' after the match, the segment runs to the end of the string.
        int y = s.indexOf('/', pos+1);
        if (y == -1)
            y = s.length();

        return new StringBuffer(s.length())
            .append(s)
            .replace(x+1, y, pattern)
            .toString();
    }

    /**
     * Replace a matching path segment with the pattern and the
     * segment following it with "x".
     */
    public final String isVersionLike(String s) {
        int x, y, pos;
        // Writes pattern over the matched segment and "x" over the one after it. For example,
        // tokenName "/v2", pattern "v2" and s "/lib/V2/core/main.js" give x 4, y 7 and q 12, so
        // the result is "/lib/v2/x/main.js".
        if ((pos = s.toLowerCase().indexOf(tokenName)) == -1)
            return s;

        x = s.lastIndexOf('/', pos);
        y = s.indexOf('/', pos+1);

        // When the matched segment ends at the final '/', no segment follows to mask, so s is
        // returned as is.
        if (y == s.length() - 1)
            return s;

        int q = s.indexOf('/', y+1);
        if (q == -1)
            q = s.length();
        return new StringBuffer(s.length())
                .append(s.substring(0, x+1))
            .append(pattern)
            .append("/x")
            .append(s.substring(q))
                .toString();
    }

    /**
     * Strip unwanted parameters from query strings and cookies.
     */
    public final String stripParams(String s) {
        int pos;

        // Text up to and including the first separator is copied untested, so only later pairs can
        // be removed. Names are lowercased before they are compared.
        if ((pos = s.indexOf(separator)) == -1)
            return s;

        StringBuffer buf = new StringBuffer(s.length())
            .append(s.substring(0, pos + 1));

        String token;

        for (StringTokenizer st = new StringTokenizer(s.substring(pos + 1), separator);
             st.hasMoreTokens();
        ) {
            pos = (token = st.nextToken()).indexOf(delimiter);
            s = (pos == -1)
                ? token
                : token.substring(0, pos);
            s = s.toLowerCase();
            // Each kept pair is appended with a trailing separator. Mode 1 and other unlisted
            // modes keep nothing.
            switch (matchMode) {
              default: // remove the parameter pair
                break;
              case 0:
                if (!s.equals(tokenName))
                    buf.append(token).append(separator);
                break;
              case 2:
                if (!s.endsWith(tokenName))
                    buf.append(token).append(separator);
                break;
              case 4:
                if (!s.startsWith(tokenName))
                    buf.append(token).append(separator);
                break;
              case 6:
                if (s.indexOf(tokenName) == -1)
                    buf.append(token).append(separator);
                break;
            }
        }

        pos = buf.length();
        if (pos == 0)
            return null;

        // Drops the trailing separator. For example, tokenName "sid" in mode 0 turns
        // "a=1&sid=2&b=3" into "a=1&b=3", while "&sid=1" leaves nothing and gives null.
        buf.deleteCharAt(pos - 1);
        if (buf.length() == 0)
            return null;

        return buf.toString();
    }

    /**
     * Strip all parameters matching a given value.
     */
    public final String stripMatchingParams(String s) {
        // Unlike stripParams, this tests every pair, and a match-all rule removes everything.
        if (matchMode == 1)
            return null;

        StringBuffer buf = new StringBuffer(s.length());

        int pos;
        String token;

        for (StringTokenizer st = new StringTokenizer(s, separator);
             st.hasMoreTokens();
        ) {
            pos = (token = st.nextToken()).indexOf(delimiter);
            s = (pos == -1)
                ? token
                : token.substring(0, pos);
            s = s.toLowerCase();

            switch (matchMode) {
              default:
                break;
              case 0:
                if (!s.equals(tokenName))
                    buf.append(token).append(separator);
                break;
              case 2:
                if (!s.endsWith(tokenName))
                    buf.append(token).append(separator);
                break;
              case 4:
                if (!s.startsWith(tokenName))
                    buf.append(token).append(separator);
                break;
              case 6:
                if (s.indexOf(tokenName) == -1)
                    buf.append(token).append(separator);
                break;
            }
        }

        pos = buf.length();
        if (pos == 0)
            return null;

        // Drops the trailing separator. For example, with separator ";" and tokenName "sid",
        // "sid=1;x=2" gives "x=2", and null is returned when no pair survives.
        buf.deleteCharAt(pos - 1);
        if (buf.length() == 0)
            return null;

        return buf.toString();
    }

    /**
     * Determine if a given parameter is matched by the rule.
     */
    public final boolean hasMatchingParam(String s) {
        // A match-all rule matches any string. Otherwise the first pair whose lowercased name fits
        // the mode returns true, and unlisted modes never match.
        if (matchMode == 1)
            return true;

        int pos;
        String token;

        for (StringTokenizer st = new StringTokenizer(s, separator);
             st.hasMoreTokens();
        ) {
            pos = (token = st.nextToken()).indexOf(delimiter);
            s = (pos == -1)
                ? token
                : token.substring(0, pos);
            s = s.toLowerCase();

            switch (matchMode) {
              case 0:
                if (s.equals(tokenName))
                    return true;
                break;
              case 2:
                if (s.endsWith(tokenName))
                    return true;
                break;
              case 4:
                if (s.startsWith(tokenName))
                    return true;
                break;
              case 6:
                if (s.indexOf(tokenName) != -1)
                    return true;
                break;
            }
        }
        return false;
    }

    /**
     * Build the textual pattern of the rule.
     */
    public final String buildPattern() {
        // Reverses setPathParts, so "&*session*=" round-trips, and a match-all type 2 rule gives
        // "&*=".
        StringBuffer pattern = new StringBuffer();
        switch (type) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 6:
            pattern.append(separator);
        }

        if (matchMode == 1) {
            pattern.append('*');
        }
        else {
            /*
             * Generate wildcard before the name, if necessary
             */
            if ((matchMode & 2) > 0)
                pattern.append('*');

            /*
             * Append the name to the pattern
             */
            pattern.append(this.pattern);

            /*
             * Generate wildcard after the name, if necessary
             */
            if ((matchMode & 4) > 0)
                pattern.append('*');
        }

        /*
         * Add a parameter delimiter to the pattern
         */
        switch (type) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 6:
            pattern.append(delimiter);
        }

        return pattern.toString();
    }

    /**
     * Always true for parameter rules.
     */
    public final boolean isUsable() {
        return true;
    }

    public final String toString() {
        // RuleRegistry.pruneRedundant keys rules by this string, so rules with the same inherited
        // pattern, type and built pattern collapse into one.
        String prefix = hasPattern() ? getPattern() : "";
        return new StringBuffer()
            .append(prefix)
            .append(type)
            .append(buildPattern())
            .toString();
    }
}
