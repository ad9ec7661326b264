/*
 * Copies the link URL last recorded on the pane to the system clipboard as plain text; the pane's
 * popup menu item runs this action.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.TextAction;

final class CopyUrlAction extends TextAction {

	private final HtmlTextPane pane;

	CopyUrlAction(HtmlTextPane pane, String name) {
		super(name);
		this.pane = pane;
	}

	/**
	 * Reads pane.url at click time, so the hyperlink listener's latest value is what gets copied.
	 */
	public final void actionPerformed(ActionEvent ev) {
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		c.setContents(new StringSelection(pane.url), null);
	}

}
