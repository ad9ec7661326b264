package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Background thread that walks the cache archive server by server and reports or copies each file
 * to the path the current rule set assigns it. Every failure is reported through the listener, and
 * start2() is always called when the run ends.
 */
public final class MirrorTask2
    extends Thread {

  private EntityUnescaper encoder;
  private FileMessageSource cache;

  private CacheSettings settings;

  private File[] roots;

  private int rootPrefixLength;
  private int rootLength;

  private int ruleMode;
  /** Aktive Regelsammlung oder <code>null</code>. */
  private FilterRule[][] ruleSets;

  private FilterRule[] includeRules = null;
  private FilterRule[] excludeRules = null;
  private SimpleRule[] fileRules;
  private ParamRule[] dirRules;

  /** Bit 1 gesetzt: Aenderungen nur melden, nicht kopieren. */
  private int copyMode = 0;

  private AppFrame listener;

  private static final int langCount = ArchiveReader.languages.length;
  private static final String[] lowerNames = new String[langCount];

  static {
    // Lowercased once so reportChange can compare language subfolder names against lowercased
    // paths without case conversion per call.
    for (int i = langCount; i-- > 0;) {
      lowerNames[i] = ArchiveReader.languages[i].toLowerCase();
    }
  }

  /**
   * Konstruktor. Uebernimmt die Verantwortung fuer Fehler - bei Erzeugung
   * dieses Objekts muessen daher die <code>listener</code>-Methoden verfuegbar
   * sein.
   */
  public MirrorTask2(AppFrame listener) {
    // The created formatter is discarded; this line has no effect on the object's state.
    new SimpleDateFormat("yy.MM.dd", Locale.ENGLISH);
    encoder = new HtmlEntities();
    cache = new FileMessageSource();
    this.listener = listener;
    settings = listener.getModel();
    fileRules = settings.currentSet.compiledDns;
    dirRules = settings.currentSet.compiledIp;
    ruleSets = settings.currentSet.compiledRules;
    // Mode 1 means no rule sets are active, mode 2 means include and exclude rules come from
    // ruleSets[0] and ruleSets[1].
    ruleMode = (ruleSets == null) ? 1 : 2;
    if (ruleMode == 2) {
      includeRules = ruleSets[0];
      excludeRules = ruleSets[1];
    }
    // copyMode 7 has bit 1 set, so files are only reported and the targets are resolved against
    // the current working directory. Modes 2 and 6 leave bit 1 clear and do copy.
    if (settings.isTest) {
      copyMode = 7;
      roots = new File[] {(new File("")).getAbsoluteFile()};
    }
    else {
      roots = new File[] {settings.targetCacheArchive};
      if (settings.sourceCacheArchive == settings.targetCacheArchive) {
        copyMode = 2;
      }
      else {
        copyMode = 6;
      }
    }
    // Lengths of the root path strings, used later to cut the root off absolute paths. For
    // example, a root "C:\cache" has length 8, so "C:\cache\host\a.html" becomes "\host\a.html".
    rootPrefixLength = settings.sourceCacheArchive.toString().length();
    rootLength = roots[0].toString().length();
  }

  public final void run() {
    try {
      // Server-Verzeichnisse des Cache-Archivs
      String[] list = settings.sourceCacheArchive.list();
      // list() returns null when sourceCacheArchive is not a readable directory; the resulting exception
      // is caught below and reported as an error.
      int i = list.length;
      Arrays.sort(list, new CaseInsensitiveComparator2());

      UrlBuilder builder = new UrlBuilder();

      // Fortschritt mitteilen
      listener.setDepth(i);

      // Durchlaufe alle Start-Unterverzeichnisse (Dateien werden uebergangen)
      while (i-- > 0 && listener.isRunning()) {
        File file = null;
        File file2 = null;
        String server = list[i];
        if ((file = new File(settings.sourceCacheArchive, server)).isDirectory()) {
          // Fortschrittsinfo
          listener.logInfo(1, new StringBuffer(50).append(i).append("   ").append(server).append('\n').toString());
          // Server-Verzeichnis in niedrige Schreibweise
          server = server.toLowerCase();
          // Sonderregel fuer diesen Server
          boolean special = ("mm3tools".equals(server));
          String[] list2 = file.list();
          int j = list2.length;
          while (j-- > 0) {
            if ((file2 = new File(file, list2[j])).isDirectory()) {
              String path = builder.build(server, list2[j].toLowerCase());
              // The extended skip rules apply only to the root directory of that one host address.
              scanDirectory(special && "http://www.mm3tools.de".equals(path), path, "/", file2);
            }
          } // alle Oberverzeichnisse des Servers
          // Fortschritt mitliefern
          listener.setLevel(list.length - i);
        }
      } // while alle Server
    }
    catch (Throwable thr) {
      Log.printException("Error", thr);
      listener.logError("Error", thr);
    }
    // Runs after both normal completion and errors, so the caller always gets the end
    // notification.
    listener.start2();
  } // run

  /**
   * Regelpruefung.
   *
   * @param encodedPath URL, deren encodierter Pfad zu pruefen ist.
   * @return <code>true</code> wenn das Ziel ignoriert werden soll.
   */
  private boolean checkPath(String encodedPath) {
    boolean quit = false;
    // Adresse des Verzeichnisses herausfinden
    Url url = new Url(encodedPath);
    // erstelle Objekt, um Zielpfad zu bestimmen
    ArchiveReader reader = new ArchiveReader(url, roots, fileRules, dirRules, ruleMode, ruleSets);
    reader.execute();

    // warnen und ignorieren, wenn der Pfad explizit eingeschlossen ist
    if (includeRules != null) {
      int i = includeRules.length;
      scan: while (i-- > 0) {
        // Wenn Kriterien zutreffen...
        FilterRule rule = includeRules[i];
        if (rule.isTypeWildcard() && rule.matchesClass(url) && rule.matchesPath(reader.getPath())) {
          listener.logWarning(2, Messages.format(306, new Object[] {rule, url}));
          quit = true;
          break scan;
        }
        // ...OR-Verknuepfung
      }
    }

    // warnen und ignorieren, wenn der Pfad nicht explizit ausgeschlossen ist
    if (!quit && (excludeRules != null)) {
      // Skipping is the default here; a single matching exclude rule clears it.
      quit = true;
      int i = excludeRules.length;
      scan: while (i-- > 0) {
        // Wenn Kriterien zutreffen
        FilterRule rule = excludeRules[i];
        if (rule.isTypeWildcard() && rule.matchesClass(url) && rule.matchesPath(reader.getPath())) {
          quit = false;
          break scan;
        }
      }
      // wenn ein Pfad nicht ausgeschlossen ist, wird er ignoriert
      if (quit) {
        listener.logWarning(2, Messages.format(305, url));
        return true;
      }
    }

    // warnen und ignorieren, wenn der Pfad hart ausgeschlossen ist
    if (!quit && (fileRules != null)) {
      int i = fileRules.length;
      scan: while (i-- > 0) {
        // Wenn Kriterien zutreffen
        SimpleRule rule = fileRules[i];
        if (rule.isTypeWildcard() && rule.matchesClass(url) && rule.matchesPath(reader.getPath())) {
          quit = true;
          listener.logWarning(3, Messages.format(303, new Object[] {rule, url}));
          break scan;
        }
      }
    }
    return quit;
  } // checkPath

  /**
   * Regelpruefung.
   *
   * @param reader Dateizugriffsobjekt
   * @return <code>true</code> wenn das Ziel ignoriert werden soll.
   */
  private boolean checkRules(ArchiveReader reader) {
    boolean quit = false;

    // warnen und ignorieren, wenn die URL explizit eingeschlossen ist
    if (includeRules != null) {
      int i = includeRules.length;
      scan: while (i-- > 0) {
        // Wenn Kriterien zutreffen...
        FilterRule rule = includeRules[i];
        if (rule.matchesClass(reader.getUrl()) && rule.matchesPath(reader.getPath()) &&
            rule.matchesName(reader.getFileName())) {
          quit = true;
          listener.logWarning(2, Messages.format(306, new Object[] {rule,
              reader.getUrl()}));
          break scan;
        }
        // ...OR-Verknuepfung
      }
    }

    // warnen und ignorieren, wenn die URL nicht explizit ausgeschlossen ist
    if (!quit && (excludeRules != null)) {
      quit = true;
      int i = excludeRules.length;
      scan: while (i-- > 0) {
        // Wenn Kriterien zutreffen
        FilterRule rule = excludeRules[i];
        if (rule.matchesClass(reader.getUrl()) && rule.matchesPath(reader.getPath()) &&
            rule.matchesName(reader.getFileName())) {
          quit = false;
          break scan;
        }
      }
      // wenn ein Pfad nicht ausgeschlossen ist, wird er ignoriert
      if (quit) {
        listener.logWarning(2, Messages.format(305, reader.getUrl()));
        return true;
      }
    }

    // warnen und ignorieren, wenn die URL hart ausgeschlossen ist
    if (!quit && (fileRules != null)) {
      int i = fileRules.length;
      scan: while (i-- > 0) {
        // Wenn Kriterien zutreffen
        SimpleRule rule = fileRules[i];
        if (rule.matchesClass(reader.getUrl()) && rule.matchesPath(reader.getPath()) &&
            rule.matchesName(reader.getFileName())) {
          quit = true;
          listener.logWarning(3, Messages.format(303, new Object[] {rule,
              reader.getUrl()}));
          break scan;
        }
      }
    }
    return quit;
  } // checkRules

  /**
   * Dekodiert %-Escapes (wiederholt, solange dabei neue '%' entstehen),
   * entfernt kodierte Zeilenumbrueche und loest danach Entities auf.
   */
  private final String decodeUrl(String url) {
    char c;
    int pos = url.indexOf('%', 0);
    if (pos == -1) {
      return encoder.unescape(url);
    }
    // wiederholen, solange ein '%' dekodiert wurde
    boolean doAgain = false;
    do {
      int len = url.length();
      StringBuffer sb = new StringBuffer(len);
      int lastIndex = 0, n1, n2;
      doAgain = false;
      // The condition io+3 <= len ensures both hex digits exist before charAt is called.
      for (int io = 0; (io = url.indexOf('%', io)) != -1 && (io + 3) <= len; ) {
        c = url.charAt(++io);
        if ((c <= '9') && (c >= '0')) {
          n1 = c - '0';
        }
        else if ((c >= 'a') && (c <= 'f')) {
          n1 = 10 + c - 'a';
        }
        else if ((c >= 'A') && (c <= 'F')) {
          n1 = 10 + c - 'A';
        }
        else {
          // io was already advanced to the first digit, so the next search starts after the '%'
          // and leaves the text in place.
          continue;
        }
        n1 = n1 << 4;
        c = url.charAt(++io);
        if ((c <= '9') && (c >= '0')) {
          n2 = c - '0';
        }
        else if ((c >= 'a') && (c <= 'f')) {
          n2 = 10 + c - 'a';
        }
        else if ((c >= 'A') && (c <= 'F')) {
          n2 = 10 + c - 'A';
        }
        else {
          continue;
        }
        n1 += n2;
        if (n1 == 37) {
          doAgain = true;
        }
        // io now points at the second hex digit, so io-2 is the position of the '%'.
        sb.append(url.substring(lastIndex, io - 2));
        // Zeilenumbrueche entfallen
        if ((n1 != 10) && (n1 != 13)) {
          sb.append((char)n1);
        }
        lastIndex = ++io;
      }
      // lastIndex stays 0 when no valid escape was found; in that case url is kept as it is.
      if (lastIndex != 0) {
        url = sb.append(url.substring(lastIndex)).toString();
      }
    }
    while (doAgain);
    return encoder.unescape(url);
  } // decodeUrl

  /**
   * Hilfsroutine - durchsucht rekursiv das Verzeichnis <i>dir</i> nach
   * Dateien, meldet geaenderte Zuordnungen und kopiert die Dateien in das
   * Zielarchiv.
   *
   * @param extended true: die Unterverzeichnisse "search", "history" und
   *  "mirror" werden uebergangen
   * @param path Server-Adresse
   * @param subdir relativer Verzeichnispfad (beginnt und endet mit '/')
   * @param dir lokales Verzeichnis
   */
  private void scanDirectory(boolean extended, String path, String subdir, File dir) {
    // true, wenn das Verzeichnis ignoriert werden soll
    boolean isRoot = false;

    // Wurzelverzeichnis des Servers
    if ("/".equals(subdir)) {
      // Adresse des Verzeichnisses herausfinden
      Url url = new Url(path);
      // erstelle Objekt, um Zielpfad zu bestimmen
      ArchiveReader reader = new ArchiveReader(url, roots, fileRules, dirRules, ruleMode, ruleSets);
      // aktualisiere Objekt
      reader.execute();

      // warnen und ignorieren, wenn das Verzeichnis-Archiv explizit eingeschlossen ist
      if (includeRules != null) {
        int i = includeRules.length;
        scan: while (i-- > 0) {
          // Wenn Kriterien zutreffen...
          FilterRule rule = includeRules[i];
          if (rule.isPathWildcard() && rule.matchesClass(url)) {
            isRoot = true;
            listener.logWarning(2, Messages.format(306, new Object[] {rule, url}));
            break scan;
          }
          // ...OR-Verknuepfung
        }
      }

      // warnen und ignorieren, wenn das Verzeichnis-Archiv nicht explizit ausgeschlossen ist
      if (!isRoot && (excludeRules != null)) {
        isRoot = true;
        int i = excludeRules.length;
        scan: while (i-- > 0) {
          // Wenn Kriterien zutreffen
          FilterRule rule = excludeRules[i];
          if (rule.isPathWildcard() && rule.matchesClass(url)) {
            isRoot = false;
            break scan;
          }
        }
        // wenn ein Pfad nicht ausgeschlossen ist, wird er ignoriert
        if (isRoot) {
          listener.logWarning(2, Messages.format(305, url));
        }
      }

      // warnen und ignorieren, wenn das Verzeichnis-Archiv hart ausgeschlossen ist
      if (!isRoot && (fileRules != null)) {
        int i = fileRules.length;
        scan: while (i-- > 0) {
          // Wenn Kriterien zutreffen
          SimpleRule rule = fileRules[i];
          if (rule.isPathWildcard() && rule.matchesClass(url)) {
            isRoot = true;
            listener.logWarning(3, Messages.format(303, new Object[] {rule, url}));
            break scan;
          }
        }
      }
    }
    else // pruefe den Pfad des Verzeichnisses
    {
      isRoot = checkPath(path + subdir);
    }

    if (!isRoot) {
      String[] list = dir.list();
      int i = list.length;
      // Hilfsliste fuer Verzeichnisse
      File[] subfiles = new File[i];
      File file = null;
      Url url;
      // Durchlaufe alle Eintraege
      while (i-- > 0) {
        if ((file = new File(dir, list[i])).isDirectory()) {
          // fuer Verzeichnisse merken ('.' und '..' werden nicht geliefert)
          if (extended &&
            ("search".equals(list[i]) || "history".equals(list[i]) || "mirror".equals(list[i]))) {
            continue;
          }
          subfiles[i] = file;
        }
        else {
          try {
            // Cache entries are opened for every plain file. Files that fail to parse, or that
            // fail in any later step, are silently skipped, and the cache is closed either way.
            cache.openFile(file, "close");
            RequestWriter entry = cache.getRequest();
            // ohne Anfrage-Eintrag wird die URL aus dem Pfad gebildet
            url = ((entry == null)? new Url("index.MM3.html".equals(list[i])?
                    decodeUrl(new StringBuffer(100).append(path).append(subdir).toString()) :
                    decodeUrl(new StringBuffer(100).append(path).append(subdir).append(list[i]).
                              toString())): entry.getUrl());
            ArchiveReader reader = new ArchiveReader(url, roots, fileRules, dirRules, ruleMode, ruleSets);
            reader.execute();
            if (!checkRules(reader)) {
              reader.process();
              reader.finish();
              String target = file.toString().substring(rootPrefixLength);
              File targetFile = reader.getFile();
              String newPath = targetFile.toString().substring(rootLength);

              // nur melden
              if ((copyMode & 1) > 0) {
                reportChange(url, target, newPath);
              }
              // Aktualisierung: nur neuere Dateien
              else if (reader.exists()) {
                if (file.lastModified() > targetFile.lastModified()) {
                  reportChange(url, target, newPath);
                  copyFile(settings.isClear && (entry != null), file, targetFile);
                }
              }
              else {
                reportChange(url, target, newPath);
                targetFile = reader.getFile();
                copyFile(settings.isClear && (entry != null), file, targetFile);
              }
            }
          }
          catch (Exception thr) {
            // Datei wird uebergangen
          }
          // Cache schliessen
          cache.close();
        }
      } // Datei

      // Unterverzeichnisse durchlaufen
      for (i = subfiles.length; i-- > 0;) {
        if (subfiles[i] != null) {
          String newSubdir = new StringBuffer(100).append(subdir).append(list[i]).append('/').toString();
          // extended only stays set for the "/GalroVan/" branch, so the search/history/mirror
          // skip applies only directly below it.
          scanDirectory(extended && ("/GalroVan/".equals(newSubdir)), path, newSubdir, subfiles[i]);
        }
      }
    }
  } // scanDirectory

  /**
   * Meldet eine geaenderte Zuordnung.
   */
  private void reportChange(Url url, String oldUrl, String newUrl) {
    String oldLow = oldUrl.toLowerCase();
    String newLow = newUrl.toLowerCase();
    if (oldLow.equals(newLow)) {
      return;
    }

    // alter Pfad ist der neue Pfad mit Sprachunterverzeichnis: nicht melden
    for (int i = langCount; i-- > 0;) {
      if (oldLow.equals(newLow + File.separatorChar + lowerNames[i])) {
        return;
      }
    }
    // alter Dateiname ist der neue mit vorangestelltem "- ": nicht melden
    int index = newLow.lastIndexOf(File.separatorChar);
    if ((index != -1) && oldLow.equals(newLow.substring(0, index + 1) + "- " +
                                       newLow.substring(index + 1))) {
      return;
    }

    String suffix = url.getBodyText();
    StringBuffer sb = new StringBuffer(600);
    // A blank line separates entries only while the listener is not closed.
    if (!listener.isClosed()) {
      sb.append('\n');
    }
    sb.append(url.toString());
    if (suffix != null) {
      sb.append("\nPOST: ").append(suffix);
    }

    listener.logWarning(1, sb.append('\n').append(oldLow).append('\n').append(newLow).
      append("\n\n").toString());
  } // reportChange

  /**
   * Kopiert <i>srcFile</i> nach <i>destFile</i>.
   *
   * @param mixed true: Inhalt aus dem geoeffneten Cache-Eintrag schreiben
   */
  private void copyFile(boolean mixed, File srcFile, File destFile)
    throws IOException {

    if ((copyMode & 1) > 0) {
      return;
    }

    destFile.getParentFile().mkdirs();
    FileOutputStream fos = null;
    fos = new FileOutputStream(destFile);
    if (mixed) {
      cache.writeBody(fos);
    }
    else {
      FileInputStream fis = new FileInputStream(srcFile);
      int n = 0;
      // Reads at most the file size taken at the start, truncated to int, in 32000-byte chunks.
      // Bytes appended during the copy are not included.
      int length = (int)srcFile.length();
      byte[] byteArray = new byte[32000];
      while ((length > 0) && ((n = fis.read(byteArray, 0, byteArray.length)) != -1)) {
        fos.write(byteArray, 0, n);
        length -= n;
      }
      fis.close();
    }
    fos.flush();
    fos.close();
    destFile.setLastModified(srcFile.lastModified());
  } // copy
} // MirrorTask2
