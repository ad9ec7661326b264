/*
 * Opens each result's stored file through one shared FileMessageSource and reads the status code,
 * content type and recorded request. It classifies the content as HTML, PDF, plain text, image or
 * archive, then fills in the entry's index, summary, title and description. HTML is read by a
 * WhitespaceTextExtractor, and some paths also run an ArchiveReader or a SnippetBuilder. A 302
 * status instead stores the Location header as the entry's key. The client and the extractor are
 * single instances reused by every call, so each method reads a file's body before it opens the
 * next file, and a titleOnly flag set by one batch call stays in effect for later calls. The two
 * batch methods finish with processSnippets, which strips title words shared by all entries, drops
 * repeated descriptions and shortens overlapping or long summaries.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *  Fetches the resources referenced by result entries and fills in their
 *  content types, titles, descriptions and summaries.
 */
public final class ResultFetcher {

  /**
   * Shared by all calls: openFile, getRequest, readBody and close act on whichever file this
   * client opened last.
   */
  private FileMessageSource client;
  /**
   * Reused across calls; fetchBatch and refreshBatch set its titleOnly flag, and extractEntry and
   * fetchDocument never reset it.
   */
  private WhitespaceTextExtractor extractor;

  public ResultFetcher() {
    client = new FileMessageSource();
    extractor = new WhitespaceTextExtractor();
  }

  /**
   *  Determines the content type and the file category of the resource
   *  referenced by the given entry and returns the text that an
   *  ArchiveReader extracts from it.
   *  <p>A redirect stores its location in the entry. If no URL is known
   *  for the entry, the entry's text is returned.</p><p>
   *  Files with an unknown extension get the category 0.</p>
   *
   *  @param entry  a named entry to be filled with necessary results
   *  @param plugins  the rules passed on to the ArchiveReader
   */
  public final String fetchDocument(NamedFileEntry entry, ParamRule[] plugins)
  throws IOException {
    // The response and the request both come from this one opened file; getRequest may return
    // null, and the extension is then taken from the entry's text instead.
    HttpResponse response = client.openFile(entry.file, "close");
    RequestWriter request = client.getRequest();
    int code = response.getStatusCode();

    if (code == 200) {
      String ext;
      if (request != null) {
        // Storing the URL as entry.source also decides that the ArchiveReader step below runs for
        // this entry.
        ext = (entry.source = request.getUrl()).getExtension();
      }
      else {
        // Without a request the extension comes from the entry's own text, e.g. "docs/a.PDF" gives
        // "pdf".
        ext = getExtension(entry.text);
      }
      // index follows classifyContent's 0..4 or -1 scheme, while count below holds a finer
      // category taken from the extension alone.
      entry.index = classifyContent(response.getContentType(), ext);

      int i = 0;

      // A null extension leaves the category at 0. Tests run in order and several are broad: "jp"
      // covers "jpg" and "jpeg", "htm" covers "html" and "shtml", and startsWith("mp") covers
      // "mp3" and "mpeg" when no earlier test matched.
      if (ext != null) {
        // determine the category of the file from its extension
        if ("png".equals(ext) || "gif".equals(ext) || ext.indexOf("jp") != -1
            || "bmp".equals(ext)) {
          i = 2;
        }
        else if (ext.indexOf("htm") != -1) {
          i = 1;
        }
        else if ("js".equals(ext) || "css".equals(ext)) {
          i = 11;
        }
        else if ("pl".equals(ext)) {
          i = 4;
        }

        else if ("exe".equals(ext) || "bin".equals(ext) || "bat".equals(ext)) {
          i = 3;
        }
        else if ("zip".equals(ext) || "gz".equals(ext) || "tar".equals(ext)) {
          i = 7;
        }
        else if ("pdf".equals(ext) || "ps".equals(ext)) {
          i = 9;
        }
        else if ("java".equals(ext) || "class".equals(ext) || "jar".equals(ext)) {
          i = 8;
        }

        else if ("wav".equals(ext) || "au".equals(ext) || "snd".equals(ext)
            || ext.indexOf("aif") != -1) {
          i = 10;
        }
        else if ("mid".equals(ext) || "rmi".equals(ext)) {
          i = 5;
        }
        else if("ra".equals(ext) || "ram".equals(ext) || "rm".equals(ext)) {
          i = 12;
        }
        else if ("qt".equals(ext) || "mov".equals(ext) || "avi".equals(ext)
            || ext.startsWith("mp")) {
          i = 6;
        }
      }
      // count is set only on status 200 here; a 302 sets it to 13 below, and any other status
      // leaves it as it was.
      entry.count = i;
    }
    else {
      // A redirect records the request URL, category 13 and the Location header as key; other
      // non-200 codes change nothing in the entry.
      if (code == 302) {
        if (request != null) {
          entry.source = request.getUrl();
        }
        entry.count = 13;
        entry.key = response.getHeader("Location");
      }
    }
    // The client is closed for every status before the ArchiveReader step, so it holds no open
    // file while the reader runs.
    client.close();

    // Without a source URL the entry's own text is returned unchanged.
    if (entry.source != null) {
      String boundary = null;
      String ctype = request.getHeader("Content-Type");
      if (ctype != null) {
        // fields.value is compared with the bare media type, so parameters such as the boundary
        // are read separately through getParam.
        HeaderParser fields = new HeaderParser(false, ctype);
        // The boundary of multipart form data is read here, but the reader takes none: its key
        // holds the body as recorded.
        if ("multipart/form-data".equals(fields.value)) {
          boundary = fields.getParam("boundary");
        }
      }

      // The reader gets the source URL and the plugin rules but no files; execute runs before
      // process, and getKey then yields the returned text.
      ArchiveReader extractor;
      (extractor = new ArchiveReader(entry.source, null, null, plugins,
          0, null)).execute();
      extractor.process();
      return extractor.getKey();
    }
    return entry.text;
  }


  /**
   *  Returns the path and query of the URL recorded for the given file,
   *  or the given text if no request is recorded, provided that the file
   *  holds an HTML page, a PDF or plain text; null otherwise.
   */
  public final String readCache(File file, String text) {
    // Any exception while opening, reading the request or classifying makes the result null, and
    // so does a status other than 200.
    try {
      HttpResponse response = client.openFile(file, "close");
      // The client is closed at once, because only the status, the content type and the recorded
      // request are used, never the body.
      client.close();
      if (response.getStatusCode() != 200) {
        return null;
      }

      String ext;
      RequestWriter request = client.getRequest();
      if (request != null) {
        Url url;
        // With a recorded request the given text is replaced by the URL's path and query; a null
        // from getFileWithQuery becomes the empty string, so an accepted type still returns
        // non-null text.
        text = (url = request.getUrl()).getFileWithQuery();
        ext = url.getExtension();
        if (text == null) {
          text = "";
        }
      } else {
        ext = getExtension(text);
      }

      int type = classifyContent(response.getContentType(), ext);
      // Only HTML (0), PDF (1) and plain text (2) keep the text; images, archives and unknown
      // types give null.
      if (type < 0 || type > 2) {
        text = null;
      }
    } catch (Exception e) {
      text = null;
    }
    return text;
  }

  /**
   * Returns the lower-cased text after the last dot before the first '?', or after the last dot
   * when there is no '?'. For example "a/b.HTML" gives "html", "a/b.jsp?x=1" gives "jsp", and
   * "a?x.y" gives null; a null name throws NullPointerException.
   */
  private static String getExtension(String name) {
    int i;
    if ((i = name.indexOf('?')) != -1) {
      if ((i = name.lastIndexOf('.', i)) != -1) {
        return name.substring(i + 1, i = name.indexOf('?')).toLowerCase();
      }
    } else if ((i = name.lastIndexOf('.')) != -1) {
      return name.substring(i + 1).toLowerCase();
    }
    return null;
  }

  /**
   *  Retrieves titles, descriptions and summaries from the resources
   *  referenced by the given entries.
   *  <p>HTML pages are parsed; plain text is taken as summary only if the
   *  mode is 0. A redirect stores its location in the entry. A non-zero mode
   *  sets the extractor's titleOnly flag.</p>
   */
  public final void fetchBatch(BaseEntry[] results, int mode) {

    extractor.titleOnly = mode != 0;
    // Entries run from last to first; an entry without a file, or whose file gives a null
    // response, is left untouched.
    for (int i = results.length; i-- > 0; ) {
      File file;
      BaseEntry entry;
      if ((file = (entry = results[i]).file) == null) {
        continue;
      }
      try {
        HttpResponse response;
        if ((response = client.openFile(file, "close")) == null) {
          continue;
        }

        if (response.getStatusCode() == 200) {
          int index;
          // The entry's label is the extension, but it is used only when the response has no
          // content type; only HTML (0) and plain text (2) are read further, and other indexes are
          // just stored.
          entry.index = index = classifyContent(response.getContentType(),
                                                entry.label);
          switch (index) {

          case 2:
            // Plain text becomes the summary only in mode 0; any other mode clears the summary.
            entry.summary = (mode == 0)? client.readBody().toString(): null;
            break;

          case 0:
            extractor.parse(client.readBody());
            entry.summary = extractor.getText();
            entry.displayName = extractor.getTitle();
            String description;
            // A description that still contains '<' goes through extract once more; one without
            // '<' is stored as returned.
            if ((description = extractor.getDescription()) != null
                && description.indexOf('<') != -1) {
              description = extractor.extract(description);
            }
            entry.description = description;
            break;
          }
        } else if (response.getStatusCode() == 302) {
          // The status code itself becomes the index, a value outside the -1..4 range that
          // classifyContent returns.
          entry.index = 302;
          entry.key = response.getHeader("Location");
        }
      } catch (Exception e) {
        (results[i]).file = null;
      }
    }
    // Runs over every entry, including those skipped above and those whose file an exception set
    // to null.
    processSnippets(results);
  }

  /**
   *  Reads the given files through an ArchiveReader for the given URL and
   *  returns an entry with the type, title, description and summary of the
   *  file the reader writes.
   */
  public final PlainEntry extractEntry(String url, File[] files, ParamRule[] plugins) {
    // The entry is returned even if the reader's file cannot be opened or read; it then carries
    // only the source, and possibly the file and index.
    PlainEntry result = new PlainEntry();
    Url source = new Url(url);
    result.source = source;
    ArchiveReader reader;
    (reader = new ArchiveReader(source, files, null, plugins, 0, null)).execute();
    reader.process();
    reader.finish();
    File file = reader.getFile();
    try {
      HttpResponse response;
      if ((response = client.openFile(file, "close")) != null) {
        result.file = file;
        // The reader's getType result is used as the extension when the response has no content
        // type.
        result.index = classifyContent(response.getContentType(), reader.getType());
        switch (result.index) {

        case 0:
          extractor.parse(client.readBody());
          result.summary = extractor.getText();
          result.displayName = extractor.getTitle();
          String description;
          if ((description = extractor.getDescription()) != null
              && description.indexOf('<') != -1) {
            description = extractor.extract(description);
          }
          result.description = description;
          break;

        // Plain text is taken whole as the summary here, with no mode check and no length cut.
        case 2:
          result.summary = client.readBody().toString();
          break;
        }
      }
    } catch (Exception e) {}
    // Exceptions from opening or parsing are swallowed, so a partly filled entry can come back.
    return result;
  }

  /**
   * Removes words common to all titles at the start and end of each title, drops descriptions
   * repeating the title or the previous description, and trims shared leading text from summaries.
   */
  private static void processSnippets(BaseEntry[] results) {
    int i, n;
    // Returning on an empty array also keeps the later reads of results[0] from going out of
    // bounds.
    if (results.length == 0) {
      return;
    }
    // Title trimming runs only for ten or more entries; smaller arrays go straight to the
    // description and summary steps.
    if ((n = results.length) >= 10) {
      for (i = 0; i < n; i++) {
        String tmpTitle = (results[i]).displayName;
      }

      // The set starts from the first title that has at least one word; null or wordless titles
      // are ignored here and in the intersection below.
      Set tmpSet = null;
      for (i = 0; i < n; i++) {
        if ((tmpSet = splitWords((results[i]).displayName)) != null) {
          break;
        }
      }
      if (tmpSet != null) {
        // keep only the words that occur in every title
        for (i = i + 1; i < n && !tmpSet.isEmpty(); i++) {
          Set tmpSet2;
          if ((tmpSet2 = splitWords((results[i]).displayName)) == null) {
            continue;
          }

          for (Iterator it = tmpSet.iterator(); it.hasNext(); ) {
            if (!tmpSet2.contains(it.next())) {
              it.remove();
            }
          }
        }
        // Example: titles "Site - Page A" and "Site - Page B" share {"Site", "Page"}; both leading
        // words and their separators are dropped, leaving "A" and "B".
        if (!tmpSet.isEmpty()) {
          for (i = 0; i < n; i++) {
            String tmpTitle = (results[i]).displayName;
            if (tmpTitle == null) {
              continue;
            }

            // prefix gathers the separators in front of the first kept word and becomes null once
            // a common word is dropped. The loop breaks at the first word not in the set, leaving
            // j on the separator that follows it.
            int len = tmpTitle.length();
            StringBuffer prefix = new StringBuffer(len);
            StringBuffer word = new StringBuffer();
            char ch;
            int j;

            // skip leading words common to all titles
            for (j = 0; j < len; j++) {
              // The same character set as in splitWords decides what counts as a word character,
              // so the words built here match those in tmpSet.
              if ((ch = tmpTitle.charAt(j)) > ' '
                  && (ch > '9' || ch < '0')
                  && "!?\"'_,.;:=+-*/\\|<>()[]{}~#^\u00b0\u00a7$%&".indexOf(ch) == -1) {
                word.append(ch);
                continue;
              }
              if (word.length() <= 0) {
                if (prefix != null) {
                  prefix.append(ch);
                }
                continue;
              }

              if (tmpSet.contains(word.toString())) {
                prefix = null; word = new StringBuffer();

                continue;
              }
              word.append(ch);
              prefix = prefix == null? word: prefix.append(word);
              word = new StringBuffer();
              break;
            }

            String tmpText;
            // Here a kept word ended before the title did; the text after its separator is
            // appended to prefix, e.g. "Alpha Site" with common word "Site" becomes "Alpha " plus
            // "Site".
            if (word.length() <= 0) {
              if (++j >= len) {
                // ++j steps past the separator; if that reaches the end, j moves back to the last
                // character so substring gets a valid index.
                j = len > 0? len - 1: 0;
              }
              tmpText = tmpTitle.substring(j);
              if (prefix != null) {
                tmpText = prefix.append(tmpText).toString();
              }

              // skip trailing words common to all titles
              int k = tmpText.length();
              // Scanning from the end, common words and their separators are dropped until a word
              // not in the set appears, e.g. "Alpha Site" ends as "Alpha". A digit or one of !?"'
              // found right after a dropped word starts the kept text again.
              StringBuffer text = new StringBuffer(k);
              word = new StringBuffer();
              while (k-- > 0) {
                if ((ch = tmpText.charAt(k)) > ' '
                    && (ch > '9' || ch < '0')
                    && "!?\"'_,.;:=+-*/\\|<>()[]{}~#^\u00b0\u00a7$%&".indexOf(ch) == -1) {
                  word.insert(0, ch);
                  continue;
                }
                if (word.length() <= 0) {
                  if (text != null) {
                    text.insert(0, ch);
                  }
                  else if ((ch <= '9' && ch >= '0')
                      || "!?\"'".indexOf(ch) != -1) {
                    text = new StringBuffer(k).append(ch);
                  }
                  continue;
                }
                if (!tmpSet.contains(word.toString())) {
                  word.insert(0, ch);
                  text = text == null? word: text.insert(0, word);
                  word = new StringBuffer();
                  break;
                }
                text = null;
                word = new StringBuffer();
              }

              // A pending word means the scan reached the start, and that word is kept unless it
              // is common. Otherwise the loop broke at k, and the untouched head of tmpText before
              // k is put back in front of the kept tail.
              if (word.length() > 0) {
                if (!tmpSet.contains(word.toString())) {
                  tmpText = (text == null? word: text.append(word)).toString();
                }
              }
              else if (k > 0) {
                tmpText = text == null? tmpText.substring(0, k)
                    : text.insert(0, tmpText.substring(0, k)).toString();
              }
            }
            else {
              // The title was scanned without a break, so word holds its last word; if that word
              // is common the title stays unchanged, otherwise the title becomes the remaining
              // prefix plus that word.
              if (tmpSet.contains(word.toString())) {
                continue;
              }
              tmpText = (prefix == null? word: prefix.append(word)).toString();
            }

            // A title that trims to nothing is stored as null.
            String trimmed;
            (results[i]).displayName = (trimmed = tmpText.trim()).length() > 0? trimmed: null;
          }
        }
      }
    }

    // A description equal to its own title or to the previous non-null description is dropped;
    // prefix takes every non-null description, even a dropped one, so a run of equal descriptions
    // keeps only the first.
    String prefix = null;
    for (i = 0; i < results.length; i++) {
      BaseEntry entry;
      String desc;
      if ((desc = (entry = results[i]).description) != null) {
        if (desc.equals(entry.displayName) || desc.equals(prefix)) {
          entry.description = null;
        }
        prefix = desc;
      }

      // Leading text that the summary shares with its own title is cut through trimCommonPrefix.
      entry.summary = trimCommonPrefix(entry.summary, entry.displayName);
    }

    // Each summary is trimmed against the next entry's summary as it was before trimming; the last
    // entry has no successor and is handled after the loop.
    BaseEntry entry = null, prev = results[0];
    String summary = null;
    for (i = 1; i < results.length; i++) {
      entry = results[i];
      if ((summary = prev.summary) != null) {
        prev.summary = trimCommonPrefix(summary, entry.summary);
      }
      prev = entry;
    }
    // trim the last summary against the one before it
    if (summary != null && entry != null) {
      // summary holds the second-to-last entry's summary from before its own trimming; if that was
      // null, the last summary stays as it is.
      entry.summary = trimCommonPrefix(entry.summary, summary);
    }

    // Summaries over 170 characters are cut at the first space from index 170 if it lies before
    // 200, e.g. a space at 185 keeps 185 characters. Otherwise they are cut to 170 characters,
    // except a text under 200 characters with no space after 170, which stays whole.
    for (i = 0; i < results.length; i++) {
      String text;
      int pos;
      entry = results[i];
      if ((text = entry.summary) != null && text.length() > 170) {
        if ((pos = text.indexOf(' ', 170)) != -1 && 200 > pos) {
          entry.summary = text.substring(0, pos);
        }
        else if (pos != -1 || 200 <= text.length()) {
          entry.summary = text.substring(0, 170);
        }
      }
    }
  }

  /**
   * Cuts str1 at the last whitespace within the run it shares with str2, then trims it, or returns
   * null if nothing remains. For example, "the cat sat" against "the cat ran" cuts at index 7 and
   * gives "sat". A shared run with no whitespace after index 0 leaves str1 unchanged.
   */
  private static String trimCommonPrefix(String str1, String str2) {
    if (str1 == null) {
      return null;
    }
    if (str2 != null) {
      int l1 = str1.length(), l2 = str2.length();

      // i marks the last whitespace within the common prefix
      int i = 0, j = l1 < l2? l1: l2;
      for (l1 = 0; l1 < j && str1.charAt(l1) == str2.charAt(l1); l1++) {
        if (str1.charAt(l1) <= ' ') {
          i = l1;
        }
      }
      // When the shorter string ends before any mismatch, the cut falls at its full length even in
      // mid-word: "foobar" against "foo" gives "bar", and str1 equal to str2 or a prefix of it
      // gives null.
      if (l1 == j) {
        i = j;
      }
      if (i > 0 && (str1 = str1.substring(i).trim()).length() == 0) {
        return null;
      }
    }
    return str1;
  }

  /**
   * Splits on whitespace and control characters, digits and the listed punctuation, returning the
   * distinct non-empty words, or null for a null or wordless string; e.g. "Page 2: Intro" gives
   * {"Page", "Intro"}.
   */
  private static Set splitWords(String str) {
    if (str == null) {
      return null;
    }

    Set tmpSet = new HashSet();
    char ch;
    int j = str.length(), k = 0;

    for (int i = 0; i < j; i++) {
      if ((ch = str.charAt(i)) <= ' '
          || (ch <= '9' && ch >= '0')
          || "!?\"'_,.;:=+-*/\\|<>()[]{}~#^\u00b0\u00a7$%&".indexOf(ch) != -1) {
        if (k < i) {
          tmpSet.add(str.substring(k, i));
        }
        k = i + 1;
      }
    }
    if (k < j) {
      tmpSet.add(str.substring(k));
    }
    return tmpSet.isEmpty()? null: tmpSet;
  }


  /**
   *  Rereads the specified entries from their files according to their
   *  known index and updates titles, descriptions and summaries.
   */
  public final void refreshBatch(BaseEntry[] entries, int mode) {

    // As in fetchBatch, the flag stays on the shared extractor after this call.
    extractor.titleOnly = mode != 0;
    for (int i = entries.length; i-- > 0; ) {
      try {
        BaseEntry entry = entries[i];
        // The response is not checked; the index from an earlier fetch decides how the body is
        // read, entries with any other index are only opened and closed, and any exception skips
        // just that entry.
        client.openFile(entry.file, "close");

        switch (entry.index) {

        case 2:
          entry.summary = (mode == 0)? client.readBody().toString(): null;
          break;

        case 0:
          extractor.parse(client.readBody());
          entry.summary = extractor.getText();
          entry.displayName = extractor.getTitle();
          String description;
          if ((description = extractor.getDescription()) != null
              && description.indexOf('<') != -1) {
            description = extractor.extract(description);
          }
          entry.description = description;
          break;
        }
        client.close();
      }
      catch (Exception e) {
        continue;
      }
    }
    processSnippets(entries);
  }



  /**
   *  Similar to {@link #fetchBatch(BaseEntry[], int)}, only that HTML pages
   *  are passed through an ArchiveReader and summarized by a SnippetBuilder
   *  together with the file the reader writes. Plain text is cut down to a
   *  short summary.
   */
  public final void fetchWithFiles(SummaryResult[] results, Settings2 config,
                                   File[] params) {
    // One SnippetBuilder serves every HTML result; indexTags and load are called again before each
    // summarize.
    SnippetBuilder parser = new SnippetBuilder(AppConfig.INSTANCE.difView);
    // Results run from last to first; a missing file or a null response skips the result, and any
    // exception moves on to the next one.
    for (int i = results.length; i-- > 0; ) {
      SummaryResult result = results[i];
      try {
        HttpResponse response = null;
        if ((result).file != null) {
          if ((response = client.openFile((result).file, "close")) == null) {
            continue;
          }
        }
        else {
          continue;
        }

        if (response.getStatusCode() == 200) {
          result.index = classifyContent(response.getContentType(),
                                                result.label);
          switch (result.index) {

          case 2:
            int j;
            String linbuf = client.readBody().toString();

            // Same cut rule as at the end of processSnippets, except that a space at exactly 200
            // is allowed and a 200-character text with no later space stays whole; texts of 170
            // characters or fewer are never cut.
            if ((j = linbuf.indexOf(' ', 170)) != -1 && j <= 200) {
              linbuf = linbuf.substring(0, j);
            }
            else if (j != -1 || 200 < linbuf.length()) {
              linbuf = linbuf.substring(0, 170);
            }
            result.summary = linbuf;
            break;

          case 0:
            // The HTML body is read into content first, because the same client is reused below to
            // open the reader's file.
            EncodedText content = client.readBody();
            ArchiveReader extractor = new ArchiveReader(result.source, config.directories,
                                                        null, config.compiledIp, 0, null);
            extractor.execute();
            extractor.process();
            extractor.finish();

            response = null;
            try {
              // A failure to open the written file is ignored; then, or on a non-200 status,
              // indexTags gets null and file2 is left unset.
              response = client.openFile(extractor.getFile(), "close");
            } catch (Exception e) {}

            if (response != null && response.getStatusCode() == 200) {
              result.file2 = extractor.getFile();
              parser.indexTags(client.readBody());
            }
            else parser.indexTags(null);
            parser.load(content, result.source, config);

            parser.summarize(result, params);
            break;
          }
        }
        else if (response.getStatusCode() == 302) {
          (result).index = 302;
          (result).key = response.getHeader("Location");
        }
      }
      catch (Exception e) {
        continue;
      }
    }
  }



  // 0 HTML, 1 PDF, 2 plain text, 3 image, 4 archive, -1 anything else
  private static int classifyContent(String type, String ext) {
    // A non-null content type decides alone, and text/plain counts only with a "txt" extension, so
    // ("text/plain", null) gives -1. The extension is consulted only when the type is null, and
    // there "html" or "shtml" give 0.
    if (type != null) {
      if ("text/html".equals(type)) {
        return 0;
      }
      else if ("text/plain".equals(type)) {
        return "txt".equals(ext)? 2: -1;
      }
      else if ("application/pdf".equals(type)) {
        return 1;
      }
      else if (type.startsWith("image/")) {
        return 3;
      }
      else if ("application/zip".equals(type)) {
        return 4;
      }
    }
    else if (ext != null) {
      if (ext.indexOf("htm") != -1) {
        return 0;
      }
      else if ("txt".equals(ext)) {
        return 2;
      }
      else if ("pdf".equals(ext)) {
        return 1;
      }
      else if ("gif".equals(ext)
          || "png".equals(ext)
          || "jpg".equals(ext)) {
        return 3;
      }
      else if ("zip".equals(ext)
          || "gz".equals(ext)
          || "tar".equals(ext)) {
        return 4;
      }
    }
    return -1;
  }
}
