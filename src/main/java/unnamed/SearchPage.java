/*
 * Serves the full-text search page. search() parses the q parameter into SearchTerm objects and
 * orders them. It then either reuses a HitList from the static result cache or calls loadHits,
 * which reads word.index, word.db, table.db, domain.index, domain.db and url.db through
 * VarIntFile. A single sortable statistics term yields record positions. Any other query is
 * combined into url.db positions in a map of ChangeCounter values, keyed by position.
 * buildResultPage writes the header form and status bar, renders the rows according to the HitList
 * kind, and appends page links and the footer. The cache and date format are static and shared by
 * every instance, while currentArchive and settings come from SearchBase.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Full text search page, implements search statistic.
 * Uses cache for search results, see {@link #search(RequestParams)} method
 */
public final class SearchPage extends SearchBase {
    /** Format statistic date and time */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy ");
    
    /**
     * Shared by every SearchPage. It maps the key built in search (archive name followed by term
     * labels) to a HitList, and totalSize sums the hit counts of all stored lists so the cache can
     * be emptied once it grows past the limit.
     */
    private static final ResultCache resultCache = new ResultCache();
    
    /**
     * Renders URL hits. writeResults replaces it on every call with a writer bound to the current
     * page buffer, so it only holds state for the page being built.
     */
    private HtmlResultWriter snippetWriter;
    
    /**
     * Handles one request. It returns a help page when no archive with meta data exists; otherwise
     * it parses the query, picks the archive, loads or reuses the hits and leaves rendering to
     * buildResultPage. A null HitList (unsupported term or failed load) still produces a page,
     * showing zero hits.
     */
    public final String search(final RequestParams request) {
        // With no archive that has meta data there is nothing to search, so a short page with a
        // documentation link is returned and no query parsing happens.
        if (settings.rootsWithMeta.isEmpty()) {
            final StringBuffer sb = HtmlPages.startPage(Messages.get(365),
                    '4', null, PageNames.searchPage, null, false).append(Messages.get(372))
                    .append("<br /><a href='");
            settings.appendDocUrl(sb, PageNames.searchPage, null);
            sb.append("'>").append(Messages.get(371)).append("</a></div>");
            HtmlPages.appendFooter(sb, false, "/");
            return sb.toString();
        }
        
        // terms stays null unless a sortable term is found in the loop; the block below assigns it
        // in every other case, so it is non-null from then on.
        SearchTerm[] terms = null;
        final String query = request.get("q", null);

        String[] words = null;
        /* Initialize array that contains all single search terms */
        ArrayList termList = new ArrayList(
                (words = Encoder.split(query, " \t\n\r")).length);
        SearchTerm term = null;
        // Words are walked from last to first, so termList holds the kept terms in reverse query
        // order: the query "x y" gives [y, x], and "a b a" gives [a, b] because the first 'a' is
        // then a duplicate.
        for (int i = words.length; i-- > 0;) {
            // Words that SearchTerm.parse rejects with null are silently dropped.
            if ((term = SearchTerm.parse(words[i])) == null) continue;
            if (term.isSortable()) { // such a term is used alone
                // The sortable term replaces the whole query and ends the loop, so terms already
                // collected and the earlier words not yet visited are discarded.
                terms = new SearchTerm[] {term};
                break;
            }
            // Duplicates are found with contains, so through SearchTerm.equals; a term repeated in
            // the query is searched only once.
            if (!termList.contains(term))
                termList.add(term);
        }
        if (terms == null) {
            if (termList.isEmpty()) {
                // An empty or fully unparsable query gives zero terms; loadHits then combines
                // nothing and returns an empty HitList of kind 1.
                terms = new SearchTerm[0];
            } else {
                final int size = termList.size();
                terms = new SearchTerm[size];
                // order the terms group by group
                int count = drainMatching(termList, terms, 0, 1, 1);
                // Each call fills terms from the index it is given and returns the new fill count,
                // so the sequence of these fifteen calls fixes the final order of terms. This
                // matters because loadHits seeds its result map from terms[0] only.
                count = drainMatching(termList, terms, count, 1, 5);
                count = drainMatching(termList, terms, count, 2, 1);
                count = drainMatching(termList, terms, count, 2, 5);
                count = drainMatching(termList, terms, count, 4, 1);
                count = drainMatching(termList, terms, count, 4, 5);
                count = drainMatching(termList, terms, count, 6, 1);
                count = drainMatching(termList, terms, count, 6, 5);
                count = drainMatching(termList, terms, count, 1, 8);
                count = drainMatching(termList, terms, count, 2, 8);
                count = drainMatching(termList, terms, count, 4, 8);
                count = drainMatching(termList, terms, count, 6, 8);
                count = drainMatching(termList, terms, count, 8, 1);
                count = drainMatching(termList, terms, count, 8, 5);
                count = drainMatching(termList, terms, count, 8, 8);
                // When the group calls did not fill every slot, the entries still non-null in
                // termList are appended, walking from its end.
                if (count != size) {
                    // append the remaining terms
                    for (int i = size; i-- > 0;) {
                        if ((term = (SearchTerm)termList.get(i)) != null)
                            terms[count++] = term;
                    }
                }
            }
        }
        
        // Must run before currentArchive is read below, because the archive name starts the cache
        // key.
        selectArchive(request);
        final StringBuffer searchRequest = new StringBuffer(50)
                .append(currentArchive);
        // The key is the archive followed by every term label in reverse array order. For archive
        // 'a1' and terms [x, y] it is 'a1' + label(y) + label(x), so the same ordered terms on the
        // same archive map to the same cache entry.
        for (int i = terms.length; i-- > 0;)
            searchRequest.append(terms[i].toLabel());
        String request1 = searchRequest.toString();
        HitList hits = null;
        
        // isReload forces a fresh load. Short-circuit evaluation then skips the cache lookup, so
        // hits stays null until loadHits returns.
        if (request.get("isReload", false) ||
                (hits = (HitList)resultCache.entries.get(request1)) == null) {
            try {
                // Only non-null results are stored. A null from loadHits, or an exception (printed
                // and otherwise ignored), leaves hits null and the cache unchanged.
                if ((hits = loadHits(terms)) != null) {
                    final int totalSize = hits.hits.length;
                    // limit the cache size
                    if (resultCache.totalSize > 10000) {
                        resultCache.entries.clear();
                        resultCache.totalSize = 0;
                    }
                    resultCache.entries.put(request1, hits);
                    resultCache.totalSize += totalSize;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buildResultPage(terms, request, hits);
    }

    /**
     * Build search result page
     * 
     * @param terms search terms
     * @param request client request
     * @param hits hits
     * 
     * @return html-page with search results
     */
    private String buildResultPage(final SearchTerm[] terms,
            final RequestParams request, final HitList hits) {
        int start = 0, hitsPerPage = 0, countHits = 0, totalHits = 0;

        // start is the index of the first hit to show; it is taken from the request as given and
        // only adjusted below when there are hits.
        start = request.get("start", 0);
        hitsPerPage = request.get("hit",
                settings.searchHit);
        // A non-positive page size falls back to 10, which keeps the divisions in writePageLinks
        // valid. Only a single sortable statistics term may go above 100 rows per page.
        if (hitsPerPage <= 0) {
            hitsPerPage = 10;
        } else if (terms.length > 0 && !terms[0].isSortable() &&
                        hitsPerPage > 100) {
            hitsPerPage = 100;
        }
        // countHits begins as a full page and is reduced below when the page would run past the
        // last hit.
        countHits = hitsPerPage;
        // sb gathers the term labels in array order for the page title and the text field of the
        // form.
        final StringBuffer sb = new StringBuffer(100);
        // link is the common prefix of every pagination anchor: the URL-encoded labels joined with
        // '+', then the archive and page size, ending with start= so writePageLinks only appends
        // an offset.
        final StringBuffer link = new StringBuffer(100)
            .append("<a href='/search/?q=");
        for (int i = 0; i < terms.length; i++) {
            sb.append(terms[i].toLabel()).append(' ');
            link.append(encodeParam(terms[i].toLabel())).append('+');
        }
        link.append("&amp;archiv=").append(currentArchive)
            .append("&amp;hit=").append(hitsPerPage)
            .append("&amp;start=");

        totalHits = hits == null ? 0 : hits.hits.length;
        // Example: 25 hits, 10 per page, start 40. start exceeds the total, so it becomes 25 - 10
        // = 15 and the page shows hits 16 to 25. With start 20 instead, start is kept and
        // countHits drops to 5.
        if (totalHits > 0) {
            // adjust start
            if (start > totalHits && (start = totalHits - countHits) < 0)
                start = 0;
            
            if ((start + countHits) > totalHits)
                countHits = totalHits - start;
        }
        // Capacity estimate of about 900 characters per shown hit plus room for header and footer.
        final StringBuffer buffer = new StringBuffer(2000 + 900 * countHits + 2000);
        // write header
        writeSearchPage(buffer,
                start, totalHits, hitsPerPage, countHits, terms, sb.toString().trim());
        if (totalHits > 0) {
            // Rendering errors are swallowed, so a failure keeps whatever was already written and
            // the page links and footer are still appended.
            try {
                // The HitList kind picks the renderer: 1 is the combined URL list from loadHits, 2
                // to 4 are word statistics, and 6 or 7 are domain statistics. The statistics
                // renderers read terms[0] because those lists come from a single term. Kind 9 only
                // opens the content div, and any other kind writes nothing here.
                switch (hits.kind) {
                    case 1:
                        writeResults(buffer, hits.hits, start, countHits, terms);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        writeWordStatistics(buffer,
                                hits.hits, start, hitsPerPage, countHits, terms[0]);
                        break;
                    case 6:
                    case 7:
                        writeDomainStatistics(buffer,
                                hits.hits, start, hitsPerPage, countHits, terms[0]);
                        break;
                    case 9:
                        buffer.append("<div id='word'>\n");
                        break;
                }
            } catch (Exception e) {
            }
        }
        writePageLinks(buffer, link.toString(), start, totalHits, hitsPerPage);
        HtmlPages.appendFooter(buffer, false, "/");
        return buffer.toString();
    }
    
    /**
     * Write HTML output page header
     * 
     * @param buffer buffer to write data
     * @param start start position
     * @param totalHits total count of hits
     * @param hitsPerPage hits per page
     * @param countHits count of writen hits
     * @param terms search terms
     * @param query query string
     */
    private static void writeSearchPage(final StringBuffer buffer, final int start,
            final int totalHits, final int hitsPerPage, final int countHits,
            final SearchTerm[] terms, final String query) {
        // The query is HTML-escaped before going into the title and, further down, into the value
        // of the text field, since it is built from request text.
        buffer.append(
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                "<meta http-equiv='expires' content='0' />" +
                "<meta http-equiv='cache-control' content='no-cache' />" +
                "<meta http-equiv='pragma' content='no-cache' />" +
                "<link href='/5.css' rel='stylesheet' type='text/css' />" +
                "<link href='/favicon.ico' rel='shortcut icon' />" +
                "<title>").append(escapeHtml(query)).append("</title>" +
                "<meta http-equiv='Content-Script-Type' content='text/javascript' />" +
                "<link rel='search' type='application/opensearchdescription+xml' href='/searchPlugin.xml' title='MM3-GalroVan' />" +
                "</head><body><form id='headline' action='/search/' method='get' accept-charset='UTF-8'>\n" +
                "<table cellpadding='0' cellspacing='10' width='100%'><tr id='help'><td colspan='3'>" +
                "<a href='"); settings.appendDocUrl(buffer, PageNames.searchPage, null);
        // The search-plugin link calls window.external.AddSearchProvider with a URL built from the
        // proxy address. The inline script sets its display to inline only when the browser
        // defines that function.
        buffer.append("'>").append(Messages.get(370)).append("</a>" +
                "<a href='/search/statistic'>").append(Messages.get(369)).append("</a>" +
                "<a href='/searchPlugin.xml' id='searchPlugin' title='").append(Messages.get(367)).append("' " +
                "onclick='try{window.external.AddSearchProvider(\"http://"); settings.appendProxyAddress(buffer);
        buffer.append("/searchPlugin.xml\");}catch(ex){}return false;'>").append(Messages.get(368)).append("</a>" +
                "<script type='text/javascript'><!--\n" +
                "if ((typeof(window.external)=='object') && (typeof(window.external.AddSearchProvider)!='undefined')) " +
                "{document.getElementById('searchPlugin').style.display = 'inline';}\n" +
                "--></script>" +
                "</td></tr>\n<tr><td>").append(Messages.get(366)).append("</td>" +
                "<td width='100%' colspan='2'><select size='1' name='archiv' style='width:100%;'>");
        // Archives in the current root's directories are listed first, in directory order. Each
        // directory is matched against the values of rootsWithMeta, so a directory without a
        // rootsWithMeta entry gets no option in this group.
        final File[] archives = settings.currentRoot.directories;
        
        List optionsList = new ArrayList(archives.length);
        Map.Entry entry = null;
        // first show active archives
        for (int i = 0; i < archives.length; i++) {
            for (Iterator iter = settings.rootsWithMeta.entrySet().iterator();
                        iter.hasNext();) {
                // The break keeps only the first map entry whose value equals the directory.
                if (archives[i].equals((entry = (Map.Entry)iter.next()).getValue())) {
                    optionsList.add(entry);
                    break;
                }
            }
        }
        
        int sizeActive = optionsList.size();
        
        // show other existing archives
        List otherList = new ArrayList(settings.rootsWithMeta.size() - sizeActive);
        boolean existActive;
        for (Iterator iter = settings.rootsWithMeta.entrySet().iterator();
                iter.hasNext();) {
            existActive = false;
            entry = (Map.Entry)iter.next();
            for (int i = sizeActive; i-- > 0;) {
                if (entry == (Map.Entry)optionsList.get(i)) {
                    existActive = true;
                    break;
                }
            }
            if (!existActive) {
                otherList.add(entry);
            }
        }
        
        // A group is written as an optgroup only when it has entries; the second group carries the
        // deActiv id.
        if (!optionsList.isEmpty()) {
            writeArchiveOptions(buffer, optionsList, 1085, null);
        }
        if (!otherList.isEmpty()) {
            writeArchiveOptions(buffer, otherList, 1084, " id='deActiv'");
        }
        buffer.append("</select></td></tr>\n" +
                "<tr><td><input type='submit' value='").append(Messages.get(365)).append("' /></td>" +
                "<td width='100%'><input type='text' size='60' name='q' " +
                "style='width:100%;' value='").append(escapeHtml(query)).append("' /></td><td><select size='1' name='hit'>" +
                "<option").append(hitsPerPage == 10 ? " selected='selected'" : "").append(">10</option>" +
                "<option").append(hitsPerPage == 20 ? " selected='selected'" : "").append(">20</option>" +
                "<option").append(hitsPerPage == 50 ? " selected='selected'" : "").append(">50</option>" +
                "<option").append(hitsPerPage == 100 ? " selected='selected'" : "").append(">100</option>");
        // Page sizes 500 and 1000 are offered only for a single sortable term, matching the
        // 100-row cap in buildResultPage for every other query.
        if (terms.length > 0 && terms[0].isSortable()) {
            buffer.append("<option").append(hitsPerPage == 500 ? " selected='selected'" : "").append(">500</option>" +
                    "<option").append(hitsPerPage == 1000 ? " selected='selected'" : "").append(">1000</option>");
        }
        buffer.append("</select>" +
                "</td></tr></table></form>\n" +
                "<table id='statusbar' cellpadding='4' cellspacing='0' width='100%'><tr><td width='100%'>" +
                Messages.get(365)).append(": ");
        // Each term becomes a link to a related listing. The href parameter is the
        // SearchTerm.appendTo text URL-encoded as UTF-8, and the raw text is used if encoding
        // throws.
        for (int i = 0; i < terms.length; i++) {
            final SearchTerm term = terms[i];
            final StringBuffer q = new StringBuffer();
            term.appendTo(q);
            String param = q.toString();
            try {
                param = URLEncoder.encode(param, "UTF-8");
            } catch (Exception e) {}
            switch (term.getKind()) {
                case 1:
                    // For word terms, extra holds the URL count that collectWordHits summed. A
                    // word with extra 0 gets class 'no'; otherwise the count is shown in
                    // parentheses unless the term's mode is 1.
                    if (term.extra == 0) {
                        buffer.append("<a class='no' title='").append(Messages.get(362)).append("' href='?q=wordAlphabetical:")
                            .append(param).append("&amp;archiv=").append(currentArchive)
                            .append("&amp;hit=").append(hitsPerPage).append("'>")
                            .append(escapeHtml(term.toLabel())).append("</a> ");
                    } else {
                        buffer.append("<a title='").append(Messages.get(362)).append("' href='?q=wordAlphabetical:")
                            .append(param).append("&amp;archiv=").append(currentArchive)
                            .append("&amp;hit=").append(hitsPerPage).append("'>")
                            .append(escapeHtml(term.toLabel()));
                        if (term.getMode() != 1) {
                            buffer.append(" (").append(term.extra).append(')');
                        }
                        buffer.append("</a> ");
                    }
                    break;
                // Kinds 2 and 3 link back to a query with the term itself, kinds 6 and 7 to a
                // site: query, and kind 5 and every other kind to siteAlphabetical:.
                case 2:
                case 3:
                    buffer.append("<a title='").append(Messages.get(361)).append("' href='?q=").append(param)
                        .append("&amp;archiv=").append(currentArchive)
                        .append("&amp;hit=").append(hitsPerPage).append("'>")
                        .append(escapeHtml(term.toLabel())).append("</a> ");
                    break;
                case 6:
                case 7:
                    buffer.append("<a title='").append(Messages.get(359)).append("' href='?q=site:")
                        .append(param).append("&amp;archiv=").append(currentArchive)
                        .append("&amp;hit=").append(hitsPerPage).append("'>")
                        .append(escapeHtml(term.toLabel())).append("</a> ");
                    break;
                case 5:
                default:
                    buffer.append("<a title='").append(Messages.get(360)).append("' href='?q=siteAlphabetical:")
                        .append(param).append("&amp;archiv=").append(currentArchive)
                        .append("&amp;hit=").append(hitsPerPage).append("'>")
                        .append(escapeHtml(term.toLabel())).append("</a> ");
                    break;
            }
        }
        final NumberFormat format = NumberFormat.getInstance();
        // With no hits the range reads 0 - 0 of 0. Otherwise it is 1-based: start 15 with
        // countHits 10 shows 16 - 25.
        if (totalHits == 0) {
            buffer.append(" </td><td>").append(Messages.get(364))
            .append(' ').append(format.format(0)).append(" - ")
            .append(format.format(0)).append(' ')
            .append(Messages.get(363)).append(' ')
            .append(format.format(totalHits)).append("</td></tr></table>\n");
            return;
        }
        buffer.append(" </td><td>").append(Messages.get(364))
            .append(' ').append(format.format(start + 1)).append(" - ")
            .append(format.format(start + countHits)).append(' ')
            .append(Messages.get(363)).append(' ')
            .append(format.format(totalHits)).append("</td></tr></table>\n");
    }
    
    /**
     * Write options for active and non-active archives
     * 
     * @param sb buffer to write data
     * @param list entry list
     * @param headStrCode message code of the header
     * @param deActiveStyle style for writing non-active archives
     */
    private static void writeArchiveOptions(final StringBuffer sb, final List list,
            final int headStrCode, final String deActiveStyle) {
        sb.append("<optgroup");
        if (deActiveStyle != null)
            sb.append(deActiveStyle);
        sb.append(" label='").append(Messages.get(headStrCode)).append("'>");
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            // Option values are the map keys, and the key equal to currentArchive is preselected.
            // The visible text is the archive directory followed by the modification date of a
            // meta.txt file inside it.
            sb.append("<option value='").append(entry.getKey());
            if (currentArchive.equals(entry.getKey())) {
                sb.append("' selected='selected");
            }
            // File.lastModified returns 0 for a missing file, so such an archive shows the date
            // for time 0 in the pattern of dateFormat. That static formatter is shared by all
            // calls.
            sb.append("'>").append(entry.getValue())
                .append(" &nbsp; &nbsp; - &nbsp; &nbsp; ").append(Messages.get(333)).append(
                    dateFormat.format(new Date(new File(
                    (File)entry.getValue(), "mm3tools/www.de/GalroVan/search/meta.txt")
                    .lastModified()))).append("</option>");
        }
        sb.append("</optgroup>");
    }
        
    /**
     * Write link positions
     * 
     * @param sb buffer to save data
     * @param q query string
     * @param start start position
     * @param totalHits total hits
     * @param hitsPerPage hits per search result page
     */
    private static void writePageLinks(final StringBuffer sb, final String q,
            final int start, final int totalHits, final int hitsPerPage) {
        int indexStart = 0, indexEnd = 0;
        int url = 0;
        
        // The page-number window starts five pages before the current start, clamped at 0, and
        // spans ten pages. hitsPerPage must be positive, which buildResultPage ensures.
        indexStart = start - 5 * hitsPerPage;
        if (indexStart < 0) {
            indexStart = 0;
        }
        indexEnd = indexStart + 10 * hitsPerPage;
        // Past the end, the window end is cut to the last multiple of hitsPerPage not above
        // totalHits. A separate check then lowers an end equal to totalHits by one, so no link
        // points at an empty page. For example, 100 hits at 10 per page from start 0 give an end
        // of 99 and offsets 0 to 90, ten pages.
        if (indexEnd > totalHits) {
            indexEnd = totalHits / hitsPerPage * hitsPerPage; 
        } if (indexEnd == totalHits) {
            indexEnd--;
        }
        sb.append("</div><center>");
        
        // The previous-page arrow appears only when a full page fits before start; start 5 at 10
        // per page gets none.
        if ((url = start - hitsPerPage) >= 0 && url < start) {
            sb.append(q).append(url).append("'>&lt;</a> ");
        }
        
        // Page numbers are 1-based from the window start. Example: start 30, 10 per page, 95 hits
        // gives a window of 0 to 90 and pages 1 to 10, with page 4 marked current, a < arrow to
        // offset 20 and a > arrow to offset 40.
        int count = indexStart / hitsPerPage + 1;
        while (indexStart <= indexEnd) {
            // The current page is a plain span rather than a link; it is only marked when start
            // lands exactly on one of the window's page offsets.
            if (indexStart == start) {
                sb.append("<span class='indexActuell'>").append(count)
                    .append("</span> ");
            } else {
                sb.append(q).append(indexStart).append("'>")
                    .append(count).append("</a> ");
            }
            indexStart += hitsPerPage;
            count++;
        }
        
        // The next-page arrow appears while the next offset is still below totalHits.
        if ((url = start + hitsPerPage) < totalHits) {
            sb.append(q).append(url).append("'>&gt;</a>");
        }
        
        sb.append("</center>");
    }

    /**
     * Load hits for the search terms. A single statistic term returns its
     * (optionally sorted) entry positions, other terms are combined and
     * return the sorted url positions.
     * 
     * @param terms search terms
     * 
     * @return array of all hit positions, or null for an unsupported single term
     * @throws IOException If some file operation failed
     */
    private static HitList loadHits(final SearchTerm[] terms) throws IOException {
        int hits[] = null, countParts = 0;
        PositionEntry entries[] = null;
        // A single sortable term yields a statistics list of record positions in word.db or
        // domain.db, tagged with the term's kind. Every other input falls through to the combining
        // code below and yields url.db positions of kind 1.
        if (terms.length == 1 && terms[0].isSortable()) {
            switch (terms[0].getKind()) {
                // Kinds 2 and 6 keep the positions in the order the lookup produced them, which is
                // index order.
                case 2:
                    hits = lookupWordHits(terms[0]);
                    break;
                case 3:
                    // A word.db record is a length-prefixed word followed by a 4-byte offset into
                    // table.db, where a varint count starts. Each position is paired with that
                    // count, the pairs are sorted by PositionEntry's natural order, and the keys
                    // are written back into hits.
                    hits = lookupWordHits(terms[0]);
                    // sort by frequency
                    if ((countParts = hits.length) > 1) {
                        final VarIntFile vFile = openFile("word.db");
                        final VarIntFile tableFile = openFile("table.db");
                        entries = new PositionEntry[countParts];
                        for (int i = countParts; i-- > 0;) {
                            final long pos = hits[i];
                            vFile.seek(pos);
                            vFile.skip(vFile.readVarInt());
                            tableFile.seek(vFile.readUInt32());
                            entries[i] = new PositionEntry(pos, tableFile.readVarInt());
                        }
                        vFile.file.close();
                        tableFile.file.close();
                        Arrays.sort(entries);
                        for (int i = countParts; i-- > 0;) {
                            hits[i] = (int)entries[i].key;
                        }
                    }
                    break;
                case 4:
                    // Kind 4 sorts by the leading varint of each word record. Case 8 of
                    // lookupWordHits uses this value as the number of word bytes to skip before
                    // the 4-byte offset.
                    hits = lookupWordHits(terms[0]);
                    if ((countParts = hits.length) > 1) {
                        final VarIntFile vFile = openFile("word.db");
                        entries = new PositionEntry[countParts];
                        for (int i = countParts; i-- > 0;) {
                            final long pos = hits[i];
                            vFile.seek(pos);
                            entries[i] = new PositionEntry(pos, vFile.readVarInt());
                        }
                        vFile.file.close();
                        Arrays.sort(entries);
                        for (int i = countParts; i-- > 0;) {
                            hits[i] = (int)entries[i].key;
                        }
                    }
                    break;
                case 6:
                    hits = lookupDomainHits(terms[0]);
                    break;
                case 7:
                    // A domain.db record is a length-prefixed name, a varint count and a 4-byte
                    // offset into url.db, the layout collectUrlHits reads. Kind 7 sorts by that
                    // count; the trailing skip(4) moves past the offset.
                    hits = lookupDomainHits(terms[0]);
                    // sort by frequency
                    if ((countParts = hits.length) > 1) {
                        final VarIntFile vFile = openFile("domain.db");
                        entries = new PositionEntry[countParts];
                        for (int i = countParts; i-- > 0;) {
                            final long pos = hits[i];
                            vFile.seek(pos);
                            vFile.skip(vFile.readVarInt());
                            entries[i] = new PositionEntry(pos, vFile.readVarInt());
                            vFile.skip(4);
                        }
                        vFile.file.close();
                        Arrays.sort(entries);
                        for (int i = countParts; i-- > 0;) {
                            hits[i] = (int)entries[i].key;
                        }
                    }
                    break;
            }
            // Any other kind leaves hits null, and null is returned, so search stores nothing and
            // the page shows zero hits.
            if (hits != null) {
                return new HitList(hits, terms[0].getKind());
            }
            return null;
        }
        // results maps a url.db position to a ChangeCounter. The term at index 0 creates the
        // entries, and later terms mark the entries they also reach.
        final Map results = new HashMap();
        SearchTerm term = null;
        /*
         * If searching for some search terms, one common problem is validating
         * search terms by each other. Search logic works:
         * logic AND: only URLs will be returned, which are containing in all terms,
         * e.g. to satisfy search term 'a' the url must exist in 'a', etc.
         * To implement this mode, we initialize search result with all hits of
         * first term. Before adding hits to the list we need check for
         * existence of hit, that is there are all search terms (except first term).
         */
        int multiCount = 0;
        // Word terms (kind 1), domain terms (kind 5) and URL terms (kind 8) add to results, and
        // other kinds are ignored. An exception for one term is swallowed and the loop continues
        // with the next term.
        for (int t = 0; t < terms.length; t++) {
            try {
                term = terms[t];
                switch (term.getKind()) {
                    case 1:
                        collectWordHits(results, term, t);
                        break;
                    case 5:
                        collectDomainHits(results, term, t);
                        break;
                    case 8:
                        collectAllUrlHits(results, term, t);
                        break;
                }
                // multiCount counts the terms whose extra is positive after collection; among the
                // shown collectors, only collectWordHits sets extra.
                if (term.extra > 0) {
                    multiCount++;
                }
            } catch (Exception e) {}
        }
        // Sized for every key; the array is trimmed after filtering if fewer positions pass.
        hits = new int[results.size()];
        Object entry = null;
        int count = 0;
        
        /*
         * search hits in multi terms. Pick only hits, existing in all sub-terms
         */
        if (multiCount > 1) {
            // With two or more counted terms, only entries whose ChangeCounter.changes equals
            // multiCount are kept. With fewer, every key in results is returned.
            for (Iterator iterator = results.entrySet().iterator();
                    iterator.hasNext();) {
                entry = iterator.next();
                if (((ChangeCounter)((Map.Entry)entry).getValue()).changes == multiCount) {
                    hits[count++] = ((Integer)((Map.Entry)entry).getKey()).intValue();
                }
            }
            if (count < hits.length) { // trim excess array elements
                final int trimmed[] = new int[count];
                System.arraycopy(hits, 0, trimmed, 0, count);
                hits = trimmed;
            }
        } else {
            for (Iterator iterator = results.keySet().iterator();
                    iterator.hasNext();) {
                hits[count++] = ((Integer)iterator.next()).intValue();
            }
        }
        // Sorting gives ascending url.db positions, which is the order writeResults pages through.
        Arrays.sort(hits);
        // return hits and kind of search
        return new HitList(hits, 1);
    }
    
    /**
     * Get hit positions for all exact or partial words from the query
     * 
     * @param term search term to find
     * @return array of word positions in word.db, if word exists
     * @throws IOException If some file operation failed
     */
    private static int[] lookupWordHits(final SearchTerm term) throws IOException {
        final VarIntFile vFile = openFile("word.index");
        // word.index is an array of 4-byte word.db offsets, one per word, so its length divided by
        // 4 is the word count. An empty index returns no hits without opening word.db.
        int count = (int)vFile.file.length() / 4; // read word.index
        if (count == 0) {
            vFile.file.close();
            return new int[0];
        }
        final VarIntFile database = openFile("word.db");
        long pos = 0L;
        final List retList = new ArrayList();
        final String searchTerm = term.getText();
        int i = 0;
        // Mode picks the match: 2 starts-with, 4 ends-with, 6 contains, 8 every word, and anything
        // else an exact binarySearch. Each collected value is the word.db position where a
        // matching record begins.
        switch (term.getMode()) {
            case 2:
                // The loops read straight from database's current position, so they rely on
                // lowerBound leaving it at the start of entry i. Each step reads the word and
                // skips its 4-byte table offset.
                i = SearchBase.lowerBound(searchTerm, vFile, database, count);
                if (i >= 0) {
                    // For a term containing a digit while activeComparator is wordOrder, the scan
                    // runs to the end of the index. Otherwise it stops at the first word that
                    // lacks the prefix.
                    if (activeComparator == wordOrder &&
                            isNumeric(searchTerm)) {
                        for (;i++ < count;database.skip(4)) {
                            pos = database.file.getFilePointer();
                            if (database.readString().startsWith(searchTerm)) {
                                retList.add(new Integer((int)pos));
                            }
                        }
                    } else {
                        for (;i++ < count;database.skip(4)) {
                            pos = database.file.getFilePointer();
                            if (database.readString().startsWith(searchTerm)) {
                                retList.add(new Integer((int)pos));
                            } else {
                                break;
                            }
                        }
                    }
                }
                break;
            case 4:
                // Suffix and substring modes cannot use the index order, so they test all count
                // records from the start of the freshly opened word.db.
                while (count-- > 0) {
                    pos = database.file.getFilePointer();
                    if (database.readString().endsWith(searchTerm)) {
                        retList.add(new Integer((int)pos));
                    }
                    database.skip(4);
                }
                break;
            case 6:
                while (count-- > 0) {
                    pos = database.file.getFilePointer();
                    if (database.readString().indexOf(searchTerm) != -1) {
                        retList.add(new Integer((int)pos));
                    }
                    database.skip(4);
                }
                break;
            case 8:
                i = 0;
                // Every record is listed: each step stores the position and then skips the varint
                // byte count, the word bytes and the 4-byte offset.
                final int hits[] = new int[count];
                while (count-- > 0) {
                    hits[i++] = (int)database.file.getFilePointer();
                    database.skip(database.readVarInt() + 4);
                }
                vFile.file.close();
                database.file.close();
                return hits;
            default:
                // For an exact match, the returned slot is read back from word.index. Slot i sits
                // at byte i*4, so i = 3 reads bytes 12 to 15 as the word.db position.
                i = SearchBase.binarySearch(searchTerm, vFile, database, count);
                if (i >= 0) {
                    vFile.seek((long)(i << 2));
                    pos = vFile.readUInt32();
                    vFile.file.close(); database.file.close();
                    return new int[] {(int)pos};
                }
                break;
        }
        // An exact-mode miss breaks out to here and returns an empty array, as does a prefix
        // lookup that found no start.
        vFile.file.close();
        count = 0;
        database.file.close();
        final int[] hits = new int[retList.size()];
        for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
            hits[count++] = ((Integer)iterator.next()).intValue();
        }
        return hits;
    }

    /**
     * Domain counterpart of lookupWordHits over domain.index and domain.db, returning domain.db
     * record positions for the same modes. Every domain record has a varint count after its name,
     * so each loop consumes that count before skipping the 4-byte offset.
     */
    private static int[] lookupDomainHits(final SearchTerm term) throws IOException {
        final VarIntFile vFile = openFile("domain.index");
        int count = (int)vFile.file.length() / 4; // read domain.index
        if (count == 0) {
            vFile.file.close();
            return new int[0];
        }
        final VarIntFile dbFile = openFile("domain.db");
        final String searchTerm = term.getText();
        final List retList = new ArrayList();
        long pos = 0L;
        int i = 0;
        switch (term.getMode()) {
            case 2:
                i = SearchBase.lowerBound(searchTerm, vFile, dbFile, count);
                if (i >= 0) {
                    if (activeComparator == wordOrder &&
                            isNumeric(searchTerm)) {
                        for (;i++ < count;dbFile.skip(4)) {
                            pos = dbFile.file.getFilePointer();
                            if (dbFile.readString().startsWith(searchTerm)) {
                                retList.add(new Integer((int)pos));
                            }
                            dbFile.readVarInt(); // skip count
                        }
                    } else {
                        for (;i++ < count;dbFile.skip(4)) {
                            pos = dbFile.file.getFilePointer();
                            if (dbFile.readString().startsWith(searchTerm)) {
                                retList.add(new Integer((int)pos));
                            } else {
                                break;
                            }
                            dbFile.readVarInt(); // skip count
                        }
                    }
                }
                break;
            case 4:
                while (count-- > 0) {
                    pos = dbFile.file.getFilePointer();
                    if (dbFile.readString().endsWith(searchTerm)) {
                        retList.add(new Integer((int)pos));
                    }
                    dbFile.readVarInt(); // skip count
                    dbFile.skip(4);
                }
                break;
            case 6:
                while (count-- > 0) {
                    pos = dbFile.file.getFilePointer();
                    if (dbFile.readString().indexOf(searchTerm) != -1) {
                        retList.add(new Integer((int)pos));
                    }
                    dbFile.readVarInt(); // skip count
                    dbFile.skip(4);
                }
                break;
            case 8:
                i = 0;
                final int hits[] = new int[count];
                while (count-- > 0) {
                    // Each record is skipped as name bytes, count varint and 4-byte offset, while
                    // its start position is stored.
                    hits[i++] = (int)dbFile.file.getFilePointer();
                    dbFile.skip(dbFile.readVarInt());
                    dbFile.readVarInt();
                    dbFile.skip(4);
                }
                vFile.file.close();
                dbFile.file.close();
                return hits;
            default:
                i = SearchBase.binarySearch(searchTerm, vFile, dbFile, count);
                if (i >= 0) {
                    vFile.seek((long)(i << 2));
                    pos = vFile.readUInt32();
                    vFile.file.close(); dbFile.file.close();
                    return new int[] {(int)pos};
                }
                break;
        }
        vFile.file.close();
        i = 0;
        dbFile.file.close();
        final int[] hits = new int[retList.size()];
        for (Iterator iterator = retList.iterator(); iterator.hasNext();) {
            hits[i++] = ((Integer)iterator.next()).intValue();
        }
        return hits;
    }
    
    /**
     * Adds the URLs of every domain matching the term to resultMap through collectUrlHits, using
     * the same modes as lookupDomainHits. Mode 8 is handed to collectAllUrlHits, and url.db is
     * opened only once a match is possible.
     */
    private static void collectDomainHits(final Map resultMap, final SearchTerm term,
            final int termNr) throws IOException {
        if (term.getMode() == 8) {
            collectAllUrlHits(resultMap, term, termNr);
            return;
        }
        final VarIntFile vFile = openFile("domain.index");
        int count = (int)vFile.file.length() / 4; // read domain.index
        if (count == 0) {
            vFile.file.close();
            return;
        }
        final VarIntFile dbFile = openFile("domain.db");
        final String searchTerm = term.getText();
        int i = 0;
        VarIntFile urlFile = null;
        switch (term.getMode()) {
            case 2:
                i = SearchBase.lowerBound(searchTerm, vFile, dbFile, count);
                if (i >= 0) {
                    urlFile = openFile("url.db");
                    if (activeComparator == wordOrder &&
                            isNumeric(searchTerm)) {
                        while (i++ < count) {
                            if (dbFile.readString().startsWith(searchTerm)) {
                                // On a match, collectUrlHits consumes the record's count and
                                // offset. On a miss they are skipped here, so the next readString
                                // starts at the next record.
                                collectUrlHits(resultMap, termNr, dbFile, urlFile);
                            } else {
                                dbFile.readVarInt(); // skip count
                                dbFile.skip(4);
                            }
                        }
                    } else {
                        while (i++ < count) {
                            if (dbFile.readString().startsWith(searchTerm)) {
                                collectUrlHits(resultMap, termNr, dbFile, urlFile);
                            } else {
                                break;
                            }
                        }
                    }
                    urlFile.file.close();
                }
                break;
            case 4:
                urlFile = openFile("url.db");
                while (count-- > 0) {
                    if (dbFile.readString().endsWith(searchTerm)) {
                        collectUrlHits(resultMap, termNr, dbFile, urlFile);
                    } else {
                        dbFile.readVarInt(); // skip count
                        dbFile.skip(4);
                    }
                }
                urlFile.file.close();
                break;
            case 6:
                urlFile = openFile("url.db");
                while (count-- > 0) {
                    if (dbFile.readString().indexOf(searchTerm) != -1) {
                        collectUrlHits(resultMap, termNr, dbFile, urlFile);
                    } else {
                        dbFile.readVarInt(); // skip count
                        dbFile.skip(4);
                    }
                }
                urlFile.file.close();
                break;
            default:
                // binarySearch has to leave dbFile just after the matching name, because
                // collectUrlHits reads the count and offset from that position.
                if (SearchBase.binarySearch(searchTerm, vFile, dbFile, count) >= 0) {
                    urlFile = openFile("url.db");
                    collectUrlHits(resultMap, termNr, dbFile, urlFile);
                    urlFile.file.close();
                }
                break;
        }
        vFile.file.close();
        dbFile.file.close();
    }
    
    /**
     * Scan urls from url.db, which belongs to search term and collect urls in hashmap
     * 
     * @param resultMap Map structure to insert urls
     * @param termNr current number of search term
     * @param dbFile db-file with domain info
     * @param urlFile url database object
     * @throws IOException If some file operation failed
     */
    private static void collectUrlHits(final Map resultMap, final int termNr,
            final VarIntFile dbFile, final VarIntFile urlFile) throws IOException {
        // count is the number of consecutive url.db records for this domain, starting at offset;
        // each record is a varint length followed by that many bytes.
        int count = dbFile.readVarInt();
        final long offset = dbFile.readUInt32();
        
        urlFile.seek(offset);
        // The first term inserts every position. Later terms only mark positions already present,
        // so a URL absent from terms[0]'s domains never enters the result through this method.
        if (termNr == 0) {
            while (count-- > 0) {
                resultMap.put(new Integer((int)urlFile.file.getFilePointer()),
                        new ChangeCounter(termNr));
                urlFile.skip(urlFile.readVarInt());
            }
            return;
        }
        ChangeCounter cc = null;
        while (count-- > 0) {
            long pos = urlFile.file.getFilePointer();
            if ((cc = (ChangeCounter)resultMap.get(
                    new Integer((int)pos))) != null) {
                cc.setValue(termNr);
            }
            urlFile.skip(urlFile.readVarInt());
        }
    }
    
    /**
     * Adds the url.db positions of every word matching the term to resultMap through
     * collectTableHits, and records in term.extra how many positions were read. Mode 1 assigns
     * extra; modes 2, 4 and 6 add to its current value. Other modes collect nothing.
     */
    private static void collectWordHits(final Map resultMap, final SearchTerm term,
            final int termNr) throws IOException {
        final VarIntFile vFile = openFile("word.index");
        int count = (int)vFile.file.length() / 4; // read word.index
        if (count == 0) {
            vFile.file.close();
            return;
        }
        final VarIntFile dbFile = openFile("word.db");
        final VarIntFile tableFile = openFile("table.db");

        final String searchTerm = term.getText();
        int i = 0;
        switch (term.getMode()) {
            case 1:
                // binarySearch must leave dbFile just after the matched word, since
                // collectTableHits reads the 4-byte table offset next.
                i = SearchBase.binarySearch(searchTerm, vFile, dbFile, count);
                if (i >= 0) {
                    term.extra = collectTableHits(resultMap, termNr,
                            dbFile, tableFile);
                }
                break;
            case 2:
                i = SearchBase.lowerBound(searchTerm, vFile, dbFile, count);
                if (i >= 0) {
                    if (activeComparator == wordOrder &&
                            isNumeric(searchTerm)) {
                        while (i++ < count) {
                            if (dbFile.readString().startsWith(searchTerm)) {
                                term.extra +=
                                    collectTableHits(resultMap, termNr,
                                    dbFile, tableFile);
                            } else {
                                // A non-matching record's 4-byte table offset is skipped so the
                                // next readString is aligned on the following word.
                                dbFile.skip(4);
                            }
                        }
                    } else {
                        while (i++ < count) {
                            if (dbFile.readString().startsWith(searchTerm)) {
                                term.extra +=
                                    collectTableHits(resultMap, termNr,
                                    dbFile, tableFile);
                            } else {
                                break;
                            }
                        }
                    }
                }
                break;
            case 4:
                while (count-- > 0) {
                    if (dbFile.readString().endsWith(searchTerm)) {
                        term.extra +=
                            collectTableHits(resultMap, termNr,
                            dbFile, tableFile);
                    } else {
                        dbFile.skip(4);
                    }
                }
                break;
            case 6:
                while (count-- > 0) {
                    if (dbFile.readString().indexOf(searchTerm) != -1) {
                        term.extra +=
                            collectTableHits(resultMap, termNr,
                            dbFile, tableFile);
                    } else {
                        dbFile.skip(4);
                    }
                }
                break;
        }
        vFile.file.close();
        dbFile.file.close();
        tableFile.file.close();
    }
    
    /** Check whether the word contains at least one digit */
    private static boolean isNumeric(final String word) {
        // Checks from the last character backwards: 'abc1' returns true at the first character
        // tested, and 'abc' returns false.
        int index = word.length();
        char c = 0;
        for (;index-- > 0;) {
            if ((c = word.charAt(index)) <= '9' && c >= '0')
                return true;
        }
        return false;
    }
    
    /**
     * Reads the table.db list for the word whose 4-byte offset comes next in wordFile: a varint
     * count followed by that many 24-bit values, which loadResultRecords later uses as url.db
     * positions. Returns count even when some values were already in the map.
     */
    private static int collectTableHits(final Map resultMap, final int termNr,
            final VarIntFile wordFile, final VarIntFile tableFile) throws IOException {
        tableFile.seek(wordFile.readUInt32()); // set position to offset
        final int count = tableFile.readVarInt(); // read count of urls, saved in table base
        int remaining = count;
        // Term 0 creates the entries. Later terms update existing entries and, unlike
        // collectUrlHits, also insert unseen positions with a counter for their own term number.
        if (termNr == 0) {
            while (remaining-- > 0) {
                resultMap.put(new Integer(tableFile.readInt24()),
                        new ChangeCounter(0));
            }
            return count;
        }
        Integer entry = null;
        ChangeCounter cc = null;
        while (remaining-- > 0) {
            if ((cc = (ChangeCounter)resultMap.get(
                    entry = new Integer(tableFile.readInt24()))) == null) {
                resultMap.put(entry, new ChangeCounter(termNr));
            } else {
                cc.setValue(termNr);
            }
        }
        return count;
    }

    /**
     * Scans every url.db record, taking all of them for mode 8 and otherwise only URLs that
     * contain the term text. It seeds resultMap for the first term and only marks existing entries
     * for later terms.
     */
    private static void collectAllUrlHits(final Map resultMap, final SearchTerm term,
            final int termNr) throws IOException {
        final VarIntFile urlFile = openFile("url.db");
        VarIntFile thread = null;
        thread = urlFile;
        // the count of urls is saved in the last 4 bytes
        thread.seek(thread.file.length() - 4L);
        long count = thread.readUInt32();
        // A stored count of 0 means url.db has no records; the file is closed and nothing is
        // added.
        if (count == 0L) {
            thread.file.close();
            return;
        }
        // Rewinds to the first record after reading the trailer, so the scans below start at
        // position 0.
        thread.seek(0L);

        final String searchTerm = term.getText();
        
        switch (term.getMode()) {
            case 8:
                if (termNr == 0) {
                    while (count-- > 0L) {
                        long pos = thread.file.getFilePointer();
                        // skip over the varint-announced length moves to the next record while pos
                        // keeps this record's start.
                        thread.skip(thread.readVarInt());
                        resultMap.put(new Integer((int)pos), new ChangeCounter(termNr));
                    }
                } else {
                    while (count-- > 0L) {
                        long pos = thread.file.getFilePointer();
                        thread.skip(thread.readVarInt());
                        ChangeCounter cc = (ChangeCounter)resultMap.get(new Integer((int)pos));
                        if (cc != null) {
                            cc.setValue(termNr);
                        }
                    }
                }
                break;
            default:
                if (termNr == 0) {
                    while (count-- > 0L) {
                        long pos = thread.file.getFilePointer();
                        // readString consumes the whole record, so no extra skip is needed before
                        // reading the next position.
                        if (thread.readString().indexOf(searchTerm) != -1) {
                            resultMap.put(new Integer((int)pos), new ChangeCounter(termNr));
                        }
                    }
                } else {
                    while (count-- > 0L) {
                        long pos = thread.file.getFilePointer();
                        if (thread.readString().indexOf(searchTerm) != -1) {
                            ChangeCounter cc = (ChangeCounter)resultMap.get(new Integer((int)pos));
                            if (cc != null) {
                                cc.setValue(termNr);
                            }
                        }
                    }
                }
                break;
        }
        thread.file.close();
    }
    
    /**
     * Load the hit records and write the result entries
     * 
     * @param sb the string buffer to save generated page
     * @param hits the preselected hits to be shown
     * @param start index of first hit in array
     * @param count count of hits to be shown in page
     * @param terms array of search terms
     * @throws IOException If some file operation failed
     */
    private void writeResults(final StringBuffer sb, final int[] hits,
            final int start, final int count,
            final SearchTerm[] terms)
            throws IOException {
        // A fresh writer is created per page and given the page buffer, the root's compiled IP and
        // word.db's modification time.
        snippetWriter = new HtmlResultWriter(sb,
                settings.currentRoot.compiledIp,
                new File(searchDir, "word.db").lastModified());
        sb.append("<div id='word'>\n"); // content-area

        // files can hold fewer entries than count, because loadResultRecords drops records that
        // fail or have an empty URL.
        final List files = loadResultRecords(hits, start, count);
        
        String lastSummary = null;
        String text = null;
        String desc = null;
        // trim summary and description and set in null if duplicated
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            final PlainEntry post = (PlainEntry)iter.next();
            
            final String title = post.displayName;
            text = post.summary;
            desc = post.description;
            if (text != null) {
                // The part of the summary that repeats the title is removed. Summary 'Foo Bar baz'
                // with title 'Foo Bar' keeps 'baz', and a summary equal to the title becomes null
                // because cutAt drops remainders shorter than two characters.
                int len = commonPrefixLength(text, title);
                if (len < 0) {
                    post.summary = null;
                } else if (len > 0) {
                    post.summary = cutAt(text, len);
                }
            }
            // A description is dropped when missing, equal to the title, or equal to the previous
            // entry's description; lastSummary carries that previous description.
            post.description =
                ((desc == null || desc.equals(title) || desc.equals(lastSummary))
                ? null : desc);
            lastSummary = desc;
        }
        
        // When every term has kind 8, 5, 6 or 7, each summary is shortened by the text it shares
        // at the start with the next entry's summary.
        boolean onlyURL = true;
        // check whether all terms are url or site terms
        for (int i = terms.length; i-- > 0;) {
            int kind = terms[i].getKind();
            if (kind != 8 &&
                kind != 5 &&
                kind != 6 &&
                kind != 7) {
                onlyURL = false; break;
            }
        }
        
        // trim repeated summaries
        if (onlyURL) {
            final Iterator iter = files.iterator();
            PlainEntry post1 = (PlainEntry)iter.next();
            PlainEntry post2 = null;
            text = null;
            while (iter.hasNext()) {
                post2 = (PlainEntry)iter.next();
                // After the loop, text holds the original summary of the second-to-last entry, and
                // the last entry is trimmed against it below.
                if ((text = post1.summary) != null) {
                    post1.summary = cutAt(text,
                            commonPrefixLength(text, post2.summary));
                }
                post1 = post2;
            }
            // A null summary on the last entry makes commonPrefixLength return -1, and cutAt then
            // keeps it null.
            if (text != null && post2 != null) {
                int len = commonPrefixLength(post2.summary, text);
                post2.summary = cutAt(post2.summary, len);
            }
        }

        for (Iterator iter = files.iterator(); iter.hasNext();) {
            final PlainEntry post = (PlainEntry)iter.next();
            if ((text = post.summary) != null) {
                int start1 = 0, start2 = 0, space = 0;
                // findMatch runs on the lower-cased summary, and match[0] is used as the character
                // index of the first match. Every summary is then cut to roughly 180 characters,
                // snapping to a space within 30 characters of each cut point.
                int[] match = HtmlResultWriter.findMatch(terms, text.toLowerCase(), 0, false);
                if (match == null) {
                    // Without a match, texts under 180 characters stay whole. Otherwise the cut is
                    // at the first space from index 180 if it lies before 210. A text with no such
                    // space that is shorter than 210 is kept whole, and anything else is cut at
                    // exactly 180. Example: 200 characters with a space at 195 become the first
                    // 195.
                    if (text.length() < 180) {
                        continue;
                    }
                    start2 = 180;
                    if ((start1 = text.indexOf(32, 180)) != -1 && 210 > start1) {
                        start2 = start1;
                        text = text.substring(0, start2);
                    } else if (start1 == -1 && 210 > text.length()) {
                        continue;
                    } else{
                        text = text.substring(0, start2);
                    }
                } else {
                    // cut a part of the text around the first match
                    start1 = match[0] - 90;
                    // With a match, the window starts 90 characters before it. The start moves
                    // back to a space at most 29 characters earlier, to 0 when no space precedes
                    // and the start is under 30, or forward to the next space if that lies before
                    // the match. Example: a match at 300 with a space at 205 gives a start of 205.
                    if (start1 <= 0) {
                        start1 = 0;
                    } else if ((space = text.lastIndexOf(32, start1)) 
                                != -1 && start1 - space < 30) {
                        start1 = space;
                    } else if (space == -1 && start1 < 30) {
                        start1 = 0;
                    } else if ((space = text.indexOf(32, start1)) >
                            start1 && space < match[0]) {
                        start1 = space;
                    }
                    // The window spans 180 characters. If it runs past the end, it is pinned to
                    // the end and the start is recomputed with the same rules. Otherwise the end
                    // moves to a space within 30 characters, or to the text end when that is
                    // within 30. Continuing the example with length 1000 and a space at 390, the
                    // end moves from 385 to 390.
                    start2 = start1 + 180;
                    if (start2 >= text.length()) {
                        start2 = text.length();
                        start1 = start2 - 180;
                        if (start1 < 0) {
                            start1 = 0;
                        } else if ((space = text.lastIndexOf(32, start1)) 
                                != -1 && start1 - space < 30) {
                            start1 = space;
                        } else if (space == -1 && start1 < 30) {
                            start1 = 0;
                        } else if ((space = text.indexOf(32, start1)) >
                                start1 && space < match[0]) {
                            start1 = space;
                        }
                    } else if ((space = text.indexOf(32, start2)) != -1 &&
                            start2 + 30 > space) {
                        start2 = space;
                    } else if (space == -1 && start2 + 30 > text.length()) {
                        start2 = text.length();
                    }
                    text = text.substring(start1, start2);
                }
                post.summary = text;
            }
        }
        
        // query carries the term texts for the writer, or null when every term is a URL or domain
        // term.
        final String query = buildQueryString(terms);
        String archive = null;
        String lastArchive = null;
        
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            final PlainEntry post = (PlainEntry)iter.next();
            // The last argument tells the writer whether this entry's source hostname equals the
            // previous entry's hostname.
            snippetWriter.writeResult(terms, query, post,
            /*
             * same source as the previous entry
             */
                (archive = post.source.getHostname()).equals(lastArchive));
            lastArchive = archive;
        }
    }
    
    /**
     * Replaces the five HTML-special characters with entities so request text can sit in element
     * text and in single- or double-quoted attributes; 'a<b' becomes 'a&lt;b'. A null argument is
     * returned as null.
     */
    private static String escapeHtml(final String text) {
        if (text == null) {
            return null;
        }
        final StringBuffer out = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * URL-encodes text as UTF-8 for a query string, so 'a b' becomes 'a+b'. If encoding throws,
     * the HTML-escaped text is returned instead.
     */
    private static String encodeParam(final String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return escapeHtml(text);
        }
    }

    /**
     * Drops the first length characters and trims the rest. A negative length gives null, zero
     * returns text unchanged, and a remainder shorter than two characters also gives null.
     * Example: cutAt('Foo Bar baz', 7) returns 'baz'.
     */
    private static String cutAt(final String text, final int length) {
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return text;
        }
        final String next = text.substring(length).trim();
        return next.length() > 1 ? next : null;
    }

    /**
     * Load the result records for the hits shown on the page
     * 
     * @param result array with hits
     * @param start start position
     * @param countHits count of entries
     * @return list of the loaded records
     * @throws IOException If some file operation failed
     */
    private static List loadResultRecords(final int[] result, final int start,
            final int countHits) throws IOException {
        final List files = new ArrayList(countHits);
        // extractEntry is given only the current archive root to look in.
        final File dirs[] = new File[] {archiveRoot};
        final VarIntFile urlFile = openFile("url.db");
        String url = null;
        // load hit to PlainEntry
        ResultFetcher fetcher = new ResultFetcher();
        // Only the slice start to start+countHits-1 is read, and each hit is a url.db position.
        // Any failure for one record, such as a bad seek or an extractEntry error, skips just that
        // record.
        for (int i = start; i < start + countHits; i++) {
            try {
                urlFile.seek((long)result[i]);
                if ((url = urlFile.readString()) != null &&
                        url.length() > 0)
                    files.add(fetcher.extractEntry(url,
                            dirs, settings.currentRoot.compiledIp));
            } catch (Exception e) {}
        }
        urlFile.file.close();
        return files;
    }
    
    /**
     * Returns how many leading characters of source repeat dest. It gives -1 when source is null,
     * 0 when dest is null, and the shorter length when one string starts with the other. Otherwise
     * it gives the position of the last whitespace or control character inside the shared part, or
     * 0 if there is none. Examples: 'Foo Bax' against 'Foo Bar' gives 3, and 'Hello' against
     * 'Help' gives 0.
     */
    private static int commonPrefixLength(final String source, final String dest) {
        if (source == null) {
            return -1;
        }
        if (dest == null) {
            return 0;
        }
        final int slen = source.length();
        final int dlen = dest.length();
        int search = slen < dlen ? slen : dlen;
        
        int spaceStart = 0, index = 0;

        for (; index < search && source.charAt(index) == dest.charAt(index); index++) {
            if (source.charAt(index) <= ' ') {
                spaceStart = index;
            }
        }
        return index == search ? search : spaceStart;
    }
    
    /**
     * Joins the texts of all terms except kinds 8 and 5 with '+', walking the array from the end.
     * The whole string, separators included, is then URL-encoded, so each '+' becomes %2B. Returns
     * null when no term is left.
     */
    private static String buildQueryString(final SearchTerm[] terms) {
        StringBuffer buffer = new StringBuffer();
        boolean appended = false;
        for (int i = terms.length; i-- > 0;) {
            int kind = terms[i].getKind();
            if (8 == kind || 5 == kind)
                continue;
            if (appended)
                buffer.append('+');
            else
                appended = true;
            buffer.append(terms[i].getText());
        }
        if (buffer.length() == 0) {
            return null;
        }
        String query = buffer.toString();
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {}
        return query;
    }

    /**
     * Write statistics for all words in word database.
     * 
     * @param sb buffer to write data
     * @param hits word positions
     * @param start index of first hit
     * @param hitsPerPage hits per page
     * @param countHits count of hits to be shown
     * @param query statistic search term
     * @throws IOException If some file operation failed
     */
    private static void writeWordStatistics(final StringBuffer sb, final int[] hits,
            final int start, final int hitsPerPage, final int countHits,
            final SearchTerm query)
        throws IOException {
        final String prefix = query.getText();
        final int prefixLength = prefix.length();
        final VarIntFile database = openFile("word.db");
        final VarIntFile tableFile = openFile("table.db");
        // The header counts come from file sizes and the url.db trailer: words are word.index
        // bytes / 4, domains are domain.index bytes / 4, and URLs are the last 4 bytes of url.db.
        // count is a double so the percentage below divides in floating point.
        int dbindex = (int)new File(searchDir, "word.index").length() / 4;
        int domainCount = (int)new File(searchDir, "domain.index").length() / 4;
        double count = 0.0;
        VarIntFile usleepThread;
        usleepThread = openFile("url.db");
        usleepThread.seek(usleepThread.file.length() - 4L); // read from the last 4 bytes
        count = usleepThread.readUInt32();
        usleepThread.file.close();

        final NumberFormat nf = NumberFormat.getInstance();
        final NumberFormat per = NumberFormat.getInstance();
        per.setMaximumFractionDigits(2);
        per.setMinimumFractionDigits(2);
        // buffer holds the encoded term and archive for the two sort links. The page size is added
        // only when more than 10 rows are shown.
        final StringBuffer buffer = new StringBuffer(50);
        final StringBuffer queryText = new StringBuffer();
        query.appendTo(queryText);
        buffer.append(encodeParam(queryText.toString()));
        buffer.append("&amp;archiv=").append(SearchBase.currentArchive);
        if (countHits > 10) {
            buffer.append("&amp;hit=").append(countHits);
        }
        sb.append("<div id='statistic'>\n").append(Messages.get(326))
            .append(nf.format(dbindex))
            .append("<a href='?q=siteAlphabetical:&amp;archiv=").append(SearchBase.currentArchive)
                .append("&amp;hit=").append(hitsPerPage).append("'>")
            .append(Messages.get(325)).append("</a>").append(nf.format(domainCount))
            .append("<a href='?q=url:&amp;archiv=").append(SearchBase.currentArchive)
                .append("&amp;hit=").append(hitsPerPage).append("'>")
            .append(Messages.get(324)).append("</a>").append(nf.format(count))
            .append("<br /><br />\n");
        sb.append("<table cellpadding='5' cellspacing='0' border='1' frame='box' rules='cols'><thead><tr><th>")
          .append(Messages.get(323)).append("</th><th> ");
        // The column for the current kind (2 or 3) is plain text, and the other column is a link
        // that runs the same term with the other ordering.
        if (query.getKind() == 2) {
            sb.append(Messages.get(322));
        } else {
            sb.append("<a href='?q=wordAlphabetical:").append(buffer).append("'>").append(Messages.get(322)).append("</a>");
        }
        sb.append(" </th><th> ");
        if (query.getKind() == 3) { // frequency
            sb.append(Messages.get(321));
        } else {
            sb.append("<a href='?q=wordFrequency:").append(buffer).append("'>").append(Messages.get(321)).append("</a>");
        }
        sb.append(" </th><th>%</th></tr></thead>\n");
        // Odd row indexes get a tinted background, and i + 1 is the 1-based rank shown in the
        // first cell.
        for (int i = start, length = 0; i < start + countHits; i++) {
            sb.append("<tr");
            if ((i % 2) != 0) {
                sb.append(" bgcolor='#F0F8FF'");
            }
            sb.append("><td>").append(i + 1).append("</td><th>");
            try {
                database.seek((long)hits[i]);
                String word = database.readString();
                tableFile.seek(database.readUInt32()); // set position to offset
                // The first occurrence of the term text is wrapped in <b>, and each piece is
                // escaped separately so the tags survive; 'network' with term 'work' becomes
                // 'net<b>work</b>'.
                if (prefixLength != 0) {
                    length = word.length();
                    int startindex = word.indexOf(prefix);
                    if (startindex != -1) {
                        sb.append(escapeHtml(word.substring(0, startindex))).append("<b>")
                            .append(escapeHtml(word.substring(startindex, startindex + prefixLength))).append("</b>")
                            .append(escapeHtml(word.substring(startindex + prefixLength)));
                    } else {
                        // hit without prefix
                        sb.append(escapeHtml(word));
                    }
                } else {
                    // without prefix
                    sb.append(escapeHtml(word));
                }
                // freq is the varint count at the start of the word's table.db list. The last
                // column shows freq as a percentage of all URLs, so 25 of 1000 gives 2.50 with a
                // locale-dependent separator. A failing row is left partly written and then
                // closed.
                int freq = tableFile.readVarInt();
                sb.append("</th><td><a href='?q=").append(encodeParam(word)).append("&amp;archiv=")
                    .append(SearchBase.currentArchive).append("'>")
                    .append(nf.format(freq)).append("</a></td><td>").append(per.format(100.0 * freq / count));
            } catch (Exception e) {}
            sb.append("</td></tr>\n");
        }
        database.file.close();
        tableFile.file.close();
        sb.append("</table>\n");
    }
    
    /**
     * Domain counterpart of writeWordStatistics. Rows come from domain.db positions, and each name
     * links to settings.domain with a d parameter. The frequency is the count varint stored right
     * after the name, shown against the total URL count from the url.db trailer.
     */
    private static void writeDomainStatistics(final StringBuffer sb,
            final int[] hits, final int start,
            final int hitsPerPage, final int countHits,
            final SearchTerm query)
        throws IOException {
        final String prefix = query.getText();
        final int prefixLength = prefix.length();
        final VarIntFile database = openFile("domain.db");
        int dbindex = (int)new File(searchDir, "word.index").length() / 4;
        int count = (int)new File(searchDir, "domain.index").length() / 4;
        double availableUrls = 0.0;

        VarIntFile usleepThread = null;
        usleepThread = openFile("url.db");
        usleepThread.seek(usleepThread.file.length() - 4L); // read from the last 4 bytes
        availableUrls = usleepThread.readUInt32();
        usleepThread.file.close();
        final NumberFormat nf = NumberFormat.getInstance();
        final NumberFormat per = NumberFormat.getInstance();
        per.setMaximumFractionDigits(2);
        per.setMinimumFractionDigits(2);
        
        StringBuffer buffer = new StringBuffer(50);
        final StringBuffer queryText = new StringBuffer();
        query.appendTo(queryText);
        buffer.append(encodeParam(queryText.toString()));
        buffer.append("&amp;archiv=").append(SearchBase.currentArchive);
        if (countHits > 10) {
            buffer.append("&amp;hit=").append(countHits);
        }
        sb.append("<div id='statistic'>\n<a href='?q=wordAlphabetical:&amp;archiv=").append(SearchBase.currentArchive)
            .append("&amp;hit=").append(hitsPerPage).append("'>")
            .append(Messages.get(326)).append("</a>")
            .append(nf.format(dbindex))
            .append(Messages.get(325)).append(nf.format(count))
            .append("<a href='?q=url:&amp;archiv=").append(SearchBase.currentArchive)
                .append("&amp;hit=").append(hitsPerPage).append("'>")
            .append(Messages.get(324)).append("</a>")
            .append(nf.format(availableUrls)).append("<br /><br />\n");
        sb.append("<table cellspacing='0' rules='cols' border='1' frame='box' cellpadding='5'>" +
                "<thead><tr><th>").append(Messages.get(323)).append("</th><th> ");
        // The column for the current kind (6 or 7) is plain text, and the other column links to
        // the same term with the other ordering.
        if (query.getKind() == 6) { // site
            sb.append(Messages.get(320));
        } else {
            sb.append("<a href='?q=siteAlphabetical:").append(buffer).append("'>").append(Messages.get(320)).append("</a>");
        }
        sb.append(" </th><th> ");
        if (query.getKind() == 7) { // siteFrequency
            sb.append(Messages.get(319));
        } else {
            sb.append("<a href='?q=siteFrequency:").append(buffer).append("'>").append(Messages.get(319)).append("</a>");
        }
        sb.append(" </th><th>%</th></tr></thead>\n");
        for (int i = start, length = 0; i < start + countHits; i++) {
            sb.append("<tr");
            if ((i % 2) != 0) {
                sb.append(" bgcolor='#F0F8FF'");
            }
            sb.append("><td>");
            try {
                database.seek((long)hits[i]);
                String word = database.readString();
                sb.append(i + 1).append("</td><th><a href='http://").append(((BrowserSettings)settings).domain)
                    .append("?d=").append(encodeParam(word)).append("'>");
                if (prefixLength != 0) {
                    length = word.length();
                    int startindex = word.indexOf(prefix);
                    if (startindex != -1) {
                        sb.append(escapeHtml(word.substring(0, startindex))).append("<b>")
                            .append(escapeHtml(word.substring(startindex, startindex + prefixLength))).append("</b>")
                            .append(escapeHtml(word.substring(startindex + prefixLength)));
                    } else {
                        // hit without prefix
                        sb.append(escapeHtml(word));
                    }
                } else {
                    // without prefix
                    sb.append(escapeHtml(word));
                }
                // readString has just consumed the name, so the next varint is this domain's URL
                // count.
                int freq = database.readVarInt();
                sb.append("</a></th><td><a href='?q=site:").append(encodeParam(word)).append("&amp;archiv=")
                    .append(SearchBase.currentArchive).append("'>")
                    .append(nf.format(freq)).append("</a></td><td>").append(per.format(100.0 * freq / availableUrls));
            } catch (Exception e) {}
            sb.append("</td></tr>\n");
        }
        database.file.close();
        sb.append("</table>\n");
    }
    
}
