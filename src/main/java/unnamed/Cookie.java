/*
 * Holds one stored cookie as host, domain, path and a map of name/value attributes, to which later
 * values for the same domain and path are added. It tests whether it applies to a request, orders
 * itself for serialization and writes its attributes in header or one-line form.
 */
package unnamed;

import java.util.Map;

final class Cookie implements Comparable
{
	private String name;
	private String domain;
	private String path;
	private Map attributes;
	
	Cookie(final String name, final String domain, final String path, final Map attributes) {
		super();
		this.name = name;
		this.domain = domain;
		this.path = path;
		this.attributes = attributes;
	}
	
	protected final void addAttributes(final Map map) {
		this.attributes.putAll(map);
	}
	
	/**
	 * The host must equal the stored name (CookieJar stores the request host there), the authority
	 * must end with the domain and the request path must start with the cookie path.
	 */
	protected final boolean matches(final String host, final String authority, final String requestPath) {
		return host.equals(this.name) && authority.endsWith(this.domain) && requestPath.startsWith(this.path);
	}
	
	protected final boolean matchesDomainPath(final String otherDomain, final String otherPath) {
		return this.domain.equals(otherDomain) && this.path.equals(otherPath);
	}
	
	/**
	 * Compares the other cookie against this one, so sorting yields descending name, domain, path;
	 * CookieJar.serialize walks the sorted array backwards to print them ascending.
	 */
	public final int compareTo(final Object o) {
		final Cookie cookie;
		final int byName;
		if ((byName = (cookie = (Cookie)o).name.compareTo(this.name)) != 0) {
			return byName;
		}
		final int byDomain;
		if ((byDomain = cookie.domain.compareTo(this.domain)) != 0) {
			return byDomain;
		}
		return cookie.path.compareTo(this.path);
	}
	
	public final void appendTo(final StringBuffer sb) {
		sb.append(this.domain).append(this.path).append(' ');
		for (final Object entry : this.attributes.entrySet()) {
			sb.append(entry).append(' ');
		}
		sb.append('\n');
	}
	
	protected final void appendAttributes(final StringBuffer sb) {
		for (final Object entry : this.attributes.entrySet()) {
			sb.append(entry).append("; ");
		}
	}
	
	public final String toString() {
		return null;
	}
}
