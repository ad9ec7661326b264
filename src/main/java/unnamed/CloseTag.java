/*
 * Closing tag named by name: appendTo writes it as markup, appendDetails writes an HTML-escaped
 * form with the name in bold, and isSelected is true only for selector 2, which matches getCount.
 */
package unnamed;

public final class CloseTag extends NamedTag {

  public CloseTag (final String name) {
    super(name);
  }

  public final int getCount () {
    return 2;
  }

  public final boolean isSelected (final int targetSelected) {
    return targetSelected == 2;
  }

  public final void appendTo (final StringBuffer buf) {
    buf.append("</").append(name).append('>');
  }

  public final void appendDetails (final StringBuffer buf) {
    buf.append("&lt;/<b>").append(name).append("</b>&gt;\n");
  }

  public final String toString () {
    return null;
  }

}
