/*
 * Builds the HTML pages and CSS style sheets the program serves, each as a static method that
 * writes into a StringBuffer. Most pages are assembled in one order: a doctype and no-cache head
 * prefix; appendHead for the title, a stylesheet link named after a one-character style code, and
 * the headline table; appendPageHeader, which closes that table and opens the content div; then
 * the page body, a closing div, and appendFooter, which ends body and html. startPage,
 * appendPageStart and appendLinkRows package parts of this sequence, while getAboutPage,
 * getErrorPage and getDownloadInfoPage write standalone markup. Apart from the config reference
 * the class keeps no state of its own; settings come from the AppConfig singleton and static
 * Messages and LicenseManager values read at each call. appendHtml escapes URL and file-path text
 * where it is placed into markup and quoted attributes.
 */
package unnamed;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * <p>
 * Klasse für die Erzeugung von einfachen HTML-Seiten.
 * </p>
 */
public final class HtmlPages {

    /** Die verwendeten Konfigurationsdaten  */
    private static final AppConfig config = AppConfig.INSTANCE;

    /** Privater Konstruktor */
    private HtmlPages() {
    }

    /**
     * <p>
     * Appends the given text with HTML special characters written as character references.
     * </p>
     *
     * @param iBuffer  data structure and sink for the HTML source [destination]
     * @param iText  the text to be appended [information]
     */
    private static void appendHtml (final StringBuffer iBuffer, final CharSequence iText) {
        // A null text appends nothing, so callers can pass optional values such as a missing file
        // name without checking first; an empty text likewise adds nothing.
        if (iText == null)
            return;
        // Reads the text one char at a time through the CharSequence interface, so the
        // StringBuffers built for paths and for scheme and authority can be passed directly
        // without a toString copy. Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        for (int i = 0; i < iText.length (); i++)
        {
            final char c = iText.charAt (i);
            // The ampersand case is needed so that text which already looks like a character
            // reference is shown literally instead of being read back as one. Both quote kinds are
            // replaced because this class puts attribute values in single quotes, and any
            // double-quoted attribute needs the other one escaped.
            switch (c)
            {
                case '&':  iBuffer.append ("&amp;");  break;
                case '<':  iBuffer.append ("&lt;");   break;
                case '>':  iBuffer.append ("&gt;");   break;
                case '\'': iBuffer.append ("&#39;");  break;
                case '"':  iBuffer.append ("&quot;"); break;
                // Every other char, non-ASCII included, is copied unchanged; the page prefixes
                // declare UTF-8, except startFormPage, which writes the caller's encoding.
                default:   iBuffer.append (c);
            }
        }
    }
    
    /**
     * <p>
     * Appends a basic style set to the given <code>StringBuffer</code>.
     * </p>
     *
     * @param iBuffer  data structure and sink for CSS code [destination]
     * @param iFontSize  text size, e.g. ".8em" or a pixel value [information]
     */
    private static void appendBaseStyle (final StringBuffer iBuffer, final String iFontSize) {
        // Writes the rules shared by the main, config, directory, private, test and frame sheets;
        // iFontSize is inserted verbatim as the body font size and must not be null, since
        // endsWith is called on it below.
        iBuffer.append ("html { font-size:100.01%;}\n" +
                        "body{margin:0px; padding:0px;font-size:");
        iBuffer.append (iFontSize);
        iBuffer.append ("; ");
        // Only em sizes get the 1.5em line height: ".8em" adds it, while a pixel size such as the
        // one built from getSearchDepthText ends in "px" and leaves the line height to the browser
        // default.
        if (iFontSize.endsWith ("em"))
            iBuffer.append ("line-height:1.5em;");
        // The font list, zero margins and nowrap table cells defined here reach every sheet built
        // on this base at once, so a change here alters all six of them together.
        iBuffer.append ("font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                "p   {margin:0px; padding:0px;}\n" +
                "img {border:0px;}\n" +
                "form{margin:0px; padding:0px;}\n" +
                "a{text-decoration:none;}\n" +
                "table, tr, th, td {margin:0px;padding:0px;vertical-align:middle;" +
                "white-space:nowrap;border:none 0px #000;font-style:normal;font-weight:normal;}\n");
    }

    /**
     * <p>
     * Appends the default style set to the given <code>StringBuffer</code>.
     * </p>
     * 
     * @param iBuffer  data structure and sink for CSS code [destination]
     *
     */
    public static final void appendMainStyle (final StringBuffer iBuffer) {
        // Appends to the caller's buffer instead of returning a string, so the caller controls the
        // buffer size and can add its own rules before or after. The base rules come first so that
        // the link colours and #content rules below, appearing later, win over the base anchor and
        // table rules wherever both have equal specificity.
        appendBaseStyle (iBuffer, ".8em");
        // The #headline, #content and #footbar selectors match the ids written by appendHead,
        // appendPageHeader and appendFooter; renaming an id in the markup means changing it here
        // and in the other sheets too.
        iBuffer.append ("a:link    {color:#900;}\n" +
                        "a:visited {color:#720;}\n" +
                        "a:hover   {color:#000;}\n" +
                        "a:active  {color:#900;}\n" +
                        "table{margin:0px; padding:0px; text-align:left; vertical-align:top;}\n" +
                        "tr   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n" +
                        "th   {margin:0px; padding:5px 10px 5px 0px; text-align:left; vertical-align:top;}\n" +
                        "td   {margin:0px; padding:5px 10px 5px 0px; text-align:left; vertical-align:top;}\n" +
                        "td.backgroundRed  {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n" +
                        "\n" +
                        "#headline   {margin:0px; padding:0px; white-space:nowrap; color:#fff; background:#900;}\n" +
                        "#headline td{margin:0px; padding:0px; white-space:nowrap; vertical-align:middle; width:100%;}\n" +
                        "#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; font-size:1.4em; vertical-align:middle; color:#fff;}\n" +
                        "#headline h2{margin:0px; padding:0.5em 0px 0.5em 1em; font-size:1em; color:#aaa;}\n" +
                        "#headline a {margin:0px; padding:0px; text-decoration:none; color:#fff;}\n" +
                        "#logoScreen {display:inline;}\n" +
                        "#logoPrint  {display:none;}\n" +
                        "\n" +
                        "#content {margin:0px; padding:2em 2em 0px 3em; background:#fff;}\n" +
                        "#content h1 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.4em; font-weight:bold;}\n" +
                        "#content h2 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.2em; font-weight:bold;}\n" +
                        "#content h3 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1em;   font-weight:bold;}\n" +
                        "#content div  {margin:0px; padding:0px 0px 0px 30px;}\n" +
                        "#content p         {margin:0px; padding:0px 0px 1em 0px;}\n" +
                        "#content ol        {margin:0px; padding:0px 0px 1em 1.9em;}\n" +
                        "#content ul        {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:square;}\n" +
                        "#content ul.circle {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:circle;}\n" +
                        "#content li        {margin:0px; padding:0px 0px 0.2em 0px;}\n" +
                        "#content dt {margin:0px; padding:0px;}\n" +
                        "#content dd {margin:0px; padding:0px 0px 1em 2em;}\n" +
                        "#content dd ul ul.circle {margin:0px; padding:0px 0px 0px 1em;}\n" +
                        "#content div.img     {margin:0px; padding:2em 0px 3em 0px; text-align:center;}\n" +
                        "#content div.imgZoom {margin:0px; padding:2em 0px 3em 0px; text-align:center;}\n" +
                        ".top td       {margin:0px; padding:0px 2em 0px 0px;}\n" +
                        ".top div.div2 {margin:0px; padding:0px;}\n" +
                        ".top div.div3 {margin:0px; padding:0px;}\n" +
                        ".top ul       {margin:0px; padding:0px; list-style-type:square; font:0.9em/1.6em;}\n" +
                        ".top li       {margin:0px; padding:0px;}\n" +
                        "#content address {margin:0px; padding:0px 0px 1em 0px; font-style:normal}\n" +
                        "#content td.right {text-align:right; vertical-align:top; white-space:nowrap;}\n" +
                        "#content ul a {color:#00f;text-decoration:none;}\n" +
                        "#content ul a:visited {color:#7f007f;}\n" +
                        "#content ul a:hover {color:#000;}\n" +
                        "#content th {text-align:right;font-weight:normal; }\n" +
                        "#content s{font-style:normal;font-weight:normal;color:#36c;text-decoration:none;}\n" +
                        "#content u{font-style:normal;font-weight:normal;color:#6f6f6f;text-decoration:none;}\n" +
                        "#content s.s{text-decoration:line-through;}\n" +
                        "#content u.s{text-decoration:line-through;}\n" +
                        "#content ul table {border-collapse:collapse;}\n" +
                        "#content ul th ,#content ul td   {padding:0px 10px 0px 0px;border:0px;}\n" +
                        "#content pre      {margin:0px;padding:0px; border-width:0px;font-size:1.3em;line-height:1.5em;}\n" +
                        "#content i {font-style:normal;font-weight:normal;}\n" +
                        "#content i.doc {color:#55f;}\n" +
                        "#content i.css {color:#f40;}\n" +
                        "#content i.com {color:#055;}\n" +
                        "#content i.script {color:#a40;}\n" +
                        "#content i.error {color:#f00;}\n" +
                        "\n" +
                        "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                        "#footbar a {color:#900;text-decoration:none;}\n" +
                        "#footbar a:visited{color:#720;}\n" +
                        "#footbar a:hover  {color:#000;}\n" +
                        "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                        "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                        "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n"
        );
    }

    /**
     * <p>
     * Returns an expanded style set to be used by the configuration mask.
     * </p>
     * 
     * @return  CSS style set [return value]
     */
    public static final String getConfigStyleSheet () {
        // The capacity only sizes the first allocation; the StringBuffer grows by itself if the
        // sheet is longer.
        final StringBuffer buffer = new StringBuffer (2500);
        appendBaseStyle (buffer, ".8em");
        // Adds the #s, #config and table.box blocks on top of the shared headline and footbar
        // rules; the anchor colour rules of appendMainStyle are not included, so plain links keep
        // the base styling.
        buffer.append ("\n" +
                       "#headline   {margin:0px; padding:0px; white-space:nowrap; color:#fff; background:#900;}\n" +
                       "#headline td{margin:0px; padding:0px; white-space:nowrap; vertical-align:middle; width:100%;}\n" +
                       "#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; font-size:1.4em; vertical-align:middle; color:#fff;}\n" +
                       "#headline h2{margin:0px; padding:0.5em 0px 0.5em 1em; font-size:1em; color:#aaa;}\n" +
                       "#headline a {margin:0px; padding:0px; text-decoration:none; color:#fff;}\n" +
                       "#logoScreen {display:inline;}\n" +
                       "#logoPrint  {display:none;}\n" +
                       "#s {background-color:#efefef;}\n" +
                       "#s td {margin:0px; padding:2em 2em 2em 3em; }\n" +
                       "#s h1{margin:0px 0px .3em 0px; padding:0px;font-size:1.4em;}\n" +
                       "#s div{margin:0px 0px 0px 2em; padding:0px;}\n" +
                       "#content {margin:0px; padding:2em 2em 0px 3em; background:#fff;}\n" +
                       "#content div{margin:0px 0px 2em 2em; padding:0px;}\n" +
                       "#content h1{margin:0px 0px .3em 0px; padding:0px;font-size:1.4em}\n" +
                       "#content h2{margin:1em 0px .2em 0px; padding:0px;font-size:1.2em}\n" +
                       "#content .top th {vertical-align:top;}\n" +
                       "#content label{margin:0px; padding:0px;vertical-align:top;}\n" +
                       "#content th{text-align:right; }\n" +
                       "#content table.box    {margin:0px 0px 1em 0px; padding:0px;border-collapse:collapse;border:solid 1px #000;}\n" +
                       "#content table.box thead th {padding:5px;text-align:center;font-weight:bold;background-color:#C0C0C0;border-style:solid;border-width:0px 1px;}\n" +
                       "#content table.box tr:hover  {background:#eee;}\n" +
                       "#content table.box th {padding:1px 5px;text-align:center;vertical-align:middle;font-weight:normal;border-style:solid;border-width:0px 1px;}\n" +
                       "#content table.box td{padding:1px 5px;text-align:left;vertical-align:middle;border-style:solid;border-width:0px 1px;}\n" +
                       "#config {margin:0px; padding:2em 2em 0px 3em; background:#fff;}\n" +
                       "#config th{padding:.5em;text-align:left;font-weight:bold;}\n" +
                       "#config td{padding:.5em;text-align:left;}\n" +
                       "\n" +
                       "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                       "#footbar a {color:#900;text-decoration:none;}\n" +
                       "#footbar a:visited{color:#720;}\n" +
                       "#footbar a:hover  {color:#000;}\n" +
                       "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                       "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                       "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n" +
                       "\n");
        // The sheet is built anew on each call and not cached.
        return buffer.toString();
    }

    /**
     * <p>
     * Returns the style set to be used by the navigation frame.
     * </p>
     * 
     * @return  CSS style set [return value]
     */
    public static String getDirectoryStyleSheet () {
        final StringBuffer buffer = new StringBuffer (2500);
        // The body font size is the configured text followed by "px"; a value of "12" gives
        // font-size:12px. Since that size does not end in em, appendBaseStyle adds no line height.
        // The value is read at every call, so a configuration change affects the next request for
        // this sheet.
        appendBaseStyle (buffer, config.getSearchDepthText () + "px");
        // The .a, .u, .c, .l and .e colour classes under #content use the same class names that
        // getHistoryPage writes on its legend paragraphs; #dir, #line, #file and #info style the
        // tables of the navigation view.
        buffer.append ("\n" +
                       "#headline   {margin:0px; padding:0px; white-space:nowrap; color:#fff; background:#900;}\n" +
                       "#headline td{margin:0px; padding:0px; white-space:nowrap; vertical-align:middle; width:100%;}\n" +
                       "#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; font-size:1.4em; vertical-align:middle; color:#fff;}\n" +
                       "#headline a {margin:0px; padding:0px; text-decoration:none; color:#fff;}\n" +
                       "#logoScreen {display:inline;}\n" +
                       "#logoPrint  {display:none;}\n" +
                       "\n" +
                       "#content {margin:0px; padding:2em 2em 0px 1em; background:#fff;}\n" +
                       "#content td{white-space:nowrap;}\n" +
                       "#content tr:hover{background:#eee;}\n" +
                       "#content a       {color:#00f;}\n" +
                       "#content a:hover {color:#000;text-decoration:underline;}\n" +
                       "#content th img       {margin:0px 5px;}\n" +
                       "#content th a:link    {color:#5A7394;}\n" +
                       "#content th a:visited {color:#5A7394;}\n" +
                       "#content th a:active  {color:#000;}\n" +
                       "#content th a:hover   {color:#000;}\n" +
                       "#dir {margin:0px 0px 2em 0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                       "#content tr{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                       "#dir td{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                       "#content th{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                       "#dir th a   {vertical-align:middle;" +
                                   "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                   "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                       "#dir th img {margin:0px 5px;}\n" +
                       "#dir td a   {margin:0px 5px 0px 0px;}\n" +
                       "#content th {text-align:right;font-family:monospace;}\n" +
                       "#info {margin:0px 0px 2em 0px;}\n" +
                       "#info caption{color:#f00;}\n" +
                       "#info th{padding:0px 5px;font-weight:bold;" +
                               "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                               "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                       "#info .error td {color:#f00;}\n" +
                       "#line {margin:0px 0px 2em 0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                       "#line td{margin:0px;padding:0px 5px; vertical-align:middle;white-space:nowrap;}\n" +
                       "#file {margin:0px; padding:0px; vertical-align:middle;   white-space:nowrap;}\n" +
                       "#file td{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                       "#file th img {margin:0px 5px 0px 0px;}\n" +
                       "#file td a   {margin:0px 5px 0px 0px;}\n" +
                       "#content p b {color:#f00;}\n" +
                       "#content p a.l {color:#1fb53b;cursor:crosshair;}\n" +
                       "#content p a:hover {color:#f00;}\n" +
                       "#content h1   {margin:0px 0px 1em 0px; padding:0px;font-size:1.4em;font-weight:bold;}\n" +
                       "#content div  {margin:0px; padding:0px 0px 0px 30px;}\n" +
                       "#content ul a {color:#900;}\n" +
                       "#content ul{margin:-.5em 0px 1em 0px;padding:0px;list-style-type:square;}\n" +
                       "#content li{margin:0px;padding:0px;}\n" +
                       "#content .a{margin:0px;padding:0px;white-space:nowrap;color:#900;}\n" +
                       "#content .u{margin:0px;padding:0px;white-space:nowrap;color:#49B53B;}\n" +
                       "#content .c{margin:0px;padding:0px;white-space:nowrap;color:#5A7394;}\n" +
                       "#content .l{margin:0px;padding:0px;white-space:nowrap;color:#000;}\n" +
                       "#content .e{margin:0px;padding:0px;white-space:nowrap;color:#f00;}\n" +
                       "#content i {color:#000;font-style:normal;}\n" +
                       "#content div.b{margin:0px 0px 0px 20px; padding:0px;}\n" +
                       "#content p{margin:0px;}\n" +
                       "#content p i {color:#f06000;font-style:normal;}\n" +
                       "#content pre {margin:0px 0px 1em 0px;color:#008000;" +
                                     "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                                 "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                       "#content pre i {color:#000;font-style:normal;white-space:pre;font-family:monospace;}\n" +
                       "#content pre a:link{color:#6f6f6f}\n" +
                       "#content s{font-style:normal;font-weight:normal;text-decoration:none;color:#36c;}\n" +
                       "#content u{font-style:normal;font-weight:normal;text-decoration:none;color:#6f6f6f;}\n" +
                       "#content s.s{text-decoration:line-through;}\n" +
                       "#content u.s{text-decoration:line-through;}\n" +
                       "dfn {font-style:normal;font-size:smaller;}\n" +
                       "\n" +
                       "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                       "#footbar a {color:#900;text-decoration:none;}\n" +
                       "#footbar a:visited{color:#720;}\n" +
                       "#footbar a:hover  {color:#000;}\n" +
                       "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                       "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                       "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n"
        );
        // Returns a fresh string; callers receive only the finished text, not the buffer.
        return buffer.toString();
    }

    /**
     * <p>
     * Returns the style set to be used by the InfoBar.
     * </p>
     * 
     * @return  CSS style set [return value]
     */
    public static final String getPrivateStyleSheet () {
        final StringBuffer buffer = new StringBuffer (2500);
        // Built on the .8em base, so this sheet gets the 1.5em line height from appendBaseStyle.
        appendBaseStyle (buffer, ".8em");
        // Adds a private class family shown in grey and an #infobar block using the system
        // InfoBackground colour; the class name private is the one getSettingsPage passes into its
        // messages in trial mode.
        buffer.append ("a:link    {color:#900;}\n" +
                       "a:visited {color:#720;}\n" +
                       "a:hover   {color:#000;}\n" +
                       "a:active  {color:#900;}\n" +
                       "\n" +
                       "#headline   {margin:0px; padding:0px; white-space:nowrap; color:#fff; background:#900;}\n" +
                       "#headline td{margin:0px; padding:0px; white-space:nowrap; vertical-align:middle; width:100%;}\n" +
                       "#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; font-size:1.4em; vertical-align:middle; color:#fff;}\n" +
                       "#headline h2{margin:0px; padding:0.5em 0px 0.5em 1em; font-size:1em; color:#aaa;}\n" +
                       "#headline a {margin:0px; padding:0px; text-decoration:none; color:#fff;}\n" +
                       "#logoScreen {display:inline;}\n" +
                       "#logoPrint  {display:none;}\n" +
                       "#content {margin:0px; padding:2em 2em 0px 3em; background:#fff;}\n" +
                       "#content h1 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.4em; font-weight:bold;}\n" +
                       "#content h2 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.2em; font-weight:bold;}\n" +
                       "#content div  {margin:0px; padding:0px 0px 0px 3em;}\n" +
                       "#content a:hover {text-decoration:underline;}\n" +
                       "#content p {margin:0px; padding:0px 0px 2em 0px;}\n" +
                       "#content span {margin:0px; padding:0px;}\n" +
                       "#content h1 a {color:#000; padding:1px 5px;border:solid 1px #900; }\n" +
                       "#content ul {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:square;}\n" +
                       "#content li {margin:0px; padding:0px 0px 0.2em 0px;}\n" +
                       "#content dfn {font-style:normal; font-weight:normal; color:#666;}\n" +
                       "#content strong {font-style:normal; font-weight:bold; color:#5A7394;}\n" +
                       "#content iframe {margin:0px; padding:0px; border:1px solid #000;}\n" +
                       "#content h1.private a {border-color:#ccc;}\n" +
                       "#content .private, \n" +
                       "#content .private a, \n" +
                       "#content .private dfn  {color:#aaa;}\n" +
                       "#content #infobar {background: InfoBackground;margin:0px 0px 2em 0px; padding:2em;}\n" +
                       "\n" +
                       "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                       "#footbar a {color:#900;text-decoration:none;}\n" +
                       "#footbar a:visited{color:#720;}\n" +
                       "#footbar a:hover  {color:#000;}\n" +
                       "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                       "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                       "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n" +
                       "\n"
        );
        return buffer.toString();
    }
    /**
     * <p>
     * Returns the style set to be used by the InfoBar.
     * </p>
     * 
     * @return  CSS style set [return value]
     */
    public static final String getTestStyleSheet () {
        final StringBuffer buffer = new StringBuffer (2500);
        // Built on the same .8em base as the main and private sheets.
        appendBaseStyle (buffer, ".8em");
        // Differs from getPrivateStyleSheet mainly in paddings, nested lists with circle markers,
        // an underlined a.test link and a fixed #infobar background; a div with id infobar is the
        // one getBrowserHelpPage writes for its notes.
        buffer.append ("a:link    {color:#900;}\n" +
                       "a:visited {color:#720;}\n" +
                       "a:hover   {color:#000;}\n" +
                       "a:active  {color:#900;}\n" +
                       "\n" +
                       "#headline   {margin:0px; padding:0px; white-space:nowrap; color:#fff; background:#900;}\n" +
                       "#headline td{margin:0px; padding:0px; white-space:nowrap; vertical-align:middle; width:100%;}\n" +
                       "#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; font-size:1.4em; vertical-align:middle; color:#fff;}\n" +
                       "#headline h2{margin:0px; padding:0.5em 0px 0.5em 1em; font-size:1em; color:#aaa;}\n" +
                       "#headline a {margin:0px; padding:0px; text-decoration:none; color:#fff;}\n" +
                       "#logoScreen {display:inline;}\n" +
                       "#logoPrint  {display:none;}\n" +
                       "#content {margin:0px; padding:2em 2em 0px 3em; background:#fff;}\n" +
                       "#content h1 {margin:0px; padding:0px 0px 0.5em 0px; font-size:1.4em; font-weight:bold;}\n" +
                       "#content h2 {margin:0px; padding:0px 0px 0.5em 0px; font-size:1.2em; font-weight:bold;}\n" +
                       "#content div  {margin:0px; padding:0px 0px 1em 30px;}\n" +
                       "#content a:hover {text-decoration:underline;}\n" +
                       "#content p {margin:0px; padding:0px 0px 2em 0px;}\n" +
                       "#content ul {margin:0px; padding:.5em 0px 1em 1.5em; list-style-type:square;}\n" +
                       "#content li {margin:0px; padding:0px 0px 0.5em 0px;}\n" +
                       "#content ul li ul {margin:0px; padding:.2em 0px 0px 1.5em; list-style-type:circle;}\n" +
                       "#content dfn {font-style:normal; font-weight:normal; color:#666;}\n" +
                       "#content strong {font-style:normal; font-weight:bold; color:#5A7394;}\n" +
                       "#content iframe {margin:0px 0px 2em 0px; padding:0px; border:1px solid #000;}\n" +
                       "#content a.test {text-decoration:underline;color:#00F;}\n" +
                       "#content #infobar {background:#ffffe1;margin:0px 0px 2em 0px; padding:2em 2em 1em 2em;}\n" +
                       "\n" +
                       "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                       "#footbar a {color:#900;text-decoration:none;}\n" +
                       "#footbar a:visited{color:#720;}\n" +
                       "#footbar a:hover  {color:#000;}\n" +
                       "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                       "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                       "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n" +
                       "\n"
        );
        return buffer.toString();
    }

    /**
     * <p>
     * Returns the style set to be used by a frame set.
     * </p>
     *
     * @param iQuery  The query part of the url. [information]
     * @return  CSS style set [return value]
     */
    public static final String getFrameStyleSheet (final String iQuery)
    {
        // iQuery must not be null. Both flags search only from index 2 onward, so the first two
        // characters are skipped: for "?a=r" the 'r' at index 3 sets isResult, while for "?r" the
        // 'r' sits at index 1 and isResult stays false. Any later occurrence of the letter counts,
        // not just a parameter name.
        final boolean isResult = iQuery.indexOf ('r', 2) != -1,
                      isDirectory = iQuery.indexOf ('s', 2) != -1;
        final StringBuffer buffer = new StringBuffer (2500);
        // Uses the same pixel font size as the directory sheet, so frame and directory pages scale
        // together when the configured value changes.
        appendBaseStyle (buffer, config.getSearchDepthText () + "px");
        // The #content rule at the end of this string is left open; the margin declarations chosen
        // below go inside it, and the next append adds the closing brace.
        buffer.append ("table{font-size:1em;}\n" +
                       "#n {color:#fff;background-color:#900;}\n" +
                       "#n img{align:center;}\n" +
                       "#n a:link    {color:#fff;}\n" +
                       "#n a:visited {color:#fff;}\n" +
                       "#n a:active  {color:#fff;}\n" +
                       "#n a:hover   {color:#000;}\n" +
                       "#s {background-color:#e0e0e0}\n" +
                       "#noActiv option {background-color:#efefef;}\n" +
                       "#f {background-color:#ededed;}\n" +
                       "b {font-weight:normal;color:#000;}\n" +
                       "#f a:link    {color:#00f;}\n" +
                       "#f a:visited {color:#00f;}\n" +
                       "#f a:active  {color:#00f;}\n" +
                       "#f a:hover   {color:#000;}\n" +
                       "\n" +
                       "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                       "#footbar a {color:#900;text-decoration:none;}\n" +
                       "#footbar a:visited{color:#720;}\n" +
                       "#footbar a:hover  {color:#000;}\n" +
                       "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                       "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                       "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n" +
                       "\n" +
                       "#content {color:#000;background-color:#fff;");
        // A directory frame gets 5px top and left margins and none on the other sides; every other
        // frame gets 15px side margins and a 30px bottom margin.
        if (isDirectory)
            buffer.append ("margin-top:5px; margin-left:5px;  margin-right:0px;  margin-bottom:0px;");
        else
            buffer.append ("margin-top:5px; margin-left:15px; margin-right:15px; margin-bottom:30px;");
        // Closes the #content rule opened above; it must follow the margin choice, or those
        // margins would land outside the braces and not belong to any rule.
        buffer.append ("}\n" +
                       "#content tr:hover{background:#eee;}\n" +
                       "#content a       {color:#00f}\n" +
                       "#content a:hover {color:#000}\n" +
                       "#content th {font-weight:normal;text-align:left;}\n" +
                       "#content th img  {margin:0px 5px;}\n" +
                       "#content th a:link    {color:#5A7394;}\n" +
                       "#content th a:visited {color:#5A7394;}\n" +
                       "#content th a:active  {color:#000;}\n" +
                       "#content th a:hover   {color:#000;}\n");
        // isResult chooses between two exclusive blocks: result frames get alternating row
        // backgrounds (tr.g and tr.G) plus the .sub and .dt rules, and all other frames get the
        // #d, #dir, #line and #file rules. The two flags are independent, so a query containing
        // both letters gets directory margins together with the result rows.
        if (isResult)
            buffer.append ("tr.g {background:#feffd2}\n" +
                           "tr.G {background:#ffebd7}\n" +
                           "#content .sub {text-align:right; }\n" +
                           "#content .sub a{color:#000;}\n" +
                           "#content .dt b{font-weight:normal;color:#000;}\n");
        else
            buffer.append ("#n select{border:0px;}\n" +
                           "#n input {border:1px;}\n" +
                           "#d {background-color:#f8f8f8}\n" +
                           "#d a{text-decoration:none;}\n" +
                           "#d a:link    {color:#00f;}\n" +
                           "#d a:visited {color:#00f;}\n" +
                           "#d a:active  {color:#00f;}\n" +
                           "#d a:hover   {color:#000;}\n" +
                           "#dir {margin:0px 0px 2em 0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#content tr{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#dir td{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#content th{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#dir th a   {vertical-align:middle;" +
                                            "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                            "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                           "#dir th img {margin:0px 5px;}\n" +
                           "#dir td a   {margin:0px 5px 0px 0px;}\n" +
                           "#content th     {text-align:right;font-family:monospace;}\n" +
                           "#line {margin:0px 0px 2em 0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#line td{margin:0px; padding:0px 5px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#line td a{}\n" +
                           "#line td  {}\n" +
                           "#file {margin:0px; padding:0px; vertical-align:middle;   white-space:nowrap;}\n" +
                           "#file td{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n" +
                           "#file th img {margin:0px 5px 0px 0px;}\n" +
                           "#file td a   {margin:0px 5px 0px 0px;}\n" +
                           "#content p i {color:#f06000;font-style:normal;" +
                                   "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                   "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                           "#content pre {margin:0px 0px .5em 0px;color:#008000;display:block;" +
                                        "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                                    "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                           "#content i {color:#000;font-style:normal;white-space:pre;font-family:monospace;}\n" +
                           "#content s{font-style:normal;font-weight:normal;color:#36c;text-decoration:none;}\n" +
                           "#content u{font-style:normal;font-weight:normal;color:#6f6f6f;text-decoration:none;}\n" +
                           "#content s.s{text-decoration:line-through;}\n" +
                           "#content u.s{text-decoration:line-through;}\n" +
                           "dfn {font-style:normal;font-size:smaller;}\n"
            );
        // The frame sheet depends on the query, so it is rebuilt for every request rather than
        // shared.
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns an expanded style set to be used by the statistics display mask.
     * </p>
     *
     * @return  CSS style set [return value]
     */
    public static final String getStatisticsStyleSheet () {
        // Built without appendBaseStyle: fonts are given in points with a different family list,
        // so changes to the shared base do not reach this sheet.
        final StringBuffer buffer = new StringBuffer (4000);
        // The #word rules give a text view its own margins and colours; the #word pre rule is left
        // open at its font-size so the configured size can be inserted next.
        buffer.append ("html, body{margin:0px;padding:0px;}\n" +
                       "body,span,p,a{font-family:arial,sans-serif;font-size:10pt;}\n" +
                       "img{border:0px;}\n" +
                       "#headline{margin:0px;padding:0px;background-color:#ededed;}\n" +
                       "#headline td {text-align:center;white-space:nowrap;}\n" +
                       "#help a {font-size:8pt;white-space:nowrap;margin:0px 20px;}\n" +
                       "#searchPlugin {display:none;}\n" +
                       "#deActiv option {background-color:#efefef;}\n" +
                       "#statusbar {background-color:#900;}\n" +
                       "#statusbar td {white-space:nowrap;font-size:8pt;font-weight:bold;color:#fff;}\n" +
                       "#statusbar a{color:#fff;font-size:10pt;font-weight:bold;text-decoration:none;}\n" +
                       "#statusbar a:link,a.headWord:visited,a.headWord:active{color:#fff;}\n" +
                       "#statusbar a:hover{color:#fc0;}\n" +
                       "#statusbar a.no{text-decoration:line-through;}\n" +
                       "#statistic {color:#000;background-color:#fff;margin-top:5px;margin-left:15px;margin-right:15px;margin-bottom:30px;}\n" +
                       "#statistic a{text-decoration:none;}\n" +
                       "#statistic table thead th {background-color:#C0C0C0;text-align:center;font-weight:bold;}\n" +
                       "#statistic table {text-align:right;}\n" +
                       "#statistic table tr:hover{background-color:#C0C0C0;}\n" +
                       "#statistic table th{text-align:left;font-weight:normal;}\n" +
                       "#word {color:#000;background-color:#fff;margin-top:5px;margin-left:15px;" +
                             "margin-right:15px;margin-bottom:30px;}" +
                       "#word div {margin:0px 0px 10px 0px}" +
                       "#word div.b{margin-left:20px}\n" +
                       "#word p{margin:0px;font-size:9pt}\n" +
                       "#word p i {color:#f06000;font-style:normal;}\n" +
                       "#word pre {margin:0px;color:#008000;font-size:");
        // config.fontSize is written as it stands and followed by "px", so a value of 13 gives
        // font-size:13px for #word pre; the value is read anew on each call.
        buffer.append (config.fontSize);
        // The footbar rules at the end match those of the other sheets, so appendFooter output
        // looks the same on pages that use this sheet.
        buffer.append ("px; " +
                                  "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                              "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n" +
                       "#word pre i {color:#36c;font-style:normal;}\n" +
                       "#word pre a:link{font-size:8pt;color:#6f6f6f}\n" +
                       "#word pre a:visited{font-size:8pt;}\n" +
                       "#word s{font-style:normal;font-weight:normal;color:#36c;text-decoration:none;}\n" +
                       "#word u{font-style:normal;font-weight:normal;color:#6f6f6f;text-decoration:none;}\n" +
                       "#word s.s{text-decoration:line-through;}\n" +
                       "#word u.s{text-decoration:line-through;}\n" +
                       "\n" +
                       "#footbar {margin:2em 0px 0px 0px;padding:0px;white-space:nowrap;}\n" +
                       "#footbar a {color:#900;text-decoration:none;}\n" +
                       "#footbar a:visited{color:#720;}\n" +
                       "#footbar a:hover  {color:#000;}\n" +
                       "#footbar a.b {margin:0px 0px 1em 10px;display:block;}\n" +
                       "#footbar a.c {margin:0px 0px 2px 10px;float:left;display:block;}\n" +
                       "#footbar a.m {margin:0px 10px 2px 0px;float:right;}\n"
        );
        return buffer.toString();
    }

    /**
     * <p>
     * Appends the table rows of links for a Not Found page.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param iArchive  file name components and CacheFile meta data [information]
     * @param iLinks  page path components of the configuration link, or {@code null} to omit that row. [information]
     * @param iConfigTab  name of the configuration tab, or <code>null</code> for unused. [information]
     */
    private final static void appendLinkRows (final StringBuffer buffer, final ArchiveReader iArchive, 
                                              final String[] iLinks, final String iConfigTab) 
    {
        // Opens the first row and its header cell; both branches below fill in the header text and
        // link cells, and the shared statement after the if/else closes the anchor and the row.
        buffer.append ("<tr><th>");
        // title starts as the archive's file name and is replaced by the path part before the
        // escaped question mark when the first branch is taken.
        String title = iArchive.getFileName ();
        final String pathPrefix;
        final int queryStart;
        // The assignments inside the condition run only after the earlier tests pass, thanks to
        // short-circuit &&, so pathPrefix and queryStart are definitely assigned in the if body
        // and never read in the else. The search is case-sensitive, so an upper-case %3F does not
        // select this branch. Example: a non-blank file name with path "/dir/p%3fx=1" gives
        // queryStart 6 and title "/dir/p".
        if (title != null &&
                title.trim ().length () > 0 &&
                (pathPrefix = iArchive.getPath ()) != null &&
                pathPrefix.trim ().length () > 0 &&
                (queryStart = pathPrefix.indexOf ("%3f")) != -1)
        {
            title = pathPrefix.substring (0, queryStart);
            buffer.append (Messages.get (402));
            buffer.append (":</th><td nowrap><a href='");
            // Two links are written: one to the listing command directory alone and one to it with
            // a question mark, the title and an asterisk appended; the title is escaped both
            // inside the single-quoted href and as the link text.
            buffer.append (config.lsComandDir);
            buffer.append ("' target='_top'>");
            buffer.append (Messages.get (401));
            buffer.append ("</a></td><td nowrap><a href='");
            buffer.append (config.lsComandDir);
            buffer.append ('?');
            appendHtml (buffer, title);
            buffer.append ("*' target='_top'>");
            buffer.append (Messages.get (400));
            buffer.append (": ");
            appendHtml (buffer, title);
        }
        else
        {
            // Without a non-blank file name, a non-blank path and an escaped question mark in that
            // path, only the single link to the command directory is written.
            buffer.append (Messages.get (404));
            buffer.append (":</th><td><a href='");
            buffer.append (config.lsComandDir);
            buffer.append ("' target='_top'>");
            buffer.append (Messages.get (403));
        }
        // Both branches end inside an open anchor element, so this shared close must stay after
        // the if/else.
        buffer.append ("</a></td></tr>");

        // The reload and back links use javascript: URLs, so this row is written only when
        // isJavaScript is set in the configuration.
        if (config.isJavaScript)
        {
            buffer.append ("<tr><th>");
            buffer.append (Messages.get (398));
            buffer.append (": </th><td><a href='javascript:location.reload()' " +
                                         "onmouseover= \"status='Reload';return true;\">");
            buffer.append (Messages.get (397));
            buffer.append ("</a></td><td><a href='javascript:history.back()'>");
            buffer.append (Messages.get (396));
            buffer.append ("</a></td></tr>");
        }

        // getNotFoundPage passes null here and so omits the documentation row; getHttpsPage and
        // getFilterPage pass the surf settings page with their own tab name, and appendDocUrl
        // writes the target into the href.
        if (iLinks != null)
        {
            buffer.append ("<tr><th>");
            buffer.append (Messages.get (423));
            buffer.append (":</th><td><a href='");
            config.appendDocUrl (buffer, iLinks, iConfigTab);
            buffer.append ("' target='_top'>");
            buffer.append (Messages.get (422));
            buffer.append ("</a></td></tr>");
        }
    }

    /**
     * <p>
     * Returns the top part of a response page.
     * </p>
     *
     * @param iTitle  The page title. [information]
     * @param iStyle  A style code. [information]
     * @param iExtraHead  Extra HTML code for the HTML head portion. May be {@code null}. [information]
     * @param iLinks  page path components for the headline link. [information]
     * @param iConfigTab  name of the configuration tab, or <code>null</code> for unused. [information]
     * @param iIsOnline  {@code true} to use absolute links to the vendor web site for resources. [information]
     */
    public static final StringBuffer startPage (final String iTitle, final char iStyle, final String iExtraHead,
                                                final String[] iLinks, final String iConfigTab, final boolean iIsOnline)
    {
        // Opens the head with the content-type and no-cache meta tags; appendHead adds the title
        // and stylesheet links and then closes the head, so this prefix has to come first.
        final StringBuffer buffer = new StringBuffer (1000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                             "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                             "<meta http-equiv='expires' content='0' />" +
                             "<meta http-equiv='cache-control' content='no-cache' />" +
                             "<meta http-equiv='pragma' content='no-cache' />");
        // iTitle is passed both as the page title and as the headline text; appendPageStart wraps
        // the headline in a link built from iLinks and iConfigTab.
        appendPageStart (buffer, iTitle, iStyle, iExtraHead, iLinks, iConfigTab, iTitle, iIsOnline);
        // Returns with the content div still open: the caller appends the body, closes the div and
        // calls appendFooter.
        return buffer;
    }

    /**
     * <p>
     * Appends the top part of a response page.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param iTitle  The page title. [information]
     * @param iStyle  A style code. [information]
     * @param iExtraHead  Extra HTML code for the HTML head portion. May be {@code null}. [information]
     * @param iLinks  page path components for the headline link. [information]
     * @param iTab  name of the configuration tab, or <code>null</code> for unused. [information]
     * @param iHeader  The headline. [information]
     * @param iIsOnline  {@code true} to use absolute links to the vendor web site for resources. [information]
     */
    private static void appendPageStart (final StringBuffer buffer, final String iTitle, final char iStyle,
                                         final String iExtraHead, final String[] iLinks,
                                         final String iTab, final String iHeader,
                                         final boolean iIsOnline) 
    {
        // The headline link is built in its own buffer because appendPageHeader takes it as a
        // finished string; iHeader goes in as it is, so it may contain markup.
        final StringBuffer header = new StringBuffer (200);
        header.append ("<a href='");
        // target='_top' makes the link replace the whole frame set instead of just the frame that
        // shows the page.
        config.appendDocUrl (header, iLinks, iTab);
        header.append ("' target='_top'>");
        header.append (iHeader);
        header.append ("</a>");
        
        // The resulting anchor becomes the content of the h1 element in the headline row.
        appendPageHeader (buffer, iTitle, iStyle, iExtraHead, header.toString (), iIsOnline);
    }

    /**
     * <p>
     * Appends the top part of a page.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param iTitle  The page title. [information]
     * @param iStyle  A style code. [information]
     * @param iExtraHead  Extra HTML code for the HTML head portion. May be {@code null}. [information]
     * @param iHeader  The headline. [information]
     * @param iIsOnline  {@code true} to use absolute links to the vendor web site for resources. [information]
     */
    public static final void appendPageHeader (final StringBuffer buffer, final String iTitle, final char iStyle,
                                               final String iExtraHead, final String iHeader,
                                               final boolean iIsOnline) 
    {
        // appendHead leaves the headline table open after its only row; the closing tag here ends
        // it, and the content div opened next holds the page body until the caller closes it
        // before appendFooter.
        appendHead (buffer, iTitle, iStyle, iExtraHead, iHeader, iIsOnline);
        buffer.append ("</table><div id='content'>\n");
    }

    /**
     * <p>
     * Appends the header portion of a page.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param iTitle  The page title. [information]
     * @param iStyle  A style code. [information]
     * @param iExtraHead  Extra HTML code for the HTML head portion. May be {@code null}. [information]
     * @param iHeader  The headline. [information]
     * @param iIsOnline  {@code true} to use absolute links to the vendor web site for resources. [information]
     */
    public static final void appendHead (final StringBuffer buffer, final String iTitle, final char iStyle,
                                         final String iExtraHead, final String iHeader,
                                         final boolean iIsOnline)
    {
        // The title is written without appendHtml, so any entities in it are kept as they are.
        buffer.append ("<title>");
        buffer.append (iTitle);
        buffer.append ("</title>\n");
        // The compatibility meta tag is written only for offline pages.
        if (!iIsOnline)
            buffer.append ("<meta http-equiv='X-UA-Compatible' content='IE=7' />");
        // The style code char becomes the stylesheet file name: '4' gives the href /4.css, or with
        // iIsOnline the vendor host prefix followed by /4.css.
        buffer.append ("<link rel='stylesheet' type='text/css' href='");
        if (iIsOnline)
            buffer.append ("http://vendor.example");
        buffer.append ('/');
        buffer.append (iStyle);
        buffer.append (".css' />");
        // Only style '4' gets the extra stylesheet /2.css, which is linked for print media only.
        if ('4' == iStyle)
        {
            buffer.append ("<link rel='stylesheet' type='text/css' href='");
            if (iIsOnline)
                buffer.append ("http://vendor.example");
            buffer.append ("/2.css' media='print' />");
        }
        // A null iExtraHead adds nothing; otherwise its markup lands after the style links and
        // before the favicon link, still inside the head.
        if (iExtraHead != null)
            buffer.append (iExtraHead);
        buffer.append ("<link rel='shortcut icon' href='");
        if (iIsOnline)
            buffer.append ("http://vendor.example");
        buffer.append ("/favicon.ico' />");
        // The head ends here; the body opens with a full-width table whose single row carries the
        // id headline, matching the #headline rules of the style sheets.
        buffer.append ("</head><body>\n" +
                       "<table width='100%' cellpadding='0' cellspacing='0'><tr id='headline'>\n" +
                           "<td><h1>");
        buffer.append (iHeader);
        buffer.append ("</h1></td>\n" +
                           "<td><a href='http://");
        config.appendProxyAddress (buffer);
        // Two logo images are written; the shared #logoPrint rule hides the print logo on screen,
        // while #logoScreen shows the other one.
        buffer.append ("' target='_top'>" +
                         "<img alt='MM3' id='logoPrint' src='");
        if (iIsOnline)
            buffer.append ("http://vendor.example");
        buffer.append ("/29.png' />" +
                         "<img alt='MM3' id='logoScreen' src='");
        if (iIsOnline)
            buffer.append ("http://vendor.example");
        // Ends after the row without closing the table; appendPageHeader closes it.
        buffer.append ("/28.png' /> GalroVan</a>&nbsp;&nbsp;</td></tr>");
    }

    /**
     * <p>
     * Returns the code for the Not Found page.
     * </p>
     *
     * @param iCode  text shown after the status code in the page title. [information]
     * @param iArchive  file name components and CacheFile meta data [information]
     * @param iIsOnline  selects the online variant of the page. [information]
     * @param iAllowDetails  {@code true} to show the offline history entry of the URL. [information]
     * @return  HTML code for the Not Found page [return value]
     */
    public static final String getNotFoundPage (final String iCode, final ArchiveReader iArchive, 
                                                final boolean iIsOnline, final boolean iAllowDetails) 
    {
        // The title is "404 " followed by iCode, e.g. iCode "missing" gives "404 missing".
        // startPage gets true for online whatever iIsOnline says, so the stylesheet, favicon and
        // logo links on this page use the absolute vendor host.
        final StringBuffer buffer = startPage (new StringBuffer (100).append ("404 ").append (iCode).toString (),
                                               '4', null, PageNames.mainMenuPage, null, true);
        // appendResourceInfo opens the resource div and list; when the archive has a file path,
        // appendFileInfo adds the file item and closes the list.
        appendResourceInfo (buffer, iArchive.getUrl ());
        // A null file path leaves out the file section.
        final String fileInfo = iArchive.getFilePath ();
        if (fileInfo != null)
            appendFileInfo (buffer, iArchive.getUrl (), fileInfo);
        buffer.append ("</div><br /><p>");
        // iIsOnline picks between a fixed message and a formatted one that embeds the surf
        // settings documentation URL.
        buffer.append (iIsOnline ? Messages.get (412)
                                 : Messages.format (413, config.buildDocUrl (PageNames.surfSetPage, null)));
        buffer.append ("</p><br /><h2>");
        buffer.append (Messages.get (411));
        buffer.append ("</h2><div class='div2'>");
        final Url url = iArchive.getUrl ();

        // normalize is called on the URL object only after the resource and file sections have
        // rendered it, so only the history links below see its normalized form.
        url.normalize ();

        buffer.append ("<table>");
        // The offline history row appears only in business mode, and its detail cell only when
        // iAllowDetails is true.
        if (LicenseManager.businessMode)
        {
            buffer.append ("<tr><th>");
            buffer.append (Messages.get (410));
            buffer.append (":</th><td><a href='http://");
            config.appendProxyAddress (buffer);
            buffer.append ("/history/offline' target='_top'>");
            buffer.append (Messages.get (405));
            buffer.append ("</a></td>");
            if (iAllowDetails)
            {
                // A URL without a body gets a link to its offline history entry; one with a body
                // gets a message that points to the URL history options instead.
                if (url.getBody () == null)
                {
                    buffer.append ("<td><a href='http://");
                    config.appendProxyAddress (buffer);
                    buffer.append ("/history/offline?url=");
                    // Apostrophes in the spec become %27 because the href is single-quoted; all
                    // other characters are written as they are.
                    buffer.append (Encoder.replace (url.getSpec (), '\'', "%27"));
                    buffer.append ("'>");
                    buffer.append (Messages.get (409));
                    buffer.append ("</a></td>");
                }
                else
                {
                    buffer.append ("<td>");
                    buffer.append (Messages.format (407, config.buildDocUrl (PageNames.optionPage, "urlHistory")));
                    buffer.append ("</td>");
                }
            }
            buffer.append ("</tr>");
        }
        // Passing null links makes appendLinkRows skip the documentation row on this page.
        appendLinkRows (buffer, iArchive, null, null);
        // Offline only: a row that links to the proxy with isOnline=yes and the URL as a
        // parameter. The URL is turned into text with String.valueOf and escaped for the
        // attribute; the &amp; is the escaped form of the parameter separator.
        if (!iIsOnline)
        {
            buffer.append ("<tr><th>");
            buffer.append (Messages.get (395));
            buffer.append (":</th><td colspan='2'><a href='http://");
            config.appendProxyAddress (buffer);
            buffer.append ("?isOnline=yes&amp;url=");
            appendHtml (buffer, String.valueOf (iArchive.getUrl ()));
            buffer.append ("'>");
            buffer.append (Messages.get (394));
            buffer.append ("</a></td></tr>");
        }
        buffer.append ("</table></div></div>");
        appendFooter (buffer, true, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Appends URL information.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param iUrl[o]  The URL to be displayed. [information]
     */
    private static void appendResourceInfo (final StringBuffer buffer, final Url iUrl) {
        // Scheme and authority go into their own buffer first because they are written twice, as
        // href and as link text, each time escaped.
        final StringBuffer scheme = new StringBuffer (50);
        iUrl.appendSchemeAndAuthority (scheme);
        
        // Opens a div of class div2, a list and its first item with an inner table; the list and
        // the div are still open when this method returns, for the caller or appendFileInfo to
        // close.
        buffer.append ("<h2>Resource</h2><div class='div2'>" + 
                       "<ul><li>URL<table><tr><th>");
        buffer.append (Messages.get (418));
        buffer.append ("</th><td><a href='");
        appendHtml (buffer, scheme);
        buffer.append ("'>");
        appendHtml (buffer, scheme);
        buffer.append ("</a></td></tr><tr><th>");
        
        buffer.append (Messages.get (417));
        buffer.append ("</th><td>/");
        // Breadcrumb links: each path segment links to the cumulative path up to it. For the path
        // /a/b/c the hrefs are /a/, /a/b/ and /a/b/c/ with the texts a, b and c. StringTokenizer
        // skips empty segments, so a double slash adds no empty link.
        final StringBuffer path = new StringBuffer ().append ('/');
        // StringTokenizer needs a non-null path, so getPath must return a value here.
        final StringTokenizer tokenizer = new StringTokenizer (iUrl.getPath (), "/");
        while (tokenizer.hasMoreTokens ())
        {
            final String token = tokenizer.nextToken ();
            path.append (token).append ('/');
            buffer.append ("<a href='");
            appendHtml (buffer, path);
            buffer.append ("'>");
            appendHtml (buffer, token);
            buffer.append ("</a>/");
        }
        buffer.append ("</td></tr>");

        // The highlighter is built from the current root's compiledIp and renders the file-name
        // and query parts in the rows below.
        final HtmlWriter writer = new WordHighlighter (config.currentRoot.compiledIp);
        String trm;
        // The file row is written only when the URL has a file part; its href is the escaped file
        // name relative to the current directory, while renderParams writes the link text.
        if ((trm = iUrl.getFile ()) != null)
        {
            buffer.append ("<tr><th>");
            buffer.append (Messages.get (416));
            buffer.append ("</th><td><a href='./");
            appendHtml (buffer, trm);
            buffer.append ("'>");
            writer.renderParams (iUrl, buffer);
            buffer.append ("</a></td></tr>");
        }
        // A query row appears only when the URL has a query; renderQueryInto writes that cell
        // straight into the buffer.
        if (iUrl.getQuery () != null)
        {
            buffer.append ("<tr><th>");
            buffer.append (Messages.get (415));
            buffer.append ("</th><td>");
            writer.renderQueryInto (iUrl, buffer);
            buffer.append ("</td></tr>");
        }
        // The last row depends on renderQuery returning non-null, and its string is appended as it
        // is, without appendHtml.
        if ((trm = writer.renderQuery (iUrl)) != null)
            buffer.append ("<tr><th>")
                  .append (Messages.get (414))
                  .append ("</th><td>")
                  .append (trm)
                  .append ("</td></tr>");
        // Closes the table and the first list item, leaving the list itself open.
        buffer.append ("</table><br /></li>");
    }
    
    /**
     * <p>
     * Appends file information.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param iUrl[o]  The URL to be displayed. [information]
     * @param iFileInfo  The path and file name of a local file. [information]
     */
    private static void appendFileInfo (final StringBuffer buffer, final Url iUrl,
                                        final String iFileInfo)
    {
        // host is everything before the second slash and resFile the rest, starting with that
        // slash. Example: "x/host/dir/p.html" gives slash 6, host "x/host" and resFile
        // "/dir/p.html". A path with fewer than two slashes makes slash -1, and substring then
        // throws StringIndexOutOfBoundsException.
        final int slash = iFileInfo.indexOf ('/', iFileInfo.indexOf ('/') + 1);
        final String host = iFileInfo.substring (0, slash);
        String resFile = iFileInfo.substring (slash);
        String fileQuery, fileSubmit;
        // split off the parts starting at "%3f" and at "%3f_"
        int ampsd  = resFile.indexOf ("%3f");
        // Because "%3f_" begins with "%3f", ampsd is at or before ampsdSp whenever ampsdSp is
        // found.
        final int ampsdSp = resFile.indexOf ("%3f_");
        if (ampsd == -1 && ampsdSp == -1)
        {
            fileQuery = null;
            fileSubmit = null;
        }
        else
        {
            // Equal positions mean the first "%3f" is the start of "%3f_", so there is no separate
            // query and everything from there on becomes the submit part. Example: "/p%3f_x%3fy"
            // gives ampsd = ampsdSp = 2, fileSubmit "%3f_x%3fy" and resFile "/p".
            if (ampsd == ampsdSp)
                ampsd = -1;
            // Only a query marker: the query runs to the end of the string and resFile keeps the
            // part before it.
            if (ampsd != -1 && ampsdSp == -1)
            {
                fileQuery = resFile.substring (ampsd);
                fileSubmit = null;
                resFile = resFile.substring (0, ampsd);
            }
            else if (ampsd == -1 && ampsdSp != -1)
            {
                fileQuery = null;
                fileSubmit = resFile.substring (ampsdSp);
                resFile = resFile.substring (0, ampsdSp);
            }
            else if (ampsd < ampsdSp)
            {
                fileQuery = resFile.substring (ampsd, ampsdSp);
                fileSubmit = resFile.substring (ampsdSp);
                resFile = resFile.substring (0, ampsd);
            }
            else
            {
                fileSubmit = resFile.substring (ampsdSp, ampsd);
                fileQuery = resFile.substring (ampsd);
                resFile = resFile.substring (0, ampsdSp);
            }
        }

        String resDir, trm;
        // resFile always starts with the slash found above, and a marker can never sit at index 0,
        // so lastIndexOf returns at least 0 here.
        int slDir = resFile.lastIndexOf ('/');
        // Example: "/p.html" has slDir 0, giving resDir "/" and trm "p.html".
        if (slDir == 0)  // root directory
        {
            resDir = "/";
            trm = resFile.substring (slDir + 1);
        }
        else if (slDir == resFile.length () - 1)  // resource is a directory
        {
            // Example: "/d/e/" is kept whole as the directory, and no file-name row is written.
            resDir = resFile;
            trm = null;
        }
        else  // resource is not a directory
        {
            // Example: "/d/p.html" gives resDir "/d/" with its trailing slash and trm "p.html".
            resDir = resFile.substring (0, slDir + 1);
            trm = resFile.substring (slDir + 1);
        }

        // The host cell links to the request URL's scheme and authority plus a slash and the
        // listing command directory, while its text is the escaped host part of the file path.
        buffer.append ("<li>File<table><tr><th>");
        buffer.append (Messages.get (418));
        buffer.append ("</th><td><a href='");
        iUrl.appendSchemeAndAuthority (buffer);
        buffer.append ('/');
        buffer.append (config.lsComandDir);
        buffer.append ("'>");
        appendHtml (buffer, host);
        buffer.append ("</a></td></tr><tr><th>");
        buffer.append (Messages.get (417));
        buffer.append ("</th><td>/");
        // Same cumulative breadcrumb scheme as appendResourceInfo, but every href also gets
        // lsComandDir appended: for resDir /d/e/ the hrefs are /d/ and /d/e/, each followed by the
        // command directory. For the root "/" no segment link is written.
        final StringBuffer path = new StringBuffer ().append ('/');
        final StringTokenizer tokenizer = new StringTokenizer (resDir, "/");
        while (tokenizer.hasMoreTokens ())
        {
            final String token = tokenizer.nextToken ();
            path.append (token).append ('/');
            buffer.append ("<a href='");
            appendHtml (buffer, path);
            appendHtml (buffer, config.lsComandDir);
            buffer.append ("'>");
            appendHtml (buffer, token);
            buffer.append ("</a>/");
        }
        buffer.append ("</td></tr>");
        // The name, query and submit rows are each written only when that part was found, and each
        // value is escaped with appendHtml.
        if (trm != null)
        {
            buffer.append ("<tr><th>")
                  .append (Messages.get (416))
                  .append ("</th><td>");
            appendHtml (buffer, trm);
            buffer.append ("</td></tr>");
        }
        if (fileQuery != null)
        {
            buffer.append ("<tr><th>")
                  .append (Messages.get (415))
                  .append ("</th><td>");
            appendHtml (buffer, fileQuery);
            buffer.append ("</td></tr>");
        }
        if (fileSubmit != null)
        {
            buffer.append ("<tr><th>")
                  .append (Messages.get (414))
                  .append ("</th><td>");
            appendHtml (buffer, fileSubmit);
            buffer.append ("</td></tr>");
        }
        // Closes the file item and the list left open by appendResourceInfo.
        buffer.append ("</table></li></ul>");
    }

    /**
     * <p>
     * Returns the code for the Offline page.
     * </p>
     *
     * @param iCode  detail text shown on the page. [information]
     * @return  HTML code for the Offline page [return value]
     */
    public static final String getOfflinePage (final String iCode) {
        // Same head prefix as startPage, but the headline links to the URL history options, and
        // both page and footer use relative resource links.
        final StringBuffer buffer = new StringBuffer (1000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                           "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                             "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                             "<meta http-equiv='expires' content='0' />" +
                             "<meta http-equiv='cache-control' content='no-cache' />" +
                             "<meta http-equiv='pragma' content='no-cache' />");
        final String offline = Messages.get (393);
        // Message 393 serves as the title, the headline and later as the label of the history row;
        // online is false, so the compatibility tag is written and resources use relative paths.
        appendPageStart (buffer, offline, '4', null, PageNames.optionPage, "urlHistory", offline, false);
        buffer.append (Messages.get (392));
        buffer.append ("<br />");
        // iCode is inserted as it is, without appendHtml.
        buffer.append (iCode);
        buffer.append ("<br /><br /><br />");
        buffer.append (Messages.get (393));
        // The history link here is the relative path /history/offline, while getNotFoundPage puts
        // the proxy address in front of it.
        buffer.append (": <a href='/history/offline' target='_top'>").append (Messages.get (405));
        buffer.append ("</a><br /></div>");
        // With online false, the home link is just "/" and the footer images use relative paths.
        appendFooter (buffer, false, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the code for the Transfer protocol page.
     * </p>
     *
     * @param iArchive  file name components and CacheFile meta data [information]
     * @param iProtocol  name of the new transfer protocol [information]
     * @return  HTML for the Transfer protocol page [return value]
     */
    public static final String getHttpsPage (final ArchiveReader iArchive, final String iProtocol) {
        // Style '4' with online resource links; the headline links to the https tab of the surf
        // settings page.
        final StringBuffer buffer = startPage (Messages.get (1078), '4', null, PageNames.surfSetPage, "https", true);
        appendResourceInfo (buffer, iArchive.getUrl ());
        // Closes the list and the div left open by appendResourceInfo, since no file section
        // follows on this page.
        buffer.append ("</ul></div>");
        buffer.append (Messages.get (1077));
        buffer.append ("<br />");
        buffer.append (Messages.get (1076));
        buffer.append (": ");
        // The protocol name is written as it is, without appendHtml.
        buffer.append (iProtocol);
        buffer.append (" <br /><br />");
        buffer.append ("<table>");
        // The link rows include a documentation row that points to the same https tab as the
        // headline.
        appendLinkRows (buffer, iArchive, PageNames.surfSetPage, "https");
        buffer.append ("</table></div></div>");
        appendFooter (buffer, true, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the code for a cache info page.
     * </p>
     *
     * @param iCache  the CacheFile to be shown [information]
     * @return  HTML for a cache info page [return value]
     */
    public static final String getInfoPage (final RequestWriter iCache) {
        // The body text comes from iCache.appendHtml, which writes straight into the page buffer
        // between two fixed messages.
        final StringBuffer buffer = startPage (Messages.get (424), '4', null, PageNames.mainMenuPage, null, true);
        buffer.append ("<h3>");
        buffer.append (Messages.get (1099));
        buffer.append ("</h3>");
        buffer.append (Messages.get (1098));
        buffer.append ("<br /><br />");
        iCache.appendHtml (buffer);
        // Closes the content div opened by startPage before the footer.
        buffer.append ("<br /></div>");
        appendFooter (buffer, true, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the code for the about page.
     * </p>
     *
     * @param iSession  text shown in italics below the introduction [information]
     * @return  HTML code for the about page [return value]
     */
    public static final String getAboutPage (final String iSession)
    {
        // The configuration link is an online documentation URL, built once and used both as href
        // and as visible text.
        final String configTab = config.buildOnlineDocUrl (PageNames.optionPage, "access");
        final StringBuffer buffer = new StringBuffer (1000);
        // Unlike the other pages this one has no stylesheet link, headline table or footer; it
        // closes head, body and html itself.
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                           "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                            "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                            "<meta http-equiv='expires' content='0' />" +
                            "<meta http-equiv='cache-control' content='no-cache' />" +
                            "<meta http-equiv='pragma' content='no-cache' />" +
                            "<title>");
        buffer.append (Messages.get (433));
        buffer.append ("</title></head><body><h1>");
        buffer.append (Messages.get (433));
        buffer.append ("</h1><p>");
        buffer.append (Messages.get (432));
        buffer.append ("</p><i>");
        // iSession is inserted as it is, inside an i element.
        buffer.append (iSession);
        buffer.append ("</i><br /><br />");
        buffer.append (Messages.get (423));
        buffer.append (": <a href='");
        buffer.append (configTab);
        buffer.append ("' target='_blank'>");
        buffer.append (configTab);
        buffer.append ("</a><br /><br /><h2>");
        buffer.append (Messages.get (431));
        buffer.append ("</h2><p>");
        buffer.append (Messages.get (430));
        buffer.append ("</p><br /><br />" +
                       "<a href='http://");
        // The vendor and mail links follow the same pattern as those in appendFooter, built from
        // getDomainName, appendCopyright and getGalroVanId.
        buffer.append (config.getDomainName ());
        buffer.append ("' target='_blank'>&copy; Example Vendor, ");
        config.appendCopyright (buffer);
        buffer.append ("</a><br />" +
                       "<a href='mailto:");
        buffer.append (config.getGalroVanId ());
        // The mailto address is the id followed by message 1081, while the visible text is the id
        // alone.
        buffer.append (Messages.get (1081)).append ("'>")
                .append (config.getGalroVanId ());
        buffer.append ("</a></body></html>");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the code for the NamePattern insertion page.
     * </p>
     *
     * @param iArchive  file name components and CacheFile meta data [information]
     * @return  HTML code for the NamePattern insertion page [return value]
     */
    public static final String getFilterPage (final ArchiveReader iArchive) {
        // Resource information comes first, then a list item that shows the archive's name rule,
        // then the link rows.
        final StringBuffer buffer = startPage (Messages.get (882), '4', null, PageNames.surfSetPage, "filter", true);
        appendResourceInfo (buffer, iArchive.getUrl ());
        // The NamePattern comes from the archive's rule field and must be non-null, or the first
        // append call below fails.
        final NamePattern names = iArchive.rule;
        buffer.append ("<li>");
        buffer.append (Messages.get (421));
        buffer.append ("<table>" +
                       "<tr><th>");
        buffer.append (Messages.get (418));
        buffer.append ("</th><td>");
        // The three rows reuse labels 418, 417 and 416, the same labels as the
        // scheme-and-authority, path and file rows in appendResourceInfo; each value is written by
        // the NamePattern itself.
        names.appendClassPattern (buffer);
        buffer.append ("</td></tr>" +
                       "<tr><th>");
        buffer.append (Messages.get (417));
        buffer.append ("</th><td>");
        names.appendPathPattern (buffer);
        buffer.append ("</td></tr>" +
                       "<tr><th>");
        buffer.append (Messages.get (416));
        buffer.append ("</th><td>");
        names.appendTypeName (buffer);
        // Closes the item, the list and the resource div, then opens the table for the link rows.
        buffer.append ("</td></tr></table></li></ul></div><br /><table>");
        appendLinkRows (buffer, iArchive, PageNames.surfSetPage, "filter");
        buffer.append ("</table></div></div>");
        appendFooter (buffer, true, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the top part of the Html form actions page of the surf system.
     * </p>
     *
     * @param iEncoding  the character encoding to be used for this page [information]
     * @param iTitle  text shown above the form. [information]
     * @param iUrl[o]  The URL to be displayed. [information]
     * @return  the top part of the Html form actions page [return value]
     */
    public static final StringBuffer startFormPage (final String iEncoding, final String iTitle,
                                                    final String iUrl)
    {
        // The head here carries only one content-type meta, with the caller's encoding as charset;
        // no no-cache tags are written.
        final StringBuffer buffer = new StringBuffer (10000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                                "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html><head>" +
                            "<meta http-equiv='content-type'" +
                                  " content='text/html; charset=");
        buffer.append (iEncoding);
        buffer.append ("' />");
        final String title = Messages.get (429);
        // The same message serves as title and headline; the headline is plain text rather than a
        // link, and online is false.
        appendPageHeader (buffer, title, '4', null, title, false);
        buffer.append (iTitle);
        // The form sends the url parameter by GET to /htmlValidator.html with accept-charset
        // UTF-8; the current value is escaped so that a quote in the URL cannot end the value
        // attribute.
        buffer.append ("<br /> <br />" +
                       "<form action='/htmlValidator.html' method='get' accept-charset='UTF-8'> " +
                           "URL: <input type='text' name='url' size='50' value='");
        appendHtml (buffer, iUrl);
        buffer.append ("' /> <input type='submit' value='OK' /></form>");
        // Returns with the content div still open; the caller appends the rest, closes the div and
        // adds the footer.
        return buffer;
    }

    /**
     * <p>
     * Returns the code for the settings page.
     * </p>
     *
     * @return  HTML code for the settings page [return value]
     */
    public static final String getSettingsPage ()
    {
        final StringBuffer buffer = new StringBuffer (1000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                           "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                            "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                            "<meta http-equiv='expires' content='0' />" +
                            "<meta http-equiv='cache-control' content='no-cache' />" +
                            "<meta http-equiv='pragma' content='no-cache' />");
        // The headline links to the main menu page with message 55 as its text and no target, so
        // it opens in the current frame.
        final StringBuffer header = new StringBuffer (100);
        header.append ("<a href='");
        config.appendDocUrl (header, PageNames.mainMenuPage, null);
        header.append ("'>")
                .append (Messages.get (55))
                .append ("</a>");
        final StringBuffer title = new StringBuffer (38);
        // The title joins a fixed prefix, the license display name and a fixed suffix.
        title.append ("MM3-GalroVan ").append (LicenseManager.displayName).append (" 2012");
        // Style '8', no extra head markup, offline resource paths.
        appendPageHeader (buffer, title.toString (), '8', null, header.toString (), false);

        // In trial mode the text class='private' is passed into several messages, otherwise an
        // empty string, so the same message texts serve both modes.
        final String privateClass = LicenseManager.trialMode ? " class='private'" : "";
        // args is shared by messages 53, 51 and 49, which each receive the edition and the class
        // attribute.
        final String[] args = {LicenseManager.edition,
                               privateClass};
        // Messages 54 down to 48 are appended in this order, which is their order on the page.
        // Message 52 reads domain from config cast to BrowserSettings, so config must be a
        // BrowserSettings instance or a ClassCastException is thrown. Message 50 gets as its third
        // argument an update-off link with message 142 when savedDirectories of the current root
        // is non-null, and an empty string otherwise.
        buffer.append ('\n')
                .append (Messages.format (54, LicenseManager.edition))
                .append (Messages.format (53, args))
                .append (Messages.format (52, new String[]{LicenseManager.edition,
                                                   ((BrowserSettings) config).domain}))
                .append (Messages.format (51, args))
                .append (Messages.format (50, new String[]{
                         LicenseManager.edition,
                         privateClass,
                         config.currentRoot.savedDirectories != null
                        ? (new StringBuffer ().append ("<a href='/update/?update=off' />")
                              .append (Messages.get (142))
                              .append ("</a><br />"))
                          .toString ()
                        : ""}))
                .append (Messages.format (49, args))
                .append (Messages.format (48, privateClass));
        if (LicenseManager.trialMode)
        {
            // msgId is 786 when the license is edition 1 or lacks flag 2, and 785 otherwise; this
            // block is written only in trial mode.
            final int msgId = LicenseManager.license.isEdition (1) ||
                              !LicenseManager.hasFlag (2)
                                  ? 786 : 785;
            buffer.append ("<br /><h1>")
                    .append (Messages.get (788))
                    .append ("</h1><div>")
                    .append (Messages.get (msgId))
                    .append ("</div>");
        }
        buffer.append ("</div>\n");
        // With null as the tab, the footer has no home link.
        appendFooter (buffer, false, null);
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the HTML code for a result page from the given HTML table rows.
     * </p>
     *
     * @param iTable  sink with data to be displayed in an HTML table [information]
     * @return  HTML code for a result page [return value]
     */
    public static final String getTablePage (final StringBuffer iTable) {
        final StringBuffer buffer = new StringBuffer (1000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                           "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                           "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                           "<meta http-equiv='expires' content='0' />" +
                           "<meta http-equiv='cache-control' content='no-cache' />" +
                           "<meta http-equiv='pragma' content='no-cache' />");
        StringBuffer titleBuffer = new StringBuffer (38);
        // Same title as the settings page; the headline is a link to "/" with message 55 as its
        // text.
        appendPageHeader (buffer,
                          titleBuffer.append ("MM3-GalroVan ")
                                     .append (LicenseManager.displayName)
                                     .append (" 2012")
                                     .toString (),
                          '8', null, "<a href='/'>" + Messages.get (55) + "</a>", false);
        buffer.append ("<table>");

        // iTable is inserted as it is between the table tags, so it must hold complete row markup;
        // an empty buffer gives an empty table.
        buffer.append (iTable);
        buffer.append ("</table></div>\n");
        appendFooter (buffer, false, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the code for the Browser help page.
     * </p>
     *
     * @param iType  type of help to be displayed, 1 to 8. [information]
     * @param iBrowser  identifier of the invoking Web browser. [information]
     * @param iIsOnline  {@code true} to omit the server address note on the first help type. [information]
     * @return  HTML code for the Browser help page [return value]
     */
    public final static String getBrowserHelpPage (final int iType, final String iBrowser,
                                                   final boolean iIsOnline) {
        // Heading message: types 3 to 5 give 39, types 6 to 8 give 38, and every other type,
        // including 1, 2 and values out of range, gives 40.
        final int pageTitle = 3 == iType || 4 == iType || 5 == iType ? 39
                            : 6 == iType || 7 == iType || 8 == iType ? 38
                            : 40;
        final StringBuffer buffer = new StringBuffer (1000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                           "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                           "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                           "<meta http-equiv='expires' content='0' />" +
                           "<meta http-equiv='cache-control' content='no-cache' />" +
                           "<meta http-equiv='pragma' content='no-cache' />");
        StringBuffer titleBuffer = new StringBuffer (38);
        appendPageHeader (buffer,
                          titleBuffer.append ("MM3-GalroVan ")
                                     .append (LicenseManager.displayName)
                                     .append (" 2012")
                                     .toString (),
                          '9', null, Messages.get (pageTitle), false);

        // The browser flags are set by exact, case-sensitive comparison; any other identifier, or
        // null, leaves all four false.
        boolean isWinie = false, isMacies = false, isSafari = false, isChrome = false;
        if ("Chrome".equals (iBrowser))
        {
            isChrome = true;
        }
        else if ("Safari".equals (iBrowser))
        {
            isSafari = true;
        }
        else if ("InternetExplorerWindows".equals (iBrowser))
        {
            isWinie = true;
        }
        else if ("InternetExplorerMac".equals (iBrowser))
        {
            isMacies = true;
        }

        // infoId -1 means no info bar; it stays -1 unless one of the branches below matches.
        int infoId = -1, browserHead = -1;
        String contentPrefix = null;
        // Type 2 shows the bar for all four recognized browsers, each with prefix "./"; isChrome
        // gets head 31, isWinie or isMacies 33, and isSafari 32.
        if (2 == iType)
        {
            if (isWinie || isChrome || isSafari || isMacies)
            {
                infoId = 34;
                browserHead = isChrome ? 31
                                       : isWinie || isMacies ? 33
                                                             : 32;
                contentPrefix = "./";
            }
        }
        else if (3 == iType || 4 == iType || 5 == iType)
        {
            // Types 3 to 5: isSafari or isMacies gets infoId 34 with head 32 and "./"; an
            // unrecognized browser gets 35 with head 33 and "Browser"; isWinie and isChrome get no
            // bar. Example: type 3 with an unknown identifier yields infoId 35.
            if (!isSafari && !isMacies)
            {
                if (!isWinie && !isChrome)
                {
                    infoId = 35;
                    browserHead = 33;
                    contentPrefix = "Browser";
                }
            }
            else
            {
                infoId = 34;
                browserHead = 32;
                contentPrefix = "./";
            }
        }
        else if (6 == iType || 7 == iType || 8 == iType)
        {
            // Types 6 to 8: isWinie gets 34 with head 33, isChrome 34 with head 31, an
            // unrecognized browser 35 with head 32 and "Browser"; isSafari and isMacies get no
            // bar.
            if (isWinie || isChrome)
            {
                infoId = 34;
                browserHead = isWinie ? 33
                                      : 31;
                contentPrefix = "./";
            }
            else if (!isSafari && !isMacies)
            {
                infoId = 35;
                browserHead = 32;
                contentPrefix = "Browser";
            }
        }

        // The bar is a div with id infobar, formatted with the browser head message and the
        // content prefix.
        if (infoId != -1)
            buffer.append ("\n<div id='infobar'>")
                  .append (Messages.format (infoId, new String[]{Messages.get (browserHead), contentPrefix}))
                  .append ("</div>\n");
        // A new SimpleDateFormat is made per call, so no formatter instance is shared between
        // threads; the month name follows the default locale. The date, a version parameter and an
        // optional ip parameter all go into one buffer that becomes the third argument of message
        // 26.
        final StringBuffer date = new StringBuffer (53);
        new SimpleDateFormat ("yyyy-MMM-dd_HH.mm.ss").format (new Date (), date, new FieldPosition (0));
        // The ampersands are written as &amp; because this text ends up inside HTML markup.
        date.append ("&amp;v=1");
        final String ip = config.getProxyAddress ();
        // The ip parameter is added only when the configured proxy address differs from the fixed
        // default compared here.
        if (!"127.0.0.1:8080".equals (ip))
            date.append ("&amp;ip=").append (ip);
        // Types outside 1 to 8 add no body text, so only the header, any info bar and the footer
        // are written.
        switch (iType) {
             case 1:
                // Type 1: offline adds a line that names the proxy address, online leaves that
                // argument empty.
                final String line = iIsOnline ? ""
                                              : Messages.format (36, config.getProxyAddress ());
                buffer.append (Messages.format (37, new String[]{LicenseManager.edition,
                                                            iBrowser, line}));
                break;
            case 2:
                // configTab is declared in this case, but its scope is the whole switch block, so
                // the later cases assign it; moving or removing case 2 would break them. The doc
                // URL uses two page names built from iBrowser, e.g. "Chrome" gives
                // "ChromeProxyConfiguration" and "ChromeProxyKonfiguration", with iBrowser as the
                // tab.
                String configTab = config.buildDocUrl (new String[] {new StringBuffer ().append (iBrowser)
                                                                                .append ("ProxyConfiguration")
                                                                                .toString (),
                                                           new StringBuffer ().append (iBrowser)
                                                                                .append ("ProxyKonfiguration")
                                                                                .toString ()},
                                             iBrowser);
                buffer.append (Messages.format (29, Messages.get (30)))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkBrowser", date}))
                      .append (Messages.get (25))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (18, LicenseManager.edition));
                break;
            case 3:
                configTab = config.buildDocUrl (PageNames.ieLanProxyConfigPage, "InternetExplorer");
                // Cases 3 and 6 open with message 29 around the browser head, like case 2, and
                // each passes its own check name to message 26.
                buffer.append (Messages.format (29, Messages.get (33)))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkInternetExplorerWindowsLan", date}))
                      .append (Messages.get (24))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (18, LicenseManager.edition));
                break;
            case 4:
                configTab = config.buildDocUrl (PageNames.ieDialUpOfflinePage, "InternetExplorer");
                // Cases 4 and 7 start with message 28, given the browser head and the doc URL, and
                // end with message 17 naming the matching online page instead of message 18; in
                // case 4, message 23 gets head 32 when isSafari is set and 33 otherwise.
                buffer.append (Messages.format (28, new String[]{Messages.get (33), configTab}))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkInternetExplorerWindowsDialUpOffline", date}))
                      .append (Messages.format (23, Messages.get (isSafari ? 32 : 33)))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (17, "InternetExplorerWindowsDialUpOnline"));
                break;
            case 5:
                configTab = config.buildDocUrl (PageNames.ieDialUpOnlinePage, "InternetExplorer");
                // Cases 5 and 8 start with the fixed message 27 instead of a formatted heading.
                buffer.append (Messages.get (27))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkInternetExplorerWindowsDialUpOnline", date}))
                      .append (Messages.get (21))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (18, LicenseManager.edition));
                break;
            case 6:
                configTab = config.buildDocUrl (PageNames.safariLanProxyConfigPage, "Safari");
                buffer.append (Messages.format (29, Messages.get (32)))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkSafariLan", date}))
                      .append (Messages.get (25))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (18, LicenseManager.edition));
                break;
            case 7:
                configTab = config.buildDocUrl (PageNames.safariDialUpOfflinePage, "Safari");
                buffer.append (Messages.format (28, new String[]{Messages.get (32), configTab}))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkSafariDialUpOffline", date}))
                      .append (Messages.get (22))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (17, "SafariDialUpOnline"));
                break;
            case 8:
                configTab = config.buildDocUrl (PageNames.safariDialUpOnlinePage, "Safari");
                buffer.append (Messages.get (27))
                      .append (Messages.format (26, new CharSequence[]{LicenseManager.edition, "checkSafariDialUpOnline", date}))
                      .append (Messages.get (20))
                      .append (Messages.format (19, configTab))
                      .append (Messages.format (18, LicenseManager.edition));
        }
        // Closes the content div opened by appendPageHeader.
        buffer.append ("</div>\n");
        // The home link goes to "/" for type 1 and to "/proxyConfiguration/" for every other type;
        // online is false, so the link is relative.
        appendFooter (buffer, false, 1 == iType ? "/"
                                                : "/proxyConfiguration/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the HTML code for the page to be displayed when an error
     * occurred. The page shows the error reason.
     * </p>
     *
     * @param iText  describes the error [information]
     * @param iIsOk  Specifies whether the page describes an error or an informative message. [information]
     * @return  HTML code for the error page [return value]
     */
    public static String getErrorPage (final String iText, final boolean iIsOk) {
        // A self-contained page with its own inline style block; it uses neither appendHead, the
        // headline table nor appendFooter.
        final StringBuffer buffer = new StringBuffer (1000);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                           "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                           "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                           "<meta http-equiv='expires' content='0' />" +
                           "<meta http-equiv='cache-control' content='no-cache' />" +
                           "<meta http-equiv='pragma' content='no-cache' />" +
                           "<style type='text/css'><!--\n" + 
                               "html { font-size:100.01%;}\n" +
                               "body {margin:0px; border:1em solid #");
        // iIsOk picks one of two border colours for the body, so an informative message and an
        // error get different frames from the same markup.
        buffer.append (iIsOk ? "49B53B"
                             : "900");
        buffer.append ("; padding:1em 0px 0px 1em;" +
                               "font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica'," +
                                  "Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;" +
                               "font-size:0.8em;line-height:1.5em;}\n" +
                               "h1 {margin:0px; padding:1em 0px 0.5em 0px; font-weight:bold; font-size:1.4em;}\n" +
                               "div  {margin:0px; padding:0px 0px 1em 30px;}\n" +
                               "ol {margin:0px; padding:0px 0px 0px 1.5em;}\n" +
                               "ul {margin:0px; padding:0px; list-style-type:square;}\n" +
                               "ol li {margin:0px; padding:0px 0px 1em 0px;}\n" +
                               "ul li {margin:0px; padding:0px 0px 0.2em 0px;}\n" +
                               "a {text-decoration:underline;color:#00F;}\n" +
                               "dfn {font-style:normal; font-weight:normal; color:#666;}\n" +
                               "#footbar {margin:0px; padding:1.5em 0px 0px 0px; font-size:80%;}\n" +
                           "--></style></head><body>");
        buffer.append (iText)
              .append ("<p id='footbar'>")
              .append (Messages.get (9));
        config.appendCopyright (buffer);
        buffer.append ("</p></body></html>");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns a simple HTML page with download information.
     * </p>
     *
     * @param iMessageId  message identifier [information]
     * @param iUri  The absolute URL to be used in the description. [information]
     * @param iFileLength  The size of the downloaded file, shown only if positive. [information]
     * @return  simple HTML page [return value]
     */
    public static final String getDownloadInfoPage (final int iMessageId, final String iUri,
                                                    final int iFileLength)
    {
        final StringBuffer buffer = new StringBuffer (1000);
        // A bare page with no head or body elements, starting directly with the message text.
        buffer.append ("<html>").append (Messages.get (iMessageId));
        // Each row ends by opening the next row element, so the optional size row can be added or
        // left out without unbalancing the table.
        buffer.append ("<br><table border='0' cellpadding='0' cellspacing='0'><tr><td nowrap>");
        buffer.append (Messages.get (615));
        buffer.append ("&nbsp;</td><td>");
        buffer.append (iUri);
        buffer.append ("</td></tr><tr>");
        // A length of zero or less leaves out the size row.
        if (iFileLength > 0)
        {
            buffer.append ("<td nowrap>");
            buffer.append (Messages.get (614));
            buffer.append ("&nbsp;</td><td>");
            buffer.append (iFileLength);
            buffer.append (" Bytes</td></tr><tr>");
        }
        // A spacer row fills the row opened before it, followed by the final row with message 613,
        // which closes the table.
        buffer.append ("<td>&nbsp;</td><td>&nbsp;</td></tr><tr><td nowrap>");
        buffer.append (Messages.get (613));
        buffer.append ("&nbsp;</td><td>2012</td></tr></table>");
        return buffer.toString ();
    }

    /**
     * <p>
     * Appends the footer for a HTML page to the given StringBuffer.
     * </p>
     *
     * @param buffer  data structure and sink for the re-written HTML source [destination]
     * @param isOnline  {@code true} for a base link starting with 'http://', else {@code false} [information]
     * @param iTab[o]  the path of the home link, or {@code null} to omit it. [information]
     */
    public static final void appendFooter (final StringBuffer buffer, final boolean isOnline,
                                           final String iTab) {
        buffer.append ("<div id='footbar'>");

        // A null iTab leaves out the home link; getSettingsPage and getLinkPage call it that way.
        if (iTab != null)
        {
            buffer.append ("<a class='b' href='");
            if (isOnline)
                buffer.append ("http://");
            if (isOnline)
                config.appendProxyAddress (buffer);
            buffer.append (iTab);
            buffer.append ("' target='_top'>" +
                               "<img src='");
            // Images get the absolute vendor host prefix only on online pages.
            if (isOnline)
                buffer.append ("http://vendor.example");
            buffer.append ("/18.png' alt='home'/>").append (Messages.get (55))
                  .append ("</a>");
        }
        buffer.append ("<a class='c' href='http://");
        buffer.append (config.getDomainName ());
        buffer.append ("' target='_top'>&copy; Example Vendor, ");
        config.appendCopyright (buffer);
        buffer.append ("</a><a class='m' href='mailto:");
        buffer.append (config.getGalroVanId ());
        // The mailto address is the id plus message 1081, as on the about page, while the visible
        // text is the id alone.
        buffer.append (Messages.get (1081)).append ("'>").append ("<img src='");
        if (isOnline)
            buffer.append ("http://vendor.example");
        buffer.append ("/32.png' alt='mail' /> ").append (config.getGalroVanId ())
            .append ("</a></div></body></html>");
    }

    /**
     * <p>
     * Returns an HTML page with a customized message text for the user. 
     * </p>
     *
     * @param iMsgId  message identifier [information]
     * @param iLinks  page path components for the headline link. [information]
     * @param iConfigTab  name of the configuration tab, or <code>null</code> for unused. [information]
     * @param style  message style passed on to the message formatter [information]
     * @param iExtraMessage[o]  a dynamic message value [information]
     * @param isOnline  {@code true} for a base link starting with 'http://', else {@code false} [information]
     * @return  HTML code for the message page [return value]
     */
    public static String getMessagePage (final int iMsgId, final String[] iLinks, final String iConfigTab,
                                         final int style, final String iExtraMessage, final boolean isOnline)
    {
        // Message iMsgId becomes the title and the headline with style '6'; Messages.append then
        // writes the body from style and iExtraMessage.
        final StringBuffer buffer = startPage (Messages.get (iMsgId), '6', null, iLinks, iConfigTab, isOnline);
        Messages.append (buffer, style, iExtraMessage);
        buffer.append ("</div>\n");
        // The home link points to "/", with the proxy address in front of it when isOnline is
        // true.
        appendFooter (buffer, isOnline, "/");
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns a page with the message text and a link to the configuration tab.
     * </p>
     *
     * @param iMessage  message text [information]
     * @param iLinks  page path components for the headline link. [information]
     * @param iConfigTab  name of the configuration tab, or <code>null</code> for unused. [information]
     * @param isOnline  {@code true} for a base link starting with 'http://', else {@code false} [information]
     * @return  HTML code for the page [return value]
     */
    public static final String getLinkPage (final String iMessage, final String[] iLinks,
                                            final String iConfigTab, final boolean isOnline)
    {
        final StringBuffer buffer = new StringBuffer (500);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                               "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                            "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                            "<meta http-equiv='expires' content='0' />" +
                            "<meta http-equiv='cache-control' content='no-cache' />" +
                            "<meta http-equiv='pragma' content='no-cache' />");
        // The headline links to the doc URL built from iLinks and iConfigTab, with no target, so
        // it opens in the current frame.
        final StringBuffer header = new StringBuffer (100);
        header.append ("<a href='");
        config.appendDocUrl (header, iLinks, iConfigTab);
        header.append ("'>");
        header.append (iMessage);
        header.append ("</a>");
        // iMessage serves both as the page title and as the link text of the headline.
        appendPageHeader (buffer, iMessage, '6', null, header.toString (), isOnline);
        // The body is the fixed message 406, and the footer gets no home link.
        buffer.append (Messages.get (406));
        buffer.append ("</div>");
        appendFooter (buffer, isOnline, null);
        return buffer.toString ();
    }

    /**
     * <p>
     * Returns the HTML code for the head of the Page for displaying the URL history.
     * </p>
     *
     * @param iHeader  message id for the pages header [information]
     * @return  HTML code for the UrlHistory page [return value]
     */
    public static final String getHistoryPage (final int iHeader)
    {
        // Returns the page only up to an open div for the entries; the caller appends them, closes
        // the divs and adds the footer.
        final String header = Messages.get (iHeader);
        final StringBuffer buffer = new StringBuffer (500);
        buffer.append ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" " +
                               "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                       "<html xmlns='http://www.w3.org/1999/xhtml'><head>" +
                            "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
                            "<meta http-equiv='expires' content='0' />" +
                            "<meta http-equiv='cache-control' content='no-cache' />" +
                            "<meta http-equiv='pragma' content='no-cache' />");
        final StringBuffer headBuffer = new StringBuffer (100);
        headBuffer.append ("<a href='");
        // The headline links to the urlHistory tab of the options page.
        config.appendDocUrl (headBuffer, PageNames.optionPage, "urlHistory");
        headBuffer.append ("'>");
        headBuffer.append (header);
        headBuffer.append ("</a>");
        appendPageHeader (buffer, header, '6', null, headBuffer.toString (), false);
        // The legend paragraphs carry the classes a, u, c, l and e, the class names that
        // getDirectoryStyleSheet colours under #content; the second heading opens the div that
        // holds the entries.
        buffer.append ("<h1>");buffer.append (Messages.get (382));buffer.append ("</h1><div>\n" +
                       "<p class='a'>");buffer.append (Messages.get (381));buffer.append ("</p> " +
                       "<p class='u'>");buffer.append (Messages.get (380));buffer.append ("</p> " +
                       "<p class='c'>");buffer.append (Messages.get (379));buffer.append ("</p> " +
                       "<p class='l'>");buffer.append (Messages.get (378));buffer.append ("</p> " +
                       "<p class='e'>");buffer.append (Messages.get (377));buffer.append ("</p><br /><br /></div>\n" +
                       "<h1>");buffer.append (Messages.get (376));buffer.append ("</h1><div>\n");
        // Returns a string, so the caller must copy it into its own buffer before appending the
        // history entries.
        return buffer.toString ();
    }
}
