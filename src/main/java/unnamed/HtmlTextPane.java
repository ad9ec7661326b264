package unnamed;

import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

public final class HtmlTextPane extends JTextPane {

	String url = null;
	JPopupMenu popupMenu;

	private JMenuItem copyItem;

	/**
	 * Create a new clickable HTML-styled styled text pane.
	 */
	public HtmlTextPane() {
		super();

		setOpaque(false);
		setContentType("text/html");
		setBorder(BorderFactory.createEmptyBorder());
		setEditable(false);

		// A failure to load the style rules is ignored, and the pane keeps the default styles.
		try {
			((HTMLEditorKit) getEditorKit()).getStyleSheet().loadRules(
					new StringReader(AppSettings2.getStyleRules()),
					null);
		} catch (Exception e) {
		}

		addKeyListener(new EnterKeyListener(this));
	}

	/**
	 * Create a new clickable HTML-styled styled text pane with a special link
	 * tooltip text.
	 *
	 * @param tooltipKey The resource key for the tooltip for URLs (-1 if the
	 *        URL itself is the tooltip text, below -1 if no tooltip is set)
	 */
	public HtmlTextPane(int tooltipKey, byte b) {
		// The byte argument is unused; it only makes this constructor's signature differ from the
		// private one.
		this(tooltipKey);
	}

	/**
	 * Only this constructor adds the link listener and the copy popup, so the no-argument pane has
	 * neither.
	 */
	private HtmlTextPane(int tooltipKey) {
		this();

		addHyperlinkListener(new LinkListener(this, tooltipKey));

		copyItem = new JMenuItem(new CopyUrlAction(this, "copyUrl"));
		copyItem.setText(Messages.get(60));
		copyItem.setIcon(null);
		popupMenu = new JPopupMenu();
		popupMenu.add(copyItem);

		addMouseListener(new PopupListener(this));
	}

}
