package unnamed;

/**
 * HTML word highlighter. See the inherited class for details about the
 * rendering strategy.
 */
public final class WordHighlighter extends HtmlWriter {

	/**
	 * Constructor. Creates a new highlighter object with the given filter
	 * list.
	 *
	 * @param filters the filters to apply
	 */
	public WordHighlighter(ParamRule[] filters) {
		// No output buffer is given, which suits the render methods because they build their own.
		// Highlighting is on, so matched parameters are styled instead of dropped.
		super(null, filters, true);
	}
}
