/*
 * Paints Swing check boxes with one delegate instance that createUI returns for every component,
 * so all per-paint values live in locals of paint. Button input goes to an
 * ActiveBasicButtonListener created for each button. paint works in a fixed order: it shrinks the
 * bounds by the insets and lays out icon and text. It then fills the background when opaque, picks
 * and draws the icon for the model state, and draws the text as HTML or as plain text with a
 * mnemonic underline. Last comes the focus mark around the text.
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
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.text.View;

/**
 * UI delegate for a {@link javax.swing.JCheckBox}.
 * 
 */
public final class PlasticXPCheckBoxUI extends MetalCheckBoxUI {
	
	/**
	 * Shared by every check box that uses this delegate, so the class must not keep per-component
	 * fields.
	 */
	private static final PlasticXPCheckBoxUI INSTANCE = new PlasticXPCheckBoxUI();

    /**
     * Ignores c and returns the shared instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return INSTANCE;
    }

	@Override
	protected final BasicButtonListener createButtonListener( AbstractButton b) {
		return new ActiveBasicButtonListener(b);
	}

	/**
	 * Synchronized on the shared instance, so check boxes painted through this delegate are
	 * painted one at a time.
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
		// Width becomes size.width minus the left and right insets because x already holds the
		// left inset; a 100x20 box with insets top 2, left 4, bottom 2, right 4 gives x 4, y 2,
		// width 92, height 16.
		viewRect.width -= (i.right + viewRect.x);
		viewRect.height -= (i.bottom + viewRect.y);
        
        // The check mark needs an Icon
        final Icon iconToUse = b.getIcon() != null ? b.getIcon() : getDefaultIcon();

		// Passing iconToUse makes the layout reserve room for the default mark when the button has
		// no icon of its own; the call fills iconRect and textRect and returns the text, shortened
		// with an ellipsis if it does not fit.
		String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(),
				iconToUse, b.getVerticalAlignment(), b.getHorizontalAlignment(), b
						.getVerticalTextPosition(), b.getHorizontalTextPosition(),
				viewRect, iconRect, textRect, b.getIconTextGap());

		/* Draw the button's background */
		if (c.isOpaque()) {
			g.setColor(b.getBackground());
			// Fills the full size, insets included, not just viewRect.
			g.fillRect(0, 0, size.width, size.height);
		}

		Icon icon = b.getIcon();

		if (icon != null) {
			// A state icon is chosen only when the button has its own icon. Disabled picks the
			// disabled-selected or disabled icon, and pressed and armed picks the pressed icon, or
			// else the selected one. Selected picks the rollover-selected icon when rolled over,
			// or else the selected one, and an unselected rollover picks the rollover icon. Any
			// other case yields null.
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
			// A null result falls back to the button's own icon, which is non-null in this branch,
			// so an enabled, unselected, idle button draws getIcon().
			icon = (icon == null) ? b.getIcon() : icon;

			icon.paintIcon(c, g, iconRect.x, iconRect.y);
		} else {
			// Without a custom icon the default mark is drawn in every state.
			getDefaultIcon().paintIcon(c, g, iconRect.x, iconRect.y);
		}

		/* Draw the Text */
		if (text != null) {
			// BasicHTML stores a View under this key when the text is HTML, and that view draws
			// the text into textRect.
			View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.paint(g, textRect);
			} else {
				int mnemIndex = b.getDisplayedMnemonicIndex();

				/* Draw the Text */
				if (model.isEnabled()) {
					// *** paint the text normally
					g.setColor(b.getForeground());
					// The ascent is added because text is drawn from its baseline; mnemIndex picks
					// the character to underline, and -1 underlines none.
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
			// The focus mark surrounds the text, so a check box without text or with an empty text
			// area gets none here.
			if (b.hasFocus() && b.isFocusPainted() && textRect.width > 0
					&& textRect.height > 0) {
				paintFocus(g, textRect, size);
			}
		}
	}
}
