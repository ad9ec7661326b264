package unnamed;

import javax.swing.text.BadLocationException;

/**
 * A Document for e-mail input which can check whether its content is a
 * valid e-mail address.
 */
public final class ValidatedDocument extends FilteredDocument {

	private EmailUtil validator = new EmailUtil();

	/**
	 * Inserted text is passed through the e-mail sanitiser before it reaches the document.
	 */
	protected final String filter(String value) {
		return validator.sanitize(value);
	}

	/**
	 * Checks the current document content for validity as an e-mail address.
	 *
	 * @return <b>true</b>, if the document content (if any) is
	 *         a valid e-mail address
	 */
	public final boolean isValid() {
		// An empty document is still checked by isValidEmail; a bad range counts as invalid.
		try {
			return validator.isValidEmail(
		            getText(0, getLength()));
		} catch (BadLocationException e) {
			return false;
		}
	}

}
