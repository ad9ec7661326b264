/*
 * Paints Swing radio buttons with a single delegate that createUI hands to every component,
 * keeping all paint-time values in locals. Each button gets an ActiveBasicButtonListener for its
 * input. paint subtracts the insets and lays out icon and text, then fills an opaque background.
 * It draws the icon matching the model state, or the default ball, then the text as an HTML view
 * or plain string with mnemonic underline. The focus mark around the text comes last.
 */
package com.jgoodies.looks.plastic;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.metal.MetalRadioButtonUI;
import javax.swing.text.View;

/**
 * UI delegate for a {@link javax.swing.JRadioButton}.
 * 
 */
public final class PlasticXPRadioButtonUI extends MetalRadioButtonUI {

	/**
	 * One instance serves all radio buttons, so no per-button state may be stored in fields.
	 */
	private static final PlasticXPRadioButtonUI INSTANCE = new PlasticXPRadioButtonUI();
	
    /**
     * Returns the shared instance whatever c is.
     */
    public static ComponentUI createUI(JComponent c) {
        return INSTANCE;
    }

	/**
	 * A new listener is built for each button even though the delegate is shared.
	 */
	@Override
	protected final BasicButtonListener createButtonListener( AbstractButton b) {
		return new ActiveBasicButtonListener(b);
	}

	/**
	 * The lock is the shared instance, so painting of all radio buttons using it is serialized.
	 */
	@Override
	public final synchronized void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		Dimension size = c.getSize();

		g.setFont(c.getFont());
		FontMetrics fm = g.getFontMetrics();

		Rectangle viewRect = new Rectangle(size);
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();

		Insets i = c.getInsets();
		viewRect.x += i.left;
		viewRect.y += i.top;
		// Because x already includes the left inset, width ends as size.width minus left and right
		// insets; a 60x18 button with insets 1 on every side yields x 1, y 1, width 58, height 16.
		viewRect.width -= (i.right + viewRect.x);
		viewRect.height -= (i.bottom + viewRect.y);
        
        // The RadioButton symbol (Ball) needs an Icon
		final Icon iconToUse = b.getIcon() != null ? b.getIcon() : getDefaultIcon();

		// Layout uses the default ball when no custom icon is set, so its space is kept. iconRect
		// and textRect are filled, and the returned text may be clipped with an ellipsis.
		String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(),
				iconToUse, b.getVerticalAlignment(), b.getHorizontalAlignment(), b
						.getVerticalTextPosition(), b.getHorizontalTextPosition(),
				viewRect, iconRect, textRect, b.getIconTextGap());

		/* Draw the button's background */
		if (c.isOpaque()) {
			g.setColor(b.getBackground());
			// The whole component area is filled, including the insets.
			g.fillRect(0, 0, size.width, size.height);
		}

		Icon icon = b.getIcon();

		if (icon != null) {
			// State icons are considered only for a button with its own icon. Disabled uses the
			// disabled-selected or disabled icon, and pressed plus armed uses the pressed icon,
			// else the selected one. Selected uses the rollover-selected icon while rolled over,
			// else the selected one, and unselected rollover uses the rollover icon. Everything
			// else gives null.
			icon = !model.isEnabled() ? (model.isSelected()) ? b
					.getDisabledSelectedIcon() : b.getDisabledIcon() : (model
					.isPressed() && model.isArmed()) ? (((icon = b.getPressedIcon()) != null) ? icon
					: b.getSelectedIcon())
					: (model.isSelected()) ? (((b.isRolloverEnabled() && model
							.isRollover())) ? (((icon = b
							.getRolloverSelectedIcon()) != null) ? icon : b
							.getSelectedIcon()) : b.getSelectedIcon())
							: (b.isRolloverEnabled() && model.isRollover()) ? b
									.getRolloverIcon()
									: null;
			// Null falls back to getIcon(), which is non-null here, so a state with no matching
			// icon shows the plain custom icon.
			icon = (icon == null) ? b.getIcon() : icon;

			icon.paintIcon(c, g, iconRect.x, iconRect.y);
		} else {
			// The default ball is drawn for every state when no custom icon exists.
			getDefaultIcon().paintIcon(c, g, iconRect.x, iconRect.y);
		}

		/* Draw the Text */
		if (text != null) {
			// A View under this key means the text is HTML rendered by BasicHTML, painted into
			// textRect.
			View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.paint(g, textRect);
			} else {
				int mnemIndex = b.getDisplayedMnemonicIndex();

				/* Draw the Text */
				if (model.isEnabled()) {
					// *** paint the text normally
					g.setColor(b.getForeground());
					// The y coordinate is the baseline, hence the added ascent; a mnemonic index
					// of -1 draws no underline.
					BasicGraphicsUtils.drawStringUnderlineCharAt(g, text,
							mnemIndex, textRect.x, textRect.y + fm.getAscent());
				}

				else {
					// *** paint the text disabled
					g.setColor(getDisabledTextColor());
					BasicGraphicsUtils.drawStringUnderlineCharAt(g, text,
							mnemIndex, textRect.x, textRect.y + fm.getAscent());
				}
			}
			// Focus is drawn around the text only, so a radio button without visible text shows no
			// focus mark from this method.
			if (b.hasFocus() && b.isFocusPainted() && textRect.width > 0
					&& textRect.height > 0) {
				paintFocus(g, textRect, size);
			}
		}
	}
}
