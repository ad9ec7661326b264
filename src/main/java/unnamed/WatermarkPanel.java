/*
 * Panel for option details that paints its own background: a white-to-panel-color diagonal
 * gradient when the theme enables it, otherwise a flat panel color. When the node does not want
 * expanding, it also draws a tilted gray "Only Professional" label. Outside fill mode, it sizes
 * itself to the enclosing viewport's width.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;

public final class WatermarkPanel extends JPanel
   {
      private boolean fillViewport;
      private boolean showWatermark;
      private Font watermarkFont = new Font("Hevetica", Font.BOLD,40);

      public WatermarkPanel(boolean fill, boolean enabled)
      {
         fillViewport = fill;
         // The watermark shows only when enabled is false.
         showWatermark = !enabled;
         setBorder(BorderFactory.createEmptyBorder(0,15,0,15));
      }

      public final Dimension getPreferredSize() {
         Dimension c = super.getPreferredSize();
         // Matching the viewport width means the panel never scrolls sideways. The minimum height
         // is used when the viewport is shorter than it: in a 300x200 viewport, with a preferred
         // size of 250x150 and a minimum height of 220, the result is 300x220.
         if (!fillViewport && getParent() instanceof JViewport) {
            JComponent vp = (JViewport)getParent();
            int n = vp.getWidth();
            int h = c.height;
            int vn = vp.getHeight();
            Dimension min;
            if ((min = ui.getMinimumSize(this)) != null && vn != 0 && vn < min.height)
               h = min.height;
            c = new Dimension(n, h);
         }
         return c;
      }

      protected final void paintComponent(Graphics g)
      {
         int w = getWidth();
         int h = getHeight();
         java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;
         g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
         if(ThemeUtil.isGradientEnabled(this)) {
            g2d.setPaint(new java.awt.GradientPaint(0.0F, 0.0F, java.awt.Color.WHITE, w, h, Colors.panelBackground));
         } else {
            g2d.setColor(Colors.panelBackground);
         }

         // The whole area is filled first, because the panel paints its own background.
         g2d.fillRect(0, 0, w, h);
         if(showWatermark) {
            g2d.setColor(Color.LIGHT_GRAY.brighter());
            g2d.setFont(watermarkFont);
            int x = w / 2 - 100;
            int y = 300;
            AffineTransform at = g2d.getTransform();
            // The text is rotated by minus a quarter pi radians about its own start point, so it
            // rises toward the right. It starts 100 pixels left of center and 300 pixels down.
            AffineTransform mat = AffineTransform.getRotateInstance(-0.7853981633974483D, (double)x, (double)y);
            g2d.transform(mat);
            g2d.drawString("Only " + "Professional", x, y);
            // The saved transform is restored so later painting is not rotated.
            g2d.setTransform(at);
         }

      }
   }
