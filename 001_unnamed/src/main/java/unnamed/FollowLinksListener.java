package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FollowLinksListener implements ActionListener {

    private final AbstractFetchThread controller;

    FollowLinksListener(AbstractFetchThread controller) {
        this.controller = controller;
    }

    /**
     * Only asks the owner to scroll to the "followingLinks" entry.
     */
    public final void actionPerformed(ActionEvent ev) {
        controller.owner.requestScroll("followingLinks");
    }

}
