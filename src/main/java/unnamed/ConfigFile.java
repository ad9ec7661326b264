/*
 * Handles settings files whose first line holds an id and a version number, followed by sectioned
 * key=value lines. loadFile reads that header line. It passes the remaining lines through IniCodec
 * to the subclass's load, and rewrites the file through saveFile when the version read is below
 * the expected one. saveFile takes its header from buildLicenseHeader, lets the subclass's store
 * append the body and writes the result as UTF-8. The static read helpers take typed values from
 * RequestParams and record each key that is present in a caller-supplied map, which anyFlagSet can
 * query later; the append helpers produce the lines for store.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Loads and parses ini style config files and writes values back in that format:
 * <pre>
 * id version
 * [section
 *      key=value
 * ]
 * </pre>
 */

public abstract class ConfigFile {

    /** version of the ini file, -1 when unknown */
    protected int    version;

    // ========== String buffer ==========

    // key=value
    protected static void appendLine(final StringBuffer out, final String key, final Object value) {
        final String text;
        // A null value, a null toString result or text that is blank after trimming writes no line
        // at all, so a later load falls back to the default for that key. Every line that is
        // written ends with CRLF.
        if (value != null && (text = value.toString()) != null && text.trim().length() > 0) {
            out.append(key).append('=').append(text).append("\r\n");
        }
    }

    protected static void appendBoolean(final StringBuffer out, final String key, final boolean val) {
        appendLine(out, key, val ? "yes" : "no"); 
    }
    
    protected static void appendLong(final StringBuffer out, final String key, final long v) {
        appendLine(out, key, Long.toString(v));
    }

    protected static void appendChoice(final StringBuffer out, final String key, final int marked,
            final String[] list) {
        // check index in Range
        final int index = (marked >= 0 && marked < list.length) ? marked : 0;
        // An out-of-range index such as -1 or list.length writes the first choice instead.
        appendLine(out, key, list[index]);
    }

    protected static void appendMappedChoice(final StringBuffer out, final String key, final long value,
            final long[] list, final String[] names) {
        // Searches from the end; when no value matches, the first name is written.
        int i = list.length;
        // For list {1, 5, 10} and value 5, i steps from 3 to 2 (no match), then to 1 (match) and
        // stops, so names[1] is written. A value found nowhere leaves i at 0, the same result as a
        // match at index 0.
        while (i > 0 && value != list[--i]) {
        }
        appendLine(out, key, names[i]);
    }

    protected static void appendAll(final StringBuffer out, final String key, final String[] list) {
        if (list != null && list.length > 0) {
            for (int i=0; i < list.length; i++) {
                appendLine(out, key, list[i]);
            }
        }
    }

    protected static void appendFiles(final StringBuffer out, final String key, final File[] list) {
        // File[] zwischen-Archivdateen
        if (list != null && list.length > 0) {
            new CacheArchiveFiles();
            final File dir = AppConfig.INSTANCE.tempDir;
            for (int i=0; i < list.length; i++) {
                // One line per file is written with the same key repeated, each holding the path
                // archivePath derives against the application temp directory.
                appendLine(out, key, CacheArchiveFiles.archivePath(dir, list[i]));
            }
        }
    }

    // ========== Loader ==========

    protected final void loadFrom(final BufferedReader reader, final Object storage) {
        // The reader must already be past the header line, as loadFile leaves it.
        load(new IniCodec().read(reader, 1), storage);
    }

    public abstract void load(RequestParams params, Object storage);

    // read a boolean from Properties
    protected static boolean readBoolean(final RequestParams params, final Map paintList,
            final String key, final boolean def) {
        // An absent key returns the default and leaves paintList untouched. A present key is
        // recorded with a flag telling whether the value read differs from the default, so the map
        // holds only keys the file contained.
        if (!params.has(key)) return def;
        final boolean value = params.get(key, def); // for unchanged values
        paintList.put(key, new CharsetRegistry(value != def, value));
        return value;
    }

    protected static int readInt(final RequestParams params, final Map paintList,
            final String key, final int def) {
        if (!params.has(key)) return def;
        final int value = params.get(key, def); // for unchanged values
        paintList.put(key, new CharsetRegistry(value != def, value));
        return value;
    }

    protected static String readString(final RequestParams params, final Map paintList,
            final String key, final String def) {
        if (!params.has(key)) return def;
        final String value = params.get(key, def); // for unchanged values
        // A null default counts as different from any non-null value. A null value is recorded as
        // an empty string, while null is still returned.
        paintList.put(key, new CharsetRegistry(def == null ? (value != null) : !def.equals(value),
                value == null ? "" : value));
        return value;
    }

    protected static int readChoice(final RequestParams params, final Map paintList,
            final String key, final String[] choices, final int def) {
        if (params.has(key)) {
            final String value = params.get(key, choices[def]); // for unchanged values
            // compares trough all elements from choices
            int i = choices.length;
            // Scans from the last choice down and exits on a match or once index 0 is reached, so
            // i ends at the matching index or at 0. For choices {a, b, c}, value b stops at i 1,
            // while value x stops at 0.
            do {
                if (choices[--i].equals(value) || i <= 0) break;
            } while (true);
            // Checked again because reaching index 0 also ends the loop without a match. An
            // unknown value is recorded as the default, with changed set to false.
            if (choices[i].equals(value)) {
                paintList.put(key, new CharsetRegistry(i != def, value, choices));
                return i;
            }
            paintList.put(key, new CharsetRegistry(false, choices[def], choices));
            return def;
        }
        return def;
    }

    protected static int readIntChoice(final RequestParams params, final Map paintList,
            final String key, final int[] values, final int def) {
        if (params.has(key)) {
            final int value = params.get(key, def);
            int i = values.length;
            // A stored number that is not listed in values is replaced by the default and recorded
            // as unchanged.
            while (i-- > 0) {
                if (values[i]==value) {
                    paintList.put(key, new CharsetRegistry(value != def, value, values));
                    return value;
                }
            }
            paintList.put(key, new CharsetRegistry(false, def, values));
            return def;
        }
        return def;
    }

    protected static long readLongChoice(final RequestParams params, final Map paintList,
            final String key, final String[] choices, final long[] values, final long def) {
        if (params.has(key)) {
            // parser
            int i = values.length;
            String sDef = choices[0];
            // Finds the label of the default, which serves as the fallback text; if def is not in
            // values, the first label is used. choices and values must be parallel arrays.
            while (i-- > 0) {
                if (values[i] == def) {
                    sDef = choices[i];
                    break;
                }
            }
            final String value = params.get(key, sDef); // for unchanged values
            // compares trough all elements from choices
            i = choices.length;
            // Uses the same downward scan as readChoice. With choices {a, b, c}, values {0, 60,
            // 120} and def 60, sDef is b; a stored c gives i 2 and returns 120, recorded as
            // changed.
            do {
                if (choices[--i].equals(value) || i <= 0) break;
            } while (true);
            if (choices[i].equals(value)) {
                final long v = values[i];
                paintList.put(key, new CharsetRegistry(v != def, value, choices));
                return v;
            }
            paintList.put(key, new CharsetRegistry(false, sDef, choices));
            return def;
        }
        return def;
    }

    public static boolean anyFlagSet(final Map paintList, final String[] keys) {
        int i = keys.length;
        CharsetRegistry d;
        while (i-- > 0) {
            // Returns true once any listed key has a recorded entry whose enabled field is set.
            // Keys missing from the map are skipped, and an empty key array gives false.
            if ((d = (CharsetRegistry) paintList.get(keys[i])) != null && d.enabled) return true;
        }
        return false;
    }

    /**
     * value from an InI Store
     * must be in the select-Array
     */
    protected static int pickInt(final String value, final int[] select) {
        // searches in the select-Array
        int i;
        // Null or unparseable text becomes 0, and a number not in select also yields 0. For
        // example, "5" with select {0, 5, 10} returns 5, while "7" returns 0.
        try {i = (value != null) ? Integer.parseInt(value) : 0;}
        catch (final Exception e) {i = 0;}
        int len = select.length;
        while (len-- > 0) {
            if (i == select[len]) return i;
        }
        return 0;
    }

    protected static long pickLong(final String value, final String[] choices, final long[] values) {
        // searches in the select-Array
        if (value != null && choices != null && values != null) {
            // A label is mapped to the value at the same index; a null argument or an unknown
            // label yields 1.
            int i = choices.length;
            while (i-- > 0) {
                if (value.equals(choices[i])) return values[i];
            }
            return 1L;
        }
        return 1L;
    }
    
    protected static int indexOfString(final String value, final String[] all, final int def) {
        if (value != null) {
            // Because the search runs from the end, duplicate entries return the highest matching
            // index. Null or unknown values give def.
            int i = all.length;
            while (i-- > 0) {
                if (value.equals(all[i])) return i;
            }
            return def;
        }
        return def;
    }

    /**
     * never null: a non empty List or a String as an array, else an empty array
     */
    protected static String[] toStringArray(final Object value) {
        if (value != null) {
            // An empty List, like a value of any other type, falls through to the empty array.
            if (value instanceof List) {
                final List list = (List) value;
                if (!list.isEmpty()) {
                    final String[] result = new String[list.size()];
                    list.toArray(result);
                    return result;
                }
            } else if (value instanceof String) {
                return new String[] {(String) value};
            }
        }
        return new String[0];
    }

    // ========== File Read ==========

    public final int loadFile(final File dir, final String fileName, final String id,
            final int fileversion, final Object storage) {
        // Stays -1 unless the header parses, so a missing file, a wrong id or an unreadable number
        // all return -1.
        version = -1; // on a error

        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(dir, fileName)), "UTF-8"));

            // read version
            String line = reader.readLine().trim(); // first line
            // The line must start with id and end in a number after its last space. For id
            // "MM3-GalroVan Gui " and first line "MM3-GalroVan Gui 1", version becomes 1. An empty
            // file makes readLine return null, and the exception this causes is caught here.
            if (line.startsWith(id)) {
                try {
                    version = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
                } catch (final Exception e) {}
                // load values
                loadFrom(reader, storage);
                // After closing, a file whose version is below fileversion is rewritten with
                // fileversion in its header, and that includes -1. The value returned is still the
                // version that was read.
                reader.close();
                // check version
                if (version < fileversion) saveFile(dir, fileName, id, fileversion, storage);
            }
        } catch (final Exception e) {}
        return version;
    }

    public static byte[] readBytes(final File dir, final String fileName) {
        try {
            final File f = new File(dir, fileName);
            if (!f.isFile()) return null;
            // The length is taken as an int array size. The loop below keeps reading until n bytes
            // have arrived or the stream ends.
            int n = (int) f.length();

            // read file
            final InputStream in = new FileInputStream(f);
            final byte[] b = new byte[n];
            int c = 0;
            int r;
            while (n > 0 && (r = in.read(b, c, n)) != -1) {c += r; n -= r;}
            in.close();
            return b;
        } catch (final Exception e) {}
        return null;
    }

    // ========== File Write ==========

    // stores the values on a File, creates the directory if not extist
    // returns the current byte data written to disk
    public final byte[] saveFile(final File dir, final String fileName, final String id,
            final int version, final Object storage) {
        // The header text comes from buildLicenseHeader for this id and version, and store appends
        // the body after it.
        final StringBuffer out = LicenseManager.buildLicenseHeader(id, version);

        store(out, storage);

        // write out into file
        try {dir.mkdirs();} catch (final Exception e) {}
        
        byte[] data = null;
        try {
            // data is assigned before the file is opened, so the encoded bytes are returned even
            // when writing fails; backupFile receives this as the new content.
            data = out.toString().getBytes("UTF-8");
            final OutputStream writer = new FileOutputStream(new File(dir, fileName));
            writer.write(data);
            writer.flush(); writer.close();
        } catch (final Exception e) {}
        
        return data;
    }

    protected static void backupFile(File dir, final String fileName, final byte[] data, final byte[] oldData) {
        if (oldData != null) {
            final String old = stripComments(oldData);
            // When the old file differs only in comment lines, blank lines, indentation or line
            // endings, no backup is written.
            if (old != null && old.equals(ConfigFile.stripComments(data))) return;
        }
        
        // write out into file
        try {(dir = new File(dir, "/BackUp/")).mkdirs();} catch (final Exception e) {}
        // The name gets a space and a timestamp to the minute, so two saves within the same minute
        // write to the same backup file.
        final String name = fileName + (new SimpleDateFormat(" yyyy.MM.dd-HH.mm", Locale.ENGLISH)).format(new Date());
        try {
            final OutputStream writer = new FileOutputStream(new File(dir, name));
            writer.write(data);
            writer.flush(); writer.close();
        } catch (final Exception e) {}
    }

    private static String stripComments(final byte[] c) {
        try {
            final String config = new String(c, "UTF-8");
            final StringBuffer buffer = new StringBuffer(config.length());
            // Splitting on CR and LF drops empty lines. The remaining lines are trimmed, lines
            // starting with '#' are skipped and the rest are joined with LF, so line-ending style
            // does not affect the comparison.
            final StringTokenizer st = new StringTokenizer(config, "\n\r");
            String line;
            while (st.hasMoreTokens()) {
                line = st.nextToken().trim();
                if (line.length() > 0 && line.charAt(0) != '#') buffer.append(line).append('\n');
            }
            return buffer.toString();
        } catch (final Exception e) {}
        // Returning null makes backupFile treat the contents as different and write the backup.
        return null;
    }

    protected abstract void store(StringBuffer out, Object storage);

    protected static void moveKey(final RequestParams properties, final String oldName, final String newName) {
        // The value moves from newName to oldName only when oldName is absent, so an existing
        // oldName wins. newName is removed in every case.
        if (!properties.has(oldName) && properties.has(newName)) {
            properties.put(oldName, properties.get(newName));
        }
        properties.remove(newName); // always
    }
}
