/*
 * Swing border that draws a black one-pixel line at the top and an etched gray-and-white pair at
 * the bottom, reserving one pixel on top and two below.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public final class ThreeLineBorder extends AbstractBorder {
    private static final Color GRAY = new Color(128, 128, 128);

    /**
     * The top row is drawn at y, but the bottom pair uses height alone: height 20 puts gray on row
     * 18 and white on row 19. The caller's color is restored at the end.
     */
    public final void paintBorder(final Component component, final Graphics graphics, final int x, final int y, final int width, final int height) {
        final Color oldColor = graphics.getColor();
        graphics.setColor(Color.BLACK);
        graphics.drawLine(x, y, width - 1, y);
        int lineY = height - 2;
        graphics.setColor(GRAY);
        graphics.drawLine(x, lineY, width - 1, lineY);
        lineY = height - 1;
        graphics.setColor(Color.WHITE);
        graphics.drawLine(x, lineY, width - 1, lineY);
        graphics.setColor(oldColor);
    }

    public final Insets getBorderInsets(final Component component) {
        return new Insets(1, 0, 2, 0);
    }

    /**
     * Fills the caller's Insets in place, matching the other overload.
     */
    public final Insets getBorderInsets(final Component component, final Insets insets) {
        insets.top = 1;
        insets.left = 0;
        insets.bottom = 2;
        insets.right = 0;
        return insets;
    }
}
