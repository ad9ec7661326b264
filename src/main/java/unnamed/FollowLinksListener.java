/*
 * Switches the owner of the given fetch thread to its followingLinks tab whenever the bound
 * control fires an action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FollowLinksListener implements ActionListener {

    private final AbstractFetchThread controller;

    FollowLinksListener(AbstractFetchThread controller) {
        this.controller = controller;
    }

    /**
     * Shows the owner's help page at the "followingLinks" topic.
     */
    public final void actionPerformed(ActionEvent ev) {
        controller.owner.selectTab("followingLinks");
    }

}
