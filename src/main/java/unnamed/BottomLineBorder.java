/*
 * Swing border that etches a two-pixel line along a component's bottom edge, a gray row above a
 * white one, and reserves exactly those two pixels as the bottom inset.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public final class BottomLineBorder extends AbstractBorder {
    private static final Color GRAY = new Color(128, 128, 128);

    /**
     * Both rows are computed from height alone, so a 30-pixel-high component gets gray on row 28
     * and white on row 29. The caller's color is saved first and restored last so later painting
     * with the same Graphics is unaffected.
     */
    public final void paintBorder(final Component component, final Graphics graphics, final int x, final int y, final int width, final int height) {
        final Color oldColor = graphics.getColor();
        int lineY = height - 2;
        graphics.setColor(GRAY);
        graphics.drawLine(x, lineY, width - 1, lineY);
        lineY = height - 1;
        graphics.setColor(Color.WHITE);
        graphics.drawLine(x, lineY, width - 1, lineY);
        graphics.setColor(oldColor);
    }

    public final Insets getBorderInsets(final Component component) {
        return new Insets(0, 0, 2, 0);
    }

    /**
     * Fills the caller's Insets in place and returns it, giving the same two-pixel bottom as the
     * other overload.
     */
    public final Insets getBorderInsets(final Component component, final Insets insets) {
        insets.top = 0;
        insets.left = 0;
        insets.bottom = 2;
        insets.right = 0;
        return insets;
    }
}
