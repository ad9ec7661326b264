/*
 * An HtmlNode holding a fixed string that is shown wrapped in single quotes. Its layout width is
 * the pixel width of the unquoted text in the DialogUnits second font. Equality and hashing depend
 * on the text alone.
 */
package unnamed;

import java.awt.Container;
import java.awt.FontMetrics;
import java.io.Serializable;
import java.util.List;

public final class QuotedText implements Serializable, HtmlNode {

    private final String text;

    public QuotedText(String s)
    {
        text = s;
    }

    public final int layoutChildren(Container container, List list, HtmlNode htmlnode, HtmlNode htmlnode1, HtmlNode htmlnode2)
    {
        DialogUnits dialogunits = DialogUnits.getInstance();
        FontMetrics fontmetrics = container.getFontMetrics(dialogunits.getFont2());
        // Measures only the raw text, so the two quote characters are not part of the returned
        // width.
        return fontmetrics.stringWidth(text);
    }

    public final boolean isReady()
    {
        return false;
    }

    public final String getLabel2()
    {
        // For example, text abc gives 'abc'; quotes already inside the text are left as they are.
        return (new StringBuffer()).append("'").append(text).append("'").toString();
    }

    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof QuotedText))
        {
            return false;
        } else
        {
            QuotedText quotedtext = (QuotedText)obj;
            // A null text makes equals and hashCode throw NullPointerException, so the constructor
            // argument must be non-null.
            return text.equals(quotedtext.text);
        }
    }

    public final int hashCode()
    {
        return text.hashCode();
    }

    public final String toString()
    {
        return getLabel2();
    }
}
