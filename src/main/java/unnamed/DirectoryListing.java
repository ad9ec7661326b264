/*
 * Builds HTML directory listings and the sort, page-size and paging controls for result pages, all
 * appended to the shared html buffer. That buffer is never created here, so it must hold a
 * StringBuffer before any method runs. list calls the subclass hook writeContent, then writes
 * directories before files and closes with the footer. Paged pages call init first, which reads
 * the request, then setTotal, which fixes start and end. After that they call writeHitSelect,
 * writeSortSelect and writePagination, and writePagination also appends the footer.
 */
package unnamed;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Comparator;

public abstract class DirectoryListing {
    /**
     * init reads dbHit from this shared config object and writes the requested page size back, so
     * the last size chosen becomes the default for later requests.
     */
    public static final AppConfig DEFAULT_FILTER = AppConfig.INSTANCE;
    
    public Comparator nameComparator = new NameComparator2();
    /**
     * Date and size ordering break ties through this owner's nameComparator, so replacing that
     * field also changes their tie order.
     */
    public Comparator dateComparator = new DateComparator(this);
    public Comparator sizeComparator = new SizeComparator(this);
    public StringBuffer html;
    public int hitsPerPage, pageIndex, sortIndex;
    /**
     * After setTotal, start and end bound the current page as the half-open range [start, end).
     */
    public int start, end;
    protected int total;
    public String path = null;
    public String selectedDir = null;
    /**
     * Stays null until init runs, so writeSortSelect needs init first.
     */
    private String[] sortKeys;
    
    public String list(String path, File dirFile) {
        // An empty path is stored as null, so writeHeader treats the listing as the top level; any
        // earlier selection is cleared.
        this.path = ("".equals(path)) ? null : path;
        this.selectedDir = null;
        writeContent();
        html.append("<table cellpadding='0' cellspacing='0'>");
        // File.list returns null when dirFile is not a readable directory, and then only an empty
        // table is written.
        String[] fileNames = dirFile.list();
        if (fileNames != null) {
            // The case-insensitive sort keeps both passes below in alphabetical order.
            Arrays.sort(fileNames, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                if (new File(dirFile, fileName).isDirectory()) {
                    // The name is decoded as ISO-8859-1, which also turns '+' into a space; if
                    // decoding throws, for example on a malformed % sequence, the raw name is
                    // kept.
                    try { fileName = URLDecoder.decode(fileName, "ISO-8859-1"); } catch (Exception x) {}
                    fileName = escapeHtml(fileName);
                    // Clearing the slot marks the directory as done, so the second pass writes
                    // only plain files.
                    fileNames[i] = null;
                    // Directory links end in a slash so the browser resolves them as folders.
                    html.append("<tr>\n<th><a href='").append(fileName).append("/'>ls</a></th><th><a href='")
                    .append(fileName).append("/'><img src='/14.png' alt='dir' /></a></th><td><a href='")
                    .append(fileName).append("/'>").append(fileName).append("</a></td></tr>");
                }
            }
            html.append('\n');
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                if (fileName != null) {
                    try { fileName = URLDecoder.decode(fileName, "ISO-8859-1"); } catch (Exception x) {}
                    fileName = escapeHtml(fileName);
                    html.append("<tr><td></td><th><a href='").append(fileName).append("'><img src='/1.png' alt='file' /></a></th>")
                    .append("<td><a href='").append(fileName).append("'>").append(fileName).append("</a></td></tr>\n");
                }
            }
        }
        html.append("</table></div>");
        HtmlPages.appendFooter(html, false, null);
        return html.toString();
    }
    
    /**
    * Escapes the HTML special characters of a file name.
    */
    private static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Quotes are escaped too because the name is placed inside single-quoted href
            // attributes; for example a'b&c becomes a&#39;b&amp;c.
            switch (c) {
                case '&' : sb.append("&amp;"); break;
                case '<' : sb.append("&lt;"); break;
                case '>' : sb.append("&gt;"); break;
                case '\'' : sb.append("&#39;"); break;
                case '"' : sb.append("&quot;"); break;
                default : sb.append(c);
            }
        }
        return sb.toString();
    }
    
    protected abstract void writeContent();
    
    public final void writeHeader(int deleteHintIndex) {
        html.append("</head><body><table cellpadding='0' cellspacing='0' width='100%'>\n<tr id='headline'><td>&nbsp;&nbsp;")
        .append("<a href='");
        // With a selected directory the up link is ./, which leaves the selection. Below the top
        // level it is ../. At the top level it shows message 55 instead of cd ...
        if (path != null || selectedDir != null) {
            html.append((selectedDir == null) ? "../" : "./").append("'><img src='/17.png' alt='cd ..' title='cd ..");
        } else html.append("../'><img src='/20.png' alt='").append(Messages.get(55)).append("' title='").append(Messages.get(55));
        html.append("' /></a>")
        .append("&nbsp;&nbsp;");
        // A delete link appears only while a directory is selected; otherwise a placeholder image
        // keeps the layout.
        if (selectedDir != null) html.append("<a href='?report=del'><img src='/42.png' alt='").append(Messages.get(deleteHintIndex))
        .append("' title='").append(Messages.get(deleteHintIndex)).append("' /></a>");
        else html.append("<img src='/43.png' />");
        html.append("&nbsp;&nbsp;");
    }
    
    /**
    * Initializes sorting/pagination of a specified directory listing.
    *
    * @param request The request URL parameters object.
    * @param sortKeys The sorting options.
    * @param sortIndex The default sorting filter index.
    * @see #setTotal(int)
    */
    public final void init(RequestParams request, String[] sortKeys, int sortIndex) {
        this.sortKeys = sortKeys;
        this.sortIndex = sortIndex;
        String sortKey = request.get("sort", null);
        // The scan runs from the last key down, and a missing or unknown sort value keeps the
        // given default index.
        for (int i = sortKeys.length; i-- > 0;) {
            if (sortKeys[i].equals(sortKey)) {
                this.sortIndex = i;
                break;
            }
        }
        this.hitsPerPage = request.get("hit", DEFAULT_FILTER.dbHit);
        // A negative size is clamped to 0, which setTotal treats as all results on one page.
        if (this.hitsPerPage < 0) this.hitsPerPage = 0;
        DEFAULT_FILTER.dbHit = this.hitsPerPage;
        // start is not checked here; setTotal rounds and bounds it once the total is known.
        this.start = request.get("start", 0);
    }
    
    /**
    * Writes a select box for predefined pagination sizes: {@code 10, 25,
    * 50, 100, 200, 500} and {@code 0}.
    */
    public final void writeHitSelect() {
        html.append("<input type='hidden' name='start' value='").append(this.start).append("'>")
        .append("<select name='hit' title='").append(Messages.get(79)).append("'>");
        boolean match = false;
        // The array is walked backward, so the options appear as 10, 25, 50, 100, 200, 500 and
        // then 0, labelled with message 77.
        for (int hits[] = {0, 500, 200, 100, 50, 25, 10}, l = hits.length; l-- > 0;) {
            html.append("<option value='").append(hits[l]).append('\'');
            if (this.hitsPerPage == hits[l]) {
                match = true;
                html.append(" selected='selected'");
            }
            html.append('>').append((hits[l] == 0) ? Messages.get(77) : Integer.toString(hits[l])).append("</option>");
        }
        // A size outside the preset list gets its own selected option, so the current value still
        // shows.
        if (match == false) html.append("<option value='").append(this.hitsPerPage).append("' selected='selected'>").append(this.hitsPerPage).append("</option>");
        html.append("</select>");
    }
    
    /**
    * Writes a select box for predefined sorting/filter options.
    *
    * @param optionLabels The labels for this select's options. 
    * @see #writeHitSelect()
    */
    public final void writeSortSelect(String[] optionLabels) {
        html.append("<select name='sort' title='").append(Messages.get(71)).append("'>");
        // Options appear in reverse key order; optionLabels must have at least as many entries as
        // sortKeys.
        for (int i = this.sortKeys.length; i-- > 0;) {
            html.append("<option value='").append(this.sortKeys[i]).append('\'');
            if (i == this.sortIndex) html.append(" selected='selected'");
            html.append('>').append(optionLabels[i]).append("</option>");
        }
        html.append("</select>");
    }
    
    /**
    * Evaluates the specified size and corrects the pagination bounds for
    * this page.
    *
    * @param total The total size to be used for pagination.
    * @see #init(RequestParams,String[],int)
    */    
    public final void setTotal(int total) {
        this.total = total;
        // A size of 0 becomes a single page holding everything, so writePagination later writes no
        // page links.
        if (this.hitsPerPage == 0) {
            this.start = 0;
            this.hitsPerPage = this.total;
            this.end = this.total;
        } else {
            // start is rounded down to a page boundary: with 25 per page, start 37 becomes 25.
            this.start = (this.start / this.hitsPerPage) * this.hitsPerPage;
            if (this.start >= this.total) {
                // A start at or past the end is moved back: total 60, 25 per page, start 100 gives
                // 60 - 25 = 35, then 25. If the total is smaller than one page, start becomes 0.
                this.start = this.total - this.hitsPerPage;
                this.start = (this.start < 0) ? 0 : (this.start / this.hitsPerPage) * this.hitsPerPage;
            }
            this.end = this.start + this.hitsPerPage;
            // end is capped at the total: with total 60, 25 per page and start 50, end is 60.
            if (this.end > this.total) this.end = this.total;
        }
    }
    
    /**
    * Writes the pagination footer for a query result.
    *
    * @see #init(RequestParams,String[],int)
    * @see #setTotal(int)
    */
    public final void writePagination() {
        // Page controls appear only when the results need more than one page.
        if (this.total > this.hitsPerPage) {
            html.append("<center>");
            if ((this.start - this.hitsPerPage) < 0) html.append("&lt; ");
            else html.append("<a href='?start=").append(this.start - this.hitsPerPage).append("'>&lt; </a>");
            int idx = 0, pg = 1;
            // Each page gets a number; with total 60 and 25 per page, pages 1, 2 and 3 start at 0,
            // 25 and 50, and the current page is plain text.
            while (idx < this.total) {
                if (idx == this.start) html.append(pg).append(' ');
                else html.append("<a href='?start=").append(idx).append("'>").append(pg).append("</a> ");
                idx += this.hitsPerPage;
                pg++;
            }
            if ((this.start + this.hitsPerPage) >= this.total) html.append(" >");
            else html.append("<a href='?start=").append(this.start + this.hitsPerPage).append("'> ></a>");
            html.append("</center>");
        }
        // The closing div and the footer are written even when no page controls were needed.
        html.append("</div>\n");
        HtmlPages.appendFooter(html, false, null);
    }
}
