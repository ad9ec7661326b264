package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Lädt Wortlisten aus einem Verzeichnis.
 */
public final class WordListLoader {

    /**
     * Verantwortlich für Fehlerausgabe und Status-Ausgabe
     */
    private IndexerFrame logger;

    /**
     * Verzeichnis der Wortlisten
     */
    private File directory;

    /**
     * Wörter aus negativen Listen, die die Schwelle erreichen und in
     * keiner positiven Liste die Schwelle erreichen
     */
    HashSet strongWords;

    /**
     * Wörter aus positiven Listen unterhalb der Schwelle
     */
    HashSet weakWords;

    /**
     * Einstellungen mit der Schwelle
     */
    Options settings;

    /**
     * Collator, um Wörter sortieren zu können.
     */
    private Collator collator = Collator.getInstance();

    /**
     * @param logger
     *            Objekt, das die Fehlerausgabe übernimmt.
     */
    WordListLoader(IndexerFrame logger, File directory) {
        this.logger = logger;
        this.directory = directory;
        // The threshold is kept in the shared settings object, so other users of it see the
        // change.
        this.settings = logger.sortSettings;

        collator.setStrength(Collator.SECONDARY); // Groß-/Kleinschreibung ignorieren
        // The first call always loads because strongWords is still null.
        setThreshold(2);
    }

    /**
     * Setzt die Schwelle für das Kategorisieren der Wörter und lädt
     * die Wortlisten neu.
     * @param level Schwelle für die Summe der Zählwerte eines Eintrags.
     * Die Listen werden nur neu geladen, falls noch keine geladen sind
     * oder sich die Schwelle ändert.
     */
    public final void setThreshold(int level) {
        if (strongWords == null || level != settings.level) {
            settings.level = level;

            strongWords = new HashSet();
            weakWords = new HashSet();

            // Negative lists must load before positive ones, since the positive pass removes words
            // from strongWords.
            loadNegative();
            loadPositive();
        }
    }

    /**
     * Liest die positiven Listen.
     */
    private void loadPositive() {
        String[] files;
        if ( (files = directory.list(new PositiveFileFilter())) == null
            ||files.length == 0) {
            logger.logDebug(3,
                            Messages.get(346) +'\n');
            return;
        }
        logger.logDebug(0, Messages.get(345) +'\n');

        int i = files.length;
        while (i-- > 0) {
            try {
                final BufferedReader in = openWordFile(files[i]);
                try {
                String line;
                while ((line = in.readLine()) != null) {
                    final WordEntry entry = parseLine(line);
                    if (entry != null) {
                        // A positive entry below the threshold becomes weak; one at or above it
                        // cancels the word as strong. Example with threshold 2: hits 1 and total 0
                        // give weak, hits 1 and total 1 remove it.
                        if (entry.hits + entry.total < settings.level) {
                            weakWords.add(entry.value);
                        } else if (strongWords.contains(entry.value)) {
                            strongWords.remove(entry.value);
                        }
                    }
                }
                } finally {
                    in.close();
                }
                logger.logDebug(1, files[i] + '\n');
            }catch (
            final Exception error)
            {
                logger.warn(Messages.get(344) + files[i], error);
            }
        }
        logger.logDebug(1, "\n");
    }

    private BufferedReader openWordFile(String name) throws Exception {
        final File file = new File(directory, name);
        // The first line is read as ISO-8859-1 to get the name of the encoding.
        BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(file),
                                      "ISO-8859-1"));
        String line;
        if ((line = in.readLine()) != null) { // erste Zeile nennt die Kodierung
            final String encoding = line.trim();
            if ("ISO-8859-1".equals(encoding))
                return in;
            in.close();
            // in der angegebenen Kodierung neu öffnen; erste Zeile muss sie wiederholen
            in = new BufferedReader(new InputStreamReader(
                                            new FileInputStream(file), encoding));
            // The first line read in the named encoding must give the same name, otherwise the
            // file is rejected.
            if ((line = in.readLine()) != null && encoding.equals(line.trim())) {
                return in;
            }
        }
        // Also reached for an empty file or an encoding line that does not read back the same.
        in.close();
        throw new Exception("unknow encoding");
    }

    private void loadNegative() {
        String[] files;
        if ( (files = directory.list(new NegativeFileFilter())) == null
            ||files.length == 0) {
            logger.logDebug(3,
                            Messages.get(348) + '\n');
            return;
        }
        logger.logDebug(0, Messages.get(347) + '\n');

        int i = files.length;
        while (i-- > 0) {
            try {
                final BufferedReader in = openWordFile(files[i]);
                try {
                String line;
                while ((line = in.readLine()) != null) {
                    final WordEntry entry = parseLine(line);
                    // Only entries whose sum reaches the threshold become strong.
                    if (entry != null && (entry.hits + entry.total) >= settings.level) {
                        strongWords.add(entry.value);
                    }
                }
                } finally {
                    in.close();
                }
                logger.logDebug(1, files[i] + '\n');
            } catch (final Exception error) {
                logger.warn(Messages.get(344) + files[i], error);
            }
        }
        logger.logDebug(1, "\n");
    }

    /**
     * Zerlegt eine Zeile einer Wortliste.
     * @param line unformatierte Zeile
     */
    private static WordEntry parseLine(String line) {
        // Blank lines and lines starting with '#' after trimming yield null.
        if (line == null
            ||(line = line.trim()).length() <= 0
            ||line.charAt(0) == '#') {
            return null; // Kommentar- und Leerzeilen ignorieren
        }
        return new LineParser(line).nextToken();
    }

    /**
     * Verbindet eine Menge von Wörtern, wobei jedes Wort mit einem Zeilenumbruch endet.
     * Die Wörter werden alphabetisch sortiert.
     * @param words Enthält die in einem String zu verbindenden Wörter
     * @return Lexikalisch sortierte Zeichenkette, die Wörter enthält
     */
    final String joinWords(Set words) {
        final int length;
        int i;
        final Iterator iter;
        final String words2[] = new String[length = words.size()];

        for (i = 0, iter = words.iterator(); iter.hasNext(); i++) {
            words2[i] = (String)iter.next();
        }
        // The collator has SECONDARY strength, so words that differ only in case sort as equal and
        // keep no defined order between them.
        Arrays.sort(words2, collator);

        final StringBuffer buffer = new StringBuffer(length * 10);

        i = 0;
        while (i < length) {
            buffer.append(words2[i]).append('\n');
            i++;
        }
        return buffer.toString();
    }
}
