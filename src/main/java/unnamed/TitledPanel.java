/*
 * Panel with a bold title and a separator across the top, above an inner content panel. The outer
 * FormLayout spans the title bar over all three columns of row 1 and puts the content in column 2
 * of row 3. add with constraints and removeAll are redirected to the content panel, so children
 * follow the content layout manager. setTitle sets the label text, tooltip and accessible name
 * from message keys.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class TitledPanel extends JPanel {

	private JLabel titleLabel;

	private JPanel contentPanel;

	private CellConstraints layoutBuilder = new CellConstraints();

	/**
	 * The default columns put 10dlu margins around a growing middle column; the default rows put a
	 * minimal title row and a 2dlu gap above a growing content row.
	 */
	public TitledPanel(LayoutManager mgr) { this(mgr, "10dlu, p:g, 10dlu", "min, 2dlu, p:g"); }

	public TitledPanel(LayoutManager mgr, String cols, String rows) {
		super(new FormLayout(cols, rows));
		setOpaque(false);
		titleLabel = new JLabel();
		titleLabel.setOpaque(false);
		Font f = titleLabel.getFont();
		Map attrs = f.getAttributes();
		// Adds bold weight to the label font's attributes and builds a new Font from them.
		attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		f = new Font(attrs);
		titleLabel.setFont(f);
		titleLabel.setVerticalAlignment(JLabel.CENTER);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 4));
		JPanel titleBarPanel = new JPanel(new GridBagLayout());
		titleBarPanel.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0f;
		gbc.weighty = 0f;
		titleBarPanel.add(titleLabel, gbc);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1f;
		gbc.weighty = 0f;
		// The separator takes all spare width, so it runs from the end of the title to the right
		// edge.
		titleBarPanel.add(new JSeparator(), gbc);
		contentPanel = new JPanel(mgr);
		contentPanel.setOpaque(false);
		// super.add is needed here, because this class's add(Component, Object) forwards to the
		// content panel.
		super.add(titleBarPanel, layoutBuilder.xyw(1, 1, 3));
		super.add(contentPanel, layoutBuilder.xy(2, 3));
	}

	public final void setContentLayout(LayoutManager layout) { contentPanel.setLayout(layout); }

	public final void add(Component comp, Object constraints) { contentPanel.add(comp, constraints); }

	public final void removeAll() { contentPanel.removeAll(); }

	public final void setTitle(int key, int tooltipKey) {
		String title = Messages.get(key);
		// A negative tooltip key gives a null tooltip, which removes the label's tooltip.
		String tip = tooltipKey >= 0 ? Messages.get(tooltipKey) : null;
		this.titleLabel.setText(title);
		this.titleLabel.setToolTipText(tip);
		this.getAccessibleContext().setAccessibleName(title);
	}

	public final void setEnabled(boolean enabled) {
		titleLabel.setEnabled(enabled);
		super.setEnabled(enabled);
	}

}
