/*
 * Switches the card panel to its list card and records the choice by setting the owner's
 * settings.urlView to 1, where ShowTreeCardAction sets 0.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Brings up the list card and remembers the list view mode.
 * <P>
 *
 */
final class ShowListCardAction implements ActionListener {

    private final JPanel panel;
    private final ProgressDialog owner;

    ShowListCardAction(ProgressDialog owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent ev) {
        CardLayout cardLayout = (CardLayout) panel.getLayout();
        cardLayout.show(panel, "list");
        owner.settings.urlView = 1;
    }

}
