/*
 * Switches the card panel to its tree card and records the choice by setting the owner's
 * settings.urlView to 0, the counterpart of ShowListCardAction's 1.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Brings up the tree card and remembers the tree view mode.
 * <P>
 *
 */
final class ShowTreeCardAction implements ActionListener {

    private final JPanel panel;
    private final ProgressDialog owner;

    ShowTreeCardAction(ProgressDialog owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent ev) {
        CardLayout cardLayout = (CardLayout) panel.getLayout();
        cardLayout.show(panel, "tree");
        owner.settings.urlView = 0;
    }

}
