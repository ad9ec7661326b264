package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window with an error message, in German where the user's language is German, else in
 * English; the text is also printed on the console. Closing the window disposes it.
 */
final class ErrorDialog extends Frame {

	/** texts[0] English, texts[1] German */
	ErrorDialog(String[] texts) {
		super("MM3-GalroVan");
		String text = texts["de".equals(System.getProperty("user.language")) ? 1 : 0];
		System.out.println(text);
		TextArea area = new TextArea(text, 12, 62, TextArea.SCROLLBARS_VERTICAL_ONLY);
		area.setFont(new Font("Dialog", Font.PLAIN, 13));
		area.setBackground(Color.white);
		area.setForeground(Color.red);
		area.setEditable(false);
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, area);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
		Dimension size = getSize();
		Dimension screen = getToolkit().getScreenSize();
		setLocation(screen.width / 2 - size.width / 2, screen.height / 2 - size.height / 2);
		setVisible(true);
	}
}
