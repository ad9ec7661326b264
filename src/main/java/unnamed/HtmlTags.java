package unnamed;

public interface HtmlTags {
    
    /**
     * The names of the tags known to the parser
     */
    String[] TAG_NAMES = new String[]{"!--", "a", "area", "base", "body", "br", "col",
            "embed", "form", "frame", "head", "hr", "html",
            "iframe", "img", "input", "layer", "link", "meta", "param",
            "pre", "script", "style", "textarea", "title"};
    
    /**
     * These are int constants, kept separately from TAG_NAMES.
     */
    int[] TAG_CODES =
            new int[]{20, 19, 18, 16, 15, 12, 10, 7, 6, 4, 3, 1};
    
}
