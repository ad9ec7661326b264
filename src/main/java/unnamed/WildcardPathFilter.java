/*
 * Parses a host/path wildcard pattern into a host part and a file part, each kept as a text plus a
 * mode, and tests lowercased paths against them. The constructor turns a leading or trailing '*'
 * into mode bits, matches splits the tested path and checks each part through matchWithOp, and
 * appendTo writes the pattern back in the same syntax. A part held as null with mode 1 accepts
 * anything, including a missing part.
 */
package unnamed;

final class WildcardPathFilter
    extends AbstractMatcher {

    public String host = null;

    // 1: beliebig, 0: gleich, 4: beginnt mit, 2: endet mit (kombinierbar)
    public int hostMode = 1;

    public String path = null;

    public int pathMode = 1;

    public final boolean matches(final String path) {
        if (path == null) {
            return hostMode == 1 && pathMode == 1 ?
                true : false;
        }
        String path2 = path.toLowerCase();
        int slash;
        String host = null;
        String file = null;
        // The tested path is split at its last '/', while the constructor splits the pattern at
        // its first, so "a/b/c" gives host "a/b" and file "c"; a leading or trailing slash leaves
        // that part null.
        if ( (slash = path2.lastIndexOf('/')) != -1) {
            host = slash == 0 ? null : path2.substring(0, slash);
            file = slash + 1 == path2.length() ? null
                : path2.substring(slash + 1);
        } else {
            host = path2;
        }
        if (host == null) {
            if (hostMode != 1) {
                return false;
            }
        } else if (!matchWithOp(hostMode, this.host, host)) {
            return false;
        }
        if (file == null) {
            return pathMode == 1 ? true : false;
        }
        return matchWithOp(pathMode, this.path, file);
    }

    /**
     * Erzeugt ein neues Objekt dieses Typs
     *
     * @param path
     *            Muster des zu prüfenden Pfads
     */
    WildcardPathFilter(String path) {
        int i;
        // A pattern without '/' is taken whole as the host pattern, with an empty path.
        if ( (i = path.indexOf('/')) == -1) {
            i = path.length();
        }
        if (i == 0) {
            host = null;
            this.hostMode = 1;
        } else {
            host = path.substring(0, i);

            if (host.equals("*")) {
                this.host = null;
                this.hostMode = 1;
            } else {
                this.hostMode = 0; // Standard-Operator
                StringBuffer buffer = new StringBuffer(host);
                final int length = host.length();

                // Removing the trailing '*' before the leading one keeps both indices valid
                // without recomputing the length; "*.de*" becomes ".de" with mode 4|2 = 6.
                if (buffer.charAt(length - 1) == '*') {
                    buffer.deleteCharAt(length - 1);
                    this.hostMode = 4;
                }
                if (buffer.charAt(0) == '*') {
                    buffer.deleteCharAt(0);
                    this.hostMode |= 2;
                }
                this.host = buffer.toString();
            }
        }

        int length;
        final String pathText = i < path.length() ? path.substring(i + 1) : "";

        if ( (length = pathText.length()) == 0 || pathText.equals("*")) {
            this.path = null;
            this.pathMode = 1;
        } else {
            StringBuffer buffer = new StringBuffer(pathText);
            this.pathMode = 0;

            if (buffer.charAt(length - 1) == '*') {
                buffer.deleteCharAt(length - 1);
                this.pathMode = 4;
            }
            if (buffer.charAt(0) == '*') {
                buffer.deleteCharAt(0);
                this.pathMode |= 2;
            }
            this.path = buffer.toString();
        }
    }

    /**
     * Schreibt das Muster in einen Puffer
     *
     * @param intoBuffer
     *            Ausgabepuffer, in den geschrieben wird
     */
    public final void appendTo(StringBuffer intoBuffer) {
        // A null part prints as '*', while bits 2 and 4 put '*' before and after the text, so mode
        // 6 with "x" gives "*x*".
        if (host == null) {
            intoBuffer.append('*');
        } else {
            if ( (hostMode & 2) > 0) {
                intoBuffer.append('*');
            }
            intoBuffer.append(host);
            if ( (hostMode & 4) > 0) {
                intoBuffer.append('*');
            }
        }
        intoBuffer.append('/');
        if (path == null) {
            intoBuffer.append('*');
        } else {
            if ( (pathMode & 2) > 0) {
                intoBuffer.append('*');
            }
            intoBuffer.append(path);
            if ( (pathMode & 4) > 0) {
                intoBuffer.append('*');
            }
        }
    }
}
