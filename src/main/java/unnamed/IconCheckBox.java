package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

/**
 * <p>A checkbox sized to its icon with a four-pixel margin.</p>
 * <p>It shows an etched border on rollover and an empty border otherwise.</p>
 */
public final class IconCheckBox extends JCheckBox {

  private Dimension size;
  private static final Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
  private static final Border etchedBorder = BorderFactory.createEtchedBorder();

  public IconCheckBox (final Action a) {
    super(a);
  }

  public final void setIcon (final Icon icon) {
    // Throws on a null icon; until an icon is set, size is null, and so are all three size
    // getters.
    this.size = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
    super.setIcon(icon);
  }

  public final Dimension getMaximumSize () {
    return size;
  }

  public final Dimension getMinimumSize () {
    return size;
  }

  public final Dimension getPreferredSize () {
    return size;
  }

  protected final void paintBorder (final Graphics g) {
    // color of the pressed state indicator (not the ordinary icon on/off)
    ((SelectColorToggleUI)getUI()).setSelectColor(Colors2.defaultColor);
    // Disabled boxes keep whatever border they last had.
    if (model.isEnabled()) {
      if (model.isRollover()) {
        // Comparing by identity avoids a setBorder call, and its revalidation, on every repaint.
        if (getBorder() != etchedBorder)
          setBorder(etchedBorder);
      }
      else if (getBorder() != emptyBorder)
        setBorder(emptyBorder);
    }

    super.paintBorder(g);
  }

}
