/*
 * Holds a window position and size, where Integer.MIN_VALUE in a field means it was never set, and
 * converts it to and from a space-separated text of up to four integers. The constructor that
 * takes defaults sets all four first, so parse only overrides the fields that the text supplies.
 */
package unnamed;

import java.awt.Rectangle;

public final class WindowBounds {
  /** x-position */
  public int x = Integer.MIN_VALUE;
  /** y-position */
  public int y = Integer.MIN_VALUE;
  /** width */
  public int width = Integer.MIN_VALUE;
  /** height */
  public int height = Integer.MIN_VALUE;
  
  public WindowBounds() {
  }
  
  public WindowBounds(int x, int y, int width, int height) {
    setAll(x, y, width, height);
  }
  
  WindowBounds(String format) {
    parse(format);
  }
  
  public WindowBounds(String format, int x, int y, int width, int height) {
    setAll(x, y, width, height);
    parse(format);
  }
  
  /**
   * Numbers fill x, y, width and height in that order; blank or non-numeric tokens are skipped and
   * anything after the fourth number is ignored, so "5 x 7 8 9 10" gives 5, 7, 8 and 9.
   */
  public final void parse(String s) {
    if (s == null) return;
    String[] parts = s.split(" ");
    int index = 0;
    int value;
    for (int i = 0; i < parts.length; i++) {
      try {
        if ((s = parts[i].trim()).length() <= 0) continue;
        value = Integer.parseInt(s);
        switch (index) {
          case 0: x = value; break;
          case 1: y = value; break;
          case 2: width = value; break;
          case 3: height = value; break;
        }
        if (++index == 4) break;
      }
      catch (Exception ex) {
        continue;
      }
    }
  }
  
  public final void setBounds(Rectangle bounds) {
    x = bounds.x;
    y = bounds.y;
    width = bounds.width;
    height = bounds.height;
  }
  
  private void setAll(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  /**
   * Returns null while x is unset and only "x y" while width is unset; y and height are written as
   * they are.
   */
  public final String toString() {
    String s = null;
    if (x != Integer.MIN_VALUE) {
      s = new StringBuffer().append(x).append(" ").append(y).toString();
      if (width != Integer.MIN_VALUE) {
        s = new StringBuffer().append(s).append(" ").append(width).append(" ").
            append(height).toString();
      }
    }
    return s;
  }
}
