/*
 * Turns an HTML string into a flat array of nodes in one left-to-right pass: text runs, closing
 * tags, directives, comments, tags with attributes, and raw element content. parse moves a single
 * cursor, currentPosition, and in the tag branches it keeps the last character read in c, at
 * currentPosition - 1. A tag passing hasId(21) or hasId(24) switches the text scan into a data
 * mode, one passing hasId(22) or hasId(23) has its content copied raw, and one passing hasId(19)
 * may set the inherited encoding. getText and getRawHtml read the nodes that the last parse left
 * behind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HtmlParser extends EncodingHolder {
    
    /**
     * The same working list is reused by every call: it is cleared at the start and copied into a
     * fresh nodes array at the end, so arrays returned earlier are not changed by later parses.
     */
    private List nodeList = new ArrayList(1000);
    /**
     * Length of the last input; getText and getRawHtml use it only to size their buffers.
     */
    public int textLength;
    public HtmlNode[] nodes;
    
    public final HtmlNode[] parse(String htmlText) {
        int htmlTextIndex, textStartingPoint, ender = 0, size;
        HtmlNode nod;
        // While true, a '<' ends a text run only if endTag follows it or too few characters remain
        // to compare. Any closing tag switches it off.
        boolean isDataElement = false;
        
        char c;
        
        int currentPosition = 0;
        /* closing tag ("/name") that ends the current data element */
        String endTag = null;
        
        int l = htmlText.length();
        textLength = l;
        
        // Only the node list is reset. encoding is kept, and setEncoding is only called while
        // encoding is null, so a second parse on the same instance keeps an encoding found
        // earlier.
        nodeList.clear();
        
        while (currentPosition < l) {
            
            /*first we add the text*/
            if (currentPosition < l && (htmlText.charAt(currentPosition) != '<' || (isDataElement && currentPosition + ender < l &&
                    !endTag.equals(htmlText.substring(currentPosition + 1, currentPosition + ender + 1).toLowerCase())))) {
                
                // htmlTextIndex marks the end of the run, while currentPosition runs one ahead
                // because it also consumes the '<' that stops the loop. In data mode with endTag
                // "/t", the text "a<b</t>" gives the single run "a<b".
                textStartingPoint = htmlTextIndex = currentPosition;
                
                while (currentPosition < l && (htmlText.charAt(currentPosition++) != '<' || (isDataElement && currentPosition + ender < l && !endTag
                        .equals(htmlText.substring(currentPosition, currentPosition + ender).toLowerCase())))) {
                    htmlTextIndex++;
                }
                
                // Consecutive runs, such as those split by a lone '<', are merged into the
                // previous node when it passes isSelected(3); that node is then treated as a Text.
                if ((size = nodeList.size()) > 0 && (nod = (HtmlNode) nodeList.get(size -
                        1)).isSelected(3)) {
                    ((Text) nod).append2(htmlText.substring(textStartingPoint,
                            htmlTextIndex));
                } else {
                    nodeList.add(new Text(htmlText.substring(textStartingPoint,
                            htmlTextIndex)));
                }
            } else {
                currentPosition++;
            }
            
            // Reached when the text runs to the end or when '<' is the last character. That
            // trailing '<' is dropped, so "a<" yields only the text "a".
            if (currentPosition >= l) {
                break;
            }
            
            
            /*then we add the next tag*/
            c = htmlText.charAt(currentPosition++);
            /*closing tag*/
            if (c == '/') {
                // The name ends at the first blank or '>'. "</p >" gives CloseTag "p", and the
                // loop below discards everything up to the '>'.
                textStartingPoint = htmlTextIndex = currentPosition;
                
                while (currentPosition < l && (c = htmlText.charAt(currentPosition++)) > ' ' && c != '>') {
                    htmlTextIndex++;
                }
                
                nodeList.add(new CloseTag(htmlText.substring(textStartingPoint,
                        htmlTextIndex)));
                isDataElement = false;
                
                while (c <= ' ' && currentPosition < l &&
                        htmlText.charAt(currentPosition++) != '>') {
                    // consume
                }
            }
            
            /*directive tag*/
            else if (currentPosition < l && c == '?') {
                int end;
                StringBuffer text = new StringBuffer(100);
                // If a "?>" lies ahead, the node holds everything from the '?' to the '?' of the
                // terminator: "<?xml v?>" gives "?xml v?". Otherwise, characters are copied up to
                // the next '?' or the end, and the rest up to '>' is skipped.
                if ((end = htmlText.indexOf("?>", currentPosition + 1)) != -1) {
                    text.append(htmlText.substring(currentPosition - 1, end + 1));
                    currentPosition = end + 2;
                } else {
                    text.append(c);
                    while (currentPosition < l &&
                            (c = htmlText.charAt(currentPosition++)) != '?') {
                        text.append(c);
                    }
                    
                    text.append(c);
                    while (currentPosition < l &&
                            htmlText.charAt(currentPosition++) != '>') {
                        /*consume*/
                    }
                }
                nodeList.add(new Directive(text.toString()));
            }
            
            
            /*SGML (comments and derivatives)*/
            else if (currentPosition < l && c == '!') {
                c = htmlText.charAt(currentPosition);
                
                // A comment body starts after "<!--". Its end is tried as "-->", then "->", then
                // '>', then the end of the text, and the terminator never becomes part of the
                // Comment, so "<!--a-->" gives Comment "a".
                if (currentPosition + 4 < l && c == '-' && htmlText.charAt(currentPosition + 1) == '-') {
                    int commentStart = currentPosition + 2;
                    if ((htmlTextIndex = htmlText.indexOf("-->", commentStart)) != -1) {  /* tag and comment ended with "-->"*/
                        nodeList.add(new Comment(htmlText.substring(commentStart,
                                htmlTextIndex)));
                        currentPosition = htmlTextIndex + 3;
                    } else if ((htmlTextIndex = htmlText.indexOf("->", commentStart)) !=
                            -1) {   /* tag ended with "->" and comment ended with ">"*/
                        nodeList.add(new Comment(htmlText.substring(commentStart,
                                htmlTextIndex)));
                        currentPosition = htmlTextIndex + 2;
                    } else if ((htmlTextIndex = htmlText.indexOf(
                            '>', commentStart)) !=
                            -1) {          /* tag and comment ended with ">"*/
                        nodeList.add(new Comment(htmlText.substring(commentStart,
                                htmlTextIndex)));
                        currentPosition = htmlTextIndex + 1;
                    } else {                             /* tag and comment didn't end at all*/
                        nodeList.add(new Comment(htmlText.substring(commentStart)));
                        currentPosition = l;
                    }
                } else if (c == '-') {                           /*comment ended with ">*/
                    // Handles "<!-" forms that are too short for the branch above; for example,
                    // "<!-->" yields an empty Comment.
                    while (currentPosition < l &&
                            htmlText.charAt(currentPosition++) == '-') {
                    }
                    
                    textStartingPoint = htmlTextIndex = currentPosition;
                    
                    while (currentPosition < l &&
                            htmlText.charAt(currentPosition++) != '>') {
                        htmlTextIndex++;
                    }
                    
                    nodeList.add(new Comment(htmlText.substring(textStartingPoint,
                            htmlTextIndex)));
                } else {                                          /*other "<!" declarations*/
                    // Any other "<!" construct is kept whole up to '>' with its '!' restored, so
                    // "<!DOCTYPE html>" gives Directive "!DOCTYPE html".
                    StringBuffer text = (new StringBuffer(100)).append('!');
                    while (currentPosition < l &&
                            (c = htmlText.charAt(currentPosition++)) !=
                            '>') {
                        text.append(c);
                    }
                    nodeList.add(new Directive(text.toString()));
                }
            }
            
            
            /*opening tag*/
            else if (c != '<' && c > ' ') {
                // Starts one character back to include c, the first character of the name, which
                // was already read. The name ends at a blank, '/', '>', '<' or the end of the
                // text, and the character that stopped it is left in c.
                textStartingPoint = htmlTextIndex = currentPosition - 1;
                
                
                while (++htmlTextIndex < l && currentPosition < l && (c = htmlText.charAt(currentPosition++)) > ' ' && c != '/' && c != '>' &&
                        c != '<') {
                }
                
                
                Tag tag = new Tag(htmlText.substring(textStartingPoint, htmlTextIndex));
                nodeList.add(tag);
                
                // Switches on data mode; endTag is "/" plus the lowercased name, and ender is its
                // length, the number of characters compared after each '<'.
                if (tag.hasId(21) || tag.hasId(24)) {
                    isDataElement = true;
                    ender = (endTag = new StringBuffer().append("/").append(((NamedTag) tag).name.toLowerCase())
                            .toString()).length();
                }
                
                
                // Leaves the first non-blank character in c and currentPosition one past it, so
                // each attribute name below starts at currentPosition - 1.
                if (c <= ' ') {
                    while (currentPosition < l && (c = htmlText.charAt(currentPosition++)) <= ' ') {
                    }
                }
                
                /* tag attributes */
                while (currentPosition < l && c != '/' && c != '>' && c != '<') {
                    textStartingPoint = htmlTextIndex = currentPosition - 1;
                    
                    
                    while (++htmlTextIndex < l && currentPosition < l && (c = htmlText.charAt(currentPosition++)) > ' ' && c != '=' && c != '/' &&
                            c != '>' && c != '<') {
                    }
                    
                    
                    String attributeName = htmlText.substring(textStartingPoint, htmlTextIndex);
                    
                    if (c <= ' ') {
                        while (currentPosition < l && (c = htmlText.charAt(currentPosition++)) <= ' ') {
                        }
                    }
                    // Blanks around '=' are allowed, so "a = 'x'" still stores a with value x. An
                    // '=' followed directly by '>' stores a null value.
                    if (c == '=') {
                        while (currentPosition < l && (c = htmlText.charAt(currentPosition++)) <= ' ') {
                        }
                        /* The tag is something like "test = >"*/
                        if (c == '>') {
                            tag.addAttribute(attributeName, null);
                        } else {
                            htmlTextIndex = textStartingPoint = currentPosition;
                            /* quoted value */
                            if (c == '\'' || c == '"') {
                                // The stored value excludes the quotes and may contain blanks or
                                // '>'. An unclosed quote makes the value run to the end of the
                                // text.
                                char quote = c;
                                while (currentPosition < l && (c = htmlText
                                        .charAt(currentPosition++)) != quote) {
                                    htmlTextIndex++;
                                }
                                
                                
                                while (currentPosition < l && (c = htmlText
                                        .charAt(currentPosition++)) <= ' ') {
                                }
                                
                            }
                            /*this is for attributes like <input type=text>*/
                            else {
                                // An unquoted value starts at c and ends only at a blank or '>',
                                // so "<br class=x/>" stores "x/" and the tag is not marked
                                // self-closing.
                                textStartingPoint--;
                                while (currentPosition < l && (c = htmlText
                                        .charAt(currentPosition++)) > ' ' && c != '>') {
                                    htmlTextIndex++;
                                }
                                
                                if (c <= ' ') {
                                    while (currentPosition < l && (c = htmlText
                                            .charAt(currentPosition++)) <= ' ') {
                                    }
                                }
                            }
                            tag.addAttribute(attributeName, htmlText.substring(textStartingPoint, htmlTextIndex));
                        }
                    } else {
                        // A name without '=' is stored with a null value, as for "checked".
                        tag.addAttribute(attributeName, null);
                    }
                }
                
                boolean opened;
                // A '/' reached outside a value marks the tag self-closing and skips to '>'. Such
                // a tag never has its content read raw below.
                if (c == '/') {
                    opened = false;
                    tag.setSelfClosing(true);
                    
                    while (currentPosition < l && htmlText.charAt(currentPosition++) != '>') {
                    }
                } else {
                    // A '<' before any '>' means the tag was never closed. Stepping back lets the
                    // next pass start a new tag there, so "<a<b>" gives two tags.
                    if (c == '<') {
                        currentPosition--;
                    }
                    opened = true;
                }
                
                /* collecting metadata*/
                if (tag.hasId(19)) {
                    // Once encoding is non-null, later tags are ignored. The '=' is searched from
                    // eight characters after the ';', so "text/html; charset=utf-8" passes "utf-8"
                    // to setEncoding.
                    if (encoding == null &&
                            tag.hasAttributeValue(
                            "http-equiv", "content-type")) {
                        
                        String content = tag.getAttributeValue("content");
                        int separator;
                        if (content != null && (separator = content.indexOf(';')) != -1 &&
                                (separator = content.indexOf('=', separator + 8)) != -1) {
                            setEncoding(content.substring(separator + 1));
                        }
                    }
                }
                /*
                 * the content of these elements is kept as it is instead of being parsed as html
                 */ else if (opened && (tag.hasId(22) ||
                        tag.hasId(23))) {
                    
                    // The content starts right after the tag. This start is not moved by the
                    // skipping below, so leading comments stay in the content.
                    htmlTextIndex = currentPosition;
                    
                    /* skip leading blank space and <!-- --> comments before looking for the closing tag*/
                    while (true) {
                        // Leading blanks and complete "<!-- -->" comments are stepped over before
                        // the search for the end tag, so a closing tag written inside such a
                        // comment does not end the content.
                        if (currentPosition < l && htmlText.charAt(currentPosition) <= ' ') {
                            currentPosition++;
                            continue;
                        }
                        if (currentPosition + 4 >= l || htmlText
                                .indexOf("<!--", currentPosition) != currentPosition
                                || (textStartingPoint = htmlText.indexOf("-->",
                                currentPosition + 4)) == -1) {
                            break;
                        }
                        currentPosition = textStartingPoint + 3;
                    }
                    
                    String name = ((NamedTag) tag).name.toLowerCase();
                    while (true) {
                        if (currentPosition < l && htmlText.charAt(currentPosition++) != '<') {
                            continue;
                        }
                        
                        // If there is no further '<', or the last character is a '<', the content
                        // runs to the end of the text.
                        if (currentPosition == l)
                            break;
                        
                        int end;
                        // A '<' ends the content only if '/' follows it, a '>' lies within 12
                        // characters, and the text between them, lowercased and trimmed, starts
                        // with the tag name; "</X >" therefore closes content opened by a tag
                        // named x.
                        if (htmlText.charAt(currentPosition) == '/' &&
                                (end = htmlText.indexOf(
                                '>',
                                currentPosition)) !=
                                -1 && end <= currentPosition + 12
                                && htmlText.substring(currentPosition + 1, end).toLowerCase().trim().startsWith(name)) {
                            // Steps back onto the '<' so that the closing tag is left out of the
                            // content and parsed normally on the next pass.
                            currentPosition--;
                            break;
                        }
                    }
                    
                    // Adds no node for empty content; otherwise the Script node carries the tag's
                    // tagId.
                    if (htmlTextIndex < currentPosition)
                        nodeList.add(new Script(tag.tagId, htmlText.substring(htmlTextIndex,
                                currentPosition)));
                }
            }
            /*a lone '<', as in "a < b"*/
            else {
                // Reached when '<' is followed by a blank or another '<'. The '<' is kept as text,
                // and stepping back makes that character be read again, so "a < b" becomes one run
                // when merging applies.
                if ((size = nodeList.size()) > 0 && (nod = (HtmlNode) nodeList.get(size - 1)).isSelected(3)) {
                    ((Text) nod).append2("<");
                } else {
                    nodeList.add(new Text("<"));
                }
                
                currentPosition--;
            }
        }
        
        nodes = new HtmlNode[nodeList.size()];
        nodeList.toArray(nodes);
        return nodes;
    }
    
    public String getText() {
        StringBuffer textResult = new StringBuffer(textLength);
        HtmlNode current;
        
        if (nodes != null) {
            int l = nodes.length;
            for (int i = 0; i < l; i++) {
                // Joins only the nodes passing isSelected(3), each followed by one space, so a
                // non-empty result ends with a space. Before any parse, the result is "".
                if ((current = nodes[i]).isSelected(3)) {
                    current.appendTo(textResult);
                    textResult.append(' ');
                }
            }
        }
        return textResult.toString();
    }
    
    public String getRawHtml() {
        if (nodes == null)
            return "";
        
        int nodesLength = nodes.length;
        // Sizes the buffer as the input length plus two characters per node; StringBuffer grows
        // beyond that if needed.
        StringBuffer textResult = new StringBuffer(textLength + nodesLength + nodesLength);
        
        for (int i = 0; i < nodesLength; i++)
            nodes[i].appendTo(textResult);
        
        return textResult.toString();
    }
    
    public String toString() {
        return null;
    }
    
}
