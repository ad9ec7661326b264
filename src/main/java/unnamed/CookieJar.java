/*
 * Keeps cookies received from responses and builds the cookie text for later requests.
 * storeCookies filters by URL through block and allow rules, parses each header value and merges
 * it into an existing cookie with the same domain and path, or adds a new one. getCookieHeader
 * joins the attributes of all cookies that match a URL, and serialize writes one sorted line per
 * cookie.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CookieJar
{
	public static final CookieJar INSTANCE;
	private List cookies;
	public SimpleRule[] allowRules;
	public SimpleRule[] blockRules;
	
	static {
		// INSTANCE is null unless LicenseManager.businessMode is true when this class loads.
		INSTANCE = (LicenseManager.businessMode ? new CookieJar() : null);
	}
	
	public CookieJar() {
		super();
		this.cookies = new ArrayList(100);
	}
	
	public final void storeCookies(final Url url, final Collection c) {
		// A matching block rule drops every header of this response; rules are checked last to
		// first.
		if (this.blockRules != null) {
			final String path = url.getPath();
			for (int i = this.blockRules.length - 1; i >= 0; --i) {
				final NamePattern namePattern;
				if ((namePattern = this.blockRules[i]).matchesClass(url) && namePattern.matchesPath(path)) {
					return;
				}
			}
		}
		// When allow rules are set, at least one must match or nothing is stored.
		if (this.allowRules != null) {
			final String path2 = url.getPath();
			boolean b = false;
			for (int j = this.allowRules.length - 1; j >= 0; --j) {
				final NamePattern namePattern2;
				if ((namePattern2 = this.allowRules[j]).matchesClass(url) && namePattern2.matchesPath(path2)) {
					b = true;
					break;
				}
			}
			if (!b) {
				return;
			}
		}
		headers:
		for (final Header header : (Collection<Header>)c) {
			final Object value;
			if ((value = header.value) == null) {
				continue;
			}
			final String s3 = value.toString();
			String domain = url.getAuthority();
			String cookiePath = url.getPath();
			final Map map = new HashMap();
			int off = 0;
			int index;
			// parses "name=value; attr=value" pairs; domain and path narrow the scope
			while ((index = s3.indexOf(61, off)) != -1) {
				final String trim = s3.substring(off, index).trim();
				int index2;
				String trim2;
				if ((index2 = s3.indexOf(59, index + 1)) != -1) {
					trim2 = s3.substring(index + 1, index2);
					off = index2 + 1;
				}
				else {
					trim2 = s3.substring(index + 1);
					off = s3.length();
				}
				final String trim3 = trim2.trim();
				final String toLowerCase;
				if (!"expires".equals(toLowerCase = trim.toLowerCase())) {
					if ("domain".equals(toLowerCase)) {
						final String toLowerCase2;
						if (domain.endsWith(toLowerCase2 = trim3.toLowerCase())) {
							domain = toLowerCase2;
						}
						continue;
					}
					else if ("path".equals(toLowerCase)) {
						if (cookiePath.startsWith(trim3)) {
							cookiePath = trim3;
						}
						continue;
					}
					else {
						map.put(trim, trim3);
					}
				}
			}
			// Only values leaving exactly one attribute after domain, path and expires are removed
			// become or extend a cookie.
			if (map.size() != 1) {
				continue;
			}
			// Merging matches on domain and path alone, so the existing entry's host is kept and a
			// repeated attribute name is overwritten.
			for (final Cookie cookie : (List<Cookie>)this.cookies) {
				if (cookie.matchesDomainPath(domain, cookiePath)) {
					cookie.addAttributes(map);
					continue headers;
				}
			}
			this.cookies.add(new Cookie(url.getHost(), domain, cookiePath, map));
		}
	}
	
	public final String getCookieHeader(final Url url) {
		final String host = url.getHost();
		final String authority = url.getAuthority();
		final String path = url.getPath();
		final StringBuffer sb = new StringBuffer(50);
		for (final Cookie cookie : (List<Cookie>)this.cookies) {
			if (cookie.matches(host, authority, path)) {
				cookie.appendAttributes(sb);
			}
		}
		return sb.toString();
	}
	
	public final String serialize() {
		final StringBuffer sb = new StringBuffer(500);
		final Cookie[] sorted = new Cookie[this.cookies.size()];
		this.cookies.toArray(sorted);
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; --i) {
			sorted[i].appendTo(sb);
		}
		return sb.toString();
	}
}
