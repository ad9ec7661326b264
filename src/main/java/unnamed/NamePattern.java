package unnamed;

/*
* Parent class for pattern matchers.
* ***************************************
*
* Match modes: 1 = matches anything, 0 = equals, 2 = ends with,
* 4 = starts with, 6 = contains, -1 = part not used.
*/
public abstract class NamePattern implements Cloneable {
	public String rootPattern = null;
	public String packagePattern = null;
	public String classPattern = null;
	public int rootMode = 1;
	public int packageMode = 1;
	public int classMode = 1;
	public String pathPattern = null;
	public int pathMode = 1;
	public String simplePattern = null;
	public String suffixPattern = null;
	public int simpleMode = 1;
	public int suffixMode = 1;
	public boolean hasWildcard = false;
	public boolean dotted;

	/**
	* Creates a pattern matcher from the supplied pattern.
	*
	* @param pattern The pattern to parse, may be null.
	*/
	public NamePattern(final String pattern) {
		if(pattern != null) {
			parsePattern(pattern);
		}
	}

	/**
	* Fills the pattern matcher from the supplied pattern.
	*
	* @param name The pattern used for filling the object.
	*/
	public final void parsePattern(String name) {
		// Cleared first so a pattern without a type name part never keeps the flag from an earlier
		// parse on the same instance.
		hasWildcard = false;

		// Check if there is a query string...
		int pos = name.indexOf('?');
		if(pos != -1) {
			name = name.substring(0, pos);
		}

		// Check if there a path
		int slash = name.indexOf('/');

		if(slash == -1) {
			// No path -- just parse the class name...
			parseName(name);
		} else {
			// Has path -- parse both path and classname
			parseName(name.substring(0, slash));

			// The path keeps its leading slash. The text after the last slash is the type name,
			// the text before it the path.
			final String path = name.substring(slash);
			slash = path.lastIndexOf('/');

			String rest;
			// The only slash is the leading one, e.g. "/index.html": the path is the root "/" and
			// "index.html" is the type name.
			if(slash == 0) {
				rest = "/";
				setPath(rest);
				if(path.length() == 1) {
					return;
				}
				rest = path.substring(1);
			} else {
				rest = path.substring(0, slash);
				setPath(rest);
				// The pattern ends with a slash, e.g. "/docs/", so there is no type name and the
				// type fields keep their earlier values.
				if(path.length()-1 == slash) {
					return;
				}
				rest = path.substring(slash+1);
			}
			setTypeName(rest);
		}
	}
	
	/**
	* Parses the classname part of the domain name.
	*
	* @param address The part of the domain name without
	*	any path.
	*/
	public final void parseName(final String address) {
		String name;
		// A null, blank or lone "*" name leaves root, package and class unrestricted.
		if((name = extractName(address)) == null || "*".equals(name)) {
			applyParts(1, null, 1, null,
				1, null);
			return;
		}
		int len;
		boolean version = false;
		// A single digit is widened to "<digit>.*", which then reads as version-like below.
		if((len = name.length()) == 1) {
			char c = name.charAt(0);
			if(c >= '0' && c <= '9') {
				name += ".*";
			}
		} else {
			version = isVersionLike(name);
		}
		StringBuffer b = new StringBuffer(len).append(name);

		// A version-like name goes whole into the package slot, with root and class set to -1.
		// applyParts and the matchers read those -1 modes as the sign of a numeric pattern.
		if(version) {
			int opts = 0;
			// Mode bits: 4 means a trailing '*' (starts with), 2 means a leading '*' (ends with),
			// and 6 means both (contains).
			if(b.charAt(len-1) == '*') {
				b.deleteCharAt(len-1);
				opts = 4;
			}
			int pos = 0;
			if(pos < b.length() && b.charAt(pos) == '*') {
				b.deleteCharAt(pos);
				opts |= 2;
			}
			String pattern = b.substring(pos);
			if(pattern.length() == 0) {
				pattern = null;
				opts = 1;
			}
			applyParts(-1, null, opts, pattern,
				-1, null);
			return;
		} else {
			// Not version-like
			int opts = 0;
			if(b.charAt(len-1) == '*') {
				b.deleteCharAt(len-1);
				opts = 4;
			}
			// The class part is the text after the last dot. With no dot it is the whole name.
			int pos = b.lastIndexOf(".");
			if(pos == -1) {
				pos = 0;
			} else { // skip the dot
				pos++;
			}
			if(pos < b.length() && b.charAt(pos) == '*') {
				b.deleteCharAt(pos);
				opts |= 2;
			}
			String classname = b.substring(pos);
			if(classname.length() == 0) {
				classname = null;
				opts = 1;
			}

			// pos is 0 when there was no dot and 1 when the only dot was the first character.
			// Either way nothing is left for package or root.
			if(pos <= 1) {
				// No root domain
				applyParts(1, null, 1, null,
					opts, classname);
				return;
			}
			b.delete(pos-1, b.length()); // delete that dot, too

			len = b.length();

			// b is a StringBuffer here, so this equals test against a String is never true. The
			// lone-"*" case is handled further down with toString().
			if(len == 0 || "*".equals(b)) {
				applyParts(1, null, 1, null,
					opts, classname);
				return;
			}

			int packOpts = 0;
			if(b.charAt(len-1) == '*') {
				b.deleteCharAt(len-1);
				packOpts = 4;
			}
			int pos2 = b.lastIndexOf(".");
			if(pos2 == -1) {
				pos2 = 0;
			} else { // skip the dot
				pos2++;
			}
			if(pos2 < b.length() && b.charAt(pos2) == '*') {
				b.deleteCharAt(pos2);
				packOpts |= 2;
			}
			String pack = b.substring(pos2);
			if(pack.length() == 0) {
				pack = null;
				packOpts = 1;
			}

			// pos2 <= 1 means the remaining text had no dot (or only a leading one), so it was all
			// package and there is no root.
			if(pos2 <= 1) {
				// Only one dot in "address", so there's no root part
				applyParts(1, null, packOpts, pack,
					opts, classname);
				return;
			}
			b.delete(pos2-1, b.length()); // delete that dot, too

			len = b.length();

			// Nothing left for the root part
			if(len == 0) {
				applyParts(1, null, packOpts, pack,
					opts, classname);
				return;
			}

			if("*".equals(b.toString())) {
				applyParts(1, null, packOpts, pack,
					opts, classname);
				return;
			} else {
				// A trailing ".*" or leading "*." on the root only widens it, so it is dropped
				// before the ordinary star handling. For example, "*.www" gives root "www".
				if(b.toString().endsWith(".*")) {
					b.deleteCharAt(len-1); // star
					b.deleteCharAt(len-2); // dot
				}
				if(b.toString().startsWith("*.")) {
					b.deleteCharAt(0); // star
					b.deleteCharAt(0); // dot
				}
				len = b.length();
				int rootOpts = 0;
				if(len > 0 && b.charAt(len-1) == '*') {
					rootOpts = 4;
					b.deleteCharAt(len-1);
				}
				pos = 0;
				if(b.length() > 0 && b.charAt(pos) == '*') {
					rootOpts |= 2;
					b.deleteCharAt(pos);
				}
				String root = b.toString();
				if(root.length() == 0) {
					root = null;
					rootOpts = 1;
				}
				applyParts(rootOpts, root, packOpts, pack,
					opts, classname);
			}
		}
	}
	
	/**
	* Normalizes and stores the root, package and class parts
	* together with their match modes.
	*/
	private void applyParts(int rootMode, String rootPattern,
		int packageMode, String packagePattern,
		int classMode, String classPattern) {

		// This is the marker combination produced only by the version-like branch of parseName.
		if(rootPattern == null && rootMode == -1
			&& classPattern == null && classMode == -1) {
			// Numeric pattern: only the package part is used
			if(packagePattern != null) {
				// Clean the string...
				int len = packagePattern.length();
				StringBuffer b = new StringBuffer(len);
				boolean prevDot = false;
				for(int i=0; i<len; i++) {
					char c = packagePattern.charAt(i);
					// Numeric patterns keep only digits and single dots, so "1..2x" becomes "1.2".
					if(c >= '0' && c <= '9') {
						b.append(c);
						prevDot = false;
					} else if(c == '.' && !prevDot) {
						// Add only dots that do not follow
						// a previous dot (prevent double dots)
						b.append('.');
						prevDot = true;
					}
				}
				if(b.length() == 0) {
					packagePattern = null;
					packageMode = 1;
				} else {
					packagePattern = b.toString();
				}
			}

			// A numeric pattern that cleans down to nothing falls back to matching everything in
			// all three parts.
			if(packagePattern == null || packageMode == 1) {
				// No usable package part, so this is an empty pattern
				rootMode = 1;
				rootPattern = null;
				packageMode = 1;
				packagePattern = null;
				classMode = 1;
				classPattern = null;
			}
		} else {

			if(rootPattern != null) {
				// Clean the string...
				int len = rootPattern.length();
				StringBuffer b = new StringBuffer(len);
				for(int i = 0; i<len ; i++) {
					char c = rootPattern.charAt(i);
					// Root keeps a-z, 0-9, '.' and '-'. Upper case is folded to lower and every
					// other character is dropped.
					if(c <= 'z' && (
						c >= 'a' ||
						(c <= '9' && c >= '0') ||
						c == '.' || c == '-')) {
						b.append(c);
					} else if(c >= 'A' && c <= 'Z') {
						// To lower case
						b.append((char)(c+32));
					}
				}
				if(b.length() == 0) {
					// Nothing there at all?
					rootPattern = null;
					rootMode = 1;
				} else {
					rootPattern = b.toString();
				}
			}

			if(rootPattern == null || rootMode == 1) {
				// Treat empty pattern as null
				rootMode = 1;
				rootPattern = null;
			}

			if(packagePattern != null) {
				// Clean the string...
				int len = packagePattern.length();
				StringBuffer b = new StringBuffer(len);
				for(int i=0; i<len ; i++) {
					char c = packagePattern.charAt(i);
					// Package keeps a-z, 0-9 and '-', with no dots, since the package is a single
					// label.
					if(c <= 'z' && (
						c >= 'a' ||
						(c <= '9' && c >= '0') ||
						c == '-')) {
						b.append(c);
					} else if(c >= 'A' && c <= 'Z') {
						// To lower case
						b.append((char)(c+32));
					}
				}

				// Unless the pattern is open on that side, remove
				// the - from the start and from the end.
				if(packageMode == 0 || (packageMode & 2) == 0) {
					len = b.length();
					// i only limits the loop count. Each pass removes the current first character.
					for(int i=0; i<len && b.charAt(0) == '-'; i++) {
						b.deleteCharAt(0);
					}
				}
				if(packageMode == 0 || (packageMode & 4) == 0) {
					for(len = b.length(); len > 0 && b.charAt(len-1) == '-'; len--) {
						b.deleteCharAt(len-1);
					}
				}

				if(b.length() == 0) {
					// Nothing there at all?
					packagePattern = null;
					packageMode = 1;
				} else {
					packagePattern = b.toString();
				}
			}

			if(packagePattern == null || packageMode == 1) {
				packageMode = 1;
				packagePattern = null;
			}

			if(classPattern != null) {
				// Clean the string...
				int len = classPattern.length();
				StringBuffer b = new StringBuffer(len);
				for(int i=0; i<len ; i++) {
					char c = classPattern.charAt(i);
					// The class part keeps letters only, folded to lower case. Digits and hyphens
					// are dropped.
					if(c <= 'z') {
						if(c >= 'a') {
							b.append(c);
						} else if(c >= 'A' && c <= 'Z') {
							b.append((char)(c+32));
						}
					}
				}
				if(b.length() == 0) {
					// Nothing there at all?
					classPattern = null;
					classMode = 1;
				} else {
					classPattern = b.toString();
				}
			}

			if(classPattern == null || classMode == 1) {
				classMode = 1;
				classPattern = null;
			}
		}

		// The fields are written only after cleaning, so a mode of 1 always pairs with a null
		// pattern.
		this.rootMode = rootMode;
		this.rootPattern = rootPattern;
		this.packageMode = packageMode;
		this.packagePattern = packagePattern;
		this.classMode = classMode;
		this.classPattern = classPattern;
	}

	private static String extractName(String s) {
		if(s == null || (s = s.trim()).length() == 0) {
			return null;
		}

		// A trailing ":" is removed. A ":n" suffix is removed only when n parses as an int, so
		// "host:8080" gives "host" and "a:b" is kept.
		int pos = s.lastIndexOf(':');
		if(pos != -1) {
			if(pos == s.length()-1) {
				// The user specified something like "host:"
				s = s.substring(0, pos);
			} else {
				try {
					// May be a port number
					Integer.parseInt(
						s.substring(pos+1));
					s = s.substring(0, pos);
				} catch(Exception ex) {
					// Not a port
				}
			}
		}

		pos = s.lastIndexOf('/');
		if(pos != -1) {
			s = s.substring(pos);
		}

		pos = s.lastIndexOf(':');
		if(pos != -1) {
			s = s.substring(pos);
		}

		// The result may be null, which parseName treats as "match anything".
		return new AlnumNormalizer().filter(s);
	}

	private static boolean isVersionLike(final String name) {
		boolean version = false;
		// If the string only contains numeric
		// strings or asterisks ... consider it
		// a version number
		for(int i = name.length(); i-- > 0; ) {
			char c = name.charAt(i);
			if(c >= '0' && c <= '9') {
				version = true;
			} else if(c != '.' && c != '*') {
				version = false;
				break;
			}
		}
		return version;
	}

	/**
	* Wrapper that normalizes the supplied path pattern, after
	* which it calls setPathParts() to set out the new path.
	*
	* @param path A path component of the pattern.
	*/
	public final void setPath(String path) {
		if(path == null || (path = path.trim()).length() == 0) {
			path = null;
		} else {
			// Clean the string...
			int len = path.length();
			StringBuffer b = new StringBuffer(len);
			char prev = 0;
			for(int i = 0; i<len ; i++) {
				char c = path.charAt(i);
				// Backslashes become '/' and runs of slashes collapse to one. The result is always
				// wrapped in slashes, so "a\\b" becomes "/a/b/".
				if(c == '/' || c == '\\') {
					// No more than one slash
					if(prev != '/') {
						b.append('/');
						prev = '/';
					}
				} else {
					b.append(c);
					prev = c;
				}
			}
			// Always add slashes to start&end
			if(b.charAt(0) != '/') {
				b.insert(0, '/');
			}
			if(b.charAt(b.length()-1) != '/') {
				b.append('/');
			}
			path = b.toString();
		}
		if(path == null || "/*/".equals(path)) {
			setPathParts(1, null);
		} else if("/".equals(path)) {
			setPathParts(0, null);
		} else {
			// '/' in front and in the back
			int len = path.length();
			StringBuffer b = new StringBuffer(len).append(path);
			int opts = 0;
			if(b.charAt(len-2) == '*') {
				b.delete(len-2, len);
				opts = 4;
			}
			if(b.charAt(1) == '*') {
				b.delete(0, 2);
				opts |= 2;
			}
			path = b.toString();

			if(path.equals("") || path.equals("/")) {
				setPathParts(1, null);
			} else {
				setPathParts(opts, path);
			}
		}
	}

	private void setPathParts(int pathMode, String pathPattern) {
		this.pathMode = pathMode;
		if(pathPattern == null || (pathPattern = pathPattern.trim()).length() == 0) {
			this.pathPattern = null;
		} else {
			// Path patterns pass through normalize with slashes kept.
			this.pathPattern = normalize(pathPattern, true);
		}
	}

	/**
	* Sets the type filename (simplePattern + [.] + suffixPattern)
	* and calls setTypeParts() -- together with all the right params.
	*
	* @param s The simple name or simple name and suffix.
	*/
	public final void setTypeName(String s) {
		// In case of full file match
		if(s == null || (s = s.trim()).length() == 0) {
			s = null;
		} else {
			// Clean the string...
			int len = s.length();
			StringBuffer b = new StringBuffer(len);
			for(int i = 0; i<len ; i++) {
				char c = s.charAt(i);
				if(c == '/' || c == '\\') {
					// Slashes are dropped
				} else {
					b.append(c);
				}
			}
			s = b.toString();
		}
		if(s == null) {
			hasWildcard = false;
			setTypeParts(1, null, 1, null);
		} else if("*.*".equals(s)) {
			hasWildcard = true;
			setTypeParts(1, null, 1, null);
		} else {
			// The last dot splits the name, so "a.tar.gz" gives the simple part "a.tar" and the
			// suffix "gz".
			final int pos = s.lastIndexOf('.');

			String suffix;
			int suffixMode = 0;
			if(pos == -1) {
				suffix = null;
				hasWildcard = false;
			} else {
				StringBuffer b = new StringBuffer(s.substring(pos+1).trim());
				int len = b.length();
				if(len == 0) {
					suffix = null;
					hasWildcard = false;
				} else if(b.toString().equals("*")) {
					suffix = null;
					hasWildcard = true;
				} else {
					hasWildcard = true;
					if(b.charAt(len-1) == '*') {
						b.deleteCharAt(len-1);
						suffixMode = 4;
					}
					if(b.charAt(0) == '*') {
						b.deleteCharAt(0);
						suffixMode |= 2;
					}
					suffix = b.toString();
				}
			}

			String simple;
			int simpleMode = 0;
			// A leading dot, as in ".htaccess", leaves only a suffix.
			if(pos == 0) {
				simple = null;
			} else {
				StringBuffer b = new StringBuffer(
					pos == -1 ? s : s.substring(0, pos).trim());
				int len = b.length();
				if(len == 0 || b.toString().equals("*")) {
					simple = null;
				} else {
					if(b.charAt(len-1) == '*') {
						b.deleteCharAt(len-1);
						simpleMode = 4;
					}
					if(b.charAt(0) == '*') {
						b.deleteCharAt(0);
						simpleMode |= 2;
					}
					simple = b.toString();
				}
			}
			setTypeParts(simpleMode, simple, suffixMode, suffix);
		}
	}

	private void setTypeParts(int simpleMode, String simplePattern,
		int suffixMode, String suffixPattern) {
		// Blank parts become null with mode 1, so setters never store an empty pattern.
		if(simplePattern == null
			|| (simplePattern = simplePattern.trim().toLowerCase()).length() == 0) {
			simplePattern = null;
			simpleMode = 1;
		}
		this.simpleMode = simpleMode;
		this.simplePattern = simplePattern;

		if(suffixPattern == null
			|| (suffixPattern = suffixPattern.trim().toLowerCase()).length() == 0) {
			suffixPattern = null;
			suffixMode = 1;
		}
		this.suffixMode = suffixMode;
		this.suffixPattern = suffixPattern;
	}

	/**
	* This method is static, so that various pattern matchers
	* can share the code to normalize their data.
	*
	* @param str The string to normalize
	* @param keepDots If set to <code>true</code> then slashes and
	*	backslashes are kept as '/', otherwise they are dropped.
	*/
	static String normalize(final String str, final boolean keepDots) {
		int maxChar = 256;
		int len = str.length();
		StringBuffer b = new StringBuffer(len);
		char c;
		for(int i=0; i<len; i++) {
			// Characters at 256 and above are dropped. Every other character except slashes is
			// replaced through the shared table, and the result is then lower-cased.
			if((c = str.charAt(i)) < maxChar) {
				if(c == '/' || c == '\\') {
					if(keepDots) {
						b.append('/');
					}
				} else {
					b.append(ArchiveReader.charMap[c]);
				}
			}
		}
		return b.toString().toLowerCase();
	}

	/**
	* Returns <code>true</code> if this pattern matcher instance
	* entirely includes the supplied pattern matcher.
	*
	* @param other The matcher to check if it is included in this
	*	instance.
	* @return <code>true</code> if this instance includes the
	*	supplied instance. <code>false</code> otherwise.
	*/
	public boolean includes(NamePattern other) {

		// A numeric pattern only includes another numeric pattern, compared on the package slot
		// alone.
		if(rootMode == -1) {
			if(other.rootMode != -1) {
				return false;
			}
			if(!matchesWithMode(packageMode, packagePattern, other.packageMode, other.packagePattern)) {
				return false;
			}
		} else {

			if(!matchesWithMode(classMode, classPattern, other.classMode, other.classPattern)) {
				return false;
			}

			if(!matchesWithMode(packageMode, packagePattern, other.packageMode, other.packagePattern)) {
				return false;
			}

			if(!matchesWithMode(rootMode, rootPattern, other.rootMode, other.rootPattern)) {
				return false;
			}
		}

		// Path patterns carry their surrounding slashes
		boolean pathMatches;
		String otherPath = other.pathPattern;
		if(pathMode == 1) {
			pathMatches = true;
		} else if(pathMode == other.pathMode) {
			pathMatches = (pathPattern == null && otherPath == null)
				|| (otherPath != null && otherPath.equals(pathPattern));
		} else if(otherPath != null) {
			if(pathMode == 2 && other.pathMode == 0) {
				pathMatches = otherPath.substring(1).endsWith(pathPattern);
			} else if(pathMode == 4 && other.pathMode == 0) {
				pathMatches = otherPath.substring(0, otherPath.length()-1).startsWith(pathPattern);
			} else if(pathMode == 6) {
				// For contains, each slash on a side the other pattern leaves closed is removed,
				// e.g. mode 0 "/a/b/" is compared as "a/b".
				switch(other.pathMode) {
					case 0:
						otherPath = otherPath.substring(1, otherPath.length()-1);
						break;
					case 2:
						otherPath = otherPath.substring(0, otherPath.length()-1);
						break;
					case 4:
						otherPath = otherPath.substring(1);
						break;
				}
				pathMatches = otherPath.indexOf(pathPattern) != -1;
			} else {
				pathMatches = false;
			}
		} else {
			pathMatches = false;
		}
		if(!pathMatches) {
			return false;
		}

		if(!matchesWithMode(simpleMode, simplePattern, other.simpleMode, other.simplePattern)) {
			return false;
		}
		if(!matchesWithMode(suffixMode, suffixPattern, other.suffixMode, other.suffixPattern)) {
			return false;
		}

		return true;
	}

	/**
	* Returns <code>true</code> if this rule has something to match, so it is kept.
	*/
	public abstract boolean isUsable();

	/**
	* Returns <code>true</code> if the pattern matcher
	* has been set up at least partially, i.e. at least
	* one non-null field is used for pattern matching.
	*/
	public final boolean hasPattern() {
		// pathMode != 1 with a null pattern is the root-only path, which still counts as a
		// pattern.
		if(rootPattern != null
			|| packagePattern != null
			|| classPattern != null
			|| pathPattern != null
			|| pathMode != 1
			|| simplePattern != null
			|| suffixPattern != null) {
			return true;
		} else {
			return false;
		}
	}

	/********************* MATCHING METHODS ************/

	
	/**
	* This matching method takes all its important parts from the
	* supplied document.
	*
	* @return <code>true</code> if the document matches the pattern,
	*	else <code>false</code>
	*/
	public final boolean matchesClass(final Url doc) {
		// For numeric patterns the host value alone is compared against the package slot.
		if(rootMode == -1) {
			return matchesString(
				packageMode,
				packagePattern,
				doc.getHost()
				);
		}

		// Match from inside to outside...
		if(!matchesString(classMode, classPattern, doc.getDomain())) {
			return false;
		}

		if(!matchesString(packageMode, packagePattern, doc.getHost())) {
			return false;
		}

		int mode = rootMode;
		String pattern = rootPattern;
		String rootname = doc.getParentDomain();

		if(mode == 1) {
			// No pattern for this particular mode
			return true;
		}

		if(rootname == null) {
			return false;
		}

		// A root pattern with a dot is matched against the whole parent domain. A root pattern
		// without a dot is matched against each dot-separated label, and any matching label is
		// enough.
		if(pattern.indexOf('.') != -1) {
			// May contain more than one root domain part
			switch(mode) {

				case 0: // Raw equals
					return rootname.equals(pattern);

				case 2:
					return rootname.endsWith(pattern);

				case 4:
					return rootname.startsWith(pattern);

				case 6:
					if(rootname.indexOf(pattern) != -1) {
						return true;
					} else {
						return false;
					}
			}

			return false;
		}

		int begin = 0;
		int end;
		if((end = rootname.indexOf('.')) == -1) {
			// No dots in the rootname, so it's a single rootdomain
			switch(mode) {

				case 0: // Raw equals
					return rootname.equals(pattern);

				case 2:
					return rootname.endsWith(pattern);

				case 4:
					return rootname.startsWith(pattern);

				case 6:
					if(rootname.indexOf(pattern) != -1) {
						return true;
					} else {
						return false;
					}
			}

			return false;
		}

		// Parse the string one by one and match sub-parts
		// Match it here for the first time
		String sub;
		while(true) {
			sub = rootname.substring(begin, end);
			begin = end+1; // skip the dot
			// Empty labels from doubled or leading dots are skipped.
			if(!"".equals(sub)) {
				switch(mode) {

					case 0: // Raw equals
						if(sub.equals(pattern)) {
							return true;
						}
						break;

					case 2:
						if(sub.endsWith(pattern)) {
							return true;
						}
						break;

					case 4:
						if(sub.startsWith(pattern)) {
							return true;
						}
						break;

					case 6:
						if(sub.indexOf(pattern) != -1) {
							return true;
						}
						break;
				}
			}

			// More dots?
			if((end = rootname.indexOf('.', begin)) == -1) {
				break;
			}
		}
		// Do one more match here, for the last part that
		// came after the last dot
		if(begin < rootname.length()) {
			sub = rootname.substring(begin);
			switch(mode) {

				case 0: // Raw equals
					return sub.equals(pattern);

				case 2:
					return sub.endsWith(pattern);

				case 4:
					return sub.startsWith(pattern);

				case 6:
					if(sub.indexOf(pattern) != -1) {
						return true;
					} else {
						return false;
					}
			}
		}

		return false;
	}
	
	/**
	* Matches the supplied path against the path pattern.
	*
	* @return <code>true</code> if the supplied path matches the
	*	path pattern, else <code>false</code>
	*/
	public final boolean matchesPath(final String path) {

		boolean matches = true;

		// A null pattern with mode other than 1 comes from "/", which matches only the exact root
		// path.
		if(pathPattern == null) {
			// We have no literal path pattern to match
			if(pathMode != 1) {
				// Only the root path matches
				if(!"/".equals(path)) {
					matches = false;
				}
			}
		} else {
			// Only the supplied path is lower-cased. Stored patterns are already lower case
			// through normalize.
			if(!matchesString(pathMode, pathPattern,
				path.toLowerCase())) {
				matches = false;
			}
		}

		return matches;
	}

	/**
	* Matches the supplied document name against the simple name
	* and suffix patterns.
	*
	* @return <code>true</code> if the document name matches the pattern,
	*	else <code>false</code>
	*/
	public final boolean matchesName(String documentName) {

		if(documentName == null) {
			if(simpleMode == 1 && suffixMode == 1) {
				return true;
			} else {
				return false;
			}
		}

		documentName = documentName.toLowerCase();

		String suffix = null;
		String simple = null;
		final int pos = documentName.lastIndexOf('.');
		// "readme." yields no suffix and ".htaccess" yields no simple name. A missing part passes
		// only when its mode is 1.
		if(pos != -1) {
			suffix = pos+1 == documentName.length() ? null
				: documentName.substring(pos+1);
			simple = pos == 0 ? null
				: documentName.substring(0, pos);
		} else {
			simple = documentName;
		}

		if(simple == null) {
			// A missing simple name only matches the wildcard mode
			if(simpleMode != 1) {
				return false;
			}
		} else if(!matchesString(simpleMode, simplePattern, simple)) {
			return false;
		}

		if(suffix == null) {
			// A missing suffix (no dot at all or a trailing dot)
			// only matches the wildcard mode
			if(suffixMode != 1) {
				return false;
			}
		} else if(!matchesString(suffixMode, suffixPattern, suffix)) {
			return false;
		}

		return true;
	}
	
	/********************* UTILITY METHODS ************/
	
	/**
	* Checks whether the pattern with the given mode includes
	* the other pattern with its mode.
	*/
	public static boolean matchesWithMode(final int mode, final String pattern,
		final int otherMode, final String other) {
		
		// Mode 1 includes anything, including a null other pattern. Any other mode needs a
		// concrete other pattern.
		if(mode == 1) {
			return true;
		}
		
		if(other == null) {
			return false;
		}

		switch(mode) {

			case 0:
				if(otherMode != 0) {
					return false;
				} else {
					if(!other.equals(pattern)) {
						return false;
					}
				}
				break;

			// An ends-with pattern can only include an exact or ends-with pattern, because a
			// starts-with or contains pattern could match names with other endings.
			case 2:
				switch(otherMode) {
					case 0:
					case 2:
						if(other.endsWith(pattern)) {
							break;
						}
						return false;

					default:
						// Error; can't match this
						return false;
				}
				break;

			case 4:
				switch(otherMode) {
					case 0:
					case 4:
						// When the prefix does not match, control falls through to the default and
						// returns false.
						if(other.startsWith(pattern)) {
							break;
						}
					default:
						// Error; can't match this
						return false;
				}
				break;

			// A contains pattern includes any concrete pattern that holds its text.
			case 6:
				switch(otherMode) {
					case 0:
					case 2:
					case 4:
					case 6:
						if(other.indexOf(pattern) != -1) {
							break;
						} else {
							return false;
						}
					default:
						// Error; can't match this
						return false;
				}
				break;

			default:
				// Error; can't match this
				return false;
		}
		return true;
	}

	/**
	* Utility method used for pattern matching
	*/
	private static final boolean matchesString(final int mode,
		final String pattern, final String other) {

		if(mode == 1) {
			return true;
		}

		if(other == null) {
			return false;
		}

		switch(mode) {

			case 0:
				if(!other.equals(pattern)) {
					return false;
				}
				break;

			case 2:
				if(!other.endsWith(pattern)) {
					return false;
				}
				break;

			case 4:
				if(!other.startsWith(pattern)) {
					return false;
				}
				break;

			case 6:
				if(other.indexOf(pattern) == -1) {
					return false;
				}
				break;

			default:
				// Error; can't match this
				return false;
		}
		return true;
	}
	
	/********************* PATTERN RETRIEVAL ************/

	public final String toPattern() {
		final StringBuffer b = new StringBuffer(30);
		appendClassPattern(b);
		return b.toString();
	}

	/**
	 * For numeric patterns (class mode -1) only the package part is written, with no dots.
	 */
	public final void appendClassPattern(final StringBuffer b) {
		if(classMode != -1) {
			if(rootPattern == null) {
				b.append('*');
			} else {
				if((rootMode & 2) > 0) {
					b.append('*');
				}
				b.append(rootPattern);
				if((rootMode & 4) > 0) {
					b.append('*');
				}
			}
			b.append('.');
		}
		if(packagePattern == null) {
			b.append('*');
		} else {
			if((packageMode & 2) > 0) {
				b.append('*');
			}
			b.append(packagePattern);
			if((packageMode & 4) > 0) {
				b.append('*');
			}
		}
		if(classMode != -1) {
			b.append('.');
			if(classPattern == null) {
				b.append('*');
			} else {
				if((classMode & 2) > 0) {
					b.append('*');
				}
				b.append(classPattern);
				if((classMode & 4) > 0) {
					b.append('*');
				}
			}
		}
	}

	public final String toPathPattern() {
		final StringBuffer b = new StringBuffer(50);
		appendPathPattern(b);
		return b.toString();
	}

	public final void appendPathPattern(final StringBuffer b) {
		if(pathPattern == null) {
			b.append(pathMode == 1 ? "/*/" : "/");
		} else {
			if((pathMode & 2) > 0) {
				b.append("/*");
			}
			b.append(pathPattern);
			if((pathMode & 4) > 0) {
				b.append("*/");
			}
		}
	}

	public final String toTypeNamePattern() {
		final StringBuffer b = new StringBuffer(30);
		appendTypeName(b);
		return b.toString();
	}

	public void appendTypeName(final StringBuffer b) {
		if(simplePattern == null) {
			b.append('*');
		} else {
			if((simpleMode & 2) > 0) {
				b.append('*');
			}
			b.append(simplePattern);
			if((simpleMode & 4) > 0) {
				b.append('*');
			}
		}

		b.append('.');

		if(suffixPattern == null) {
			b.append('*');
		} else {
			if((suffixMode & 2) > 0) {
				b.append('*');
			}
			b.append(suffixPattern);
			if((suffixMode & 4) > 0) {
				b.append('*');
			}
		}
	}

	/**
	* Returns the full pattern.
	*/
	public String getPattern() {
		return toFullPattern();
	}

	public void appendPattern(final StringBuffer b) {
		appendFullPattern(b);
	}

	public final String toFullPattern() {
		if(!hasPattern()) {
			return null;
		}
		final StringBuffer b = new StringBuffer(200);
		appendFullPattern(b);

		return b.toString();
	}

	private void appendFullPattern(final StringBuffer b) {
		appendClassPattern(b);

		if(pathPattern == null && pathMode == 1 && simplePattern == null && suffixPattern == null) {
			return;
		}

		appendPathPattern(b);

		if(simplePattern == null && suffixPattern == null) {
			return;
		}

		appendTypeName(b);
	}

	/********************* WRAPPER METHODS ************/

	/**
	* Returns <code>true</code> when neither a path nor a type
	* name pattern is set.
	*/
	public final boolean isPathWildcard() {
		if(pathPattern == null && pathMode == 1 && simplePattern == null && suffixPattern == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	* Returns <code>true</code> when no type name pattern is set.
	*/
	public final boolean isTypeWildcard() {
		if(simplePattern == null && suffixPattern == null) {
			return true;
		} else {
			return false;
		}
	}

	/********************* STANDARD METHODS ************/

	protected abstract NamePattern createEmpty();

	public Object clone() {
		NamePattern clone;
		try {
			// If super.clone fails, an empty instance from the subclass is returned instead of
			// throwing.
			clone = (NamePattern)super.clone();
		} catch(Exception ex) {
			clone = createEmpty();
		}
		return clone;
	}
}
