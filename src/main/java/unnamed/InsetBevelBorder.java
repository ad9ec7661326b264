/*
 * Paints a two-pixel bevel frame of dark gray lines on the top, left and right and white lines on
 * the inner left, inner top and outer right, and reports two-pixel insets on every side so the
 * component's content is laid out inside it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Beveled border with Insets(2, 2, 2, 2).
 */
public final class InsetBevelBorder extends AbstractBorder {

	public final void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h) {

		// Shifting the origin lets the lines use coordinates relative to the border's corner; the
		// matching translate at the end leaves the Graphics as it was received for the rest of the
		// painting.
		g.translate(x, y);

		final Color borderColor = new Color(128, 128, 128);

		// top,left (dark)

		g.setColor(borderColor);
		// The dark top line stops at w - 2, where the dark right line sits, leaving column w - 1
		// for the white outer right line.
		g.drawLine(0, 0, w - 2, 0);
		g.drawLine(0, 0, 0, h);

		// right (dark)

		g.drawLine(w - 2, 0, w - 2, h);

		// inner left, inner top, outer right (light)

		g.setColor(Color.white);
		g.drawLine(1, h - 3, 1, 1);
		g.drawLine(1, 1, w - 3, 1);
		g.drawLine(w - 1, h - 1, w - 1, 0);

		g.translate(-x, -y);
	}

	/**
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
	 */
	public final Insets getBorderInsets(final Component c) {

		return new Insets(2, 2, 2, 2);
	}

	/**
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
	 */
	public final Insets getBorderInsets(final Component c, final Insets insets) {

		// Fills the caller's Insets with the same values as the one-argument version instead of
		// allocating a new object.
		insets.left = insets.top = insets.right = insets.bottom = 2;

		return insets;
	}

	/**
	 * @see javax.swing.border.AbstractBorder#isBorderOpaque()
	 */
	public final boolean isBorderOpaque() {

		return true;
	}
}
