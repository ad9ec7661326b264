package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header of the assistant window: the program name on the splash window's colour and the title of
 * the current page. A click on it opens the help (the window adds that listener).
 */
final class BrandHeader extends JPanel {

    private static final Color BACKGROUND_COLOR = new Color(0x99, 0x00, 0x00);

    private JLabel titleLabel = new JLabel();

    BrandHeader() {
        super(new BorderLayout(20, 0));
        setBackground(BACKGROUND_COLOR);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setFocusable(true);
        JLabel nameLabel = new JLabel("GalroVan");
        nameLabel.setForeground(Color.WHITE);
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 15f));
        titleLabel.setForeground(Color.WHITE);
        add("West", nameLabel);
        add("Center", titleLabel);
    }

    /**
     * Shows the page title, or none for null. Level -2 marks a page that reports a failure, whose
     * title is drawn in yellow.
     */
    final void setStep(int level, String text) {
        titleLabel.setText(text);
        titleLabel.setForeground(level == -2 ? Color.YELLOW : Color.WHITE);
        getAccessibleContext().setAccessibleName(text);
    }
}
