package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
    /**
     * Creates a new panel with a double buffer
     * and a flow layout.
     */
    public GradientPanel() {
        super();
    }
    /**
     * Creates a new panel with the specified layout manager.
     *
     * @param layout          the LayoutManager to use
     */
    public GradientPanel( LayoutManager layout ) {
        super( layout );
    }
    /**
     * Paints the gradient, or a flat gray background.
     */
    public void paintComponent( Graphics g ) {
        int width = getWidth( );
        int height = getHeight( );

        Graphics2D g2 = ( Graphics2D )g;

        // The gradient runs diagonally from white at the top-left corner to Colors.gradientEnd at
        // the bottom-right.
        if( ThemeUtil.isGradientEnabled( this ) ) {
            GradientPaint gp = new GradientPaint( 0, 0,
              Color.WHITE, width, height, Colors.gradientEnd );

            g2.setPaint( gp );
        }
        else {
            // Covers the whole area itself, so super.paintComponent is not called.
            g2.setColor( new Color( 204, 204, 204 ) );
        }

        g2.fillRect( 0, 0, width, height );
    }
}
// EOF //
