/*
 * A panel that paints its own background, then draws a resize grip in its bottom-right corner. The
 * background is either a diagonal gradient from white at the top-left to light grey at the
 * bottom-right, or plain grey, depending on ThemeUtil.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public final class ResizeGripPanel extends JPanel
{

    /**
     * Light grey, used for the plain fill and as the end colour of the gradient.
     */
    private static final Color BACKGROUND_COLOR = new Color(0xcccccc);

    public ResizeGripPanel()
    {
        super(new BorderLayout());
    }

    public ResizeGripPanel(LayoutManager layoutmanager)
    {
        super(layoutmanager);
    }

    protected final void paintComponent(Graphics g)
    {
        int i = getWidth();
        int j = getHeight();
        Graphics2D graphics2d = (Graphics2D)g;
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if(ThemeUtil.isGradientEnabled(this))
            graphics2d.setPaint(new GradientPaint(0.0F, 0.0F, Color.WHITE, i, j, BACKGROUND_COLOR));
        else
            graphics2d.setColor(BACKGROUND_COLOR);
        graphics2d.fillRect(0, 0, i, j);
        // The grip is three ridges, each one white line over two dark grey lines, at offsets
        // 13/12/11, 9/8/7 and 5/4/3. Each line joins the bottom edge to the right edge; on a
        // 100x50 panel the first line runs from (87,50) to (100,37).
        g.setColor(Color.WHITE);
        g.drawLine(i - 13, j, i, j - 13);
        g.drawLine(i - 9, j, i, j - 9);
        g.drawLine(i - 5, j, i, j - 5);
        g.setColor(Color.DARK_GRAY);
        g.drawLine(i - 12, j, i, j - 12);
        g.drawLine(i - 11, j, i, j - 11);
        g.drawLine(i - 8, j, i, j - 8);
        g.drawLine(i - 7, j, i, j - 7);
        g.drawLine(i - 4, j, i, j - 4);
        g.drawLine(i - 3, j, i, j - 3);
    }
}
