/*
 * Turns a parsed page into an HTML summary of its texts, image alt and title texts and links, and
 * puts the page title in the result. indexTags records hashes of the texts of the document it is
 * given in tagHashes and tagHashCount. summarize then walks the nodes in order and leaves out
 * every text whose hash is among them, while still counting its length. Each link's text is
 * gathered into one TextHolder that followLink labels with the resolved target. The holders are
 * then cut to about snippetLength characters and written out as plain text or anchors.
 */
package unnamed;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

// Builds a text summary of a parsed page, leaving out the texts already recorded by indexTags.
// Also sets the page title.
public final class SnippetBuilder extends LinkCollector {
    private int snippetLength;
    /**
     * A snippetLength of 0 makes summarize return before building the summary text, and
     * Integer.MAX_VALUE turns off shortening.
     */
    public SnippetBuilder(int sl) {super(null); snippetLength=sl;}

    // Records hash values of the texts and image titles of the document. Returns false if it can't be read.
    public final boolean indexTags(EncodedText o) {
        output=o; try {
        if (detectEncoding()) {
        // Hashes are stored from the last node backwards. The order does not matter because
        // summarize searches the whole array.
        int[] h=new int[nodes.length]; int count=0;
        for (int nc=nodes.length; --nc>=0;) {
            HtmlNode tok=nodes[nc];
            switch (tok.getCount()) {
                case 1:	 // open tag
                    Tag t=(Tag)tok;
                    if (t.hasId(15)) {
                        String s=t.getAttributeValue("title"); int hv;
                        // A zero hash is never stored, and summarize also shows no text that
                        // hashes to zero.
                        if (s!=null && (hv=stripAndHash(s))!=0) h[count++]=hv;
                        s=t.getAttributeValue("alt");
                        if (s!=null && (hv=stripAndHash(s))!=0) h[count++]=hv;
                    }
                    continue;
                case 2: // close tag
                	continue;
                case 3: // simple text
                    String text=tok.toString(); int hv;
                    if ((hv=stripAndHash(text))!=0) h[count++]=hv;
                    continue;
            }
        } tagHashes=h; tagHashCount=count; return true; }
        } catch (Exception e) {}
        // When detectEncoding fails or any step throws, the table is emptied, so summarize then
        // skips nothing.
        tagHashes=null; tagHashCount=0;
        return false;
    }

    // Generates a summary of the document and stores it with its text lengths in the result.
    @SuppressWarnings("unchecked")
    public final void summarize(SummaryResult r, File[] subindexes) {
        // LinkedHashSet keeps the page order and drops a holder equal to one already added.
        Set<TextHolder> holders=new LinkedHashSet();
        // headTitle is 0 before the first title tag, 1 just after it, and 2 once the text
        // following it has been skipped.
        int headTitle=0, textLength=0, highlightLength=0, hv; Tag linkTag=null;
        TextHolder holder=null;
        try {base=new URL(source.getSpec());} catch (Exception e) {}
        for (int nc=0, tl=nodes.length; nc<tl; ++nc) {
            HtmlNode tok=nodes[nc]; switch (tok.getCount()) {
            case 1: Tag t=(Tag)tok; int id; if ((id=t.tagId)!=-1) {
                if (headTitle==0 && id==25) {
                    headTitle=1; if (nc+1<tl) setTitleFrom(nc+1); id=0;}
                else if (4==id) {id=0; String b;
                // must get base before following any links
                    if ((b=t.getAttributeValue("href"))!=null && (b=b.trim()).length()>0)
                    try {base=new URL(base, b);} catch (Exception e) {}
                }
                else if (2==id) { id=0; if (holder!=null && holder.text!=null) {
                // start new link, close the previous
                    followLink(linkTag, holder, subindexes); holders.add(holder);}
                    // An open link tag first flushes the previous link's holder, so a link with no
                    // close tag ends at the next link.
                    linkTag=t; holder=new TextHolder();}
                else if (15==id) {id=0; String tip=t.getAttributeValue("title"), alt=t.getAttributeValue("alt"); boolean scan;
                // When alt and title are equal, the text is shown once, as an [alt] label.
                if (alt!=null && (hv=stripAndHash(alt))!=0) { if (alt.equals(tip)) tip=null;
                // alt and title texts already seen by indexTags are skipped
                scan=true; for (int tl2=tagHashCount; --tl2>=0;)
                if (tagHashes[tl2]==hv) {scan=false;break;}
                if (scan) { String label=new StringBuffer(30).append('[').append(escapeTagStart(collapseWhitespace(alt))).append(']').toString();
                    if (holder!=null) holder.appendText(label);
                    else {TextHolder n=new TextHolder(label); if (!holders.contains(n)) holders.add(n);}}}
                if (tip!=null && (hv=stripAndHash(tip))!=0) {scan=true;
                for (int tl2=tagHashCount; --tl2>=0;) if (tagHashes[tl2]==hv) {scan=false;break;}
                // A title equal to the alt text is not added again as details.
                if (scan && !(tip=collapseWhitespace(tip)).equals(alt)) {
                    if (holder!=null) holder.appendDetails(tip);
                    else {TextHolder n=new TextHolder(
                        new StringBuffer(30).append('{').append(escapeTagStart(tip)).append('}').toString());
                         if (!holders.contains(n)) holders.add(n);}}
                }}
                }
                // Tags handled above have id set to 0, so their title is not taken twice. Titles
                // of tag 18 are never used.
                if (id!=18 && id!=0) { String tip=t.getAttributeValue("title");
                if (tip!=null && (hv=stripAndHash(tip))!=0) { boolean scan=true;
                    for (int tl2=tagHashCount; --tl2>=0;) if (tagHashes[tl2]==hv) {scan=false;break;}
                if (scan) { tip=collapseWhitespace(tip);
                    if (holder!=null) holder.appendDetails(tip);
                    else {TextHolder n=new TextHolder(
                        new StringBuffer(30).append('{').append(escapeTagStart(tip)).append('}').toString());
                         if (!holders.contains(n)) holders.add(n);}}}
                } break;
            case 2: if (((CloseTag)tok).hasId(2)) {
                // end of link, close the current one
                if (holder!=null && holder.text!=null) {
                    // A link holder with no text is dropped rather than added.
                    followLink(linkTag, holder, subindexes); holders.add(holder);}
                holder=null; linkTag=null;} break;
            case 3:
            // the text right after the title tag is skipped
            if (headTitle==1) {headTitle=2; break;}
            String text=tok.toString();
            if ((hv=stripAndHash(text))!=0) {boolean scan=true;
                for (int ch=tagHashCount; --ch>=0;) if (tagHashes[ch]==hv) {scan=false; break;}
                // A known text counts towards totalLength but not highlightLength. A shown text is
                // counted after its whitespace is collapsed.
                if (!scan) textLength+=text.length();
                else {
                text=collapseWhitespace(text);
                    textLength+=text.length();
                if (holder!=null) holder.appendText(text);
                else holders.add(new TextHolder(text));
                highlightLength+=text.length();
                }} break;
            default: break;
            }} // end of switch
        ((BaseEntry) r).displayName=getTitle();
        // With no counted text, the default totalLength of 1 from SummaryResult stays.
        if (textLength>0) r.totalLength=textLength;
        r.highlightLength=highlightLength;

        // shortens the long texts
        if (snippetLength==0) return; if (snippetLength!=Integer.MAX_VALUE && highlightLength>=snippetLength)
        for (TextHolder pl : holders) {int i, sp; String s; if ((i=(s=pl.text).length())>=snippetLength
            // Tries to scan a bit beyond the maximum specified length.
            && ((sp=s.indexOf(' ', snippetLength))!=-1 || i>snippetLength+30)) {
            // Texts are cut only when highlightLength has reached snippetLength. With
            // snippetLength 100, a 150-character text with a space at 112 is cut there. If its
            // first space after 100 is at 140, past the 30-character margin, it is cut at the last
            // space up to 100, or at 100 if there is none. A 120-character text with no later
            // space is left whole.
            int end; if (sp!=-1 && sp<=snippetLength+30) end=sp;
            else {end=s.lastIndexOf(' ', snippetLength); if (end==-1) end=snippetLength;}
            pl.text=new StringBuffer().append(s.substring(0,end)).append(" <b>...</b> ").toString();}
        }
        // linkFlag puts "- " between links that follow each other. A holder with no label,
        // including a link followLink could not resolve, is written as plain text.
        StringBuffer sb=new StringBuffer(1000); boolean linkFlag=false;
        for (TextHolder pl : holders) {
            if (pl.label!=null) {if (linkFlag) sb.append("- "); linkFlag=true;} else linkFlag=false;
            if (pl.label==null) sb.append(pl.text).append(' ');
            else {sb.append("<a href='").append(pl.label.indexOf('\'')!=-1 ? Encoder.replace(pl.label, '\'', "&#x27;") : pl.label);
                if (pl.details!=null) {
                    // apostrophes would end the attribute
                    if (pl.details.indexOf('\'')!=-1) pl.details=Encoder.replace(pl.details, '\'', "&#x27;");
                    sb.append("' title='").append(pl.details);}
            // Class l marks targets for which the archive reader's exists() returned true.
            if (pl.flag) sb.append("' class='l'>"); else sb.append("'>"); sb.append(pl.text).append("</a> ");}}
        r.summary=sb.toString();
    }

    // Attribute values may hold '<', which would open a tag in the summary text.
    private static String escapeTagStart(String s) {
        return s.indexOf('<')!=-1 ? Encoder.replace(s, '<', "&lt;") : s;
    }

    // Resolves the link target and fills the holder's label, flag and details.
    private void followLink(Tag linkTag, TextHolder pl, File[] subindexes) {
        // The href is resolved against base, which any base tag seen earlier in the walk may have
        // changed.
        String vhref=linkTag.getAttributeValue("href"); if (vhref!=null && (vhref=vhref.trim()).length()>0)
        try {URL u=new URL(base,vhref); String lp; if (!"http".equals(lp=u.getProtocol()) && !"ftp".equals(lp) && !"https".equals(lp)) {
            // A mailto link is labelled with its address and is not fetched. Other schemes get no
            // label and appear as plain text.
            if ("mailto".equals(lp)) {pl.label=u.toString(); vhref=linkTag.getAttributeValue("title");
            if (vhref!=null && (vhref=collapseWhitespace(vhref)).length()>0) pl.appendDetails(vhref);}
            return;}
        // A rule mode of 0 is passed on as 1.
        ArchiveReader klink=new ArchiveReader(new Url(u.toString()), subindexes, connection.compiledDns, connection.compiledIp,
            connection.ruleMode==0 ? 1 : connection.ruleMode, connection.compiledRules);
        // If the reader is done right after execute, the link gets no label.
        klink.execute(); if (klink.isDone()) return;
        // The label is taken from the reader's URL after finish, and the link's title becomes its
        // details.
        klink.process(); klink.finish(); pl.label=klink.getUrl().getSpec(); pl.flag=klink.exists(); if ((vhref=linkTag.getAttributeValue("title"))!=null
                 && (vhref=collapseWhitespace(vhref)).length()>0) pl.appendDetails(vhref);
        } catch (Exception e) {}
    }

}
