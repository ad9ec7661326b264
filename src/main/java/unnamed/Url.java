package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * An absolute or relative URL with an optional POST body.
 * Scheme codes: 0 http, 1 ftp, 2 file, 3 https, -1 any other scheme.
 * Accepted forms: "scheme://[user[:pw]@]host[:port]/dir/file?query", the origin form "/dir/file?query"
 * (no host), the CONNECT authority "host:port" (https) and the scheme-less "host/dir/file" (http).
 * The host name splits into labels as "parentDomain.host.domain" (root.package.class in NamePattern).
 */
public final class Url {

	private static final String[] SCHEMES = { "http", "ftp", "file", "https" };
	private static final int[] DEFAULT_PORTS = { 80, 21, -1, 443 };

	private String spec;
	private String scheme;
	private int schemeCode;
	private boolean origin;
	private boolean authorityForm;
	private String userInfo;
	private String password;
	private String hostname;
	private int port;
	/** Port used when the URL names none; -1 for file and unknown schemes. */
	public int defaultPort;
	private String path;
	private String file;
	private String query;
	private byte[] body;

	/** Parses the text; malformed parts are kept as they are, nothing is thrown. */
	public Url(String s) {
		parse(s.trim());
	}

	private void parse(String s) {
		this.spec = s;
		int p = s.indexOf("://");
		boolean absolute = p > 0 && s.lastIndexOf('/', p) == -1;
		String rest = absolute ? s.substring(p + 3) : s;
		this.scheme = absolute ? s.substring(0, p).toLowerCase() : "http";
		this.origin = !absolute && s.startsWith("/");
		this.authorityForm = false;
		this.userInfo = this.password = this.hostname = null;
		this.port = -1;
		if (!this.origin) {
			int q = 0;
			while (q < rest.length() && "/?#".indexOf(rest.charAt(q)) == -1) q++;
			String auth = rest.substring(0, q);
			rest = rest.substring(q);
			if ((q = auth.lastIndexOf('@')) != -1) {
				this.userInfo = auth.substring(0, q);
				auth = auth.substring(q + 1);
				if ((q = this.userInfo.indexOf(':')) != -1) {
					this.password = this.userInfo.substring(q + 1);
					this.userInfo = this.userInfo.substring(0, q);
				}
			}
			if ((q = auth.lastIndexOf(':')) > auth.lastIndexOf(']')) {
				try {
					this.port = Integer.parseInt(auth.substring(q + 1));
					auth = auth.substring(0, q);
				}
				catch (NumberFormatException ex) {
				}
			}
			if (auth.length() > 0) this.hostname = auth.toLowerCase();
			if (!absolute && rest.length() == 0 && this.port != -1) {
				this.authorityForm = true;
				this.scheme = "https";
			}
		}
		this.schemeCode = Arrays.asList(SCHEMES).indexOf(this.scheme);
		this.defaultPort = this.schemeCode == -1 ? -1 : DEFAULT_PORTS[this.schemeCode];
		int q;
		if ((q = rest.indexOf('#')) != -1) rest = rest.substring(0, q);
		this.query = null;
		if ((q = rest.indexOf('?')) != -1) {
			this.query = rest.substring(q + 1);
			rest = rest.substring(0, q);
		}
		q = rest.lastIndexOf('/');
		this.path = q == -1 ? "/" : rest.substring(0, q + 1);
		this.file = q + 1 < rest.length() ? rest.substring(q + 1) : null;
		if (!absolute && !this.origin && !this.authorityForm) updateSpec();
	}

	/** Rebuilds the spec from the parts, e.g. after setFile. */
	public final void updateSpec() {
		StringBuffer sb = new StringBuffer(100);
		if (this.authorityForm) {
			sb.append(this.hostname).append(':').append(getPort());
		}
		else {
			if (!this.origin) {
				sb.append(this.scheme).append("://");
				if (this.userInfo != null) {
					sb.append(this.userInfo);
					if (this.password != null) sb.append(':').append(this.password);
					sb.append('@');
				}
				if (this.hostname != null) sb.append(getAuthority());
			}
			sb.append(getRequestUri());
		}
		this.spec = sb.toString();
	}

	/** Percent-encodes the characters that may not stand in a URL (space, controls, non-ASCII, "<>\^`{|}). */
	public final void normalize() {
		StringBuffer sb = new StringBuffer(this.spec.length() + 20);
		byte[] bytes = this.spec.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if (c <= ' ' || c >= 127 || "\"<>\\^`{|}".indexOf(c) != -1) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
				.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
			else sb.append((char) c);
		}
		if (sb.length() != this.spec.length()) parse(sb.toString());
	}

	public final String getSpec() {
		return this.spec;
	}

	public final String toString() {
		return this.spec;
	}

	public final boolean equals(Object o) {
		return o instanceof Url && this.spec.equals(((Url) o).spec) && Arrays.equals(this.body, ((Url) o).body);
	}

	public final int hashCode() {
		return this.spec.hashCode() * 31 + Arrays.hashCode(this.body);
	}

	public final String getScheme() {
		return this.scheme;
	}

	public final int getSchemeCode() {
		return this.schemeCode;
	}

	public final boolean isSchemeCode(int code) {
		return this.schemeCode == code;
	}

	public final String getUserInfo() {
		return this.userInfo;
	}

	public final String getPassword() {
		return this.password;
	}

	/** Host name in lower case, or null. */
	public final String getHostname() {
		return this.hostname;
	}

	public final boolean hasHost() {
		return this.hostname != null;
	}

	public final boolean matchesHostname(String name) {
		return this.hostname != null && this.hostname.equalsIgnoreCase(name);
	}

	/** The port given in the URL, else the scheme's default port. */
	public final int getPort() {
		return this.port != -1 ? this.port : this.defaultPort;
	}

	/** host[:port], the port only when it is not the default; null without a host. */
	public final String getAuthority() {
		if (this.hostname == null) return null;
		int p = getPort();
		return p == this.defaultPort ? this.hostname : new StringBuffer(this.hostname.length() + 6)
		.append(this.hostname).append(':').append(p).toString();
	}

	/** "scheme://host[:port]" */
	public final void appendSchemeAndAuthority(StringBuffer sb) {
		sb.append(this.scheme).append("://");
		if (this.hostname != null) sb.append(getAuthority());
	}

	/** "scheme://host[:port]/dir/" */
	public final void appendWithPath(StringBuffer sb) {
		appendSchemeAndAuthority(sb);
		sb.append(this.path);
	}

	private boolean isAddress() {
		if (this.hostname.indexOf(':') != -1) return true;
		for (int i = this.hostname.length(); i-- > 0; ) {
			if ("0123456789.".indexOf(this.hostname.charAt(i)) == -1) return false;
		}
		return true;
	}

	/** Leading labels before the host label ("www" in www.example.com), or null. Null for addresses. */
	public final String getParentDomain() {
		int p;
		if (this.hostname == null || isAddress() || (p = this.hostname.lastIndexOf('.')) == -1
				|| (p = this.hostname.lastIndexOf('.', p - 1)) == -1) return null;
		return this.hostname.substring(0, p);
	}

	/** Second-level label ("example" in www.example.com); the whole host for an address or a single label. */
	public final String getHost() {
		if (this.hostname == null || isAddress()) return this.hostname;
		int p = this.hostname.lastIndexOf('.');
		return p == -1 ? this.hostname : this.hostname.substring(this.hostname.lastIndexOf('.', p - 1) + 1, p);
	}

	/** Top-level label ("com" in www.example.com), or null. Null for addresses. */
	public final String getDomain() {
		int p;
		if (this.hostname == null || isAddress() || (p = this.hostname.lastIndexOf('.')) == -1) return null;
		return this.hostname.substring(p + 1);
	}

	public final boolean matchesDomainAndTld(String host, String domain) {
		return Objects.equals(getHost(), host) && Objects.equals(getDomain(), domain);
	}

	/** Directory with leading and trailing '/', "/" at least. */
	public final String getPath() {
		return this.path;
	}

	public final boolean matchesPath(String dir) {
		return this.path.equals(dir);
	}

	/** Last path segment, or null. */
	public final String getFile() {
		return this.file;
	}

	public final void setFile(String file) {
		this.file = file;
	}

	/** Extension of the file in lower case, or null. */
	public final String getExtension() {
		int p;
		return this.file == null || (p = this.file.lastIndexOf('.')) == -1 ? null : this.file.substring(p + 1).toLowerCase();
	}

	/** Query without '?', or null. */
	public final String getQuery() {
		return this.query;
	}

	/** file[?query], or null if there is neither. */
	public final String getFileWithQuery() {
		if (this.query == null) return this.file;
		return new StringBuffer().append(this.file == null ? "" : this.file).append('?').append(this.query).toString();
	}

	/** /dir/file */
	public final String getPathAndFile() {
		return this.file == null ? this.path : this.path.concat(this.file);
	}

	/** The URI of the request line: /dir/file[?query], or host:port for CONNECT. */
	public final String getRequestUri() {
		if (this.authorityForm) return this.spec;
		String s = getPathAndFile();
		return this.query == null ? s : new StringBuffer(s).append('?').append(this.query).toString();
	}

	public final void setBody(byte[] body) {
		this.body = body;
	}

	public final byte[] getBody() {
		return this.body;
	}

	public final boolean hasBody() {
		return this.body != null;
	}

	/** The body as ISO-8859-1 text, or null. */
	public final String getBodyText() {
		return this.body == null ? null : new String(this.body, StandardCharsets.ISO_8859_1);
	}

	/** The body text of a POST, else the query. */
	public final String getQueryWithBody() {
		return this.body != null ? getBodyText() : this.query;
	}
}
