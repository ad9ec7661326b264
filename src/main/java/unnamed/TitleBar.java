package unnamed;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Header above an options dialog's detail panel; it shows the selected node's label in bold.
 */
final class TitleBar extends JLabel {

   TitleBar() {
      this.setFont(this.getFont().deriveFont(Font.BOLD));
      this.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
   }
}
