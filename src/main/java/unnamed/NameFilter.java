package unnamed;

/**
 * A String filter rule, consisting of a search pattern, a method of matching
 * and an optional domain suffix.
 */
final class NameFilter extends BitFlags {

	/** The String to search for. */
	String pattern;

	/** The domain name or suffix, may be null */
	String domain;

	/**
	 * Constructor. Creates a filter rule with a search pattern, method of
	 * matching, and an optional domain or suffix.
	 *
	 * @param method the matching method
	 * @param value the search pattern
	 * @param type the domain to match, or null
	 */
	NameFilter(int method, String value, String type) {
		super(method);
		pattern = value;
		domain = type;
	}

	/**
	 * Determines whether this filter rule matches a certain client domain.
	 *
	 * @return true, if the rule should be applied for this client
	 */
	public final boolean matchesDomain(String domain) {
		if (this.domain == null) {
			return true;
		}
		// find the TLD
		int dot;
		if ((dot = domain.lastIndexOf('.')) != -1) {
			domain = domain.substring(dot + 1);
		}
		// strip a '%' suffix
		int percent;
		// This runs after the dot split, so "de%3" is reduced to "de". A '%' before the last dot
		// has already been cut off.
		if ((percent = domain.lastIndexOf('%')) != -1) {
			domain = domain.substring(0, percent);
		}
		return this.domain.equals(domain);
	}

	/**
	 * Returns a text description of the filter rule including method of
	 * matching but without domain name.
	 */
	public final StringBuffer describe() {
		StringBuffer text = new StringBuffer();
		// method 8 matches anything
		if ((flags) == 8) {
			return text.append('*');
		}
		// suffix match: leading wildcard
		if ((flags & 4) != 0) {
			text.append('*');
		}
		text.append(pattern);
		// prefix match: trailing wildcard
		if ((flags & 2) != 0) {
			text.append('*');
		}
		return text;
	}

	/**
	 * Determines whether this filter rule matches a file name. All matching is
	 * done case-insensitive.
	 *
	 * @param value the file name to test
	 * @return true, if the rule should be applied
	 */
	public final boolean matchesValue(String value) {
		// Only the tested value is lowercased. The pattern is compared as stored, so it must
		// already be lowercase to match.
		value = value.toLowerCase();
		switch (flags) {
			case 1:
				return value.equals(pattern);
			case 2:
				return value.startsWith(pattern);
			case 4:
				return value.endsWith(pattern);
			// 6 is the prefix bit (2) plus the suffix bit (4), which makes a substring match.
			case 6:
				if (value.indexOf(pattern) != -1) {
					return true;
				}
				return false;
			// Any other method, including 8, matches every value.
			default:
				return true;
		}
	}

	/**
	 * Normalizes a website name. Deletes protocols, paths, ports, umlauts and
	 * non-alphabetic characters.
	 *
	 * @return an all-lowercase ASCII string or null on errors
	 */
	static String normalizeHost(String website) {
		int len = website.length();
		// delete trailing slash
		if (website.charAt(len - 1) == '/') {
			website = website.substring(0, len - 1);
		}
		// strip protocol and path
		int slash;
		if ((slash = website.indexOf("//")) != -1) {
			website = website.substring(slash + 2);
		}
		if ((slash = website.indexOf('/')) != -1) {
			website = website.substring(0, slash);
		}
		// strip port number
		int colon;
		// A colon counts as a port separator only if the rest parses as an integer, e.g.
		// "host:8080" becomes "host". Otherwise it is left for the next step.
		if ((colon = website.lastIndexOf(':')) != -1) {
			try {
				Integer.parseInt(website.substring(colon + 1));
				website = website.substring(0, colon);
			} catch (Exception exc) {}
		}
		// strip everything up to a remaining colon
		if ((colon = website.lastIndexOf(':')) != -1) {
			website = website.substring(colon + 1);
		}
		// build simplified name
		len = website.length();
		StringBuffer buffer = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char ch;
			// Characters above 'z' are dropped rather than transliterated. Uppercase ASCII is
			// lowered by adding 32, the distance from 'A' to 'a'.
			if ((ch = website.charAt(i)) <= 'z') {
				if (ch >= 'a' || (ch <= '9' && ch >= '0') || ch == '.' || ch == '-' || ch == '_') {
					buffer.append(ch);
				} else {
					if (ch >= 'A' && ch <= 'Z') {
						buffer.append((char)(ch + 32));
					}
				}
			}
		}
		// Null when no allowed character is left.
		if (buffer.length() > 0) {
			return buffer.toString();
		}
		return null;
	}

	/**
	 * Determines wether a String consists only of digits and dots.
	 */
	static boolean isNumeric(String numbers) {
		// An empty string yields true.
		for (int i = numbers.length(); i-- > 0;) {
			char ch;
			if (!((ch = numbers.charAt(i)) >= '0' && ch <= '9')) {
				if (ch != '.') {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns a String representation of this filter rule.
	 *
	 * @return a compact description in readable form
	 */
	public final String toString() {
		StringBuffer rule = describe();
		// describe() leaves out the domain, so it is appended here, e.g. "*foo.de".
		if (domain != null) {
			rule.append('.').append(domain);
		}
		return rule.toString();
	}

}
