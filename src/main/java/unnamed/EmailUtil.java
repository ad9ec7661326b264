package unnamed;

/**
 * This util class collects some methods for checking email address syntax errors.
 */
public final class EmailUtil {
    
    /**
     * Performs simple sanitation for an invalid email address.
     * This method removes all email invalid characters, except
     * the {@code '@'}.
     *
     * @param email The email address to be sanitized.
     * @return The sanitized address, or {@code null} if the address
     *   is empty or just contains invalid characters.
     */
    public static String sanitize(String email) {
        if (email != null && (email = email.trim()).length() > 0) {
            StringBuffer sb = new StringBuffer(email.length());
            for (int i = 0, l = email.length(); i < l; i++) {
                char c = email.charAt(i);
                // Characters in this list are dropped; '@' is in the list too, so the else branch
                // re-adds it and every '@' is kept.
                if ("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;: \t\n\r".indexOf(c) == -1) {
                    sb.append(c);
                } else if (c == '@') {
                    sb.append('@');
                }
            }
            // Returns null when all characters were removed, matching the unset state used by
            // License.
            return (sb.length() > 0) ? sb.toString() : null;
        } else return null;
    }
    
    /**
     * Really simple check of an email address.
     *
     * <p>It checks the syntax only. The local part (before the last '@'
     * found) must contain at least one letter or digit, without a real
     * deep check:</p>
     *
     * <pre>  "a|3~bb&lt;s.asd|?f@t.a"
     * "3t&amp;*.(as?df@test.de"</pre>
     *
     * @param email The email address to be checked.
     * @return {@code true} if this address is a valid email address.
     */    
    public static boolean isValidEmail(String email) {
        boolean valid = false;
        if (email != null && (email = email.trim()).length() > 0) {
            // contains an '@'?
            int idx = email.lastIndexOf('@');
            // idx > 0 requires at least one character before the last '@'; an address starting
            // with '@' or having none is invalid.
            if (idx > 0) {
                // check local address
                String localAddr = email.substring(0, idx);
                boolean contains = false;
                if (localAddr != null) {
                    // Scanning stops at the first ASCII letter or digit; the local part is
                    // otherwise unchecked.
                    for (int i = localAddr.length(); i-- > 0;) {
                        char c = localAddr.charAt(i);
                        if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9')) {
                            contains = true;
                            break;
                        }
                    }
                }
                if (contains) {
                    // check domain name:
                    //
                    // * there is at least one '.' which is not the last character
                    // * beginning or ending with '.', double dots and invalid characters are not valid
                    // * these are valid TLDs: .a, .38
                    // * simple domain and top-level domain checks 
                    String domainAndTdl = email.substring(idx + 1);
                    idx = domainAndTdl.lastIndexOf('.');
                    // A dot must exist after the first domain character and must not be the last
                    // one, so "a@b." and "a@.b" fail.
                    if (idx > 0 && idx < (domainAndTdl.length() - 1)) {
                        boolean modified = false;
                        String domain = domainAndTdl.substring(0, idx);
                        if (domain != null && !domain.startsWith(".") && !domain.endsWith(".")) {
                            for (int i = domain.length(); i-- > 0;) {
                                char c = domain.charAt(i);
                                // i - 1 stays in range because the domain does not start with '.',
                                // so a '.' never sits at index 0.
                                if ("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;: \t\n\r".indexOf(c) != -1 || (c == '.' && domain.charAt(i - 1) == '.')) {
                                    modified = true;
                                    break;
                                }
                            }
                            
                            if (!modified) {
                                // trailing TLD invalid, if one of these expressions result in true:
                                //
                                //  1. starts with a letter and any other character is not a letter
                                //  2. starts with a number and any other character is not a number
                                int result = 0;
                                String tld = domainAndTdl.substring(idx + 1);
                                if (tld != null && (idx = tld.length()) != 0) {
                                    tld = tld.toLowerCase();
                                    char c = tld.charAt(0);
                                    // A letter-led TLD of two or more characters must be all
                                    // letters; a single letter skips the loop and is accepted.
                                    if (idx > 1 && 'a' <= c && c <= 'z') {
                                        // domain starts with a character
                                        while (--idx > 0) {
                                            c = tld.charAt(idx);
                                            if ('a' <= c && c <= 'z') continue;
                                            result = -1;
                                            break;
                                        }
                                    } else if ('0' <= c && c <= '9') {
                                        // domain starts with a number
                                        while (--idx > 0) {
                                            c = tld.charAt(idx);
                                            if ('0' <= c && c <= '9') continue;
                                            result = -1;
                                            break;
                                        }
                                    } else result = 1;
                                } else result = -1;
                                if (result != -1) valid = true;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }
}
