/*
 * Editor pane whose preferred width follows an enclosing JViewport, so its HTML wraps to the
 * visible width instead of widening. The viewport is looked for two levels up, or four levels up
 * when the second level is a TitledPanel. Outside a viewport the normal preferred size is used.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JViewport;

final class ViewportFittingEditorPane extends JEditorPane {
    ViewportFittingEditorPane() {
    }

    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        Component viewportCand = getParent();
        if (viewportCand != null) {
            // heightPadding is subtracted from the viewport width: 40 normally and 100 inside a
            // TitledPanel. For example, a 500-pixel viewport gives a preferred width of 460, or
            // 400 inside a TitledPanel.
            int heightPadding = 40;
            Component grandParent = viewportCand.getParent();
            if (grandParent instanceof TitledPanel) {
                grandParent = grandParent.getParent().getParent();
                heightPadding = 100;
            }
            if (grandParent instanceof JViewport) {
                JComponent viewport = (JViewport) grandParent;
                int desiredWidth = viewport.getWidth() - heightPadding;
                int desiredHeight = preferredSize.height;
                int viewportHeight = viewport.getHeight();
                Dimension minimumSize = ui.getMinimumSize(this);
                // Once laid out (non-zero height), a viewport shorter than the pane's minimum
                // height makes the minimum height the preferred height.
                if (viewportHeight != 0 && viewportHeight < minimumSize.height) {
                    desiredHeight = minimumSize.height;
                }
                return new Dimension(desiredWidth, desiredHeight);
            }
            return preferredSize;
        }
        return preferredSize;
    }
}
