/*
 * Button whose preferred, minimum and maximum sizes all equal the icon size plus a margin, so
 * layouts keep it fixed. Before each border paint, paintBorder picks the border and background
 * from the selected and rollover states, taking colors from Colors2.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Button sized to its icon. The icon constructors add a margin around the icon (four pixels
 * unless another gap is given).
 */
public final class IconButton extends JButton {

  /**
   * Two pixels on each side, used in the idle state.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);
  /** Defined only if an icon is set for the button. */
  private Dimension preferredSize = null;

  public IconButton () {
    // No icon, so preferredSize stays null and sizing falls back to JButton.
    this(null, (byte)0);
  }

  public IconButton (final Action a) {
    super(a);
  }

  private IconButton (final Icon icon, final byte flags) {
    this(icon, 4, flags);
  }

  /**
   * The gap is added to both width and height, so a 16 by 16 icon with gap 4 gives 20 by 20.
   * Sizing comes after super because the preferredSize field initializer runs only once the
   * superclass constructor returns.
   */
  private IconButton (final Icon icon, final int gap, final byte flags) {
    super(null, icon);
    applyIconSize(icon, gap);
    setOpaque(false);
    setRequestFocusEnabled(false);
    setRolloverEnabled(true);
    setBorderPainted(true);
    // the button is also triggered on release of the Enter key
    registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
      JComponent.WHEN_FOCUSED);
  }

  public IconButton (final Icon icon) {
    this(icon, (byte)0);
  }
  
  public IconButton (final Icon icon, final int gap) {
    this(icon, gap, (byte)0);
  }

  /**
   * Maximum and minimum return the preferred size, which keeps the button from stretching or
   * shrinking.
   */
  public final Dimension getMaximumSize () {
    return getPreferredSize();
  }

  public final Dimension getMinimumSize () {
    return getPreferredSize();
  }

  public final Dimension getPreferredSize () {
    return preferredSize != null ? preferredSize : super.getPreferredSize();
  }

  private void applyIconSize (final Icon icon, final int gap) {
    if (icon != null) {
      preferredSize = new Dimension(icon.getIconWidth() + gap, icon.getIconHeight() + gap);
      setPreferredSize(preferredSize);
      setMinimumSize(preferredSize);
    }
    else
      this.preferredSize = null;
  }

  protected final void paintBorder (final Graphics g) {
    // There are four cases: selected with rollover gives an etched border, selected alone an empty
    // border, rollover alone an etched border, and otherwise the two-pixel empty border, each with
    // its own background.
    if (model.isSelected()) {
      if (model.isRollover()) {
        // etched when mouse-over
        setBorder(BorderFactory.createEtchedBorder());
        setBackground(Colors2.focusColor);
      }
      else {
        setBorder(BorderFactory.createEmptyBorder());
        setBackground(Colors2.hoverColor);
      }
    }
    else if (model.isRollover()) {
      // paint in lowered style (hover over)
      setBorder(BorderFactory.createEtchedBorder());
      setBackground(Colors2.selectedColor);
    }
    else {
      setBorder(EMPTY_BORDER);
      setBackground(Colors2.defaultColor);
    }

    super.paintBorder(g);
  }

  public final void setIcon (final Icon icon) {
    super.setIcon(icon);
    // An icon set later uses gap 0, so a 16 by 16 icon gives exactly 16 by 16 and replaces any
    // constructor margin.
    applyIconSize(icon, 0);
  }

}
