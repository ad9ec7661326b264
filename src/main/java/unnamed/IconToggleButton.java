/*
 * Toggle button sized to its icon plus four pixels. On each border paint it picks one of four
 * shared borders from the enabled, selected and rollover states, but only when its UI is
 * SelectColorToggleUI.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ButtonUI;

/**
 * <p>A toggle button sized to its icon with a four-pixel margin.</p>
 * <p>Its border depends on the selected and rollover state.</p>
 */
public final class IconToggleButton extends JToggleButton {

  /**
   * Has no initializer, so a value set during the superclass constructor is kept. It stays null
   * until a non-null icon is set, and the size getters then return null.
   */
  private Dimension size;
  private static final Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
  private static final Border etchedBorder = BorderFactory.createEtchedBorder();
  private static final Border loweredBorder = BorderFactory.createLoweredBevelBorder();
  /**
   * Lowered bevel tinted from Colors2.defaultColor, shown when the button is selected and under
   * the mouse.
   */
  private static final Border selectedBorder = new BevelBorder(
    BevelBorder.LOWERED, Colors2.defaultColor.brighter(), Colors2.defaultColor.darker());

  public IconToggleButton (final Action a) {
    super(a);
    init();
  }

  public IconToggleButton (final Icon icon, final boolean selected) {
    super(null, icon, selected);
    init();
  }

  private void init () {
    setOpaque(true);
    setRequestFocusEnabled(true);
    setRolloverEnabled(true);
    setBorderPainted(true);
  }

  public final void setIcon (final Icon icon) {
    if (icon != null)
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

  /**
   * The identity checks skip setBorder when the wanted border is already set, so painting does not
   * set it again on every pass. A disabled button keeps whatever border it had.
   */
  protected final void paintBorder (final Graphics g) {
    final ButtonUI uiref = getUI();

    if (uiref instanceof SelectColorToggleUI) {
      // color of the pressed state indicator (not the ordinary icon on/off)
      ((SelectColorToggleUI)uiref).setSelectColor(Colors2.defaultColor);
      if (model.isEnabled()) {
        if (isSelected()) {
          if (model.isRollover()) {
            if (getBorder() != selectedBorder)
              setBorder(selectedBorder);
          }
          else if (getBorder() != loweredBorder)
            setBorder(loweredBorder);
        }
        else if (model.isRollover()) {
          if (getBorder() != etchedBorder)
            setBorder(etchedBorder);
        }
        else if (getBorder() != emptyBorder)
          setBorder(emptyBorder);
      }
    }
    else {
      // any other UI is only reported
      Log.printOut(uiref);
    }

    // The border chosen above is the one painted.
    super.paintBorder(g);
  }

}
