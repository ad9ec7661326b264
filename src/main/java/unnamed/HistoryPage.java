/*
 * Builds the HTML for the request-history pages. When the uri is empty, list renders an index of
 * the three request logs; otherwise it hands the path to the superclass list. renderFileNotFound
 * renders the file-not-found log as browser and server pairs. Both set path and selectedDir before
 * calling writeContent, which reads those two fields to pick the title, breadcrumb and view
 * selector, and starts a fresh html buffer. Callers then append the body, close the content div
 * and add the footer; writeNotice adds the offline load link only when no path is set and offline
 * is selected.
 */
package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Web page that lists the request history: the online, offline and file-not-found logs.
 * The generated output is stored into a StringBuffer.
 * 
 */
public final class HistoryPage extends ReportPage {

	//////////////////////////////////////////////////////////////////////////////////
	public final String list(final String uri, final File logDir) {
		// An empty uri means the history index: with path and selectedDir both null, writeContent
		// produces the index heading with no breadcrumb and no view selector.
		path = "".equals(uri) ? null :uri;
		selectedDir = null;
		
		if (path == null) {
			writeContent();
			html.append("<table cellpadding='0' cellspacing='0'>");
			// Tooltip prefix shared by the three log icons: the history title followed by a colon
			// and a space.
			final String prefix = new StringBuffer().append(Messages.get(410)).append(": ").toString();
			html.append("<tr><th><a href='/history/online/'>ls</a></th><th>");
			// Each log gets a link only when its file exists on disk; otherwise the icon and label
			// are shown as plain text. The offline and file-not-found rows below follow the same
			// pattern.
			if (RequestLogger.currentLogFile.isFile()) {
				html.append("<a href='/history/online'><img src='/53.png' title='")
					.append(prefix)
					.append("Online' alt='Online' /></a></th><td><a href='/history/online'>Online</a>");
			} else {
				html.append("<img src='/53.png' title='")
					.append(prefix)
					.append("Online' alt='Online' /></th><td>Online");
			}
			// Only the online and offline rows get an 'ls' link; the file-not-found row leaves
			// that cell empty.
			html.append("</td></tr><tr>\n<th><a href='/history/offline/'>ls</a></th><th>");
			if (RequestLogger.offlineWorkFile.isFile()) {
				html.append("<a href='/history/offline'><img src='/54.png' title='")
					.append(prefix)
					.append("Offline' alt='Offline' /></a></th><td><a href='/history/offline'>Offline</a>");
			} else {
				html.append("<img src='/54.png' title='")
					.append(prefix)
					.append("Offline' alt='Offline' /></th><td>Offline");
			}
			html.append("</td></tr><tr>\n<th></th><th>");
			if (RequestLogger.fileNotFoundFile.isFile()) {
				html.append("<a href='/history/fileNotFound'><img src='/55.png' title='")
					.append(prefix)
					.append("File Not Found' alt='File Not Found' /></a></th><td><a href='/history/fileNotFound'>File Not Found</a>");
			} else {
				html.append("<img src='/55.png' title='")
					.append(prefix)
					.append("File Not Found' alt='File Not Found' /></th><td>File Not Found");
			}
			// Closes the content div that writeContent left open.
			html.append("</td></tr></table></div>");
			HtmlPages.appendFooter(html, false, null);
			return html.toString();
		} 
		// Any non-empty uri goes to the superclass listing, using the path stored above.
		return super.list(this.path, logDir);
	}

	////////////////////////////////
	protected final void writeContent() {
		// index selects the title suffix: 1 is offline, 2 is online, 3 is file not found and -1
		// adds none.
		int index = -1;
		if (path == null) {
			// With no path, the mode comes from selectedDir. An unknown value is cleared, so
			// neither the title nor the view selector uses it.
			if ("offline".equals(selectedDir))
				index = 1;
			else if ("online".equals(selectedDir))
				index = 2;
			else if ("fileNotFound".equals(selectedDir))
				index = 3;
			else
				selectedDir = null;
		} else {
			// With a path, only the offline/ and online/ prefixes are accepted and any other path
			// is dropped, so the breadcrumb branch below only sees index 1 or 2.
			if (path.startsWith("offline/"))
				index = 1;
			else if (path.startsWith("online/"))
				index = 2;
			else {
				path = null;
			}
		}
		final StringBuffer title = new StringBuffer(30).append(Messages.get(410));
		switch (index) {
			case 1:
				title.append(": Offline");
				break;
			case 2:
				title.append(": Online ");
				break;
			case 3:
				title.append(": File Not Found");
				break;
			default:
				// nothing to print
		}
		// The html buffer is replaced here, so anything appended before writeContent is lost; each
		// page must call it before writing its body.
		html = new StringBuffer(10000)
			.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
			.append("<html xmlns='http://www.w3.org/1999/xhtml'><head>")
			.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><title>")
			.append(title);
		// The selected directory goes into the title only for an offline path or for online mode,
		// and it is escaped before insertion.
		if (selectedDir != null && ((index == 1 && path != null) || index == 2)) {
			html.append(" ");
			appendEscaped(html, selectedDir);
		}
		html.append("</title>\n<link rel='stylesheet' type='text/css' href='/6.css' />\n")
			.append("<link href='/favicon.ico' rel='shortcut icon' />\n");
		// Extra styles apply only to the file-not-found page, which lays out its browser and
		// server rows as th/td pairs.
		if (3 == index) {
			html.append("<style type='text/css'><!--\n")
			.append("#content h1{white-space:nowrap;}\n")
			.append("#content th{margin:0px;padding:0px 10px;font-style:normal;font-weight:bold;vertical-align:top;text-align:right;}\n")
			.append("\n--></style>");
		}
		writeHeader(408);
		if (path == null) {
			html.append("<a href='");
			AppConfig.INSTANCE.appendDocUrl(html, PageNames.optionPage, "urlHistory");
			html.append("' title='")
			.append(Messages.get(435))
			.append("'>")
			.append(title)
			.append("</a>");
		} else {
			html.append("<a href='/history/'>")
				.append(Messages.get(410))
				.append("</a>: ");
			// Each breadcrumb token extends the cumulative link target. For path offline/a/b the
			// links point to offline/, offline/a/ and offline/a/b/, labelled Offline, a and b.
			final StringTokenizer tokens = new StringTokenizer(path, "/");
			String chunk = new StringBuffer().append(tokens.nextToken()).append("/").toString();
			html.append("<a href='/history/");
			appendEscaped(html, chunk);
			html.append("'>")
				.append(index == 1 ? "Offline" : "Online")
				.append("</a> / ");
			while (tokens.hasMoreTokens()) {
				final String subtoken = tokens.nextToken(); 
				chunk = new StringBuffer().append(chunk).append(subtoken).append("/").toString();
				html.append("<a href='/history/");
				appendEscaped(html, chunk);
				html.append("'>");
				appendEscaped(html, subtoken);
				html.append("</a> / ");
			}
		} 
		// The file-not-found page has no view or sort options.
		if (selectedDir != null && 3 != index) {
			writeViewSelector();
		}
		// Leaves the content div open; callers append the body and then close it.
		html.append("</td></tr></table><div id='content'>\n");
	}

	////////////////////////////////////
	private static void appendEscaped(final StringBuffer buf, final String s) {
		// Escapes the five HTML-special characters so the result can sit in text or in a quoted
		// attribute. For example, a'b&c becomes a&#39;b&amp;c.
		for (int i = 0; i < s.length(); i++) {
			final char ch = s.charAt(i);
			switch (ch) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(ch);
			}
		}
	}

	////////////////////////////////////
	public final String renderFileNotFound() {
		// With path null and selectedDir set to fileNotFound, writeContent chooses index 3 with
		// its title and style, and skips the view selector.
		path = null; 
		selectedDir = "fileNotFound";
		writeContent();
		final Collection data = new HttpLogReader().readPairs(RequestLogger.fileNotFoundFile);
		// A null result and an empty collection get different messages.
		if (data == null) 
			html.append(Messages.get(84));
		else if (data.isEmpty()) 
			html.append(Messages.get(83));
		else {
			html.append("<table cellpadding='0' cellspacing='0'>\n");
			final Iterator i = data.iterator();
			while (i.hasNext()) {
				// Each element is a printer array whose first item is the browser side; a second
				// item, when present, is the server side.
				final CacheEntryPrinter[] printers = (CacheEntryPrinter[]) i.next();
				html.append("<tr><th>Browser: </th><td>");
				printers[0].appendHtml(html);
				html.append("</td></tr>\n");
				if (printers.length > 1) {
					html.append("<tr><th>Server: </th><td>");
					printers[1].appendHtml(html);
					html.append("<br /></td></tr>\n");
				}
			}
			html.append("</table>");
		}
		html.append("</div>\n");
		HtmlPages.appendFooter(html, false, null);
		return html.toString();
	}

	////////////////////////////////////////////////
	protected final void writeNotice() {
		// Shown only on the offline overview, not on offline subpaths.
		if (path == null && "offline".equals(selectedDir)) {
			html.append("<h1>")
				.append(Messages.get(411))
				.append("</h1><div>\n")
				.append("<ul><li><a href='/history/offline?load'>")
				.append(Messages.get(386)) 
				.append("</a></li></ul></div>\n");
		}
	}
}
