/*
 * Shared base for every tree entry. Label and tooltip text are looked up through Messages from
 * subclass keys, and toString returns the label, which is what the JTree displays. Each node keeps
 * its own lazily built panel and text pane.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

public abstract class OptionNode implements TreeNode {

	public static final AppConfig settings = AppConfig.INSTANCE;
	public JPanel panel;
	public static final SwingFactory factory = SwingFactory.INSTANCE;
	public JEditorPane textPane;

    /**
     * By default a node is expanded and drawn in black; groups override this to depend on their
     * children.
     */
    public boolean shouldExpand() {
		return true;
	}

	protected abstract int getLabelKey();

	public String getLabel() {
		return Messages.get(getLabelKey());
	}
	       
    /**
     * By default no id matches, so findNode only finds nodes that override this.
     */
    public boolean matchesId(int a) {
		return false;
	}       	


	public abstract JComponent createPanel();

	protected abstract int getTooltipKey();

	public final String getTooltip() {
		return Messages.get(this.getTooltipKey());
	}

	public String toString() {
		return this.getLabel();
	}

	public abstract boolean hasEditor();

	protected void onSelected() {
	}

	protected abstract void layoutPanel();

	public abstract Object getValue();

	public abstract void refreshChildren();

	public abstract void setChecked(boolean checked);
}
