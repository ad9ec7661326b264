/*
 * Turns the text of an FTP directory listing into FtpEntry objects. parseListing splits the text
 * on CR and LF, hands each line to parseLine and sorts the entries that come back by FtpEntry's
 * own ordering. parseLine reads the line whole for type 1 and otherwise collapses it into
 * whitespace-separated tokens, then tries the Unix layout, the DOS layout or both in the order the
 * type selects. Each entry's rank holds the size, 0 for directories, -1 for links and 's' entries,
 * or -2 when the line did not fit, and note holds the date text that matched.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Parser for directory listings.
 */
public final class ListingParser {

    /**
     * Formats the modification date of a DOS-entry.
     */
    private static final SimpleDateFormat dosDateFormat = new SimpleDateFormat("MM-dd-yy hh:mma", Locale.ENGLISH);
    /**
     * Formats the modification date of a Unix-entry.
     */
    private static final SimpleDateFormat yearDateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
    /**
     * Formats the modification date of a Unix-entry.
     */
    private static final SimpleDateFormat yearSingleDayFormat = new SimpleDateFormat("MMM d yyyy", Locale.ENGLISH);
    /**
     * Formats the modification date of a Unix-entry.
     */
    private static final SimpleDateFormat timeDateFormat = new SimpleDateFormat("MMM dd HH:mm", Locale.ENGLISH);
    /**
     * Formats the modification date of a Unix-entry.
     */
    private static final SimpleDateFormat timeSingleDayFormat = new SimpleDateFormat("MMM d HH:mm", Locale.ENGLISH);
    /**
     * Formats the modification date of a Unix-entry.
     */
    private static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("MMM d H:m", Locale.ENGLISH);

    static {
        // Lenient parsing lets odd values through parse; the exact round-trip checks below reject
        // text that does not reformat to itself.
        dosDateFormat.setLenient(true);
        yearDateFormat.setLenient(true);
        yearSingleDayFormat.setLenient(true);
        timeDateFormat.setLenient(true);
        timeSingleDayFormat.setLenient(true);
        shortTimeFormat.setLenient(true);
    }

    /**
     * Parses a line.
     *
     * @param type the server type
     * @param line the line to be parsed
     * @return directory entry
     */
    public static FtpEntry parseLine(int type, String line) {
        // Type 0 gives no entries and type 1 takes the whole line as the name; types other than 0
        // to 3 tokenize but end with null.
        switch (type) {
            case 0:
                return null;

            case 1:
                return new FtpEntry(line);
        }

        FtpEntry dosEntry = null;
        String[] tokens;

        if ((tokens = tokenize(line)) == null) {
            return null;
        }

        FtpEntry unixEntry = null;
        switch (type) {
            // The Unix result wins unless it is missing or rank -2 and the DOS layout yields a
            // rank of 0 or more; a failed DOS fallback still returns the Unix result.
            case 2:
                if (((unixEntry = parseUnixEntry(tokens)) == null
                        || unixEntry.rank == -2)
                        && (dosEntry = parseDosEntry(tokens)) != null && dosEntry.rank >= 0) {
                    return dosEntry;
                }
                return unixEntry;

            // Type 3 mirrors type 2 with the layouts swapped; when the fallback fails, the DOS
            // entry is returned even with rank -2.
            case 3:
                if (((dosEntry = parseDosEntry(tokens)) == null
                        || dosEntry.rank == -2)
                        && (unixEntry = parseUnixEntry(tokens)) != null && unixEntry.rank >= 0) {
                    return unixEntry;
                }
        }

        return dosEntry;
    }

    /**
     * Parses a listing.
     *
     * @param server the server type
     * @param input  the listing to be parsed
     * @return directory entries
     */
    public static FtpEntry[] parseListing(int server, String input) {
        List entries = new ArrayList();
        // Runs of CR and LF count as one separator, so blank lines never reach parseLine; lines of
        // only spaces give null and are dropped.
        StringTokenizer tokenizer = new StringTokenizer(input, "\n\r");
        FtpEntry entry;

        while (tokenizer.hasMoreTokens()) {
            if ((entry = parseLine(server, tokenizer.nextToken())) != null) {
                entries.add(entry);
            }
        }

        FtpEntry[] array = new FtpEntry[entries.size()];
        entries.toArray(array);
        // Sorting uses FtpEntry's natural ordering.
        Arrays.sort(array);

        return array;
    }

    /**
     * Expects permissions, links, owner, group, size, three date tokens and then the name. The
     * date must reformat to exactly the same text under one of five patterns, for example "Jan 5
     * 2010" under "MMM d yyyy"; otherwise, or when fewer tokens exist, the note is dropped and
     * rank becomes -2.
     */
    private static FtpEntry parseUnixEntry(String[] tokens) {
        int rank = -2;
        FtpEntry entry;

        try {
            rank = Integer.parseInt(tokens[4]);
        } catch (Exception e) {
        }

        String stamp = null;
        try {
            stamp = new StringBuffer().append(tokens[5]).append(' ').append(tokens[6]).append(' ').append(tokens[7]).toString();
            if (!stamp.equals(yearDateFormat.format(yearDateFormat.parse(stamp)))
                    && !stamp.equals(yearSingleDayFormat.format(yearSingleDayFormat.parse(stamp)))
                    && !stamp.equals(timeDateFormat.format(timeDateFormat.parse(stamp)))
                    && !stamp.equals(ListingParser.timeSingleDayFormat.format(timeSingleDayFormat.parse(stamp)))
                    && !stamp.equals(shortTimeFormat.format(shortTimeFormat.parse(stamp)))) {
                stamp = null;
                rank = -2;
            }
        } catch (Exception e) {
            stamp = null;
            rank = -2;
        }

        switch (tokens[0].charAt(0)) {
            case '-':
                entry = new FtpEntry(joinTokens(8, tokens));
                break;

            // Directories get rank 0 even when the date failed; "." and ".." are dropped.
            case 'd':
                String name = joinTokens(8, tokens);
                if (".".equals(name) || "..".equals(name)) {
                    return null;
                }

                (entry = new FtpEntry(name)).selected = true;
                rank = 0;
                break;

            // For links the name is the tokens before "->" and the target the tokens after it.
            case 'l':
                int i;
                for (i = 8; i < tokens.length && !tokens[i].equals("->"); ++i) {
                }
                StringBuffer sb = new StringBuffer();
                for (int j = 8; j < i; ++j) {
                    sb.append(tokens[j]).append(' ');
                }
                entry = new MappedItem(sb.toString().trim(), joinTokens(i + 1, tokens));
                rank = -1;
                break;

            case 's':
                entry = new FtpEntry(joinTokens(8, tokens));
                rank = -1;
                break;

            default:
                return null;
        }

        entry.rank = rank;
        entry.note = stamp;

        return entry;
    }

    /**
     * Joins the tokens from the given index with single spaces; an index past the end gives an
     * empty string.
     */
    private static String joinTokens(int token, String[] tokens) {
        StringBuffer sb = new StringBuffer();
        while (token < tokens.length) {
            sb.append(tokens[token++]).append(' ');
        }

        return sb.toString().trim();
    }

    /**
     * Takes the last token as the name, so a name with spaces keeps only its last word. Tokens 0
     * and 1 must reformat exactly as "MM-dd-yy hh:mma", such as "01-05-10 03:30PM"; the
     * next-to-last token is "<DIR>" or a size. Never returns null: a failure gives rank -2 with no
     * note.
     */
    private static FtpEntry parseDosEntry(String[] tokens) {
        int index = tokens.length - 1;
        FtpEntry entry = new FtpEntry(tokens[index]);
        try {
            entry.note = new StringBuffer().append(tokens[0]).append(' ').append(tokens[1]).toString();
            if (entry.note.equals(dosDateFormat.format(dosDateFormat.parse(entry.note)))) {
                if ("<DIR>".equals(tokens[index - 1])) {
                    entry.selected = true;
                    entry.rank = 0;
                } else {
                    try {
                        entry.rank = Integer.parseInt(tokens[index - 1]);
                    } catch (Exception e) {
                        entry.rank = -2;
                        entry.note = null;
                    }
                }
            } else {
                entry.rank = -2;
                entry.note = null;
            }
        } catch (Exception e) {
            entry.rank = -2;
            entry.note = null;
        }

        return entry;
    }

    /**
     * Every character at or below a space separates tokens; leading separators are skipped and
     * each run becomes one space, so "  a \t b " becomes "a b" and then ["a", "b"]. Returns null
     * for an empty or blank line.
     */
    private static String[] tokenize(String input) {
        char ch;
        boolean flag = false;
        int len = input.length();
        StringBuffer sb = new StringBuffer(len);

        for (int i = 0; i < len; i++) {
            if ((ch = input.charAt(i)) <= ' ') {
                if (flag) {
                    sb.append(' ');
                    flag = false;
                }
            } else {
                sb.append(ch);
                flag = true;
            }
        }

        if ((len = sb.length()) == 0) {
            return null;
        }
        // Drops the single space a trailing run of whitespace leaves behind.
        if (sb.charAt(len - 1) == ' ') {
            sb.deleteCharAt(--len);
        }
        if (len == 0) {
            return null;
        }
        int n1 = 0;
        int n2;
        String line = sb.toString();
        List list = new ArrayList(11);

        while ((n2 = line.indexOf(' ', n1)) != -1) {
            list.add(line.substring(n1, n2));
            n1 = n2 + 1;
        }

        if (n1 < len) {
            list.add(line.substring(n1));
        }
        if ((len = list.size()) <= 0) {
            return null;
        }

        String[] result = new String[len];
        list.toArray(result);

        return result;
    }
}
