package unnamed;

/**
 * A piece of page text for a summary. A link also holds its target in label, its title texts in
 * details, and in flag whether the target is in the archive. Equal by text and label.
 */
final class TextHolder {
    String text;
    String label;
    String details;
    boolean flag;

    TextHolder() {}

    TextHolder(String text) {this.text=text;}

    /** Adds a text, separated from the previous one by a space. */
    final void appendText(String s) {text=text==null ? s : text+' '+s;}

    /** Adds a title text, separated from the previous one by a space. */
    final void appendDetails(String s) {details=details==null ? s : details+' '+s;}

    public final boolean equals(Object o) {
        if (!(o instanceof TextHolder)) return false;
        TextHolder h=(TextHolder)o;
        return (text==null ? h.text==null : text.equals(h.text))
            && (label==null ? h.label==null : label.equals(h.label));
    }

    public final int hashCode() {
        return (text==null ? 0 : text.hashCode())*31+(label==null ? 0 : label.hashCode());
    }
}
