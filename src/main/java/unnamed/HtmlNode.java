package unnamed;

/**
 * A node of a parsed HTML page; getCount tells its kind: 1 Tag, 2 CloseTag, 3 Text, 4 Comment,
 * 5 Script, 6 Directive.
 */
public interface HtmlNode {

    public int getCount();

    /**
     * Selection is asked per input type.
     */
    public boolean isSelected(int inputType);

    /**
     * appendTo and appendDetails write into the caller's buffer instead of returning a string.
     */
    public void appendTo(StringBuffer sb);

    public void appendDetails(StringBuffer sb);

}
