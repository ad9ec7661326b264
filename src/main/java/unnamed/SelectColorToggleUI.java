package unnamed;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * A Metal toggle button UI whose select color can be changed.
 */
public final class SelectColorToggleUI extends MetalToggleButtonUI {

  public SelectColorToggleUI () {
    // selectColor is the protected field of MetalToggleButtonUI used to paint the pressed state.
    selectColor = Colors2.defaultColor;
  }

  protected final void setSelectColor (final Color selectColor) {
    this.selectColor = selectColor;
  }

}
