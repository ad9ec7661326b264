/*
 * Paints one table cell of a name-pattern row as coloured text segments, placed left to right. One
 * instance serves every cell it is installed on. getTableCellRendererComponent copies the row
 * object, text colour, background and column into fields, and paint then reads those fields to
 * choose a draw method by mode and column. Each draw method moves an x offset by the width of
 * every segment it draws. A null pattern is drawn as a lone star, and bits 2 and 4 of a part's
 * mode add a leading and a trailing star in wildcardColor. The static fontMetrics is reassigned on
 * every draw and is read by SetEditDialog.hasChanges to size the columns.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that draws the parts of a name pattern,
 * marking wildcard parts with a star.
 */
public class QualifiedNameRenderer extends JComponent implements TableCellRenderer {

    // --- constants ---

    public static final int fontSize = AppSettings2.getInstance().getFontSize();

    /**
     * Built from the configured size, which SetEditDialog also uses for row height (fontSize + 6),
     * so the text fits the rows.
     */
    public final static Font font = new java.awt.Font("Verdana", Font.PLAIN, fontSize);

    /**
     * Shared by all instances. The constructor and every draw method overwrite it with the current
     * metrics, and SetEditDialog.hasChanges reads it to measure column text.
     */
    public static FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

    /**
     * Created lazily as 500x16 on the first getPreferredSize call. Minimum and maximum size return
     * the same object, so the component reports one fixed size whatever its content.
     */
    private Dimension preferredSize = null;

    /**
     * Labels indexed by FilterRule.priority in drawItem. A priority outside the array's bounds
     * makes painting throw.
     */
    private IntKey[] names;

    // --- variables ---

    private int mode = 0;

    /**
     * The row being painted. paint depends on getTableCellRendererComponent having set it just
     * before, because the same instance is reused for every cell.
     */
    public NamePattern item;

    /**
     * View column index of the cell being painted; paint selects the draw routine from it.
     */
    public int column;

    /**
     * Fill colour for the whole cell: the selection colour, or a striped colour for unselected
     * rows.
     */
    public java.awt.Color background;

    // static colors common to all tables
    public static final Color wildcardColor = MainFrame.REQUEST_COLOR;

    private static Color typeColor = MainFrame.RESPONSE_COLOR;

    private static Color textColor = Color.BLACK;

    private static Color highlightColor = Color.BLUE;

    /**
     * highlightColor when the row's dotted flag is set and textColor otherwise. hasChanges leaves
     * dotted set on rows that pruning drops.
     */
    public Color drawColor;

    /**
     * Used by drawItem for priority 1 when the item is drawn as enabled.
     */
    private static final java.awt.Color markColor = wildcardColor;

    /**
     * Used by drawItem for priority 2 when the item is drawn as enabled.
     */
    private static final java.awt.Color errorColor = Color.RED;

    /**
     * SetEditDialog passes its firstColumn as mode. Mode 0 draws pattern parts in columns 0 to 4.
     * Any other mode draws the item label in column 0 and moves the three pattern parts one column
     * to the right.
     */
    public QualifiedNameRenderer(int mode, IntKey[] names) {
        super();
        // Refreshes the shared metrics from this component's toolkit, replacing the value set at
        // class load.
        fontMetrics = getToolkit().getFontMetrics(font);
        this.mode = mode;
        this.names = names;
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Fixed at 500x16 regardless of the text drawn; the table's column widths and row height
     * decide the real cell size.
     */
    public Dimension getPreferredSize() {
        if (preferredSize == null) preferredSize = new Dimension(500, 16);
        return (preferredSize);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // The value argument is ignored. The table model must be a TableModelList whose row
        // objects are NamePattern, or this cast throws.
        item = (NamePattern) ((TableModelList) table.getModel()).getRow(row);
        this.drawColor = (item.dotted ? highlightColor : textColor);
        // Unselected rows are striped: even rows use the table background and odd rows use
        // ALTERNATE_BACKGROUND. For example, row 3 gives 3 % 2 = 1, so it gets the alternate
        // colour.
        background = isSelected ? table.getSelectionBackground() :
                (row % 2 == 0 ? table.getBackground() : TableCellLabel.ALTERNATE_BACKGROUND);
        this.column = column;
        return this;
    }

    /**
     * Clears the whole cell with the stored background before drawing, so text from the previously
     * painted cell does not show through.
     */
    public void paint(java.awt.Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        // Columns not listed in either switch get only the background fill.
        if (mode == 0) {
            switch (column) {
                case 0:
                    drawQualified(g);
                    break;
                case 1:
                    drawPath(g);
                    break;
                case 2:
                    drawPair(g);
                    break;
                case 3: {
                    // Column 3 assumes the row is a ParamRule; its type indexes SESSION_OPTIONS to
                    // pick the label drawn.
                    fontMetrics = g.getFontMetrics();
                    int baseline = fontMetrics.getAscent();
                    String s = SessionFilterDialog.SESSION_OPTIONS[
                            ((ParamRule) this.item).getType()].toString();
                    g.setColor(textColor);
                    g.drawString(s, 0, baseline);
                    break;
                }
                case 4: {
                    ParamRule rule = (ParamRule) this.item;
                    String t = rule.pattern;
                    fontMetrics = g.getFontMetrics();
                    int baseline = fontMetrics.getAscent();
                    int x = 0;
                    // Types 0, 1, 2, 3 and 6 wrap the pattern in the rule's separator before it
                    // and its delimiter after it, drawn in typeColor. Any other type shows only
                    // the pattern and its stars.
                    switch (rule.getType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                            g.setColor(typeColor);
                            g.drawString(rule.separator, x, baseline);
                            x += fontMetrics.stringWidth(rule.separator);
                            break;
                        default:
                            break;
                    }
                    if (t == null) {
                        g.setColor(wildcardColor);
                        g.drawString("*", x, baseline);
                        x += fontMetrics.stringWidth("*");
                    } else {
                        // Bit 2 of matchMode adds a leading star and bit 4 a trailing one. For
                        // example, pattern "abc" with matchMode 6 (both bits) is drawn as "*abc*";
                        // with matchMode 4 it is drawn as "abc*".
                        if ((rule.matchMode & 2) > 0) {
                            g.setColor(wildcardColor);
                            g.drawString("*", x, baseline);
                            x += fontMetrics.stringWidth("*");
                        }
                        g.setColor(drawColor);
                        g.drawString(t, x, baseline);
                        x += fontMetrics.stringWidth(t);
                        if ((rule.matchMode & 4) > 0) {
                            g.setColor(wildcardColor);
                            g.drawString("*", x, baseline);
                            x += fontMetrics.stringWidth("*");
                        }
                    }
                    switch (rule.getType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                            g.setColor(typeColor);
                            // delimiter is a char, so it is converted to a one-character string
                            // before drawing.
                            g.drawString(java.lang.Character.toString(rule.delimiter), x, baseline);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        } else {
            switch (column) {
                case 0:
                    drawItem(g, false);
                    break;
                case 1:
                    drawQualified(g);
                    break;
                case 2:
                    drawPath(g);
                    break;
                case 3:
                    drawPair(g);
                    break;
            }
        }
    }

    public final void drawPath(java.awt.Graphics g) {
        fontMetrics = g.getFontMetrics();
        int baseline = fontMetrics.getAscent();
        String t = item.pathPattern;
        int x = 0;
        if (t == null) {
            if (item.pathMode == 1) {
                g.setColor(drawColor);
                g.drawString("/", x, baseline);
                x += fontMetrics.stringWidth("/");
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
                g.setColor(drawColor);
                g.drawString("/", x, baseline);
            } else {
                g.setColor(drawColor);
                g.drawString("/", x, baseline);
            }
            return;
        }
        // The slash and the star are both drawn only when bit 2 is set; without the bit, a
        // non-null pattern is drawn with no leading slash.
        if ((item.pathMode & 2) > 0) {
            g.setColor(drawColor);
            g.drawString("/", x, baseline);
            x += fontMetrics.stringWidth("/");
            g.setColor(wildcardColor);
            g.drawString("*", x, baseline);
            x += fontMetrics.stringWidth("*");
        }
        g.setColor(drawColor);
        g.drawString(t, x, baseline);
        x += fontMetrics.stringWidth(t);
        if ((item.pathMode & 4) > 0) {
            g.setColor(wildcardColor);
            g.drawString("*", x, baseline);
            x += fontMetrics.stringWidth("*");
            g.setColor(drawColor);
            g.drawString("/", x, baseline);
        }
    }

    /**
     * Draws the simple part and the suffix part joined by a "." that is always present. Either
     * part shows as "*" when null. For example, simplePattern "index" with simpleMode 0 and a null
     * suffixPattern is drawn as "index.*".
     */
    private void drawPair(java.awt.Graphics g) {
        String t;
        fontMetrics = g.getFontMetrics();
        int baseline = fontMetrics.getAscent();
        int x = 0;
        if ((t = item.simplePattern) == null) {
            g.setColor(wildcardColor);
            g.drawString("*", x, baseline);
            x += fontMetrics.stringWidth("*");
        } else {
            if ((item.simpleMode & 2) > 0) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            }
            g.setColor(drawColor);
            g.drawString(t, x, baseline);
            x += fontMetrics.stringWidth(t);
            if ((item.simpleMode & 4) > 0) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            }
        }
        g.setColor(drawColor);
        g.drawString(".", x, baseline);
        x += fontMetrics.stringWidth(".");

        // t is reused for the suffix here; the bit tests read suffixMode, not simpleMode.
        if ((t = item.suffixPattern) == null) {
            g.setColor(wildcardColor);
            g.drawString("*", x, baseline);
        } else {
            if ((item.suffixMode & 2) > 0) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            }
            g.setColor(drawColor);
            g.drawString(t, x, baseline);
            x += fontMetrics.stringWidth(t);
            if ((item.suffixMode & 4) > 0) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
            }
        }
    }

    /**
     * Draws up to three dot-joined parts. When classMode is not -1 the layout is
     * root.package.class; when classMode is -1 only the package part is drawn. For example, with
     * classMode -1 and package "util" with packageMode 4, the cell reads "util*".
     */
    public final void drawQualified(java.awt.Graphics g) {
        fontMetrics = g.getFontMetrics();
        int baseline = fontMetrics.getAscent();
        int x = 0;
        String t;

        // The same classMode test guards both the root part and the class part, so the two dots
        // appear or disappear together.
        if (item.classMode != -1) {
            if (item.rootPattern == null) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            } else {
                if ((item.rootMode & 2) > 0) {
                    g.setColor(wildcardColor);
                    g.drawString("*", x, baseline);
                    x += fontMetrics.stringWidth("*");
                }
                g.setColor(drawColor);
                g.drawString(item.rootPattern, x, baseline);
                x += fontMetrics.stringWidth(item.rootPattern);
                if ((item.rootMode & 4) > 0) {
                    g.setColor(wildcardColor);
                    g.drawString("*", x, baseline);
                    x += fontMetrics.stringWidth("*");
                }
            }
            g.setColor(drawColor);
            g.drawString(".", x, baseline);
            x += fontMetrics.stringWidth(".");
        }

        if ((t = item.packagePattern) == null) {
            g.setColor(wildcardColor);
            g.drawString("*", x, baseline);
            x += fontMetrics.stringWidth("*");
        } else {
            if ((item.packageMode & 2) > 0) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            }
            g.setColor(drawColor);
            g.drawString(t, x, baseline);
            x += fontMetrics.stringWidth(t);
            if ((item.packageMode & 4) > 0) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            }
        }

        if (item.classMode != -1) {
            g.setColor(drawColor);
            g.drawString(".", x, baseline);
            x += fontMetrics.stringWidth(".");
            // Bits 2 and 4 of classMode give the class part's stars, so classMode doubles as the
            // switch for the three-part layout when it is -1.
            if ((t = item.classPattern) == null) {
                g.setColor(wildcardColor);
                g.drawString("*", x, baseline);
                x += fontMetrics.stringWidth("*");
            } else {
                if ((item.classMode & 2) > 0) {
                    g.setColor(wildcardColor);
                    g.drawString("*", x, baseline);
                    x += fontMetrics.stringWidth("*");
                }
                g.setColor(drawColor);
                g.drawString(t, x, baseline);
                x += fontMetrics.stringWidth(t);
                if ((item.classMode & 4) > 0) {
                    g.setColor(wildcardColor);
                    g.drawString("*", x, baseline);
                }
            }
        }
    }

    /**
     * paint always passes false, so the priority colours are only reached by other callers. When
     * enabled is true, priority 1 gets markColor, priority 2 gets errorColor and any other
     * priority gets textColor.
     */
    public final void drawItem(java.awt.Graphics g, boolean enabled) {
        fontMetrics = g.getFontMetrics();
        int baseline = fontMetrics.getAscent();
        int x = 0;
        // Only rows that are FilterRule instances can be drawn here; this path is reached in a
        // nonzero mode for column 0.
        FilterRule filter = (FilterRule) this.item;
        if (enabled) {
            switch (filter.priority) {
                case 1:
                    g.setColor(markColor);
                    break;
                case 2:
                    g.setColor(errorColor);
                    break;
                default:
                    g.setColor(textColor);
                    break;
            }
        } else {
            g.setColor(textColor);
        }

        // The priority both picks the label and must be a valid index into names.
        g.drawString(names[filter.priority].toString(), x, baseline);
    }
}
