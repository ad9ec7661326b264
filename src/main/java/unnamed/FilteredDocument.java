package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Base class for content-filtered input documents.
 */
public abstract class FilteredDocument extends PlainDocument {

	public void insertString(
		       int offset, 
		       String str, 
		       AttributeSet a)
		throws BadLocationException {
		String s;
		// A null filter result inserts nothing, so input that is filtered to empty leaves the
		// document unchanged.
		if ((s = filter(str)) != null)
			super.insertString(offset, s, a);
	}

	/**
	 * Use this method to implement the desired filter functionality.
	 * The provided String will be filtered and the filtered String returned. 
	 * The original String has to be left unmodified.
	 * 
	 * @param value The String to be filtered
	 * @return The filtered String, may be identical to the input, or <b>null</b>
	 *         if nothing is to be inserted
	 */
	protected abstract String filter(String value);

}
