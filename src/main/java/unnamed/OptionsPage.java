/*
 * Base for leaf options pages whose editor panel is built lazily on first request; hasEditor
 * reports whether that has happened. Subclasses supply the load, save and change-check hooks that
 * PanelGroup calls only on built pages.
 */
package unnamed;

import javax.swing.JComponent;

public abstract class OptionsPage extends LeafNode {
    public OptionsPage(final PanelGroup group) {
        super(group);
    }

    public final boolean hasEditor() {
        return this.panel != null;
    }

    protected abstract void loadChildren(final BrowserSettings settings);

    protected abstract void saveSettings(final BrowserSettings settings);

    protected abstract boolean anyChanged(final BrowserSettings settings);

    // Builds the page lazily on first request
    public final JComponent createPanel() {
        if (this.panel == null) {
            this.panel = new WatermarkPanel(true, this.shouldExpand());
            // The text pane is created before layoutPanel so subclasses can place it; loadChildren
            // then fills the new widgets from the shared settings, and refreshChildren sets their
            // texts.
            this.textPane = OptionNode.factory.newEditorPane(false, 5, 20);
            this.layoutPanel();
            this.panel.setOpaque(false);
            this.loadChildren(OptionNode.settings);
            this.refreshChildren();
        }

        return this.panel;
    }
}
