package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A sizable icon whose design is controlled by the sizes of 3 bars and a sign.
 * Used to indicate which of the 3 items (folders, sequences, leaves) are nonempty under a tree node.
 */
final class CountBarIcon implements Icon {

	/* The mode of this bar icon:
	 *  0) nothing
	 *  1) only leaves
	 *  2) only sequences
	 *  3) sequences and leaves
	 *  4) only folders
	 *  5) folders and leaves
	 *  6) folders and sequences
	 *  7) folders, sequences, and leaves
	 */
	int mode;
	
	/* Heights of the folder, sequence and leaf bars. */
	int firstBar;
	int secondBar;
	int thirdBar;
	
	private static Color secondColor = MainFrame.REQUEST_COLOR;
	private static Color firstColor = MainFrame.SESSION_COLOR;
	private static Color thirdColor = MainFrame.RESPONSE_COLOR;
	
	/* +, -, o, or 0.*/
	char sign = 0;

	/**
	 * Construct an icon with default mode 0, and default sizes 0.
	 */
	CountBarIcon() {
	}

	/**
	 * @see Icon
	 */
	public final int getIconHeight() {
		return 9;
	}

	/**
	 * Return the icon's width, depending on the mode and sign.
	 * @see Icon
	 */
	public final int getIconWidth() {
		// Width is 0 with no mode and no sign, 9 for bars alone, 13 for a sign alone and 24 for a
		// sign plus bars, since the sign column is 15 pixels wide.
		return (mode == 0) ? ((sign == 0 ? 0: 13)) : ((sign == 0 ? 9: 24));
	}

	/**
	 * Paint the bars in different color and sizes, depending on the mode.
	 * @see Icon
	 */
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		if (sign > 0) {
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(sign), x, y + 9);
			// Bars start after the 15-pixel sign column, so the width of 24 is 15 plus the 9-pixel
			// bar area.
			x += 15;
		}
		switch(mode) {		
		case 1:	g.setColor(thirdColor);
				g.fillRect(x, y, 9, 9);
				return;
		case 2: g.setColor(secondColor);
				g.fillRect(x, y, 9, 9);
				return;
		case 3: g.setColor(secondColor);
				// Bars grow upward from the bottom edge, so a bar of height h starts at y+9-h;
				// heights above 9 would draw above the icon.
				g.fillRect(x, y+9-secondBar, 4, secondBar);
				g.setColor(thirdColor);
				g.fillRect(x+4, y+9-thirdBar, 4, thirdBar);
				return;
		case 4: g.setColor(firstColor);
				g.fillRect(x, y, 9, 9);
				return;
		case 5: g.setColor(firstColor);
				g.fillRect(x, y+9-firstBar, 4, firstBar);
				g.setColor(thirdColor);
				g.fillRect(x+4, y+9-thirdBar, 4, thirdBar);	
				return;
		case 6: g.setColor(firstColor);
				g.fillRect(x, y+9-firstBar, 4, firstBar);
				g.setColor(secondColor);
				g.fillRect(x+4, y+9-secondBar, 4, secondBar);	
				return;
		case 7: g.setColor(firstColor);
				// With three bars each is 3 pixels wide, filling the 9-pixel square; with two bars
				// each is 4 wide, leaving the last column empty.
				g.fillRect(x, y+9-firstBar, 3, firstBar);
				g.setColor(secondColor);
				g.fillRect(x+3, y+9-secondBar, 3, secondBar);
				g.setColor(thirdColor);
				g.fillRect(x+6, y+9-thirdBar, 3, thirdBar);
				return;
		}
	}
}
