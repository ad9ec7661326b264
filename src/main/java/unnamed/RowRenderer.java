/*
 * Paints a table cell of a RequestContext row in a fixed font. getTableCellRendererComponent
 * stores the row item, background and model column, and paint relies on those fields to fill the
 * background and draw either the URL, with percent escapes decoded and coloured by priority, or
 * the filter text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a single row for the table component.
 * <P>
 *
 */
public final class RowRenderer extends JComponent implements TableCellRenderer {

    /**
     * The settings font size doubles as the point size of the drawing font.
     */
    public static final int ROW_HEIGHT = AppSettings2.getInstance().getFontSize();
    private static final Font font = new Font("Verdana", Font.PLAIN, ROW_HEIGHT);
    private RequestContext item;

    private int column;
    /**
     * When not -1, the number of leading URL characters to hide in column 0.
     */
    int offset = -1;

    private Color background;
    private static Color primaryColor;
    private static Color accentColor;
    private static Color secondaryColor;
    private static Color orangeColor;
    private static Color defaultColor;

    public RowRenderer() {
        getToolkit().getFontMetrics(font);
    }

    static {
        Toolkit tk = Toolkit.getDefaultToolkit();
        tk.getFontMetrics(font);
        primaryColor = MainFrame.REQUEST_COLOR;
        accentColor = new Color(20, 217, 128);
        secondaryColor = MainFrame.SESSION_COLOR;
        orangeColor = new Color(255, 102, 0);
        defaultColor = Color.BLACK;
    }

    /**
     * Assigned to a row on a table to render its data.
     *
     * @param table  the table which is the parent of this component
     * @param value  the value inside the row cell; not used really
     * @param sel    is this row selected at the moment?
     * @param focus  is this the active row?
     * @param row    which row number is this
     * @param column which column number is this
     */
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean sel, boolean focus, int row,
                                                         int column) {

        item = (RequestContext) ((TableModelList) table.getModel()).getRow(row);
        // Selected rows use the table's selection colour; otherwise even rows use the table
        // background and odd rows TableCellLabel.ALTERNATE_BACKGROUND.
        background = sel ? table.getSelectionBackground() : row % 2 == 0 ? table.getBackground()
                : TableCellLabel.ALTERNATE_BACKGROUND;
        // Converted to the model index so the switch in paint still matches after columns are
        // reordered.
        this.column = table.convertColumnIndexToModel(column);
        setToolTipText(item.description);
        return this;
    }

    public final void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        int baseline = g.getFontMetrics().getAscent();

        switch (column) {

            // URL COLUMN
            // -----------------------------------------------------------------
            case 0:
                Color textColor;
                // Priorities 1, 2, 5 and 6 get their own colours; any other value draws in black.
                switch (item.priority) {
                    case 1:
                        textColor = primaryColor;
                        break;
                    case 2:
                        textColor = secondaryColor;
                        break;
                    case 5:
                        textColor = accentColor;
                        break;
                    case 6:
                        textColor = orangeColor;
                        break;
                    default:
                        textColor = defaultColor;
                }
                g.setColor(textColor);
                Url key = item.request.getUrl();
                String url = key.toString();

                // decodes %XX escapes, again while a decoded '%' may form a new escape
                int start;
                // Each pass replaces every valid %XX escape with the single char of that code and
                // keeps other percent signs; a pass that yields a percent sign runs again, so
                // a%2541 becomes a%41 and then aA.
                if (url.indexOf('%', 0) != -1) {
                    boolean hex;
                    do {
                        StringBuffer res = new StringBuffer(url.length());
                        hex = false;
                        char c;
                        int code;
                        int len = url.length();
                        int xstart = 0;
                        start = xstart;
                        // Needs two characters after the percent sign; when either is not a hex
                        // digit, the search resumes from there and the text is kept as is.
                        while (((start = url.indexOf('%', start)) != -1) && (start+3 <= len)) {
                            c = url.charAt(++start);
                            if ((c <= 57) && (c >= 48)) code = (c - 48);
                            else if ((c >= 97) && (c <= 102)) code = (c - 87);
                            else if ((c >= 65) && (c <= 70)) code = c - 55;
                            else continue;
                            code = code << 4;
                            c = url.charAt(++start);
                            if ((c <= 57) && ( c >= 48)) code = (code + (c - 48));
                            else if ((c >= 97) && (c <= 102)) code = (code + (c - 87));
                            else if ((c >= 65) && ( c <= 70)) code = (code + (c - 55));
                            else continue;
                            if (code==37) hex = true;
                            // start points at the second hex digit, so start-2 is the percent
                            // sign; text since the last escape is copied before the decoded char.
                            res.append(url.substring(xstart, start-2)).append(((char) code));
                            xstart = ++start;
                        }
                        // xstart stays 0 only when nothing was decoded, leaving url unchanged.
                        if (xstart!=0) url = res.append(url.substring(xstart)).toString();
                    } while (hex);
                }
                String label = url;
                // With offset 10, a 15-character URL shows its last 5 characters, and one of 10 or
                // fewer shows index.html.
                if (offset!=-1) {
                    if (label.length() > offset) label = url.substring(offset);
                    else label = "index.html";
                }
                g.drawString(label, 0, baseline);
                break;

            // FILTER COLUMN
            // -----------------------------------------------------------------
            case 1:
                g.setColor(Color.BLACK);
                // With no filter only the background is painted; columns other than 0 and 1
                // likewise paint only the background.
                if (item.filter != null) g.drawString(item.filter, 0, baseline);
                break;
        }
    }

}
