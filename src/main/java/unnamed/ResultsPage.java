/*
 * Writes the head and top navigation of an XHTML results page into the inherited html buffer. The
 * title is message 292 plus the escaped path and selected directory, followed by a stylesheet link
 * and an icon link. Then comes either a link to the mirror page or a breadcrumb trail, an optional
 * view selector, and finally the opening of the content div; writeNotice adds nothing.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public final class ResultsPage extends ReportPage {

  protected final void writeContent() {
html = new StringBuffer(10000).append(
"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
).append(
"<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><title>"
).append(Messages.get(292));
    if (path != null || selectedDir != null) {
      html.append(": ");
      if (path != null) {
        html.append(escapeHtml(path));
      }
      if (selectedDir != null) {
        html.append(escapeHtml(selectedDir));
      }
    }


html.append(
"</title>\n<link rel='stylesheet' type='text/css' href='/6.css' />\n"
).append(
"<link href='/favicon.ico' rel='shortcut icon' />\n"
);
    writeHeader(98);

    if (path == null) {
      html.append(
"<a href='");
      AppConfig.INSTANCE.appendDocUrl(html, PageNames.mirrorPage, null);
      html.append(
"' title='").append(Messages.get(435)).append("'>"
).append(Messages.get(292)).append(
"</a>");
    }
    else {

      html.append("<a href='/mirror/'>")
          .append(Messages.get(292)).append("</a>: ");

      String tmpPath =  "";
      // Each segment links to the cumulative path, e.g. "a/b" gives links to /mirror/a/ and
      // /mirror/a/b/ labelled a and b; StringTokenizer skips empty segments from doubled slashes.
      for (StringTokenizer st = new StringTokenizer(path, "/"); st.hasMoreTokens(); ) {
        String dirName = st.nextToken();
        tmpPath = new StringBuffer().append(tmpPath).append(dirName).append('/').toString();

html.append(
"<a href='/mirror/").append(escapeHtml(tmpPath)).append('\''
).append(
">").append(escapeHtml(dirName)).append(
"</a> / ");
      }
    }

    if (selectedDir != null) {
      writeViewSelector();
    }

html.append(
"</td></tr></table>"
).append(
"<div id='content'>\n"
);
  }


  protected final void writeNotice() {}


  /**
   * Escapes &, <, > and both quote kinds, so the result also fits inside the single-quoted href
   * values written here; a null text throws NullPointerException.
   */
  private static String escapeHtml(String text) {
    StringBuffer buf = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
      case '&': buf.append("&amp;"); break;
      case '<': buf.append("&lt;"); break;
      case '>': buf.append("&gt;"); break;
      case '"': buf.append("&quot;"); break;
      case '\'': buf.append("&#39;"); break;
      default: buf.append(ch);
      }
    }
    return buf.toString();
  }
}
