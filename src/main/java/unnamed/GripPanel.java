package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public final class GripPanel extends JPanel {
    public GripPanel( LayoutManager lm ) {
        super( lm );
    }
    public final void paintComponent( Graphics g ) {
        // Lets the superclass paint the background first so the grip is drawn over it.
        super.paintComponent( g );

        final int w, h;

        /* Gets the panel dimensions. */
        w = getWidth( );
        h = getHeight( );

        /* Sets the pen color and draws the line itself. */
        g.setColor( Color.WHITE );
        // Diagonal strokes in the bottom-right corner draw a resize grip; each white line sits
        // just outside two dark ones.
        g.drawLine( w - 13, h, w, h - 13 );
        g.drawLine( w - 9, h, w, h - 9 );
        g.drawLine( w - 5, h, w, h - 5 );

        /* Sets the pen color and draws the shadow of the line. */
        g.setColor( Color.DARK_GRAY );
        g.drawLine( w - 12, h, w, h - 12 );
        g.drawLine( w - 11, h, w, h - 11 );
        g.drawLine( w - 8, h, w, h - 8 );
        g.drawLine( w - 7, h, w, h - 7 );
        g.drawLine( w - 4, h, w, h - 4 );
        g.drawLine( w - 3, h, w, h - 3 );
    }
}
// EOF //
