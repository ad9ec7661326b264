package unnamed;

/**
 * Reads the first two folder levels of a cache folder back into the address of a server, the
 * reverse of the path ArchiveReader builds: "mm3tools" and "www.de" give "http://www.mm3tools.de",
 * "example" and "shop.com%3,8443" give "https://shop.example.com:8443".
 */
public final class UrlBuilder {

	private static final String[] SCHEMES = { "http", "ftp", "file", "https" };

	/** Scheme name, "http" unless the folder names another. */
	public String scheme;
	/** Scheme code as in Url: 0 http, 1 ftp, 2 file, 3 https. */
	public int schemeCode;
	/** Leading labels with their dot ("www."), or "". */
	public String path;
	/** Top-level label ("de"), or "" for an address. */
	public String host;
	/** ":port" for a port other than the default, else "". */
	public String portSuffix;
	/** What follows the second-level label: ".de" plus portSuffix. */
	public String authority;

	/**
	 * @param sld name of the first-level folder (second-level label of the host)
	 * @param hostDir name of the second-level folder below it
	 * @return the server address, without a trailing '/'
	 */
	public final String build(String sld, String hostDir) {
		String labels = hostDir;
		schemeCode = 0;
		portSuffix = "";
		int p;
		if ((p = hostDir.indexOf('%')) != -1) {
			labels = hostDir.substring(0, p);
			String suffix = hostDir.substring(p + 1);
			int comma = suffix.indexOf(',');
			try {
				schemeCode = Integer.parseInt(comma == -1 ? suffix : suffix.substring(0, comma));
				if (comma != -1) portSuffix = ":".concat(Integer.toString(Integer.parseInt(suffix.substring(comma + 1))));
			}
			catch (NumberFormatException ex) {
				schemeCode = 0;
			}
		}
		scheme = schemeCode >= 0 && schemeCode < SCHEMES.length ? SCHEMES[schemeCode] : SCHEMES[schemeCode = 0];
		p = labels.lastIndexOf('.');
		path = labels.substring(0, p + 1);
		host = labels.substring(p + 1);
		authority = host.length() > 0 ? new StringBuffer(host.length() + portSuffix.length() + 1).append('.')
			.append(host).append(portSuffix).toString() : portSuffix;
		return new StringBuffer(100).append(scheme).append("://").append(path).append(decode(sld))
			.append(authority).toString();
	}

	/** Decodes the %xx escapes that ArchiveReader.charMap puts into a folder name. */
	private static String decode(String s) {
		if (s.indexOf('%') == -1) return s;
		int n = s.length();
		StringBuffer sb = new StringBuffer(n);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int hi, lo;
			if (c == '%' && i + 2 < n && (hi = Character.digit(s.charAt(i + 1), 16)) != -1
				&& (lo = Character.digit(s.charAt(i + 2), 16)) != -1) {
				sb.append((char) ((hi << 4) + lo));
				i += 2;
			}
			else sb.append(c);
		}
		return sb.toString();
	}
}
