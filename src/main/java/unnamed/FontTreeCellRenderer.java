/*
 * Draws option tree rows by adjusting a wrapped default renderer before handing each row to it.
 * Group nodes are shown bold, checked leaves italic and other leaves plain. Any node whose
 * shouldExpand() is false gets gray text instead of black.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public final class FontTreeCellRenderer implements TreeCellRenderer {
    /**
     * Static, so each new renderer replaces the fonts for every instance.
     */
    private static Font boldFont, plainFont, italicFont;
    private DefaultTreeCellRenderer delegate;

    FontTreeCellRenderer(DefaultTreeCellRenderer del) {
        delegate = del;
        plainFont = del.getFont();
        boldFont = plainFont.deriveFont(Font.BOLD);
        italicFont = plainFont.deriveFont(Font.ITALIC);
        // A zero italic angle means the derived font has no real slant, so Verdana italic at the
        // same size is used instead.
        if(italicFont.getItalicAngle() == 0f)
            italicFont = new Font("Verdana", Font.ITALIC, plainFont.getSize());

        Toolkit tk = Toolkit.getDefaultToolkit();
        // Open and closed folder icons are built from the image bytes at indexes 52 and 51, and
        // leaves get no icon.
        del.setOpenIcon(new ImageIcon(tk.createImage(IconResources.imageData[52])));
        del.setClosedIcon(new ImageIcon(tk.createImage(IconResources.imageData[51])));
        del.setLeafIcon(null);
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Every value must be a GroupNode or a LeafNode, since anything else fails the LeafNode
        // cast.
        delegate.setFont(value instanceof GroupNode ? boldFont : (((LeafNode) value).isChecked() ? italicFont : plainFont));

        final Color tc = ((OptionNode)value).shouldExpand() ? Color.BLACK : Color.GRAY;
        // Selected and unselected text get the same color, so a gray row stays gray when selected.
        delegate.setTextSelectionColor(tc);
        delegate.setTextNonSelectionColor(tc);

        return delegate.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
}
